package telsavex.DemoTennisPractice;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hold-to-repeat touch listener: clicks on touch down, then after initialInterval ms and every
 * normalInterval ms until the finger lifts. Before each click the view's tag is set to the number
 * of repeats so far in this press (0 on the first click).
 */
public class RepeatListener implements View.OnTouchListener {

	private final Handler handler = new Handler();
	private final int initialInterval, normalInterval;
	private final View.OnClickListener clickListener;
	private View touchedView;
	private int repeats;

	private final Runnable handlerRunnable = new Runnable() {
		public void run() {
			handler.postDelayed(this, normalInterval);
			click();
		}
	};

	public RepeatListener(int initialInterval, int normalInterval, View.OnClickListener clickListener) {
		
		this.initialInterval = initialInterval;
		this.normalInterval = normalInterval;
		this.clickListener = clickListener;
	}

	private void click() {
		
		touchedView.setTag(Integer.valueOf(repeats++));
		clickListener.onClick(touchedView);
	}

	public boolean onTouch(View view, MotionEvent event) {
		
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handler.removeCallbacks(handlerRunnable);
			touchedView = view;
			repeats = 0;
			view.setPressed(true);
			handler.postDelayed(handlerRunnable, initialInterval);
			click();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handler.removeCallbacks(handlerRunnable);
			view.setPressed(false);
			return true;
		}
		return false;
	}
}
