/*
 * Shows a short result screen over the game (game over, completion, or a summary between levels),
 * then closes itself on a timer and hands control back to MainActivity. onCreate reads the screen
 * size, level and type from the intent extras, sizes and fills three text views, and starts a 100
 * ms Timer. Each tick is posted to the UI thread and counts up; after time_period ticks the screen
 * finishes itself and calls into MainActivity. onWindowFocusChanged positions the views once their
 * sizes are known. A back double-press and onPause are early exits that stop the timer before
 * finishing.
 */
package telsavex.DemoTennisPractice;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class TransparentActivity extends Activity{
	private int scr_height;
	private int scr_width;
	/**
	 * The value -1 means the views have not been positioned yet; onWindowFocusChanged replaces it
	 * with a real width, so the layout runs once.
	 */
	private int over_width = -1;
	private int over_height = -1;
	private TextView gover_txtvw;
	private TextView score_txtvw;
	private TextView ballstr_txtvw;
	/**
	 * These are counts of 100 ms ticks: 40 ticks close the screen after about 4 s, and OVER_TIME's
	 * 30 ticks after about 3 s.
	 */
	private static int LEVEL_TIME = 40; 
	private static int OVER_TIME = 30;
	private static int TARGET_TIME = 40;
    private int type;	//0:Gameover 1:Complete 2:Pure exercise
    /**
     * The number of ticks before the screen closes itself, chosen in onCreate from one of the
     * three constants according to type.
     */
    private int time_period;
    /**
     * Only the UI-thread tick changes this, so no synchronisation is needed.
     */
    private int gotime_count = 0;
    private Timer transStartTimer = null;
    /**
     * The first back press sets this, and a Handler clears it after 2 s; a second press while it
     * is set stops the game.
     */
    private boolean bPressedTwice = false;
    /**
     * Set when this activity finishes itself through a back double-press or onPause, so onPause
     * does not repeat the finish and the handleReturnQuit call.
     */
    private boolean isFinish=false;
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gameover);
        
        // Missing int extras read as 0, so a missing "type" behaves as game over.
        Bundle extras = getIntent().getExtras();
        scr_height = extras.getInt("Screen Height");
        scr_width = extras.getInt("Screen Width");
        int cur_level = extras.getInt("level");
        type = extras.getInt("type");	//0:normal, 1:complete, 2:pure level swing exerise
        
        gover_txtvw = (TextView) findViewById(R.id.gameover_text);     
        score_txtvw = (TextView) findViewById(R.id.score_text);
        ballstr_txtvw = (TextView) findViewById(R.id.ballstyle_string);
        // Text sizes step with screen width; for example, a width of 720 falls in the middle band
        // and gets 32, 28 and 26.
        if(scr_width < 600)
        {
	        score_txtvw.setTextSize(30);             
	        gover_txtvw.setTextSize(26);
	        ballstr_txtvw.setTextSize(24);
        }
        else if(scr_width < 900)
        {
	        score_txtvw.setTextSize(32);             
	        gover_txtvw.setTextSize(28);
	        ballstr_txtvw.setTextSize(26);
        }
        else
        {
	        score_txtvw.setTextSize(34);             
	        gover_txtvw.setTextSize(30);
	        ballstr_txtvw.setTextSize(28);
        }
        if(type == 2)
        {
        	int i_type = 0;
        	int i_speed = 0;
        	int i_field = 0;
        	String tmpStr;
        	// Levels below WALL1_CEMENT are strike practice, with speed = level - 1; for example,
        	// level 1 gives speed 0 (slow). i_field stays 0 here, so the label ends with cement.
        	if(cur_level < StaticAPIs.WALL1_CEMENT)
        	{
        		i_speed = cur_level-1;
        		i_type = 0;
        	}
        	else if(cur_level >= StaticAPIs.PIT_RECE_CEMENT_L)
        	{
        		i_type = 2;
        		i_speed = (cur_level-StaticAPIs.PIT_RECE_CEMENT_L) / 9;
        		i_field = (cur_level-StaticAPIs.PIT_RECE_CEMENT_L) % 3;
        	}
        	else
        	{
        		i_type = 1;
        		i_speed = ((cur_level-StaticAPIs.WALL1_CEMENT) % 12) / 3;
        		i_field = (cur_level-StaticAPIs.WALL1_CEMENT) % 3;
        	}

        	// The locale string is compared with zh_TW and zh_CN so that Chinese labels are joined
        	// without spaces.
        	tmpStr = Locale.getDefault().toString();

            String sStr_temp = "";
            
            switch(i_type)
            {
            case 0: sStr_temp += getString(R.string.strikeoperate); break;
            case 1: if(tmpStr.equals("zh_TW") || tmpStr.equals("zh_CN"))
            		sStr_temp += getString(R.string.data_appname) + getString(R.string.wall);
            	    else
            	       sStr_temp += getString(R.string.data_appname) + " " + getString(R.string.wall);
            
			                // The wall number is the offset divided by 12; offsets of 48 or more
			                // append no number.
			                switch((cur_level-StaticAPIs.WALL1_CEMENT) / 12)
			                {
			                case 0: sStr_temp += " 1"; break;
			                case 1: sStr_temp += " 2"; break;
			                case 2: sStr_temp += " 3"; break;
			                case 3: sStr_temp += " 4"; break;
			                }
			                break;
            case 2: sStr_temp += getString(R.string.pitchreceive); break;
            }		

            // This opens the "(" that the field switch below closes: speed 0 is slow, 1 and 2 are
            // middle with a 1 or 2 suffix, and 3 is fast.
            if(tmpStr.equals("zh_TW") || tmpStr.equals("zh_CN"))
            {
	            switch(i_speed)
	            {
	            case 0: sStr_temp += "(" + getString(R.string.slow) + getString(R.string.speed); break;
	            case 1: 
	                sStr_temp += "(" + getString(R.string.middle) + getString(R.string.speed);
	                sStr_temp += "1"; break;
	            case 2: 
	                sStr_temp += "(" + getString(R.string.middle) + getString(R.string.speed);
	                sStr_temp += "2"; break;
	            case 3: sStr_temp += "(" + getString(R.string.fast) + getString(R.string.speed); break;
	            }
            }
            else
            {
	            switch(i_speed)
	            {
	            case 0: sStr_temp += "(" + getString(R.string.slow) + " " + getString(R.string.speed); break;
	            case 1: 
	                sStr_temp += "(" + getString(R.string.middle) + " " + getString(R.string.speed);
	                sStr_temp += " 1"; break;
	            case 2: 
	                sStr_temp += "(" + getString(R.string.middle) + " " + getString(R.string.speed);
	                sStr_temp += " 2"; break;
	            case 3: sStr_temp += "(" + getString(R.string.fast) + " " + getString(R.string.speed); break;
	            }
            }
            
            // i_field is always a remainder of 3 or 0, so one of these cases always closes the
            // parenthesis.
            switch(i_field)
            {
			case 0: sStr_temp += " + " + getString(R.string.cement) + ")"; break;
			case 1: sStr_temp += " + " + getString(R.string.grass) + ")"; break;
			case 2: sStr_temp += " + " + getString(R.string.redsoil) + ")";
            }
            
        	ballstr_txtvw.setText(sStr_temp.toCharArray(), 0, sStr_temp.length());
        	gover_txtvw.setTextColor(Color.CYAN);
    
        	// The points come from BaseApplication; the stop hint goes on a second line inside
        	// parentheses.
        	String sStr_t = getString(R.string.total) + "  " + Long.toString(((BaseApplication)getApplicationContext()).points) + "\n(" + getString(R.string.stop_hint) + ")";
        	String[] tempStrSet = sStr_t.split("\\(");
        
        	// shrink and recolour the hint part after the first "("
        	SpannableString sStr = new SpannableString(sStr_t);
        	// tempStrSet[0] is the text before the first "(", so both spans run from that "(" to
        	// the end and cover only the hint.
        	sStr.setSpan(new RelativeSizeSpan(0.5f), tempStrSet[0].length(), sStr_t.length(), 0);
        	sStr.setSpan(new ForegroundColorSpan(Color.GREEN), tempStrSet[0].length(), sStr_t.length(), 0);
        	score_txtvw.setText(sStr);

        	String sStr3 = getString(R.string.level_list) + "   " + Integer.toString(cur_level);
        	gover_txtvw.setText(sStr3.toCharArray(), 0, sStr3.length());
        	time_period=LEVEL_TIME;
        }
        else
        {
	        // Other types show the total and level on one line, and the big text reads game over
	        // for type 0 or the congratulation text otherwise.
	        String sStr_temp = " " + this.getString(R.string.total);
	    	String sStr_temp2=  "  " + this.getString(R.string.level_list);
	        sStr_temp += Long.toString(((BaseApplication)getApplication()).points) + sStr_temp2 + Integer.toString(cur_level);
	        score_txtvw.setText(sStr_temp.toCharArray(), 0, sStr_temp.length());        
	        if(type==0){
	        	sStr_temp = getString(R.string.GameOver_String);
	        	time_period=OVER_TIME;
	        	gover_txtvw.setText(sStr_temp.toCharArray(), 0, sStr_temp.length());
	        }else{
	        	sStr_temp = getString(R.string.Final_String);
	        	time_period=TARGET_TIME;
	        	gover_txtvw.setText(
	        			(getString(R.string.Congratulation_String)+" "+sStr_temp).toCharArray(), 0, (getString(R.string.Congratulation_String)+" "+sStr_temp).length());	        			
	        }
        }
        // The Timer thread fires immediately and then every 100 ms. It only posts work, because
        // views and finish must be used on the UI thread.
        transStartTimer = new Timer();
        transStartTimer.schedule(new TimerTask()
        {
			@Override
			public void run() {
				transTimerMethod();
			}        	
        }
        , 0, 100);
	}
    private void transTimerMethod()
    {
    this.runOnUiThread(transTimer_Tick);
    }
    private Runnable transTimer_Tick = new Runnable()
    {
		@Override
		public void run() {
			// The null check drops ticks that were already queued when TPTerminateTimer ran.
			if (transStartTimer != null) {
				gotime_count ++;
				// The count must land exactly on time_period; because the timer is cleared at that
				// point, the branch runs once.
				if(gotime_count==time_period){
					TPTerminateTimer();
					finish();
					// Types 2 and 5 lead to the break between levels, and all other types to the
					// final events. resetReturn follows in both cases.
					if (type == 2 || type == 5)
						((MainActivity) MainActivity.activity).BreakBetweenLevels();
					else
						((MainActivity) MainActivity.activity).TransFinalCallEvents();
					((MainActivity) MainActivity.activity).resetReturn();
				}
			}
		}  	
    };
    /**
     * The field is set to null so that repeated calls do nothing and pending ticks stop at their
     * null check.
     */
    public void TPTerminateTimer() {
        if (transStartTimer != null) {
        	transStartTimer.cancel();        	
        	transStartTimer = null;
        }
    }
    @Override
    public void onWindowFocusChanged (boolean hasFocus)
    {
    	super.onWindowFocusChanged(hasFocus);
    	RelativeLayout.LayoutParams slp_txt_ballstr_txtvw;
    	RelativeLayout.LayoutParams slp_txt_score_txtvw;
    	RelativeLayout.LayoutParams slp_txt_gover_txtvw;
    	
    	//get sizes from view(TextView) once
    	if(over_width == -1)
    	{
    		over_width = gover_txtvw.getWidth();
    		over_height = gover_txtvw.getHeight();
    		if(type != 2 && type != 3)
    		{	    		
	    		// For example, with scr_height 1000 and over_height 100: top_h = 800, score_top =
	    		// 266, over_top = 1800/3 = 600. Left margins centre each view as (scr_width -
	    		// width)/2.
	    		int top_h = scr_height - (over_height<<1);
	    		int score_top = top_h/3;
	    		int over_top = ((scr_height - over_height)<<1)/3;
	    		int score_left = (scr_width - score_txtvw.getWidth())>>1;
	    		slp_txt_score_txtvw = (RelativeLayout.LayoutParams)score_txtvw.getLayoutParams();
	    		slp_txt_score_txtvw.topMargin = score_top;
	    		slp_txt_score_txtvw.leftMargin = score_left;
	    		score_txtvw.setLayoutParams(slp_txt_score_txtvw);
	    		
	    		slp_txt_gover_txtvw = (RelativeLayout.LayoutParams)gover_txtvw.getLayoutParams();
	    		int over_left = (scr_width - over_width)>>1;
	    		slp_txt_gover_txtvw.topMargin = over_top;
	    		slp_txt_gover_txtvw.leftMargin = over_left;
	    		gover_txtvw.setLayoutParams(slp_txt_gover_txtvw);
    		}
    		else
    		{
	    		// For example, with scr_height 1000 and over_height 100: top_h = 900, the ball
	    		// string sits at 180, the score at 450 and the title at 720.
	    		int top_h = scr_height - over_height;
	    		int ballstr_top = top_h/5;
	    		int score_top = top_h>>1;
	    		int over_top = (top_h<<2)/5;
	    		
	    		slp_txt_ballstr_txtvw = (RelativeLayout.LayoutParams)ballstr_txtvw.getLayoutParams();
	    		slp_txt_ballstr_txtvw.topMargin = ballstr_top;
	    		ballstr_txtvw.setLayoutParams(slp_txt_ballstr_txtvw);
	    		    		
	    		int score_left = (scr_width - score_txtvw.getWidth())>>1;
	    		slp_txt_score_txtvw = (RelativeLayout.LayoutParams)score_txtvw.getLayoutParams();
	    		slp_txt_score_txtvw.topMargin = score_top;
	    		slp_txt_score_txtvw.leftMargin = score_left;
	    		score_txtvw.setLayoutParams(slp_txt_score_txtvw);
	    		
	    		slp_txt_gover_txtvw = (RelativeLayout.LayoutParams)gover_txtvw.getLayoutParams();
	    		int over_left = (scr_width - over_width)>>1;
	    		slp_txt_gover_txtvw.topMargin = over_top;
	    		slp_txt_gover_txtvw.leftMargin = over_left;
	    		gover_txtvw.setLayoutParams(slp_txt_gover_txtvw);
    		}
    	}
    }	
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	// a second back press within two seconds stops the game
    	if(keyCode == KeyEvent.KEYCODE_BACK && type == 2){
    		// Only type 2 handles back here; all other keys and types return false.
    		if(bPressedTwice){
    			isFinish=true;
    			TPTerminateTimer();
    	        finish();
    	        ((MainActivity)MainActivity.activity).doubleClickStopGame();    		
    			return true;
    		}else{
    			bPressedTwice=true;
    			// The Handler is created on the UI thread, so the flag reset runs there too.
    			new Handler().postDelayed(new Runnable(){
    				public void run(){
    					bPressedTwice=false;
    				}
    			},2000);
    		}
    	}

        return false;
    }	
    public void onResume(){
    	super.onResume();
    }

    public void onPause(){
    	// A pause that is not caused by finishing, such as another app coming forward, closes this
    	// screen and tells MainActivity to handle the quit.
    	if(!isFinish){
    		if(!isFinishing()){	    			
				TPTerminateTimer();
				isFinish=true;
				finish();
				((MainActivity) MainActivity.activity)
						.handleReturnQuit();
    		}
    	}    	
    	super.onPause();
    }    
}
