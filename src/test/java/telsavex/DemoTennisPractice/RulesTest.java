/*
 * Drives the app under Robolectric to check its scoring and level rules. Some tests launch the
 * whole app through Device and tap through its screens; others build one activity and reach
 * MainActivity's fields and private methods by reflection. A launched Device is kept in d so
 * close() can stop its timers after each test.
 */
package telsavex.DemoTennisPractice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The rules the jobs rest on: level numbers and costs, the level screen's text, the pass
 * thresholds, the points taken from other apps and the score table's order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class RulesTest {

	/**
	 * Stays null in tests that build activities directly, hence the check in close().
	 */
	private Device d;

	@After
	public void close() {
		if(d != null) d.close();
	}

	@Test
	public void theLevelPickerGivesEachDrillsLevelAndCost() {
		d = Device.launch();
		// Releases a touch on the game screen, then taps through the score menu to the single-play
		// picker, which becomes the top activity.
		d.run("screen,pop_score,single_play");
		// Each row's taps add to the choices made by the earlier rows, so each expected text is
		// for the whole selection so far, not for that row alone.
		String[][] picks = {
			{"fast_radio", "Level 4 costs 22 points"},
			// grass hides the strike drill and moves the choice to the wall drill
			{"grass_radio", "Level 15 costs 67 points"},
			{"wall_radio,redsoil_radio,middle2_radio,wall4_radio", "Level 49 costs 220 points"},
			{"cement_radio,wall2_radio,slow_radio", "Level 17 costs 76 points"},
		};
		SinglePlayActivity picker = (SinglePlayActivity) d.top();
		TextView level = (TextView) picker.findViewById(R.id.sel_leveltxt);
		for(String[] pick : picks) {
			d.run(pick[0]);
			assertEquals(pick[1], level.getText().toString());
		}
		// the pitch drill is hidden in the picker; its radio still maps sides and speeds
		picker.findViewById(R.id.pitch_radio).performClick();
		d.run("grass_radio,fast_radio");
		picker.findViewById(R.id.rightside_radio).performClick();
		assertEquals("Level 84 costs 378 points", level.getText().toString());
	}

	private String levelScreen(int level) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransparentActivity.class);
		intent.putExtra("Screen Height", 320);
		intent.putExtra("Screen Width", 470);
		intent.putExtra("level", level);
		intent.putExtra("type", 2);
		TransparentActivity screen = Robolectric.buildActivity(TransparentActivity.class, intent).create().get();
		// Stops the screen's timer right after create so it does not keep firing after the text is
		// read.
		screen.TPTerminateTimer();
		return ((TextView) screen.findViewById(R.id.ballstyle_string)).getText().toString();
	}

	@Test
	public void theLevelScreenDecodesDrillSpeedAndCourt() {
		assertEquals("Strike(Middle speed 2 + Cement)", levelScreen(3));
		assertEquals("Tennis Wall 3(Fast speed + Grass)", levelScreen(39));
		assertEquals("Tennis Wall 1(Slow speed + Red soil)", levelScreen(7));
		assertEquals("Pitch machine(Middle speed 1 + Cement)", levelScreen(62));
	}

	private MainActivity main() {
		// Only built, never created, so no lifecycle method runs; the tests set its fields and
		// call its methods directly.
		return Robolectric.buildActivity(MainActivity.class).get();
	}

	/**
	 * Sets the level and success count, then calls the private CheckPass, which both decides the
	 * pass and adds the round's points.
	 */
	private boolean pass(MainActivity main, int level, int success) {
		main.play_level = level;
		ReflectionHelpers.setField(main, "success", success);
		return ReflectionHelpers.callInstanceMethod(main, "CheckPass");
	}

	@Test
	public void roundsPassFromTheirThresholdsEasedAfterRepeatedFails() {
		MainActivity main = main();
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		// Plain thresholds: level 1 passes from 16 successes, level 4 from 18, level 20 from 12
		// and level 62 from 5.
		assertFalse(pass(main, 1, 15));
		assertTrue(pass(main, 1, 16));
		assertFalse(pass(main, 4, 17));
		assertTrue(pass(main, 4, 18));
		assertFalse(pass(main, 20, 11));
		assertTrue(pass(main, 20, 12));
		assertFalse(pass(main, 62, 4));
		assertTrue(pass(main, 62, 5));

		app.leveldown = true;
		// With leveldown on, one fail eases nothing, while three fails lower level 20's threshold
		// from 12 to 10.
		app.failtimes = 1;
		assertFalse(pass(main, 20, 11));
		app.failtimes = 3;
		assertTrue(pass(main, 20, 10));
		assertFalse(pass(main, 20, 9));
		// the easing of the basic wall grade stops at 2
		app.failtimes = 9;
		assertFalse(pass(main, 5, 6));
		assertTrue(pass(main, 5, 7));

		main.isSinglePlay = true;
		// In single play, even 20 successes at level 1, above its threshold of 16, do not pass.
		assertFalse(pass(main, 1, 20));
	}

	@Test
	public void aRoundAddsPointsByDrillLevelAndWallPoints() {
		MainActivity main = main();
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		// Points are a per-level multiplier times level times successes, plus wall points: 5×3×10
		// = 150 here, 3×20×9+25 = 565 at level 20, 4×60×2 = 480 at level 60. The level 20 round
		// misses its threshold of 12 yet still scores.
		pass(main, 3, 10);
		assertEquals(5*3*10, app.points);
		app.points = 0;
		ReflectionHelpers.setField(main, "wall_points", 25);
		pass(main, 20, 9);
		assertEquals(3*20*9 + 25, app.points);
		app.points = 0;
		pass(main, 60, 2);
		assertEquals(4*60*2, app.points);
	}

	private ArrayList<MainActivity.AppsContent> list(String... decrease) {
		ArrayList<MainActivity.AppsContent> list = new ArrayList<MainActivity.AppsContent>();
		for(int i=0; i<decrease.length; i++)
			list.add(new MainActivity.AppsContent(Integer.toString(i), "app" + i, "", "", "100", decrease[i]));
		return list;
	}

	@Test
	public void theShortfallIsTheCostLessWhatIsTakenFromTheAppsAfterDemoUsed() {
		MainActivity main = main();
		// The first entry's 40 is left out, so 20+0+30 = 50 is taken: a cost of 100 leaves 50
		// short, and a cost of 40 gives -10.
		main.data_list = list("40", "20", "0", "30");
		assertArrayEquals(new int[]{50, 50}, main.calculateScoreDiff(100));
		assertArrayEquals(new int[]{50, -10}, main.calculateScoreDiff(40));
	}

	@Test
	public void theTableListsDemoUsedFirstThenByNameAndIsWrittenById() {
		JobsTest.insertApp("Beta", 200);
		JobsTest.insertApp("Alpha", 300);
		// The Tennis row starts from these 40 Total Points, as the 40 - 15 = 25 below shows.
		JobsTest.prefs().edit().putInt("Total Points", 40).commit();
		d = Device.launch();
		d.main.RetrieveAllContents();
		StringBuilder order = new StringBuilder();
		for(MainActivity.AppsContent content : d.main.data_list)
			order.append(content.str_appname).append(' ');
		assertEquals("demo_used Alpha Beta Tennis ", order.toString());

		// In the order checked above, entries 1 and 3 are Alpha and Tennis, so Alpha falls to 300
		// - 30 = 270 and Tennis to 25, which also becomes the app's points.
		d.main.data_list.get(1).decrease = "30";
		d.main.data_list.get(3).decrease = "15";
		d.main.updateContentProviderDatabase();
		assertEquals("[Alpha=270, Beta=200, Tennis=25, demo_used=0]", JobsTest.rows().toString());
		assertEquals(25, ((BaseApplication) RuntimeEnvironment.getApplication()).points);
	}

	@Test
	public void theHitTestTakesPointsInsideTheRacketsBoundingBox() {
		Polygon face = Polygon.Builder().addVertex(new Point(0.3f, 1.7f)).addVertex(new Point(-0.3f, 1.7f))
				.addVertex(new Point(-0.3f, 0.9f)).addVertex(new Point(0.3f, 0.9f)).build();
		// The box spans the vertices' extremes, x from -0.3 to 0.3 and y from 0.9 to 1.7, and
		// points on its edges count as inside.
		assertTrue(face.inBoundingBox(new Point(0.0f, 1.2f)));
		assertTrue(face.inBoundingBox(new Point(0.3f, 0.9f)));
		assertFalse(face.inBoundingBox(new Point(0.31f, 1.2f)));
		assertFalse(face.inBoundingBox(new Point(0.0f, 0.89f)));
	}

	@Test
	public void anEmptySourceFieldTakesNothing() {
		JobsTest.insertApp("Alpha", 300);
		d = Device.launch();
		// Types 7 into the first shown field and nothing into the second; the empty field is
		// stored as a decrease of "0".
		d.run("screen,pop_score,single_play,score_source,type:1:7,type:2:,source_confirm");
		assertEquals("7", d.main.data_list.get(1).decrease);
		assertEquals("0", d.main.data_list.get(2).decrease);
	}
}
