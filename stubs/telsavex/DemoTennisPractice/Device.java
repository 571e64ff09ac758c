package telsavex.DemoTennisPractice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the phone, under Robolectric. It launches MainActivity from its launcher intent,
 * waits for the models to load, gives the renderer a surface through StubGL10 and draws a frame
 * every 30 ms while real time passes with the main looper running, so the app's timers work. It
 * starts, pauses, resumes and closes the activities the app starts and finishes, and hands
 * results back. Run: mvn -q test -Dtest=Device -Dtaps=screen,pop_start,wait:5000
 * Steps: ID (tap a view), screen (release a touch on the game), back, hold:ID:MS, wait:MS,
 * type:ID:TEXT. After each step it prints what the screen shows. Tests can use it the same way:
 * Device d = Device.launch(); d.tap("pop_start");
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class Device {

	public final StubGL10 gl = new StubGL10();
	public OpenGLRenderer renderer;
	public MainActivity main;
	public int frames, frameDraws;	// frames drawn, draw calls in the last one
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final List<Object[]> callers = new ArrayList<Object[]>();	// {activity, caller's controller, intent, request code}
	private boolean resumed, surface;
	private long clock, drawn, downTime;
	private Toast toast;
	private StringBuilder log = new StringBuilder();

	@Test
	public void taps() {
		Device d = launch();
		d.run(System.getProperty("taps", ""));
		d.close();
	}

	/** Ends the app as killing its process would: its timers stop and its activities are dropped. */
	public void close() {
		for(ActivityController<? extends Activity> c : stack) {
			if(c.get() instanceof TransparentActivity) ((TransparentActivity) c.get()).TPTerminateTimer();
			if(c.get() instanceof TurnPageActivity) ((TurnpageView) c.get().findViewById(R.id.turnpageview)).TerminateTimer();
		}
		if(main != null) {
			ReflectionHelpers.callInstanceMethod(main, "stopBallTimer");
			ReflectionHelpers.callInstanceMethod(main, "stopRacketTimer");
			renderer.TerminateShakeTimer();
		}
		stack.clear();
		surface = false;
	}

	public static Device launch() {
		Device d = new Device();
		Intent in = d.app.getPackageManager().getLaunchIntentForPackage(d.app.getPackageName());
		d.clock = System.currentTimeMillis();
		d.start(in, -1);
		d.main = (MainActivity) d.top();
		d.renderer = ReflectionHelpers.getField(d.main, "renderer");
		// The loader thread shows the waiting dialog, loads the models, then dismisses it.
		for(long end = d.clock + 60000; ; ) {
			boolean loaded = ReflectionHelpers.getField(d.renderer, "line_mat") != null;
			d.waitMs(10);
			if(loaded && ((BaseApplication) d.app).mCustomizeDialog == null) break;
			if(System.currentTimeMillis() > end) throw new IllegalStateException("loading never ended");
		}
		DisplayMetrics dm = d.app.getResources().getDisplayMetrics();
		d.renderer.onSurfaceCreated(d.gl, null);
		d.renderer.onSurfaceChanged(d.gl, dm.widthPixels, dm.heightPixels);
		d.surface = true;
		d.log.append("  surface ").append(dm.widthPixels).append('x').append(dm.heightPixels).append('\n');
		d.draw();
		d.print("launch");
		return d;
	}

	/** Runs comma separated steps and returns what was printed. */
	public String run(String steps) {
		StringBuilder sb = new StringBuilder();
		for(String s : steps.split(",")) {
			s = s.trim();
			if(s.isEmpty()) continue;
			String[] p = s.split(":", 3);
			if(p[0].equals("wait")) waitMs(Long.parseLong(p[1]));
			else {
				if(p[0].equals("screen")) screen();
				else if(p[0].equals("back")) back();
				else if(p[0].equals("hold")) hold(p[1], Long.parseLong(p[2]));
				else if(p[0].equals("type")) type(p[1], p.length > 2 ? p[2] : "");
				else tap(p[0]);
				waitMs(300);
			}
			sb.append(print(s));
		}
		return sb.toString();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size()-1).get();
	}

	public void tap(String id) {
		View v = find(id);
		touch(v, MotionEvent.ACTION_DOWN);
		touch(v, MotionEvent.ACTION_UP);
		tick();
	}

	public void hold(String id, long ms) {
		View v = find(id);
		touch(v, MotionEvent.ACTION_DOWN);
		waitMs(ms);
		touch(v, MotionEvent.ACTION_UP);
		tick();
	}

	/** Sets the text of a view found by id name, or of the Nth shown EditText (N from 1). */
	public void type(String id, String text) {
		View v = null;
		if(id.matches("\\d+")) {
			List<View> l = new ArrayList<View>();
			edits(top().getWindow().getDecorView(), l);
			v = l.get(Integer.parseInt(id)-1);
		}
		((TextView) (v == null ? find(id) : v)).setText(text);
		tick();
	}

	private void edits(View v, List<View> l) {
		if(v instanceof EditText && v.isShown()) l.add(v);
		if(v instanceof ViewGroup)
			for(int i=0; i<((ViewGroup) v).getChildCount(); i++) edits(((ViewGroup) v).getChildAt(i), l);
	}

	/**
	 * A touch released on the game screen, above the buttons. A showing menu or dialog gets it
	 * instead, as a touch outside it.
	 */
	public void screen() {
		Activity a = top();
		PopupWindow pw = popup();
		Dialog dl = dialog();
		if(a == null) return;
		View d = a.getWindow().getDecorView();
		downTime = SystemClock.uptimeMillis();
		for(int act : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), act, d.getWidth()/2f, d.getHeight()/4f, 0);
			if(pw != null || dl != null) e.setLocation(-1000, -1000);
			if(pw != null) pw.getContentView().getRootView().dispatchTouchEvent(e);
			else if(dl != null) dl.dispatchTouchEvent(e);
			else a.dispatchTouchEvent(e);
			e.recycle();
		}
		tick();
	}

	/** The back key goes to the popup menu or dialog if one shows, else to the top activity. */
	public void back() {
		PopupWindow pw = popup();
		Dialog dl = dialog();
		for(int act : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
			long t = SystemClock.uptimeMillis();
			KeyEvent e = new KeyEvent(t, t, act, KeyEvent.KEYCODE_BACK, 0);
			if(pw != null) pw.getContentView().getRootView().dispatchKeyEvent(e);
			else if(dl != null) dl.dispatchKeyEvent(e);
			else if(top() != null) top().dispatchKeyEvent(e);
		}
		tick();
	}

	/** Lets ms of real time pass with the main looper running, drawing a frame every 30 ms. */
	public void waitMs(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			tick();
		} while(System.currentTimeMillis() < end);
	}

	/** What the screen shows: activities (top last), its buttons (* checked), texts, dialog, menu, toast, GL. */
	public String shows() {
		StringBuilder sb = new StringBuilder("[");
		for(ActivityController<? extends Activity> c : stack)
			sb.append(sb.length() > 1 ? " > " : "").append(c.get().getClass().getSimpleName());
		sb.append("]");
		if(top() != null) sb.append(describe(top().getWindow().getDecorView()));
		if(dialog() != null) sb.append("\n  dialog:").append(describe(dialog().getWindow().getDecorView()));
		if(popup() != null) sb.append("\n  menu:").append(describe(popup().getContentView()));
		if(ShadowToast.getLatestToast() != toast) {
			toast = ShadowToast.getLatestToast();
			sb.append("\n  toast: \"").append(ShadowToast.getTextOfLatestToast()).append('"');
		}
		if(alive()) sb.append(String.format("\n  gl: frame %d, %d draws, %d textures, ball %.1f,%.1f,%.1f",
				frames, frameDraws, gl.textures.size(), ball("x"), ball("y"), ball("z")));
		return sb.toString();
	}

	private String print(String step) {
		String s = "> " + step + "\n" + log + shows() + "\n";
		log.setLength(0);
		System.out.print(s);
		return s;
	}

	private float ball(String c) {
		return (Float) ReflectionHelpers.getField(renderer, "ball_" + c)
				+ (Float) ReflectionHelpers.getField(renderer, "ballinc_" + c);
	}

	private String describe(View root) {
		StringBuilder ids = new StringBuilder(), texts = new StringBuilder();
		walk(root, ids, texts);
		return ids.append(texts).toString();
	}

	private void walk(View v, StringBuilder ids, StringBuilder texts) {
		if(v.getVisibility() != View.VISIBLE) return;
		if(v instanceof EditText)
			texts.append(" [").append(((TextView) v).getText()).append(']');
		else if(v instanceof TextView && ((TextView) v).getText().length() > 0)
			texts.append(" \"").append(((TextView) v).getText().toString().replace('\n', ' ')).append('"');
		if(v.getId() > 0 && (v.isClickable() || v instanceof Checkable)) {
			String n;
			try {
				n = app.getResources().getResourceEntryName(v.getId());
			} catch (RuntimeException e) {
				n = "#" + Integer.toHexString(v.getId());
			}
			ids.append(' ').append(n).append(v instanceof Checkable && ((Checkable) v).isChecked() ? "*" : "");
		}
		if(v instanceof ViewGroup)
			for(int i=0; i<((ViewGroup) v).getChildCount(); i++) walk(((ViewGroup) v).getChildAt(i), ids, texts);
	}

	private Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	private PopupWindow popup() {
		PopupWindow p = shadowOf(app).getLatestPopupWindow();
		return p != null && p.isShowing() ? p : null;
	}

	/** Finds a shown view by id name in the top window: the popup menu, a dialog or the top activity. */
	private View find(String name) {
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		if(id == 0) id = app.getResources().getIdentifier(name, "id", "android");
		View r = popup() != null ? popup().getContentView() : dialog() != null ? dialog().getWindow().getDecorView()
				: top() != null ? top().getWindow().getDecorView() : null;
		View v = id == 0 || r == null ? null : r.findViewById(id);
		if(v != null && v.isShown()) return v;
		throw new IllegalStateException("no view " + name + " shown on " + shows());
	}

	private void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		if(action == MotionEvent.ACTION_DOWN) downTime = t;
		MotionEvent e = MotionEvent.obtain(downTime, t, action, v.getWidth()/2f, v.getHeight()/2f, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private boolean alive() {
		return surface && main != null && !main.isFinishing();
	}

	private void draw() {
		drawn = System.currentTimeMillis();
		if(!alive()) return;
		int n = gl.draws;
		renderer.onDrawFrame(gl);
		frameDraws = gl.draws - n;
		frames++;
	}

	private void tick() {
		long now = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - clock)));
		clock = now;
		settle();
		if(now - drawn >= 30) draw();
	}

	/** Closes finished activities (handing back results), starts new ones, resumes the top. */
	private void settle() {
		for(boolean again = true; again; ) {
			again = false;
			ShadowActivity.IntentForResult next = top() == null ? null : shadowOf(top()).getNextStartedActivityForResult();
			for(int i=stack.size()-1; i>=0; i--) {
				ActivityController<? extends Activity> c = stack.get(i);
				Activity a = c.get();
				if(!a.isFinishing()) continue;
				if(i == stack.size()-1 && resumed) c.pause();
				if(i == stack.size()-1) resumed = false;
				c.stop().destroy();
				stack.remove(i);
				log.append("  - ").append(a.getClass().getSimpleName()).append('\n');
				for(int j=callers.size()-1; j>=0; j--) {
					Object[] r = callers.get(j);
					if(r[0] != a) continue;
					callers.remove(j);
					if((Integer) r[3] >= 0 && stack.contains(r[1]))
						shadowOf(((ActivityController<?>) r[1]).get()).receiveResult((Intent) r[2], shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
				}
				again = true;
			}
			if(next != null) {
				start(next.intent, next.requestCode);
				again = true;
			} else if(!resumed && !stack.isEmpty()) {
				stack.get(stack.size()-1).resume().windowFocusChanged(true);
				resumed = true;
			}
		}
	}

	private void start(Intent in, int code) {
		String cls = in.getComponent() == null ? null : in.getComponent().getClassName();
		Class<? extends Activity> k;
		try {
			k = Class.forName(cls).asSubclass(Activity.class);
		} catch (Exception e) {
			log.append("  (not started: ").append(in).append(")\n");
			return;
		}
		ActivityController<? extends Activity> c0 = stack.isEmpty() ? null : stack.get(stack.size()-1);
		if(c0 != null && resumed) c0.pause().windowFocusChanged(false);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(k, in).setup();
		c.windowFocusChanged(true);
		stack.add(c);
		resumed = true;
		log.append("  + ").append(k.getSimpleName()).append('\n');
		callers.add(new Object[]{c.get(), c0, in, code});
	}
}
