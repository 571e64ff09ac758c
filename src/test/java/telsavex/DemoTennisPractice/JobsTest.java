/*
 * Robolectric tests that launch the app in landscape, drive it by named steps and holds, and then
 * check its screens, fields and saved state. Tests seed the shared preferences and the provider's
 * table before launch, then read them back after quitting or relaunching. Private fields of the
 * activity and renderer are read and set through reflection, so timing and scoring can be forced.
 * The waiting helpers poll with deadlines, so a stalled game fails with a message instead of
 * hanging.
 */
package telsavex.DemoTennisPractice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * One test for each job of the app, driven as a player drives it: MainActivity launched from the
 * launcher, then taps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class JobsTest {

	private Device d;

	/**
	 * Runs after every test, passing or failing; the null check covers tests that never launch,
	 * such as the provider test.
	 */
	@After
	public void close() {
		if(d != null) d.close();
	}

	/**
	 * Tests write saved values here before launch and read them after quitting; mode 0 is private
	 * mode.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("DemoTennisPractice", 0);
	}

	static BaseApplication app() {
		return (BaseApplication) RuntimeEnvironment.getApplication();
	}

	/** Inserts a row as the maker's other apps do: on an empty table, after the demo_used row. */
	static void insertApp(String name, int score) {
		// On an empty table the recursive call adds demo_used first with score 0; that call cannot
		// recurse again because of the name check.
		if(rows().isEmpty() && !name.equals("demo_used")) insertApp("demo_used", 0);
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("name_tw", name);
		values.put("name_cn", name);
		values.put("score", Integer.toString(score));
		RuntimeEnvironment.getApplication().getContentResolver().insert(AppsProvider.CONTENT_URI, values);
	}

	/** name=score of each row, in the table's name order. */
	static List<String> rows() {
		List<String> rows = new ArrayList<String>();
		// Sorting by name uses SQLite's default binary order, so capitals come first: Alpha, Beta,
		// Tennis, then demo_used.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(AppsProvider.CONTENT_URI, null, null, null, "name");
		while(c.moveToNext())
			rows.add(c.getString(c.getColumnIndex("name")) + "=" + c.getString(c.getColumnIndex("score")));
		c.close();
		return rows;
	}

	/**
	 * Fields are looked up by name at run time, so a renamed field breaks a test when it runs, not
	 * when it compiles.
	 */
	private Object field(Object o, String name) {
		return ReflectionHelpers.getField(o, name);
	}

	/** Waits until the level screen has closed and the balls are served. */
	private void play() {
		// Keeps waiting while another screen is on top or bSwingBreak is still set, and fails
		// after 10 seconds.
		for(long end = System.currentTimeMillis() + 10000; !(d.top() instanceof MainActivity) || d.main.bSwingBreak; ) {
			assertTrue("no ball was served", System.currentTimeMillis() < end);
			d.waitMs(10);
		}
	}

	/** Lets a ball play until the page turns or a level screen shows, and lets the page turn. */
	private void finishBall() {
		// Any activity other than MainActivity on top ends the wait; the extra 1.5 seconds lets
		// the page finish turning.
		for(long end = System.currentTimeMillis() + 20000; d.top() instanceof MainActivity; ) {
			assertTrue("the ball never ended", System.currentTimeMillis() < end);
			d.waitMs(20);
		}
		d.waitMs(1500);
	}

	/** Swings as a player watching the ball does: when it has fallen 4 ticks from its second bounce's peak. */
	private void swingAsTheBallFalls() {
		// The four fields are read afresh every 5 ms, and the loop fails after 10 seconds without
		// a match.
		for(long end = System.currentTimeMillis() + 10000; !((Integer) field(d.main, "ball_status") == 1
				&& (Integer) field(d.main, "fall_count") == 2 && (Boolean) field(d.main, "bFall")
				&& (Integer) field(d.main, "time_count") >= 4); d.waitMs(5))
			assertTrue("the ball never fell", System.currentTimeMillis() < end);
		d.tap("swing");
	}

	@Test
	public void launchShowsWaitingReadsSettingsAndRegistersThisApp() {
		prefs().edit().putInt("Total Points", 120).putInt("Mute", 1).commit();
		d = Device.launch();

		// The first dialog shown is the waiting dialog, already dismissed by the time launch
		// returns.
		Dialog waiting = ShadowDialog.getShownDialogs().get(0);
		assertFalse(waiting.isShowing());
		assertEquals("Loading…", ((TextView) ((ViewGroup) waiting.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
		assertTrue(d.main.isMute);
		assertEquals(120, app().points);
		// Seeding 120 points yields a Tennis row at 120 beside demo_used, so launch registers this
		// app under that name.
		assertEquals("[Tennis=120, demo_used=0]", rows().toString());
		// 16% of the long side of a screen under 400 pixels high, less half a pixel, makes a run
		// button; the racket's are 1.06 times that and the swing button 1.2 times a racket's
		android.graphics.Point size = new android.graphics.Point();
		d.main.getWindowManager().getDefaultDisplay().getSize(size);
		float density = d.main.getResources().getDisplayMetrics().density;
		assertTrue(size.y < 400);
		// The division is integer: with size.x 640 and density 1, 10240/100 gives 102, minus 0.5
		// makes 101.5, so run is 101, a racket (int)(101*1.06) is 107 and the swing button
		// (int)(107*1.2) is 128.
		int run = (int) ((16*size.x/100 - 0.5f)/density);
		assertEquals((int) ((int) (run*1.06f)*1.2f), d.main.findViewById(R.id.swing).getLayoutParams().width);
	}

	@Test
	public void courtIsDrawnByLevelAndItsStartImageCaptured() {
		d = Device.launch();
		// Counts are exact, so any added texture or draw call on the court changes these expected
		// numbers.
		assertEquals(14, d.gl.textures.size());
		int strike = d.frameDraws;
		assertTrue(d.gl.triangles > 0);

		d.main.play_level = 5;
		d.waitMs(100);
		int wall = d.frameDraws;
		d.main.play_level = 53;
		d.waitMs(100);
		// the wall replaces the net's 70 lines by a plane and a line; the pitch machine adds 4 meshes
		assertEquals(strike - 68, wall);
		assertEquals(strike + 4, d.frameDraws);

		// each court's start image is captured when its first level starts
		d.main.play_level = 1;
		d.run("screen,pop_start,wait:4500");
		assertNotNull(d.main.startcementbp);
		d.main.play_level = 6;
		d.main.BreakBetweenLevels();
		d.main.play_level = 7;
		d.main.BreakBetweenLevels();
		// Right after the break the grass image is still null; it is set only once a frame has
		// drawn, hence the 100 ms wait.
		assertNull(d.main.startgrassbp);
		d.waitMs(100);
		assertNotNull(d.main.startgrassbp);
		assertNotNull(d.main.startredsoilbp);
	}

	@Test
	public void releasingTheScreenBetweenRoundsOpensTheMenu() {
		d = Device.launch();
		assertTrue(d.run("screen").contains("menu: pop_about pop_start pop_mute pop_score"));
	}

	@Test
	public void aboutShowsTheDialogAndItsContactOpensMail() {
		d = Device.launch();
		assertTrue(d.run("screen,pop_about").contains("contact@app.example"));
		String out = d.run("contact");
		// The tap yields a chooser intent, and the about dialog is no longer listed after it.
		assertTrue(out.contains("android.intent.action.CHOOSER"));
		assertFalse(out.contains("dialog:"));
	}

	@Test
	public void startShowsTheLevelScreenThenServesBalls() {
		d = Device.launch();
		String out = d.run("screen,pop_start");
		assertTrue(out.contains("[MainActivity > TransparentActivity] \"Strike(Slow speed + Cement)\" \"Total points  0 (press back twice to stop)\" \"Level   1\""));
		d.waitMs(4500);
		assertTrue(d.top() instanceof MainActivity);
		assertFalse(d.main.bSwingBreak);
		assertNotNull(field(d.main, "mBallTimer"));
	}

	@Test
	public void aStruckBallCountsAsAHitAndAMissedOneDoesNot() {
		d = Device.launch();
		d.run("screen,pop_start");
		// face up for a lob, then swing as the ball falls past the racket; up to three balls are tried
		int played = 0;
		// played counts balls; the loop goes on while the hit count still reads 0, so a hit on the
		// second ball leaves "1/2", and a fourth try fails.
		do {
			assertTrue("no ball was hit", played++ < 3);
			play();
			d.hold("racket_face_up", 4000);
			swingAsTheBallFalls();
			finishBall();
		} while(field(d.renderer, "attached_str").equals("0/" + played));
		assertEquals("1/" + played, field(d.renderer, "attached_str"));

		play();
		finishBall();
		// An untouched ball raises only the played count, e.g. "1/2" becomes "1/3".
		assertEquals("1/" + (played+1), field(d.renderer, "attached_str"));
	}

	@Test
	public void holdingARunButtonMovesThePlayerFasterTheLongerItIsHeld() {
		d = Device.launch();
		d.run("screen,pop_start,wait:4500,racket_rotate_up");
		d.hold("runleft_instead", 300);
		float first = (Float) field(d.renderer, "run_x");
		d.hold("runleft_instead", 600);
		float second = (Float) field(d.renderer, "run_x") - first;
		assertTrue(first > 0);
		// The second hold is twice as long but must cover more than three times the distance,
		// which shows the run speeding up while held.
		assertTrue(second > 3*first);
	}

	@Test
	public void aPassedRoundAddsItsPointsAndOpensTheNextLevel() {
		d = Device.launch();
		d.run("screen,pop_start,wait:4500");
		// Forcing ball_played and success before the final ball decides the round from these
		// counts alone.
		ReflectionHelpers.setField(d.main, "ball_played", 19);
		ReflectionHelpers.setField(d.main, "success", 17);
		finishBall();
		// Points come to five per success here: 17 successes give 85.
		assertEquals(5*17, app().points);
		assertTrue(d.shows().contains("\"Level   2\""));
	}

	@Test
	public void aFailedRoundShowsGameOver() {
		d = Device.launch();
		d.run("screen,pop_start,wait:4500");
		ReflectionHelpers.setField(d.main, "ball_played", 19);
		// With 15 successes the round fails, while 17 passed in the test above.
		ReflectionHelpers.setField(d.main, "success", 15);
		finishBall();
		assertTrue(d.shows().contains("\"Game Over\""));
	}

	@Test
	public void passingLevelFourShowsTheCongratulations() {
		// Starting 0 with failed level 4 makes the run resume at level 4.
		prefs().edit().putInt("Starting", 0).putInt("failed level", 4).commit();
		d = Device.launch();
		assertTrue(d.run("screen,pop_start").contains("\"Level   4\""));
		d.waitMs(4500);
		ReflectionHelpers.setField(d.main, "ball_played", 19);
		ReflectionHelpers.setField(d.main, "success", 18);
		finishBall();
		assertTrue(d.shows().contains("\"Congratulations! All levels passed\""));
	}

	@Test
	public void aWallBallComesOffTheWallAndRearmsTheRacket() {
		prefs().edit().putInt("Total Points", 100).commit();
		d = Device.launch();
		assertTrue(d.run("screen,pop_score,single_play,wall_radio,level_firm").contains("\"Tennis Wall 1(Slow speed + Cement)\""));
		// a faster swing reaches the wall; up to three balls are tried
		boolean wall;
		int played = 0;
		do {
			assertTrue("no ball came off the wall", played++ < 3);
			play();
			d.hold("racket_face_up", 4000);
			swingAsTheBallFalls();
			d.hold("speed_up", 300);
			// Waits up to 3 seconds for the wall spot to be drawn; a ball that never reaches the
			// wall is played out before the next try.
			for(long end = System.currentTimeMillis() + 3000; !(wall = (Boolean) field(d.renderer, "bDrawSpot"))
					&& System.currentTimeMillis() < end; )
				d.waitMs(20);
			if(!wall) finishBall();
		} while(!wall);
		d.waitMs(100);
		// The run button showing again means the racket is ready for the ball coming back.
		assertTrue(d.main.findViewById(R.id.runup).isShown());
		finishBall();
		// level 5 costs 22 and gives 2 wall points a hit
		assertEquals(100 - 22, app().points);
		int success = (Integer) field(d.main, "success");
		assertTrue(success > 0);
		// Each success adds 2 wall points, so wall_points is twice success.
		assertEquals(2*success, field(d.main, "wall_points"));
		assertEquals(success + "/" + played, field(d.renderer, "attached_str"));
	}

	@Test
	public void aWallLevelsDroppedBallBouncesOffItsOwnCourt() {
		d = Device.launch();
		// level 20 is played on cement, as its level screen and court say
		d.main.singleLevelPlay(20);
		for(long end = System.currentTimeMillis() + 8000; (Integer) field(d.main, "fall_count") == 0; d.waitMs(5))
			assertTrue("the ball never bounced", System.currentTimeMillis() < end);
		// The coefficient is compared exactly, with a zero delta.
		assertEquals(0.095f, ((MainActivity.BallFactor) field(d.main, "factor")).coeff, 0f);
	}

	@Test
	public void thePitchMachineChargesItsSignThenFires() {
		d = Device.launch();
		d.main.singleLevelPlay(53);
		assertTrue(d.run("wait:100").contains("\"Pitch machine(Slow speed + Cement)\""));
		d.waitMs(4200);
		for(long end = System.currentTimeMillis() + 5000; (Integer) field(d.main, "ball_status") == 4; d.waitMs(10)) {
			assertTrue(System.currentTimeMillis() < end);
			int count = (Integer) field(d.main, "fall_count");
			StaticAPIs.Material sign = (StaticAPIs.Material) field(d.renderer, "sign_material");
			// Once fall_count passes 30 the sign must look red: red ambient above 0.6, green below
			// 0.5.
			if(count > 30) assertTrue(sign.ambient[0] > 0.6f && sign.ambient[1] < 0.5f);
		}
		assertEquals(2, (int) (Integer) field(d.main, "ball_status"));
		assertTrue(org.robolectric.Shadows.shadowOf(d.main.sounds).wasResourcePlayed(R.raw.fire_sound));
	}

	@Test
	public void muteTogglesAndShowsTheSpeakerAndCross() {
		d = Device.launch();
		int draws = d.frameDraws;
		d.run("screen,pop_mute");
		assertTrue(d.main.isMute);
		// Muting adds two draws per frame, the speaker and the cross.
		assertEquals(draws + 2, d.frameDraws);
		d.run("screen,pop_mute");
		assertFalse(d.main.isMute);
	}

	@Test
	public void theScoreBoardListsTheAppsHighestFirst() {
		insertApp("Alpha", 50);
		insertApp("Beta", 300);
		prefs().edit().putInt("Total Points", 120).commit();
		d = Device.launch();
		String out = d.run("screen,pop_score");
		// Sorted by score: Beta 300, Tennis 120, Alpha 50; demo_used never shows.
		assertTrue(out, out.contains("\"Beta  300\" \"Tennis  120\" \"Alpha  50\""));
		assertFalse(out.contains("demo_used"));
		assertTrue(d.run("single_play").contains("[MainActivity > SinglePlayActivity]"));
	}

	@Test
	public void aConfirmedLevelIsPaidForAndPlayedOnce() {
		prefs().edit().putInt("Total Points", 500).commit();
		d = Device.launch();
		String out = d.run("screen,pop_score,single_play,wall_radio,grass_radio,fast_radio,wall3_radio");
		assertTrue(out.contains("\"Level 39 costs 175 points\""));
		// 500 points less the level's cost of 175 leaves 325, which the Tennis row shows at once.
		assertTrue(d.run("level_firm").contains("\"Total points  325 (press back twice to stop)\" \"Level   39\""));
		assertEquals("[Tennis=325, demo_used=0]", rows().toString());

		assertTrue(d.main.isSinglePlay);
		d.run("back,back,wait:3500,back,back");
		// The saved total survives quitting, and relaunching reads it back into the application's
		// points.
		assertEquals(325, prefs().getInt("Total Points", 0));
		d.close();
		d = Device.launch();
		assertEquals(325, app().points);
	}

	@Test
	public void backOnTheLevelPickerDiscardsTheChoice() {
		d = Device.launch();
		d.run("screen,pop_score,single_play,fast_radio,back");
		assertTrue(d.top() instanceof MainActivity);
		assertFalse(d.main.isSinglePlay);
		// Backing out takes no points and leaves single play off.
		assertEquals(0, app().points);
	}

	@Test
	public void pointsTakenFromOtherAppsPayForTheLevel() {
		insertApp("Alpha", 300);
		insertApp("Beta", 200);
		prefs().edit().putInt("Total Points", 10).commit();
		d = Device.launch();
		d.run("screen,pop_score,single_play,wall_radio,grass_radio,fast_radio,wall3_radio,score_source,type:1:100,type:2:50");
		// 100 + 50 taken is 150, 25 short of the 175 cost; the 10 points the app itself holds are
		// not counted toward it.
		assertTrue(d.run("source_confirm").contains("\"25 more points are needed\""));
		// With 125 + 50 the cost of 175 is met exactly: Alpha drops from 300 to 175, Beta from 200
		// to 150, and Tennis keeps its 10.
		d.run("button1,score_source,type:1:125,source_confirm");
		assertTrue(d.run("level_firm").contains("\"Level   39\""));
		assertEquals("[Alpha=175, Beta=150, Tennis=10, demo_used=0]", rows().toString());
	}

	@Test
	public void aChangedChoiceAfterPayingAsksAgain() {
		insertApp("Alpha", 300);
		d = Device.launch();
		d.run("screen,pop_score,single_play,score_source,type:1:5,source_confirm");
		assertTrue(d.run("middle1_radio").contains("\"The cost changed: choose the points to take again\""));
		// an earlier alert still showing closes on its own OK and leaves the newer one
		Dialog first = ShadowDialog.getLatestDialog();
		StaticAPIs.callforAlertDialog(d.top(), "again");
		// Pressing OK on the older alert closes only that one.
		first.findViewById(android.R.id.button1).performClick();
		assertFalse(first.isShowing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void twoBacksOnTheLevelScreenStopTheGame() {
		d = Device.launch();
		String out = d.run("screen,pop_start,back,back");
		assertTrue(out.contains("\"Game Over\""));
		d.waitMs(3500);
		assertTrue(d.top() instanceof MainActivity);
		// Stopping from the level screen returns to the court with bSwingBreak set.
		assertTrue(d.main.bSwingBreak);
	}

	@Test
	public void twoBacksBetweenRoundsSaveAndQuit() {
		d = Device.launch();
		d.run("screen,pop_mute");
		// The first back only warns; the second quits and the mute setting has been saved as 1.
		assertTrue(d.run("back").contains("toast: \"Press back again to quit\""));
		d.run("back");
		assertNull(d.top());
		assertEquals(1, prefs().getInt("Mute", 0));
	}

	@Test
	public void leavingTheAppSavesAndEndsIt() {
		d = Device.launch();
		d.main.setWiderRacketFace(true);
		// Pausing alone both finishes the activity and saves the racket face choice.
		d.main.onPause();
		assertTrue(d.main.isFinishing());
		assertEquals(1, prefs().getInt("Wide Face", 0));
	}

	@Test
	public void theScoreTableIsSharedThroughTheProvider() {
		android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put("name", "Zeta");
		values.put("score", "7");
		android.net.Uri uri = resolver.insert(AppsProvider.CONTENT_URI, values);
		// Zeta already fills the table, so insertApp adds no demo_used row, as the expected list
		// shows.
		insertApp("Alpha", 3);
		assertEquals("[Alpha=3, Zeta=7]", rows().toString());
		values.put("score", "9");
		// The _id comes from the inserted row's uri, and exactly one row is updated.
		assertEquals(1, resolver.update(AppsProvider.CONTENT_URI, values, "_id=?", new String[]{uri.getLastPathSegment()}));
		assertEquals("[Alpha=3, Zeta=9]", rows().toString());
	}

	@Test
	public void aWideRacketFaceWidensTheHitAreaAndTheDrawingAndIsKept() {
		d = Device.launch();
		d.main.setWiderRacketFace(false);
		float narrow = width((Polygon) field(d.renderer, "transform_poly"));
		d.main.setWiderRacketFace(true);
		// The wide face spans 1.5 times the narrow one, to within 0.001.
		assertEquals(1.5f, width((Polygon) field(d.renderer, "transform_poly"))/narrow, 0.001f);
		d.run("back,back");
		assertEquals(1, prefs().getInt("Wide Face", 0));
	}

	/**
	 * Returns the x span of the vertices; an empty polygon gives negative infinity, since
	 * -Float.MAX_VALUE minus Float.MAX_VALUE overflows.
	 */
	private float width(Polygon p) {
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for(Point v : p.vertex_list) {
			min = Math.min(min, v.x);
			max = Math.max(max, v.x);
		}
		return max - min;
	}
}
