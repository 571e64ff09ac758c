package telsavex.DemoTennisPractice;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

/**
 * The run's shared state, kept while the process lives and saved by MainActivity, and the
 * waiting dialog shown while the 3D models load.
 */
public class BaseApplication extends Application {

	public long points;
	public boolean fromstart, leveldown;
	public int failedlevel, failtimes;
	
	/**
	 * Not null while the waiting dialog is up; MainActivity opens its menu only when it is null.
	 */
	public Dialog mCustomizeDialog = null;

	/**
	 * Called from the loader thread, so the dialog is built and shown on the activity's UI thread.
	 */
	public void StartWaiting(final Activity act, final int height, final int width) {
		
		act.runOnUiThread(new Runnable() {
			public void run() {
				
				Dialog dialog = new Dialog(act);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				TextView loading = new TextView(act);
				loading.setText(R.string.loading);
				loading.setTextSize(24);
				loading.setPadding(width/20, height/20, width/20, height/20);
				dialog.setContentView(loading);
				dialog.setCancelable(false);
				dialog.show();
				mCustomizeDialog = dialog;
			}
		});
	}

	public void StopWaiting(Activity act) {
		
		act.runOnUiThread(new Runnable() {
			public void run() {
				
				if(mCustomizeDialog != null) {
					mCustomizeDialog.dismiss();
					mCustomizeDialog = null;
				}
			}
		});
	}
}
