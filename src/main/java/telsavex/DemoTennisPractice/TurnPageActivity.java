/*
 * Hosts a TurnpageView that slides a court image up the screen; the view itself then finishes this
 * activity and notifies MainActivity. The static activity field is how the view reaches this
 * instance to post to the UI thread, clear the background and finish.
 */
package telsavex.DemoTennisPractice;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;

public class TurnPageActivity extends Activity{
    /**
     * Assigned in onCreate, so it always points to the most recently created instance.
     */
    public static Activity activity;
	private int scr_height;
	private int scr_width;
	private TurnpageView turnvw;

    private int type;
    private int field;

	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turnpage);
        this.activity = this;

        Bundle extras = getIntent().getExtras();
        scr_height = extras.getInt("Screen Height");
        scr_width = extras.getInt("Screen Width");
        type = extras.getInt("type");
        field = extras.getInt("field");
        
        turnvw = (TurnpageView) findViewById(R.id.turnpageview);
        
        // Posting defers setParam, which starts the slide timer, until after the inflated view is
        // attached on the UI thread.
        turnvw.getRootView().post(
                  new Runnable() {
                      public void run() {
                    	  turnvw.setParam(scr_width, scr_height, type, field);
                      }
                  });

	}
	
	public void setBackGround2Transparent()
    {
		turnvw.getRootView().setBackgroundColor(Color.TRANSPARENT);	              
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // all keys are swallowed while the page turns
        return true;
    }
    public void onResume(){
    	super.onResume();
    }

    /**
     * A pause that is not caused by finishing tells MainActivity to handle the quit.
     */
    public void onPause(){
    	if(!isFinishing())
    		((MainActivity)MainActivity.activity).handleReturnQuit();
    	super.onPause();
    }

    public void onDestroy(){
    	// The slide must not finish this page or run its follow-up once the page is gone.
    	turnvw.TerminateTimer();
    	super.onDestroy();
    }
}
