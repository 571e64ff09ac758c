/*
 * Runs the game screen of a tennis practice app. It builds the touch controls and hands them to an
 * OpenGL renderer. It drives each ball with a java.util.Timer whose ticks are posted through
 * TimerBallHandler to TimerBallMessage on the UI thread, a state machine on ball_status that asks
 * the renderer for the next position and builds a BallFactor for each new flight. When a ball
 * ends, ResetBall2Init and SwingBreakAction count the result, and after a full round CheckPass
 * adds points and decides whether the level is passed. The level number picks a game type (below
 * WALL1_CEMENT, from PIT_RECE_CEMENT_L up, or the wall levels between) and a court surface by
 * modulo 3, while settings and the score persist in SharedPreferences and a content-provider
 * scoreboard.
 */
package telsavex.DemoTennisPractice;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {

	/**
	 * Created paused in onCreate and resumed by the loading thread only after the renderer has
	 * built its objects, so nothing is drawn before the objects exist.
	 */
	public GLSurfaceView	glSurfaceView;
	/**
	 * Does all drawing and all ball and racket motion; this activity only decides the state and
	 * passes numbers to it.
	 */
	private OpenGLRenderer	renderer;
	/**
	 * Reused for every overlay activity this class starts; SwingBreakAction creates it first and
	 * then adds a "type" extra chosen by the round result.
	 */
	private Intent			StartIntent; 
	/**
	 * Static reference set at the top of onCreate; the loading thread and several casts back to
	 * MainActivity read it.
	 */
	public static Activity activity;
	private static final String		PREFS_NAME = "DemoTennisPractice"; 
	
	/**
	 * scr_width and scr_height come from the display in getScreenSize; screen_w and screen_h are
	 * set from outside through setScreenDimension and are passed on to ScoreActivity.
	 */
	private int				scr_width, scr_height, screen_w, screen_h;
	
	/**
	 * Sample ids returned by SoundPool.load, used later with SoundPool.play.
	 */
	private int				hit_sound, fire_sound;

	/**
	 * Frame index of the current drop or flight, passed to the renderer; it is set back to 0
	 * whenever a new drop, bounce or flight starts.
	 */
	private int time_count=0;
	/**
	 * ball_status is the current state of TimerBallMessage; orig_status is the state a new ball
	 * starts in, 0 below PIT_RECE_CEMENT_L and 4 from there up.
	 */
	private int ball_status, orig_status;
	/**
	 * ball_played counts balls in the current round, success counts balls with at least one hit,
	 * hit_complete counts hits on the current ball, fall_count counts bounces in a drop or
	 * countdown ticks in state 4, and wall_points gathers the wall-level bonus until CheckPass
	 * clears it.
	 */
	private int ball_played=0, success=0, hit_complete=0, fall_count=0, wall_points=0;

	private float final_x;
	private float final_y;

	/**
	 * The handler is created on the UI thread; mBallTimer feeds it ticks, and mRacketTimer is
	 * non-null exactly while a swing animation runs.
	 */
	private Handler mTimerBallHandler = null;
	private Timer   mBallTimer = null;
	private Timer   mRacketTimer = null;
	private TimerTask mBallTimerTask = null;
	
	private PopupWindow PopUp;
	
	/**
	 * bReturn true means that the next onPause quits the app, so it is cleared before each launch
	 * of this app's own activities. bFall tells whether the drop is in a falling or a rising half,
	 * and IsWaitingRacket marks a ball that has ended while the swing is still animating.
	 */
	private boolean	bPressedTwice=false, bReturn=true, isrun=true, bFall=true, IsWaitingRacket=false;
	/**
	 * bSwingBreak is true between balls: ball ticks are then ignored, while the back key and the
	 * popup menu are active.
	 */
	public  boolean bSwingBreak=true, isMute=false, isSinglePlay=false, IsWideFace=false;
	
	/**
	 * Parameters of the current drop or flight, replaced at each bounce or hit; null between
	 * balls.
	 */
	private BallFactor factor=null;
	/**
	 * Court background bitmaps; while one is null, BreakBetweenLevels asks the renderer to capture
	 * it.
	 */
	public Bitmap startcementbp=null, startgrassbp=null, startredsoilbp=null; 
	
	public int play_level = 1;
	/**
	 * cur_volume is the music volume read at start and restored on quit; scenario is the court
	 * index 0 to 2; racket_steps is the swing frame counter; thisapp_pos is this app's index in
	 * data_list.
	 */
	private int	cur_volume=0, scenario, racket_steps, thisapp_pos;
	public SoundPool sounds;  //聲音池
	private AudioManager audioManager;  //音頻管理器，用於控制音量 

	/**
	 * Row id of this app's scoreboard row, filled by ReadingRegistry; while empty, WriteRegistry
	 * skips the provider update.
	 */
	private String appcontent_id="";
	/**
	 * Built by RetrieveAllContents with the demo row first, then released by
	 * updateContentProviderDatabase and setThisAppDataBase so that the next read starts fresh.
	 */
	public ArrayList<AppsContent> 	data_list=null;
	
	
	private ImageButton 	swing, speed_up, run_up, run_down, run_right, run_left, run_right_instead, run_left_instead;
	private ImageButton 	runlabel, rak_left, rak_right, rakf_left, rakf_right, rakf_up, rakf_up_instead, rakr_up, rakr_down; 

	private LinearLayout 	runrightlinear, racketrightlinear, normallinear, insteadlinear;
	
	/**
	 * Ball timer period in milliseconds, indexed by evaluateSpeed: index 0 ticks every 27 ms and
	 * index 3 every 24 ms, so faster play levels advance frames more often.
	 */
	private static int[] period = {27, 26, 25, 24};
	/**
	 * Tick interval in milliseconds of the swing animation timer.
	 */
	private static  int racket_period = 27;


	// steps the racket swing on the UI thread until the swing is finished
	private Runnable racketTimer_Tick = new Runnable() {

		public void run() {
			
			// A tick can already be queued on the UI thread when stopRacketTimer runs, so a null
			// timer means that late tick does nothing.
			if(mRacketTimer!=null){
				if(renderer.RacketSwingTransformation(racket_steps++)){
					stopRacketTimer();
				}
			}
		}
	};
	
	
	/**
	 * Static so that it holds no hidden outer reference; it keeps the activity explicitly and
	 * forwards each message to TimerBallMessage.
	 */
	public static class TimerBallHandler extends Handler {
		MainActivity mainact;
		
		public TimerBallHandler(MainActivity act){
			
			mainact = act;
		}
		public void handleMessage(Message msg) {
			
			// Forcing what to 0 makes every forwarded message pass the msg.what check in
			// TimerBallMessage, whatever code was sent.
			msg.what = 0;
			mainact.TimerBallMessage(msg);
		}
    }

	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// Must be set before the loading thread starts, because that thread passes activity to
    	// StartWaiting and StopWaiting.
    	activity = this;
    	SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
 	    
    	// Loads the saved flags into this activity and into BaseApplication, and makes sure the
    	// scoreboard has a row for this app.
    	ReadingRegistry(settings);
 	   
 	    renderer = new OpenGLRenderer(this);
    	this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        
        // Screen size is needed before the loading thread starts, since that thread passes it to
        // StartWaiting.
        getScreenSize();
        getImageButtons();

        
        glSurfaceView = (GLSurfaceView)findViewById(R.id.glsurfaceview);
        glSurfaceView.setRenderer(renderer);
        glSurfaceView.onPause();  // resumed after the objects have been loaded
        
        threadProcessesForInitialloading();

        mTimerBallHandler = new TimerBallHandler(this);
        
        // Up to 10 streams at once on the music stream; the samples load asynchronously, and the
        // returned ids are kept for play calls.
        sounds = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        hit_sound = sounds.load(this, R.raw.tennisballhit, 1);
        fire_sound = sounds.load(this, R.raw.fire_sound, 1);  
        audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
        
        // 獲取當前音量
        cur_volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
 
        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // The renderer plays the hit sample itself, so it gets the pool and the sample id.
        renderer.SetSound(sounds, hit_sound);
    }


	/**
	 * Looks up every control and attaches its listener. The run buttons go through RepeatListener
	 * with (10, 10) and the racket-face buttons with (100, 300). Finally it hides both right-hand
	 * panels and the side buttons and shows the normal face panel.
	 */
	private void getImageButtons() {
		
		swing =(ImageButton)findViewById(R.id.swing);
	    swing.setVisibility(View.GONE);
	    swing.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View v) {  
	        	
	        	 // Passes the play speed and the hits so far on this ball to the renderer, then
	        	 // shows speed_up in place of swing and starts the swing animation timer.
	        	 renderer.SetSwingSpeed(evaluateSpeed(), hit_complete);
	        	 swing.setVisibility(View.GONE);
	        	 speed_up.setVisibility(View.VISIBLE);
	        	 isrun = false;
	        	 
	        	 startRacketTimer();
	         }
	     });   
	    
	    speed_up =(ImageButton)findViewById(R.id.speed_up);
	    speed_up.setVisibility(View.GONE);
	    
	    speed_up.setOnTouchListener(
	    		new RepeatListener(100, 200, new View.OnClickListener() {
	    				@Override
	    				public void onClick(View v) {
	    					renderer.SwingSpeedUp();
	    				}
	    			})
	    );
        
	    runrightlinear = (LinearLayout)findViewById(R.id.right_buttons_run);
	    racketrightlinear = (LinearLayout)findViewById(R.id.right_buttons_racket);
	    normallinear = (LinearLayout)findViewById(R.id.racket_face_rotate);
	    insteadlinear = (LinearLayout)findViewById(R.id.run_instead);
	    
	    rak_left = (ImageButton)findViewById(R.id.racketleft);
	    rak_left.setEnabled(true);
	    rak_left.setOnClickListener(
	    		new View.OnClickListener() {
	    			public void onClick(View v) {
	    				RunWithRacket(false);
	    			}
	    		}
	    );
	    
	    rak_right = (ImageButton)findViewById(R.id.racketright);
	    rak_right.setEnabled(true);
	    rak_right.setOnClickListener(
	    		new View.OnClickListener() {
	    			public void onClick(View v) {
	    				RunWithRacket(true);
	    			}
	    		}
	    );

	    
	    run_up =(ImageButton)findViewById(R.id.runup);
	    // Each run button shows swing again and passes its view tag to the renderer; the tag must
	    // hold an Integer, or the cast throws ClassCastException.
	    run_up.setOnTouchListener(
	    		new RepeatListener(10, 10, new View.OnClickListener() {
	    				public void onClick(View v) {

	    					speed_up.setVisibility(View.GONE);
	    					swing.setVisibility(View.VISIBLE);
	    					renderer.RunUp((Integer) v.getTag());
	    				}
	    			})
	    );
        run_down =(ImageButton)findViewById(R.id.rundown);
	    run_down.setOnTouchListener(
	    		new RepeatListener(10, 10, new View.OnClickListener() {
	    				public void onClick(View v) {
	    					speed_up.setVisibility(View.GONE);
	    					swing.setVisibility(View.VISIBLE);
	    					renderer.RunDown((Integer) v.getTag());
	    				}
	    			})
	    );
	    
        run_left =(ImageButton)findViewById(R.id.runleft);
        run_left.setOnTouchListener(
	    		new RepeatListener(10, 10, new View.OnClickListener() {
	    				public void onClick(View v) {
	    					speed_up.setVisibility(View.GONE);
	    					swing.setVisibility(View.VISIBLE);
	    					renderer.RunLeft((Integer) v.getTag());
	    				}
	    			})
	    );
        run_right =(ImageButton)findViewById(R.id.runright);
        run_right.setOnTouchListener(
	    		new RepeatListener(10, 10, new View.OnClickListener() {
	    				public void onClick(View v) {
	    					speed_up.setVisibility(View.GONE);
	    					swing.setVisibility(View.VISIBLE);
	    					renderer.RunRight((Integer) v.getTag());
	    				}
	    			})
	    );
        
        
        
        runlabel =(ImageButton)findViewById(R.id.runlabel);
        // Switches the right-hand side from the run panel to the racket panel (mode 2).
        runlabel.setOnClickListener(
	    		new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				switchDirectionButtonVisibility(2);
	    			}
	    		}
        );

        
        rakr_up =(ImageButton)findViewById(R.id.racket_rotate_up);
        // Rotating the racket also swaps the normal face panel for the alternate panel, which
        // holds rakf_up_instead and the plain run buttons.
        rakr_up.setOnTouchListener(
	    		new RepeatListener(10, 10, new View.OnClickListener() {
	    				public void onClick(View v) {
	    					
	    					renderer.RacketRotateUp();
	    					
	    					if(normallinear.getVisibility()==View.VISIBLE){
	    						NormalOrInsteadButtons(false);
	    					}
	    				}
	    			})
	    );
        rakr_down =(ImageButton)findViewById(R.id.racket_rotate_down);
        rakr_down.setOnTouchListener(
	    		new RepeatListener(10, 10, new View.OnClickListener() {
	    				public void onClick(View v) {
	    					
	    					renderer.RacketRotateDown();
	    					
	    					if(normallinear.getVisibility()==View.VISIBLE){
	    						NormalOrInsteadButtons(false);
	    					}
	    				}
	    			})
	    );

        rakf_left =(ImageButton)findViewById(R.id.racket_face_left);
        rakf_left.setOnTouchListener(
	    		new RepeatListener(100, 300, new View.OnClickListener() {
	    				public void onClick(View v) {
	    					renderer.RacketFaceLeft();
	    				}
	    			})
	    );
        rakf_right =(ImageButton)findViewById(R.id.racket_face_right);
        rakf_right.setOnTouchListener(
	    		new RepeatListener(100, 300, new View.OnClickListener() {
	    				public void onClick(View v) {
	    					
	    					renderer.RacketFaceRight();
	    				}
	    			})
	    );
        rakf_up =(ImageButton)findViewById(R.id.racket_face_up);
        rakf_up.setOnTouchListener(
	    		new RepeatListener(100, 300, new View.OnClickListener() {
	    				public void onClick(View v) {
	    					
	    					renderer.RacketFaceUp();
	    				}
	    			})
	    );
        
        
        rakf_up_instead =(ImageButton)findViewById(R.id.racket_face_up_instead);
        // Brings the normal face panel back; this is the way out of the alternate panel.
        rakf_up_instead.setOnTouchListener(
	    		new RepeatListener(100, 300, new View.OnClickListener() {
	    				public void onClick(View v) {
	    					
	    					NormalOrInsteadButtons(true);
	    				}
	    			})
	    );

        
        run_left_instead =(ImageButton)findViewById(R.id.runleft_instead);
        // Unlike run_left and run_right, these move the player without touching the swing and
        // speed_up buttons.
        run_left_instead.setOnTouchListener(
	    		new RepeatListener(10, 10, new View.OnClickListener() {
	    				public void onClick(View v) {
	    					renderer.RunLeft((Integer) v.getTag());
	    				}
	    			})
	    );
        run_right_instead =(ImageButton)findViewById(R.id.runright_instead);
        run_right_instead.setOnTouchListener(
	    		new RepeatListener(10, 10, new View.OnClickListener() {
	    				public void onClick(View v) {
	    					renderer.RunRight((Integer) v.getTag());
	    				}
	    			})
	    );
        
        switchDirectionButtonVisibility(0);
        
        RacketStatus(true);
        NormalOrInsteadButtons(true);         
        
	}
    
    /**
     * The two panels are kept exclusive: exactly one of them is visible after each call.
     */
    private void NormalOrInsteadButtons(boolean bNormal){
    	
    	if(bNormal){
    		normallinear.setVisibility(View.VISIBLE);
    		insteadlinear.setVisibility(View.GONE);
    	}
    	else {

    		normallinear.setVisibility(View.GONE);
    		insteadlinear.setVisibility(View.VISIBLE);
    	}
    }
    
    /**
     * The flag is stored for the renderer and saved by WriteRegistry; setPolygon is called right
     * away so the change takes effect at once.
     */
    public void setWiderRacketFace(boolean bwide){
    	
    	IsWideFace = bwide;
    	renderer.setPolygon();
    }
    
    /**
     * Moves the racket to the side asked for, switches the icon set to match, and then
     * RacketStatus(false) shows only the button for moving back to the other side.
     */
    public void RunWithRacket(boolean bbyrak){
        
        if(bbyrak){
        	renderer.RacketRight();
        	SetImageButtonsRightOrLeft(bbyrak);
        }
        else {
        
        	renderer.RacketLeft();
        	SetImageButtonsRightOrLeft(bbyrak);
        }
       
        RacketStatus(false);

    }

    
    /**
     * Right and left racket sides use mirrored icon sets, and only the icons change here, not the
     * listeners.
     */
    private void SetImageButtonsRightOrLeft(boolean bright){
    	
    	if(bright){
    		
    		rakr_up.setImageResource(R.drawable.racket_rotate_up);
    		rakr_down.setImageResource(R.drawable.racket_rotate_down);
    		rakf_up.setImageResource(R.drawable.racket_face_up);
    		rakf_right.setImageResource(R.drawable.right_rotate_right);
    		rakf_left.setImageResource(R.drawable.right_rotate_left);
    	}
    	else {
    		

    		rakr_up.setImageResource(R.drawable.racket_rotate_up_left);
    		rakr_down.setImageResource(R.drawable.racket_rotate_down_left);
    		rakf_up.setImageResource(R.drawable.racket_left_face_up);
    		rakf_right.setImageResource(R.drawable.left_rotate_right);
    		rakf_left.setImageResource(R.drawable.left_rotate_left);
    	}
    }
    
    
    /**
     * With binitial both side buttons are hidden; otherwise the renderer's current side decides
     * which single button to show. For example, with the racket on the left only rak_right is
     * visible.
     */
    public void RacketStatus(boolean binitial){
    	
    	if(binitial){
    	
    		rak_left.setVisibility(View.GONE);
    		rak_right.setVisibility(View.GONE);
    	}
    	else {
    		
    		if(renderer.isRacketLeft() == true){
    		
	    		rak_left.setVisibility(View.GONE);
	    		rak_right.setVisibility(View.VISIBLE);
    		}
    		else {

	    		rak_right.setVisibility(View.GONE);
	    		rak_left.setVisibility(View.VISIBLE);
    		}
    		
    		
    	}
    }
    
    
    /**
     * Size of the default display in pixels, used for popup centring, button sizing and the extras
     * of the overlay activities.
     */
    private void getScreenSize(){
    	
		Display disp = getWindowManager().getDefaultDisplay();
		Point dim = new Point(0,0);
		disp.getSize(dim);
		scr_height = dim.y;
		scr_width = dim.x;
    }
    
    /**
     * Lets other classes know whether a swing animation is running.
     */
    public boolean isRacketTimerNull(){
    	
    	return mRacketTimer==null;
    }
    
   
    
    
    /**
     * Mode 0 hides both right-hand panels, 1 shows the run panel, 2 shows the racket panel; any
     * other value leaves them unchanged.
     */
    private void switchDirectionButtonVisibility(int i_switch){
    	
    	switch(i_switch){
    	case 0:
    		runrightlinear.setVisibility(View.GONE);
			racketrightlinear.setVisibility(View.GONE);
			break;
    	case 1:
    		runrightlinear.setVisibility(View.VISIBLE);
			racketrightlinear.setVisibility(View.GONE);
			break;
    	case 2:
    		runrightlinear.setVisibility(View.GONE);
			racketrightlinear.setVisibility(View.VISIBLE);
			break;
    	default:
    		break;
    	}
    	
    }

    private void threadProcessesForInitialloading() {
    	
        // Object loading runs off the UI thread between the StartWaiting and StopWaiting calls,
        // and the GL surface resumes only once loading has returned.
        new Thread(new Runnable() {
   	    	
        	@Override
        	public void run(){

    	    	((BaseApplication) getApplicationContext()).StartWaiting(activity, 
    	    			scr_height, scr_width);

                renderer.ObjectLoadCreate();
                  	
            	((BaseApplication) getApplicationContext()).StopWaiting(activity);
            	
                glSurfaceView.onResume();
        	}
        }).start();  	
    }

    

    private float[] transferIndex2XY(int value) {

       	int number2YRange = 13;
       	int origDivider = 10;
       	float[] xy = new float[2];
       	
    	int value1 = value/number2YRange;
    	int value2 = value%number2YRange;

    	xy[0] = ((value1 - 6)/(float)origDivider);
    	xy[1] = value2/(float)origDivider + 1.2f;
		
        return xy;
    }
    
     
   
    public void setScreenDimension(int w, int h){
    	screen_w = w;
    	screen_h = h;
    }
    
    public int getPlay_level(){
    	return play_level;
    }
    
    
    /**
     * Releases the SoundPool, so no sound can be played after this, and restores the music volume
     * read in onCreate.
     */
    private void SwitchBackgroundMusicOff(){
    	
        sounds.release();
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, cur_volume, 0);   // 把音量设置为原来的
    }
    
  

    public void TimerBallMessage(Message msg){

		// Ticks that arrive during a break between balls are dropped, which pauses the state
		// machine without stopping the timer.
		if(msg.what == 0 && !bSwingBreak)
		{ 
			switch(ball_status){
	    		
				case 0: //fall from air
					// While the ball waits for a swing to finish, no new drop is prepared, but the
					// bounce check below still runs.
					if(!IsWaitingRacket){
						
						time_count = 0;
						
						// For a falling half, the start height is the negated apex of the previous
						// bounce; the first drop of a ball, with fall_count 0, starts at -2.8
						// instead.
						if(bFall){

							float value=0.0f;
							
							if(factor!=null)
								value = -factor.height;
							
							
							factor = GetBallActionElement(1, evaluateSpeed(), 0, StaticAPIs.FALL_COEFF);
							
							if(fall_count==0){
								factor.SetBallFallBounceHeight(-2.8f);
							}
							else factor.SetBallFallBounceHeight(value);
							
							renderer.CalculateBallFallBounceDeltaXYZ(factor, bFall);
						}
						else {
							// Each bounce apex is 0.4 lower than the last: fall_count 0 gives 2.4,
							// fall_count 1 gives 2.0, and fall_count 5 gives 0.4.
							float value = (2.8f - 0.4f*(fall_count+1));
							
							// (play_level-1)%3 gives cement, grass, redsoil, cement for levels
							// 1..4; wall levels use (play_level-5)%3, as their court does.
							int level = (play_level < StaticAPIs.WALL1_CEMENT) ? (play_level-1)%3 : (play_level-StaticAPIs.WALL1_CEMENT)%3;
					    	
							switch(level){
					    	case 1: //grass
								SetCorrectBounceCoeffGetFactor(1, 1, evaluateSpeed(), 0);
								break;
							case 2: //redsoil
								SetCorrectBounceCoeffGetFactor(1, 2, evaluateSpeed(), 0);
								break;
								
							case 0: //Cement
							default:
								SetCorrectBounceCoeffGetFactor(1, 0, evaluateSpeed(), 0);
								break;
							}

							factor.SetBallFallBounceHeight(value);
							renderer.CalculateBallFallBounceDeltaXYZ(factor, bFall);
							fall_count++;							
						}
					}
					
					// Once the bounce counter reaches 6, the ball is ended instead of being
					// animated again.
					if(fall_count==6){

						ResetBall2Init();
					}
					else ball_status = 1;

					break;
					
				case 1:
					// The renderer returns 0 when the racket meets the ball, 1 for a miss, and 3
					// at the turn between falling and rising.
					int value = renderer.BallFallBouncePosition(time_count, factor, 
							bFall, fall_count);

					time_count++;

					switch(value){
					
					
					case 0:
						BallBeenHitProcess();
						break;
							

					case 1:
						renderer.RacketHitFailureCalculate();
						ball_status = 3;
						break;
						
					case 3:
						// Flips between the falling and rising halves; state 0 then builds the
						// factor for the next half on the next tick.
						bFall ^= true;
						ball_status = 0;
						break;
					}
					
					break;
					
				case 2:

					// 9 is the default while waiting for the swing, which leads to the reset
					// branch below, so ResetBall2Init is called again on each tick until the
					// racket timer is gone.
					int iback = 9; 
					
					if(!IsWaitingRacket) 
					{
						iback = renderer.BallCurvedFlyBackAndForth(time_count);
						time_count++;
					}

					switch(iback){

					case 0:
						// Only levels with a net (the basic and the pitching levels) shake the
						// net.
						if(play_level < StaticAPIs.WALL1_CEMENT || play_level >= StaticAPIs.PIT_RECE_CEMENT_L){
							renderer.CallShakeNetTimer();
						}
						// A ball caught by the net takes back the hit counted in
						// BallBeenHitProcess.
						hit_complete--;
						ball_status = 3;
						break;

					case 1://ball hit ground before bounce
						
						// Turns the level into a surface index. For example, PIT_RECE_CEMENT_L + 4
						// gives an offset of 4, and 4 % 3 = 1, which is grass.
						int level = play_level;
						
						if (level < StaticAPIs.WALL1_CEMENT)
					    	 level = level - 1;
					     else if(level >=StaticAPIs.PIT_RECE_CEMENT_L){
					    	 level = level - StaticAPIs.PIT_RECE_CEMENT_L;
					     }
					     else level = level - StaticAPIs.WALL1_CEMENT;
					     
					     level = level%3;  //0:cement, 1:grass, 2:redsoil

				    	 	time_count = 0;
				    	 	// The renderer's ground position becomes the accspeed of the new
				    	 	// factor, which fixes the height of the upward flight in
				    	 	// GetBallActionElement.
				    	 	int groundPos = renderer.BallHitGroundBeforeBounce(factor);
				    	 	SetCorrectBounceCoeffGetFactor(0, level, evaluateSpeed(), groundPos);
				    	 	
				    	 	break;
				    	 	
					// These results take back the hit counted for this ball before ending it.
					case 3:
					case 10:
						hit_complete--;
						ResetBall2Init();
						break;
						
					case 4:
						
						// After a wall bounce, the ball takes a new upward factor with the wall
						// court's surface coefficient.
						level = (play_level - StaticAPIs.WALL1_CEMENT)%3;
						
						time_count = 0;
						int wallHitPosition = renderer.BallHitWallBeforeBounce(factor);
						SetCorrectBounceCoeffGetFactor(0, level, evaluateSpeed(), wallHitPosition); 
				    	 
				    	 // On wall levels, the racket is reset and the run panel shown so that the
				    	 // player can reach the returning ball.
				    	 if(play_level >= StaticAPIs.WALL1_CEMENT && play_level < StaticAPIs.PIT_RECE_CEMENT_L){
				    		 
				    		 renderer.InitRacket();
				    		 switchDirectionButtonVisibility(1);
				    		 RacketStatus(false);
				    	 }
				    	 break;
				    	 
					// These results end the ball with no change to the hit count.
					case 5:	
					case 8:
					case 9:
				    case 11:
						ResetBall2Init();
						break;
						
					case 6:
						/* 
						 * get out of control while missing ball
						 * set to disappear when falling
						 */
						renderer.RacketHitFailureCalculate();
						ball_status = 3;
						break;
						
					case 7:
						BallBeenHitProcess();
						break;
					}					
					
					break;
					
				// Pitching-machine countdown. On the first tick the ball is placed and a flight is
				// built with accspeed 16 + 2*speed (speed 2 gives 20), and the angle index
				// ((play_level - PIT_RECE_CEMENT_L) % 9) / 3 lies in 0 to 2.
				case 4: //canon calling ball
					time_count = 0;
					if(fall_count==0){

						renderer.ResetBallPos2Init();
						int speed = evaluateSpeed();
						factor = GetBallActionElement(0, speed, 16 + 2*speed, StaticAPIs.FLY_COEFF);
						int angle = ((play_level-StaticAPIs.PIT_RECE_CEMENT_L)%9)/3;
						renderer.PitchMachineBeforeFireBall(factor, angle);
					}
					
					fall_count++;
					renderer.FireBallSign(fall_count);
					
					// After 60 ticks, about 1.6 s at the 27 ms period, the ball is fired and state
					// 2 takes over its flight.
					if(fall_count >=60){
						
						sounds.play(fire_sound, 0.6f, 0.6f, 0, 0, 1);
						ball_status = 2;
						fall_count = 0;
					}
					
					break;
					
				case 3:
					// Waits until the renderer reports that the dropping ball has finished
					// falling.
					if(renderer.BallDropping() == false){
						
						ResetBall2Init();
					}
					
					break;
				}
			}
    }
    
    /**
     * Counts the hit and lets the renderer turn the racket contact into an acceleration value.
     * That value picks the flight height of the new factor, and the first flight frame is computed
     * at once before state 2 takes over.
     */
    private void BallBeenHitProcess(){
    	
    	hit_complete++;
		
		time_count = 0;
		final int acc_speed = renderer.RacketHitBallBeforeFly(factor);
		
		
		
		factor = GetBallActionElement(0, evaluateSpeed(), acc_speed, StaticAPIs.FLY_COEFF);
		renderer.BallCurvedFlyBackAndForth(time_count);
		
		ball_status = 2;
		
    }
    
    private void ResetBall2Init(){

    	// While the swing animation still runs, the reset is put off: the caller's state is left
    	// unchanged, so later ticks call this again until stopRacketTimer has cleared the timer.
    	if(mRacketTimer!=null)
    		IsWaitingRacket=true;
    	else {

    		IsWaitingRacket=false;
    		factor=null;
    		
    		bFall=true;
			fall_count = 0;
			ball_status = orig_status;
			
			// Counts the finished ball and opens the page between balls, so it must come after the
			// state has returned to orig_status.
			SwingBreakAction();

			NormalOrInsteadButtons(true);
			renderer.DisappearBall();
    	}
    }
    
    /**
     * Picks the bounce coefficient for the surface (an unknown index falls back to cement) and
     * replaces factor with a new one built from it.
     */
    private void SetCorrectBounceCoeffGetFactor(int ibelow, int ifield, int nspeed, int naccspeed){
    	
    	float coef=0.0f;
    	//ibelow: 1:below, 0:upper
    	//ifield: 0:cement, 1:grass, 2:redsoil
    	//nspeed: playspeed 0~3
    	
    	switch(ifield){
    	
    	case 1: //grass
    		coef=StaticAPIs.FALB_GR_COEFF;
    		break;
    	case 2: //redsoil
    		coef=StaticAPIs.FALB_SO_COEFF;
    		break;
    	case 0: //Cement
    	default: 
    		coef=StaticAPIs.FALB_CE_COEFF;
    		break;
    	}
    	
    	factor = GetBallActionElement(ibelow, nspeed, naccspeed, coef);
    	
    }
    
    /**
     * Puts the controls and the ball counter back to their start values and hides the swing
     * buttons; past DEMO_MAXLEVEL, unless the game began from the start, it records level 1 as the
     * failed level.
     */
    public void TransFinalCallEvents(){
    	
    	renderer.ResetRunParameters();
		swing.setVisibility(View.GONE);
		speed_up.setVisibility(View.GONE);
    	
    	BaseApplication app = (BaseApplication) getApplication();
		if(play_level > StaticAPIs.DEMO_MAXLEVEL && (!app.fromstart)){
			
			app.failedlevel = 1;
		}

        ball_played = 0;
        
        renderer.Obj3DInitial(null);  
        time_count = 0;
        renderer.racketInitialPosition();
        
    }
    

    /**
     * Sets up the controls for the level's game type and stores the court index in scenario. For
     * example, a wall level at offset 7 from WALL1_CEMENT shows the racket panel with scenario 7 %
     * 3 = 1.
     */
    private void ButtonsDisplayCircumstance(){
    	
    	SetImageButtonsRightOrLeft(true);
    	
    	if(play_level < StaticAPIs.WALL1_CEMENT){
    		switchDirectionButtonVisibility(2);
	    	RacketStatus(true);
			scenario = 0;
    	}
    	else if(play_level >= StaticAPIs.PIT_RECE_CEMENT_L){
    		switchDirectionButtonVisibility(1);
	    	RacketStatus(false);
			scenario = (play_level - StaticAPIs.PIT_RECE_CEMENT_L)%3;
    	}
    	else{
    		switchDirectionButtonVisibility(2);
	    	RacketStatus(true);
			scenario = (play_level - StaticAPIs.WALL1_CEMENT)%3;
    	}
    	

    }
    
    /**
     * Starts play of the current level: it resets the racket and controls, asks for any missing
     * court bitmap to be captured, shows the success/played text, restarts the ball timer and sets
     * the start state.
     */
    public void BreakBetweenLevels(){

    	renderer.InitRacket();
    	
    	ButtonsDisplayCircumstance();
    	
    	if(((MainActivity)activity).startcementbp==null
    			||((MainActivity)activity).startgrassbp==null 
    			||((MainActivity)activity).startredsoilbp==null){
        	
        	switch(scenario){
        	case 0:
        		if(((MainActivity)activity).startcementbp==null)
        			renderer.bCaptureCement = true;
        		break;
        	case 1:
        		
        		if(((MainActivity)activity).startgrassbp==null)
        			renderer.bCaptureGrass = true;
        		break;
        	case 2:
        		if(((MainActivity)activity).startredsoilbp==null)
        			renderer.bCaptureRedsoil = true;
        		break;
        	}
        	
    	}
    	
    	if (isSinglePlay == true){
    		
    		renderer.Obj3DInitial(Integer.toString(success)
					+"/"+Integer.toString(ball_played));
    		
			startBallTimer(); 	//It's been stopped after finishing a single level play
		}
	    else {
	    	
			renderer.Obj3DInitial(Integer.toString(success)+"/"+Integer.toString(ball_played));

	    		// stopBallTimer nulls both objects, so startBallTimer builds a new Timer and
	    		// TimerTask; java.util.Timer refuses to schedule a task that has already been
	    		// scheduled or cancelled.
	    		stopBallTimer();
                startBallTimer();
	    }
		
		swing.setVisibility(View.VISIBLE);
		speed_up.setVisibility(View.GONE);
		
		// Pitching levels begin in the countdown state 4, and every other level begins with a drop
		// in state 0; orig_status keeps that choice for later balls.
		if(play_level<StaticAPIs.PIT_RECE_CEMENT_L){
			ball_status = 0;
			orig_status = 0;
		}
		else {
			
			ball_status = 4;
			orig_status = 4;
		}

        time_count = 0;
        // Clearing the break flag lets the following timer ticks drive the ball.
        bSwingBreak = false;
    }
    
    
    public void IncreaseLevelAndDisplay(int itype){

		// Raises the level, then shows the level page, which opens only while the level is within
		// DEMO_MAXLEVEL.
		play_level++;

		CallLevelDisplay(itype);
	}
	
    
    private void CallLevelDisplay(int itype){
    	
    	// bReturn is cleared before starting TransparentActivity, so the onPause it causes does
    	// not quit the app.
    	if(play_level <= StaticAPIs.DEMO_MAXLEVEL){
	    	bReturn = false;
	    	
			StartIntent = new Intent(this, TransparentActivity.class);
			StartIntent.putExtra("Screen Height", scr_height);
	        StartIntent.putExtra("Screen Width",  scr_width);
	        StartIntent.putExtra("level", play_level);
	        StartIntent.putExtra("type",  itype);
			startActivity(StartIntent);
    	}
    }
    
    
    /**
     * Single-level mode: CheckPass then never passes, and middleStopGameEvent turns the mode off
     * after the round.
     */
    public void singleLevelPlay(int nlvl){
    	
    	play_level = nlvl;
    	isSinglePlay = true;

    	bReturn = false;
    	
		StartIntent = new Intent(this, TransparentActivity.class);
		StartIntent.putExtra("Screen Height", scr_height);
        StartIntent.putExtra("Screen Width",  scr_width);
        StartIntent.putExtra("level", play_level);
        StartIntent.putExtra("type",  2);
		startActivity(StartIntent);
    }
    
    /**
     * Stops the ball timer before the final page opens, so no ticks reach the state machine behind
     * it.
     */
    public void TurnCallFinalDisplay(){
    	
    	stopBallTimer();
    	
    	bReturn = false; 
    	
		StartIntent = new Intent(this, TransparentActivity.class);
		StartIntent.putExtra("Screen Height", scr_height);
        StartIntent.putExtra("Screen Width",  scr_width);
        StartIntent.putExtra("level", play_level);
        StartIntent.putExtra("type",  1);
		startActivity(StartIntent);
    }
    
    /**
     * Ends one ball. It resets the controls and pauses ticks, adds the wall bonus, counts a
     * success if the ball was hit, and opens TurnPageActivity. On the last ball of a round it
     * first runs CheckPass to choose the page type or stop the game.
     */
    private void SwingBreakAction(){ 
    	
    	ButtonsDisplayCircumstance();
    	
    	swing.setVisibility(View.VISIBLE);
    	speed_up.setVisibility(View.GONE);
    	isrun = true;
    	
    	bReturn = false; 
    	bSwingBreak = true;

		StartIntent = new Intent(this, TurnPageActivity.class);
		StartIntent.putExtra("Screen Height", scr_height);
        StartIntent.putExtra("Screen Width",  scr_width);
        StartIntent.putExtra("field",  scenario);
        
        BaseApplication app = (BaseApplication) getApplicationContext();

        // Balls per round by game type: foundation levels use MAX_FOUNDATION_BALL_NO, pitching
        // levels MAX_PITCH_BALL_NO and wall levels MAX_WALL_BALL_NO.
        int ntotal=StaticAPIs.MAX_WALL_BALL_NO;
        
    	if(play_level < StaticAPIs.WALL1_CEMENT){

    		ntotal = StaticAPIs.MAX_FOUNDATION_BALL_NO;
    	}
    	else if(play_level >= StaticAPIs.PIT_RECE_CEMENT_L){

        	ntotal = StaticAPIs.MAX_PITCH_BALL_NO;
    	}
    	else {
    		int division = 12;
        	int mode = 3;
        	int value=0;
			
        	// Wall levels come in tiers of 12 with sub-levels of 3. For example, an offset of 17
        	// gives tier 1, worth 4 points a hit, and sub-level 1; 3 hits make 12 points, then 12
        	// + (int)(12*1.1) = 25.
        	int value1 = (play_level-StaticAPIs.WALL1_CEMENT)/division;
			int value2 = ((play_level-StaticAPIs.WALL1_CEMENT)%division)/mode;
			
	    	switch(value1){
	    	
	    	case 0:
	    		wall_points+=(hit_complete * 2);
	    		value = value2;
	    		break;
	    	case 1:
	    		wall_points+=(hit_complete*4);
	    		value = value2;
	    		break;
	    	case 2:
	    		wall_points+=(hit_complete*7);
	    		value = value2;
	    		break;
	    	case 3:
	    		wall_points+=(hit_complete*10);
	    		value = value2;
	    		break;
	    	}
	    	
	    	switch(value){
	    	
	    	case 0:
	    		break;
	    	case 1:
	    		wall_points += (int)(wall_points*1.1f);
	    		break;
	    	case 2:
	    		wall_points += (int)(wall_points*1.2f);
	    		break;
	    	case 3:
	    		wall_points += (int)(wall_points*1.3f);
	    		break;
	    	}
    	}
    	
    	// A ball counts as one success however many hits it had, and the hit counter is cleared
    	// for the next ball.
    	if(hit_complete > 0){
    		
    		hit_complete = 0;
    		success++;
    	}
    		
		// ball_played runs from 0 to ntotal-1, so the ball that finds it at ntotal-1 is the
		// ntotal-th and last of the round. For example, with ntotal 10 the tenth ball triggers the
		// check.
		if((ball_played%ntotal) == (ntotal-1)){
			
			ball_played = 0;
			
			// CheckPass also adds the round's points and clears success and wall_points, so it
			// must run exactly once per round.
			if(CheckPass()){
	
				
				if(play_level == StaticAPIs.DEMO_MAXLEVEL) {
					
					renderer.SetAttachedString(Integer.toString(success)
							+"/"+Integer.toString(ball_played));
					
					StartIntent.putExtra("type", 1);
				}
				else {
					
					StartIntent.putExtra("type", 2);
				}
				
				app.failtimes = 0; /* to reset failtimes for the next level continuing */

				renderer.SetAttachedString(Integer.toString(0)+"/"+Integer.toString(ball_played));
				startActivity(StartIntent);
				
			}
			else {
	
				// A failed round stops the game instead of opening the page between balls.
				middleStopGameEvent(false);
			}
	
		}
		else {
			// Type 0 is the page between balls inside a round; the counter goes up only after the
			// page is started.
			StartIntent.putExtra("type", 0);
			ball_played++;
			startActivity(StartIntent);
			
			renderer.SetAttachedString(Integer.toString(success)
						+"/"+Integer.toString(ball_played));
		}
    }
    
    
    /**
     * Stops play and shows the level page with type 0. bstop is true when the player stopped the
     * game, and only a failed round (bstop false) adds to failtimes when leveldown is set.
     */
    private void middleStopGameEvent(boolean bstop){
    	
    	switchDirectionButtonVisibility(0);
    	RacketStatus(true);
    	swing.setVisibility(View.GONE);
    	speed_up.setVisibility(View.GONE);
        
    	if (isSinglePlay == true){
    		
    		isSinglePlay = false;
    	}
	    else {
	    	
	    	BaseApplication app = (BaseApplication) getApplication();

		    // Outside a game begun from the start, the current level is kept as the level to
		    // resume from.
		    if(!app.fromstart)
		    	app.failedlevel = play_level;
		    
			//if level has been down and the level failed, failtimes++
		    if(app.leveldown && (!bstop))
	    		((BaseApplication) getApplicationContext()).failtimes++;
		    
	    }
    	
    	renderer.SetAttachedString("");
		StartIntent = new Intent(this, TransparentActivity.class);
		StartIntent.putExtra("Screen Height", scr_height);
        StartIntent.putExtra("Screen Width", scr_width);
        StartIntent.putExtra("level", play_level);
        StartIntent.putExtra("type", 0);
		startActivity(StartIntent);

		stopBallTimer();

		bSwingBreak = true;
		
    }
    
    
    
    /**
     * Adds the round's points to BaseApplication and returns whether success meets the threshold
     * for the level. The threshold can be lowered by repeated failures when leveldown is set, and
     * the method clears success and wall_points for the next round.
     */
    private boolean CheckPass(){
    	
    	BaseApplication app = (BaseApplication) getApplicationContext();
    	boolean bpass = true;
    	
    	int division = 12;
    	int mode = 3;
    	int game_type = 1;
    	int value1=0, value2=0;
    			
    	if(play_level < StaticAPIs.WALL1_CEMENT){
    		
    		// Foundation levels score 5 * level * success; for example, level 3 with 17 successes
    		// adds 255. Pitching levels use 4 and wall levels 3, and the wall levels also add
    		// wall_points.
    		app.points +=  5L*play_level*success;
    		game_type = 0;
    	}
    	else if(play_level >=StaticAPIs.PIT_RECE_CEMENT_L){

    		app.points +=  4*play_level*success;
    		// For pitching levels value1 is the angle group ((offset % 9) / 3) and picks the outer
    		// case, while value2 is the speed (offset / 9), the same index evaluateSpeed returns.
    		value1 = ((play_level-StaticAPIs.PIT_RECE_CEMENT_L)%9)/3;
    		value2 = (play_level-StaticAPIs.PIT_RECE_CEMENT_L)/9;
    		game_type = 2;
    	}
    	else {
    		
    		app.points +=  3L*play_level*success 
    				+ wall_points;
    		// For wall levels value1 is the tier (offset / 12) and value2 the sub-level ((offset %
    		// 12) / 3), the same split SwingBreakAction uses for the bonus.
    		value1 = (play_level-StaticAPIs.WALL1_CEMENT)/division;
			value2 = ((play_level-StaticAPIs.WALL1_CEMENT)%division)/mode;
			game_type = 1;
    	}

    	
    	switch(game_type){
    	
    	case 0:
	    	// This inner switch is on play_level-1, so levels 1, 2, 3 and 4 need 16, 17, 18 and 18
	    	// successes out of a 20-ball round.
	    	switch(play_level-1){
	    	
	    	case 0:
	    		if(success < 16)
	    			bpass=false;
	    		break;
	    	case 1:
	    		if(success < 17)
	    			bpass=false;
	    		break;
	    		
	    	case 2:
	    	case 3:

	    		if(success < 18)
	    			bpass=false;
	    		break;
	    	}
    		break;
    	case 1:
	    	switch(value1){
	    	
	    	case 0:   /////////////////////////////第一級 basic
	    		
	    		int down0 = 0;
	    		
	    		if(app.leveldown){ //if level down*, fault times will increase accordingly
	        		
	        		// The relief is failtimes - 1, capped at 2 in this tier. For example,
	        		// failtimes 4 gives 3, capped to 2, so sub-level 0 needs 9 - 2 = 7 successes.
	        		if(app.failtimes>1){
		        		down0 = app.failtimes - 1;
		        		if(down0>2)down0=2;
	        		}
	        	}
	    		
		    	switch(value2){
		    	
		    	case 0:
		    	case 1:
		    		if(success < 9-down0)
		        		bpass=false;
		    		break;
		    	case 2:
		    	case 3:
		    		if(success < 8-down0)
		        		bpass=false;
		    		break;
		    	}
		    	break;
		    		
	    	case 1:   /////////////////////////////第二級  Intermediate
	    		
	    		int down1 = 0;
	    		
	    		if(app.leveldown){ //if level down*, fault times will increase accordingly
	        		
	    			// The cap in this tier is 4, so the threshold of 11 or 12 can drop to 7 or 8
	    			// at most.
	    			if(app.failtimes>1){
		        		down1 = app.failtimes - 1;
		        		if(down1>4) down1=4;
	    			}
	        	}
	    			
		    	switch(value2){
		    	
		    	case 0:
		    	case 3:
		    		if(success < 11-down1)
		        		bpass=false;
		    		break;
		    	case 1:
		    	case 2:
		    		if(success < 12-down1)
		        		bpass=false;
		    		break;
		    	}
		    	break;
		    		
	    	case 2:   /////////////////////////////第三級 Professional
	    		
	    		int down2 = 0;
	    		
	    		if(app.leveldown){ //if level down*, fault times will increase accordingly
	        		
		    		// The cap in this tier is 5, so the thresholds of 13, 14 and 15 can drop to 8,
		    		// 9 and 10.
		    		if(app.failtimes>1){
		        		down2 = app.failtimes - 1;
		        		if(down2>5) down2=5;
		    		}
	        	}
	    			
		    	switch(value2){
		    	
		    	case 0:
		    	case 1:
		    		if(success < 13-down2)
		        		bpass=false;
		    		break;
		    	case 2:
		    		if(success < 14-down2)
		        		bpass=false;
		    		break;
		    	case 3:
		    		if(success < 15-down2)
		        		bpass=false;
		    		break;
		    	}
		    	
	    		break;
		    	
	    	case 3:   /////////////////////////////第四級 All-Star

	    		int down3 = 0;
	    		
	    		if(app.leveldown){ //if level down*, fault times will increase accordingly
	    			// The cap in this tier is 6, so the thresholds of 17, 18 and 19 can drop to
	    			// 11, 12 and 13.
	    			if(app.failtimes>1){
		        		down3 = app.failtimes - 1;
		        		if(down3>6) down3=6;
	    			}
	        	}
		    	
		    	switch(value2){
		    	
		    	case 0:
		    	case 1:
		    		if(success < 17-down3)
		        		bpass=false;
		    		break;
		    	case 2:
		    		if(success < 18-down3)
		        		bpass=false;
		    		break;
		    	case 3:
		    		if(success < 19-down3)
		        		bpass=false;
		    		break;
		    	}
		    	
	    		break;
	    	}
	    	
	    	break;

    	case 2:
	    	switch(value1){
	    	
	    	case 0:
	    		
	    		int down0 = 0;
	    		
	    		// Pitching angle group 0 needs 4, 5 or 6 successes by speed, with relief capped at
	    		// 2.
	    		if(app.leveldown){ //if level down*, fault times will increase accordingly
	        		
	    			if(app.failtimes>1){
	    				down0 = app.failtimes - 1;
		        		if(down0>2)down0=2;
	    			}
	        	}
	    		
		    	switch(value2){
		    	
		    	case 0:
		    		if(success < 4-down0)
		        		bpass=false;
		    		break;
		    	case 1:
		    		if(success < 5-down0)
		        		bpass=false;
		    		break;
		    	case 2:
		    	case 3:
		    		if(success < 6-down0)
		        		bpass=false;
		    		break;
		    	}
		    	break;
		    	    
	    	case 1:

	    		int down1 = 0;
	    		
	    		// Angle group 1 needs 11 or 12 successes, with relief capped at 6.
	    		if(app.leveldown){ //if level down*, fault times will increase accordingly
	        		
	    			if(app.failtimes>1){
		        		down1 = app.failtimes - 1;
		        		if(down1>6)down1=6;
	    			}
	        	}
		    	
		    	switch(value2){
		    	
		    	case 0:
		    	case 3:
		    		if(success < 11-down1)
		        		bpass=false;
		    		break;
		    	case 1:
		    	case 2:
		    		if(success < 12-down1)
		        		bpass=false;
		    		break;
		    	}
		    	break;
		    	

	    	case 2:

	    		int down2 = 0;
	    		
	    		// Angle group 2 needs 12 or 13 successes, with relief capped at 7.
	    		if(app.leveldown){ //if level down*, fault times will increase accordingly
	        		
	    			if(app.failtimes>1){
		        		down2 = app.failtimes - 1;
		        		if(down2>7)down2=7;
	    			}
	        	}
	    		
		    	switch(value2){
		    	
		    	case 0:
		    	case 1:
		    		if(success < 12-down2)
		        		bpass=false;
		    		break;
		    	case 2:
		    	case 3:
		    		if(success < 13-down2)
		        		bpass=false;
		    		break;
		    	}
		    	
	    		break;
	    	}
    		break;
    	}
    	
    	wall_points = 0;
    	
    	if(isSinglePlay == true) {

    		// In single-level play the round never passes, so the level never advances; the points
    		// were still added above.
    		bpass = false; //single play
    	}

    	success = 0;
    	return bpass;
    }

    /**
     * Builds the parameters of one drop or flight. An upward flight (ibelow 0) takes its height
     * from accspeed: 10 to 15 give 218, 16 gives 214 and so on down to 24 giving 180, while any
     * other value keeps 220. A drop takes its height from the play speed.
     */
    private BallFactor GetBallActionElement(int ibelow, int pspeed, int accspeed, float coef){
    	
    	int height = 220;
    	
    	// The switch is on accspeed - 1. For example, accspeed 20 from a speed-2 pitch lands in
    	// case 19 and gives height 200.
    	if(ibelow==0){ //up
    		
    		switch(accspeed-1){
        	
	    	case 9:
	    	case 10:
	    	case 11:
	    	case 12:
	    	case 13:
	    	case 14:
		    	height = 218;
	    		break;
	    	case 15:
		    	height = 214;
	    		break;
	    	case 16:
		    	height = 211;
	    		break;
	    	case 17:
		    	height = 208;
	    		break;
	    	case 18:
		    	height = 205;
	    		break;
	    	case 19:
		    	height = 200;
	    		break;
	    	case 20:
		    	height = 195;
	    		break;
	    	case 21:
		    	height = 190;
	    		break;
	    	case 22:
		    	height = 185;
	    		break;
	    	case 23:
		    	height = 180;
	    		break;
    		}
    	}
    	else {
    		// Drops are shorter at higher play speed: speed 0 gives 50 and speed 3 or more gives
    		// 38.
    		switch(pspeed){ //playspeed
        	
	    	case 0:
	    		height = 50;
	    		break;
	    	case 1:
	    		height = 46;
	    		break;
	    	case 2:
	    		height = 42;
	    		break;
	    	default:
	    		height = 38;
	    		break;
    		}
    	}
    	
    	// Flight length in frames: height frames plus a drag term that grows with coef. Example: a
    	// dropped ball at play speed 0 with coef 0.1 gives 50 + 49*50*0.1/2 = 172.5.
    	float flynumber = height + (height-1)*height*coef/2;
    	
    	// The height field is not set here; callers set it through SetBallFallBounceHeight when
    	// they need it.
    	return new BallFactor(height, flynumber, coef, pspeed, accspeed);
    }
    
    
    /**
     * Play-speed index of the level: level - 1 for foundation levels, offset / 9 for pitching
     * levels and (offset % 12) / 3 for wall levels. For example, a wall offset of 17 gives 5 / 3 =
     * 1. It indexes period and picks drop heights.
     */
    private int evaluateSpeed(){
    	
    	int value1=play_level;
		
		if(value1<StaticAPIs.WALL1_CEMENT){
			value1=play_level-1;
		}
		else if(value1>=StaticAPIs.PIT_RECE_CEMENT_L){
			value1=(value1-StaticAPIs.PIT_RECE_CEMENT_L)/9;
		}
		else {
			value1=((value1-StaticAPIs.WALL1_CEMENT)%12)/3;
		}

       	return value1;
    }
    
    /**
     * Clears the racket-side buttons and the ball and resets the swing, so the renderer starts the
     * next swing from its initial pose.
     */
    public void SwingBreakInit(){

    	RacketStatus(true);
    	renderer.DisappearBall();
        time_count = 0;
        renderer.SwingInit();
    }
    
    private int GenerateRandomDigit(){
    	
        final Random rand = new Random();
        return rand.nextInt(10);
    }
    
    
    /**
     * Both objects are created only if null and then scheduled with no delay at a fixed delay of
     * period[evaluateSpeed()]. The period is read once, so a level change needs a stop and a new
     * start to take a new speed.
     */
    private void startBallTimer() {
    	
		if (mBallTimer == null) {  // new Timer object
			
			mBallTimer = new Timer();
		}
		if (mBallTimerTask == null) {
			
			mBallTimerTask = new TimerTask() {
				
				@Override
				public void run() {
					sendBallMessage(0);
				}
			};
		}
		if (mBallTimer != null && mBallTimerTask != null)

			mBallTimer.schedule(mBallTimerTask, 0, period[evaluateSpeed()]);
	}
    
    
    /**
     * Cancelling and nulling both objects lets the next startBallTimer build fresh ones, and a
     * null mBallTimer is what onTouchEvent checks before offering the menu.
     */
    private void stopBallTimer() {
    	
		if (mBallTimer != null) {
			
			mBallTimer.cancel();
			mBallTimer = null;
		}
 
		if (mBallTimerTask != null) {
			
			mBallTimerTask.cancel();
			mBallTimerTask = null;
		}
	}
    
    /**
     * Runs on the Timer thread; the message goes to a handler made on the UI thread, so
     * TimerBallMessage always runs there.
     */
    public void sendBallMessage(int i){
    	
    	if (mTimerBallHandler != null) {
			
			Message msg = Message.obtain(mTimerBallHandler, i);
			mTimerBallHandler.sendMessage(msg);
		}
    }
    
    /**
     * Only one swing animation runs at a time; the frame counter restarts at 0 for each new timer.
     */
    private void startRacketTimer() {
    	
		if (mRacketTimer == null) {  // new Timer object
			
			racket_steps = 0;
			
			mRacketTimer = new Timer();
			
			TimerTask timer_task = new TimerTask() {  // new Timer task object
				
				@Override
				public void run() {

					racketTimerMethod();
				}
			};
			
			mRacketTimer.schedule(timer_task, 0, racket_period);
		}
	}
    
    
    /**
     * Clearing the field also ends the wait in ResetBall2Init, which checks it on the next tick.
     */
    private void stopRacketTimer() {
    	
		if (mRacketTimer != null) {
			
			mRacketTimer.cancel();
			mRacketTimer = null;
		}
	}
    
    
    /**
     * Timer tasks run on a background thread, and the renderer and views are changed only from the
     * UI thread, so each tick is passed to runOnUiThread.
     */
    private void racketTimerMethod() {

		this.runOnUiThread(racketTimer_Tick);
	}
        
    /**
     * Builds the menu popup and centres it. Button width depends on screen width: 130 up to 900,
     * 155 from 901 to 1279, and 180 from 1280. The view is measured with UNSPECIFIED specs to get
     * its natural size, so that X = (scr_width - popwidth) / 2.
     */
    private void showPopup() {

	    View view = null;
	
	    int ButtonLength = 130;
	    
	    if(scr_width>900 && scr_width<1280)
	    	ButtonLength = 155;
	    else if(scr_width>=1280)
	    	ButtonLength = 180;
	    

	    LinearLayout popup = (LinearLayout)findViewById(R.id.popup);
	    LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);	    
	    view = layoutInflater.inflate(R.layout.popupmenu, popup, false);
	    
	    // 關於本版
	    Button show = (Button)view.findViewById(R.id.pop_about);  
	    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
	    		show.getLayoutParams();
	    params.width = ButtonLength;
	    show.setLayoutParams(params);
	    // The About button clears bReturn before showing its dialog, and the dialog's contact link
	    // starts a chooser for a plain-text ACTION_SEND intent.
	    show.setOnClickListener(
	      new View.OnClickListener() {
	        public void onClick(View v) {
	          bReturn = false;
	          final Dialog dialog = new Dialog(MainActivity.this, 
	        		  R.style.AboutDialog); 
	          dialog.setContentView(R.layout.aboutdialog); 
	          dialog.setTitle(R.string.menu_about);
	          dialog.setCancelable(true);
	          
	          TextView Contact = (TextView) dialog.findViewById(R.id.contact);  
	          Contact.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					dialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					String[] emailbox = {"contact@app.example"};
					intent.putExtra(Intent.EXTRA_EMAIL, emailbox);
					startActivity(Intent.createChooser(intent, "Send mail..."));  
				}
			});
	          
	          PopUp.dismiss();  
	          dialog.show();
	        }
	      });  
	    
	    // 回到起始(開始)
	    Button start = (Button)view.findViewById(R.id.pop_start);  
	    params = (LinearLayout.LayoutParams)start.getLayoutParams();
	    params.width = ButtonLength;
	    start.setLayoutParams(params);
	    start.setOnClickListener(
	      new View.OnClickListener() {
	        public void onClick(View v) {
	        	
	        	renderer.ResetBallPos2Init();
	          	BaseApplication app = (BaseApplication) getApplication();
		        	
		        // 開始的情況
	          	if(app.fromstart){
	          		
	          		play_level = 1;
	          		
	          	}
	          	else if(app.failedlevel==0){
			
	          		play_level = 1;
				}
				else {
					play_level = app.failedlevel;
				}
	          	
	        	CallLevelDisplay(2);
	        	
	        	PopUp.dismiss();  
	        }
	    });
	    
	    // 靜音
		Button mute = (Button)view.findViewById(R.id.pop_mute);  
		params = (LinearLayout.LayoutParams)mute.getLayoutParams();
		params.width = ButtonLength;
		mute.setLayoutParams(params);
		mute.setOnClickListener(
	      new View.OnClickListener() {
	        public void onClick(View v) {
	          // Toggles mute; the empty attached string makes the renderer redraw its text.
	          isMute ^= true;
	          renderer.SetAttachedString("");
	          PopUp.dismiss();
	        }
	      });
	    
	    // 排行榜
	    Button score = (Button)view.findViewById(R.id.pop_score);  
	    params = (LinearLayout.LayoutParams)score.getLayoutParams();
	    params.width = ButtonLength;
	    score.setLayoutParams(params);
	    score.setOnClickListener(
	      new View.OnClickListener() {
	        public void onClick(View v) {
	          
	    	  // bReturn is cleared so that opening ScoreActivity does not count as leaving the
	    	  // app.
	    	  bReturn = false;
	    	  PopUp.dismiss();  
	          Intent intent = 
		        		new Intent(MainActivity.this, ScoreActivity.class);
	          intent.putExtra("screen width", screen_w);
	          startActivityForResult(intent, 0);
	        }
	      });
	    
	    
	    view.measure(View.MeasureSpec.makeMeasureSpec(0,
	            View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
	            View.MeasureSpec.UNSPECIFIED));
	    
	    int popwidth = view.getMeasuredWidth();
	    int popheight = view.getMeasuredHeight();
	    
	    // 创建弹出菜单
	    PopUp = new PopupWindow(this); 
	    PopUp.setContentView(view);
	    PopUp.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
	    PopUp.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
	    PopUp.setFocusable(true);
	    PopUp.setBackgroundDrawable(new BitmapDrawable());
	    
	    int X = (scr_width - popwidth) >> 1;
	    int Y = (scr_height - popheight) >> 1;
	    
	    PopUp.showAtLocation(view, Gravity.NO_GRAVITY, X, Y);
  }
    
    public void resetReturn(){
    	
    	bReturn = true;
    }
    
    @Override
	public void onResume ()
	{ 
    	// Any pause after this, unless a launch of this app's own activities cleared the flag
    	// first, is treated as leaving the app and quits it.
    	bReturn = true;
    	super.onResume(); 
	}

	@Override
	public void onPause(){
		
		// Leaving by the home key or another app ends the process here instead of keeping the game
		// paused.
		if(bReturn) 
			handleReturnQuit();
			
		super.onPause(); 
	}
	

    @Override
	public boolean onTouchEvent(MotionEvent event)
    {
    	// show the menu when the screen is released between swings
    	if(event.getAction() == MotionEvent.ACTION_UP && bSwingBreak
    			&& ((BaseApplication) getApplicationContext()).mCustomizeDialog == null
    			&& mBallTimer == null){
    		
    		showPopup();
    	}
    	
    	// Every touch is consumed; the menu opens only on release during a break, with no custom
    	// dialog shown and the ball timer stopped.
    	return true;
    }
    
    public void handleReturnQuit () {
    	
      // Timers are stopped and the settings written before killProcess, because nothing runs after
      // the process is killed.
      bSwingBreak = true;
      stopBallTimer();
      stopRacketTimer();
      finish();
      WriteRegistry();
      renderer.CleanMemory();
      android.os.Process.killProcess(android.os.Process.myPid());
    }
	
    /**
     * Passes bstop true, so a game the player stops does not add to failtimes.
     */
    public void doubleClickStopGame() {
    	
    	renderer.SwingInit();
    	
    	middleStopGameEvent(true);
    	
    	ball_played = 0;
    }

	
	/**
	 * Sizes the control buttons from the screen. A height band picks a percentage of the larger
	 * dimension, and the result is divided by density. For example, 1280x720 at density 2 gives
	 * 16% of 1280 = 204, then (204 - 0.5) / 2 = 101; dimension_r is 107.06 and swing_w is 128.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		 super.onWindowFocusChanged(hasFocus);
		
		 float density = getResources().getDisplayMetrics().density; 
		 int dimension_w ;
		 
		 if(scr_height < 600 && scr_height >= 500){
			  dimension_w = 14*scr_height/100;
			  if(scr_width > scr_height)
					  dimension_w = 14*scr_width/100;
		 }
		 else if(scr_height < 500 && scr_height >= 400){
			  dimension_w = 12*scr_height/100;
			  if(scr_width > scr_height)
					  dimension_w = 12*scr_width/100;
		 }
		 else {
			 dimension_w = 16*scr_height/100;
			  if(scr_width > scr_height)
					  dimension_w = 16*scr_width/100;
		 }
		 
		  // The 0.5 is taken off before the division, and the cast truncates the result.
		  dimension_w = (int) ((dimension_w -0.5f)/density);
		  float dimension_r = dimension_w*1.06f;
		  
		  LinearLayout.LayoutParams lparams = 
				  (LinearLayout.LayoutParams)run_down.getLayoutParams();
		  
		  lparams.height = dimension_w;
		  lparams.width = dimension_w;
		  lparams.rightMargin = dimension_w;
		  run_down.setLayoutParams(lparams);
		  
		  lparams = (LinearLayout.LayoutParams)rakr_down.getLayoutParams();
		  lparams.height = (int)dimension_r;
		  lparams.width = (int)dimension_r;
		  rakr_down.setLayoutParams(lparams);

		  lparams = (LinearLayout.LayoutParams)run_up.getLayoutParams();
		  
		  lparams.height = dimension_w;
		  lparams.width = dimension_w;
		  lparams.rightMargin = dimension_w;
		  run_up.setLayoutParams(lparams);
		  
		  lparams = (LinearLayout.LayoutParams)rakr_up.getLayoutParams();
		  lparams.height = (int)dimension_r;
		  lparams.width = (int)dimension_r;
		  rakr_up.setLayoutParams(lparams);

		  lparams = (LinearLayout.LayoutParams)run_right.getLayoutParams();
		  
		  lparams.height = dimension_w;
		  lparams.width = dimension_w;
		  run_right.setLayoutParams(lparams);
		  
		  lparams = (LinearLayout.LayoutParams)rakf_right.getLayoutParams();
		  lparams.height = (int)dimension_r;
		  lparams.width = (int)dimension_r;
		  rakf_right.setLayoutParams(lparams);
		  // run_right_instead is given the same LayoutParams object as rakf_right, so a later
		  // change to one of them changes the size of both.
		  run_right_instead.setLayoutParams(lparams);

		  lparams = (LinearLayout.LayoutParams)run_left.getLayoutParams();

		  lparams.height = dimension_w;
		  lparams.width = dimension_w;
		  run_left.setLayoutParams(lparams);
		  
		  lparams = (LinearLayout.LayoutParams)rakf_left.getLayoutParams();
		  lparams.height = (int)dimension_r;
		  lparams.width = (int)dimension_r;
		  rakf_left.setLayoutParams(lparams);
		  run_left_instead.setLayoutParams(lparams);

		  rakf_up.setLayoutParams(lparams);
		  
		  lparams = (LinearLayout.LayoutParams)runlabel.getLayoutParams();
		  
		  int label_w = (int) (dimension_w*0.6f);
		  
		  lparams.height = label_w;
		  lparams.width = label_w;
		  // Centres the label in a square of side dimension_w. For example, 101 gives a label of
		  // 60 and margins of (101 - 60) >> 1 = 20.
		  int label_margin = (dimension_w - label_w) >> 1;
		  lparams.rightMargin = label_margin;
		  lparams.leftMargin = label_margin;
		  lparams.topMargin = label_margin;
		  lparams.bottomMargin = label_margin;
		  runlabel.setLayoutParams(lparams);
		  
		  rakf_up_instead.setLayoutParams(lparams);
		  
		  lparams = (LinearLayout.LayoutParams)swing.getLayoutParams();
		  
		  int swing_w = (int) (((int)dimension_r)*1.2f);
		  
		  lparams.width = swing_w;
		  lparams.height = swing_w;
		  lparams.leftMargin = (dimension_w + 6)>>1;
		  lparams.bottomMargin = 3;
		  
		  swing.setLayoutParams(lparams);
		  speed_up.setLayoutParams(lparams);

		  rak_left.setLayoutParams(lparams);
		  rak_right.setLayoutParams(lparams);
	 }
	
	@Override
	  public void onBackPressed() {
		
		// Back is ignored while a ball is in play.
		if(!bSwingBreak) return;
		
	    if (bPressedTwice) {

	    	quitProcesses();
	    } 
	    else {
	      bPressedTwice = true;
	      Toast.makeText(activity, 
	    		  getString(R.string.escape_again), Toast.LENGTH_SHORT).show();

	      Handler handler = new Handler();
	      // A second press within 2000 ms quits; after that the flag clears and the hint Toast
	      // would show again.
	      handler.postDelayed(new Runnable() {

	        @Override
	        public void run() {
	          bPressedTwice = false;
	        }
	      }, 2000);

	    }
	  }
	
	/**
	 * Quits on a double back press: it stops the timer, writes the settings, releases sound and
	 * restores the volume, then kills the process.
	 */
	private void quitProcesses(){
		
	    renderer.Obj3DInitial(null);
    	stopBallTimer();

    	finish();
    	renderer.CleanMemory();
    	
    	WriteRegistry();
    	
    	SwitchBackgroundMusicOff();
    	
        android.os.Process.killProcess(android.os.Process.myPid());
        
	}
	
	/**
	 * Fills data_list once, in name order. The first row named like the demo string goes at index
	 * 0, followed by every other row. thisapp_pos is the index of this app's row counted after the
	 * demo row, so it is 1 if this app is the first other row.
	 */
	public void RetrieveAllContents(){

    	// An existing list is kept, so a fresh read needs updateContentProviderDatabase or
    	// setThisAppDataBase to null it first.
    	if(data_list!=null) return;
    		
        data_list = new ArrayList<AppsContent>();
		
		String appname, score, cn_appname, tw_appname, id;
		int z=0;
		
		Cursor cursor = 
				this.managedQuery(AppsProvider.CONTENT_URI, null, null, null, "name");
		
		if (cursor != null) {

		    if (cursor.moveToFirst()){
		    	
		        do {

    				   String str = getString(R.string.demo_used);
    			       String rowName = cursor.getString(cursor.getColumnIndex("name"));
    			       if(str.equalsIgnoreCase(rowName)){

    			        	appname = cursor.getString(cursor.getColumnIndex("name"));
    			        	tw_appname = cursor.getString(cursor.getColumnIndex("name_tw"));
    			        	cn_appname = cursor.getString(cursor.getColumnIndex("name_cn"));
    			        	score = cursor.getString(cursor.getColumnIndex("score"));
							id = cursor.getString(cursor.getColumnIndex("_id"));
			
			            	AppsContent content = 
			            			new AppsContent(id, appname, tw_appname, cn_appname, score, "0");
			            	data_list.add(content);
			            	
			            	z++;
			            	// Only the first matching demo row is taken; the loop then ends.
			            	break;
    			       }
		        }while (cursor.moveToNext());
		    }
		    
			if (cursor.moveToFirst()){

			    do {
			    	
				    String str = getString(R.string.demo_used);
			        String rowName = cursor.getString(cursor.getColumnIndex("name"));
			        if(!str.equalsIgnoreCase(rowName)){
			        	
			        	if(getString(R.string.data_appname).equalsIgnoreCase(rowName)){
			        		thisapp_pos = z;
			        	}
			        	
			        	appname = rowName;
			        	tw_appname = cursor.getString(cursor.getColumnIndex("name_tw"));
			        	cn_appname = cursor.getString(cursor.getColumnIndex("name_cn"));
			        	score = cursor.getString(cursor.getColumnIndex("score"));
						id = cursor.getString(cursor.getColumnIndex("_id"));

		            	AppsContent content = 
		            			new AppsContent(id, appname, tw_appname, cn_appname, score, "0");
		            	data_list.add(content);
		            	z++;
			        }
			        
			    }while (cursor.moveToNext());
			}
		}
	}
	
    /**
     * Saves the flags as 0/1 ints and the failure state. Total Points is stored as an int, so the
     * long total is cast down. The scoreboard row is updated only when its id is known, and commit
     * writes synchronously.
     */
    private void WriteRegistry(){

       	SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, 0).edit();
       	
        BaseApplication app = (BaseApplication) getApplicationContext();

       	editor.putInt("Mute", (isMute?1:0) );
       	editor.putInt("Starting", (app.fromstart?1:0) );
       	editor.putInt("failed level", app.failedlevel );
       	editor.putInt("lower assessment", (app.leveldown?1:0) );
       	editor.putInt("failed times", app.failtimes);
       	editor.putInt("Wide Face", (IsWideFace?1:0) );
       	editor.putInt("Total Points", (int)app.points );
       	

        if(!appcontent_id.isEmpty()){
		   	ContentValues updatevalues = new ContentValues();
	       	updatevalues.put("name", getString(R.string.data_appname));
	       	updatevalues.put("name_tw", getString(R.string.tw_appname));
	       	updatevalues.put("name_cn", getString(R.string.cn_appname));
	       	updatevalues.put("score", Long.toString(app.points));
			getContentResolver().update(AppsProvider.CONTENT_URI, updatevalues, 
					"_id=?", new String[]{appcontent_id});
        }

        editor.commit();  // 提交修改

    }
	
	
	// 取得排行榜內所有App分數
	public int getTotalScore(){
		
		// Sums the scores from index 1 on, leaving out index 0, which RetrieveAllContents fills
		// with the demo row; a score that is not numeric makes Integer.valueOf throw.
		int score_total=0;

        for(int i=1; i<((MainActivity)activity).data_list.size(); i++){
        	int score = Integer.valueOf(((MainActivity)activity).data_list.get(i).str_score);
        	score_total += score;
        }
		
		return score_total;
	}
	
	public int[] calculateScoreDiff(int nscore){
		
    	// Returns {sum of pending decreases of the other rows, nscore minus that sum}. For
    	// example, nscore 500 with decreases "120" and "30" gives {150, 350}; rows holding "0" add
    	// nothing.
    	int others_score=0, user_score;
    	int[] als_score = new int[2];
    	
    	for(int i=1; i<data_list.size(); i++){
    		
    		String str = data_list.get(i).decrease;
    		
    		if(!str.equalsIgnoreCase("0")){
	    		int score = Integer.valueOf(data_list.get(i).decrease).intValue();
	    		others_score += score;
    		}
    	}
    	
    	user_score = nscore-others_score;
    	
    	als_score[0] = others_score;
    	als_score[1] = user_score;
		
		return als_score;
	}
	
	public void updateContentProviderDatabase(){
		
		// Writes score minus decrease for every row after index 0, for example "800" with "50"
		// giving 750, sets the points when the row is this app's, then drops the list so that the
		// next read comes fresh from the provider.
		if(data_list==null) return;
		
		long value;
		// One ContentValues object is reused for each row; each put replaces the previous row's
		// value for that key.
		ContentValues updatevalues = new ContentValues();

		for(int i=1; i<data_list.size(); i++){
        	value = Long.valueOf(data_list.get(i).str_score)
        			-Long.valueOf(data_list.get(i).decrease);

        	
        	updatevalues.put("name", data_list.get(i).str_appname);
	       	updatevalues.put("name_tw", data_list.get(i).tw_appname);
	       	updatevalues.put("name_cn", data_list.get(i).cn_appname);
	       	updatevalues.put("score", Long.toString(value));
			getContentResolver().update(AppsProvider.CONTENT_URI, updatevalues, 
					"_id=?", new String[]{data_list.get(i).str_id});

			/* update the points of this app */
			String str = getString(R.string.data_appname);
        	if(str.equalsIgnoreCase(data_list.get(i).str_appname)){
        		
        		BaseApplication app = (BaseApplication) getApplicationContext();
        		app.points = value;
        	}
        	
        	data_list.get(i).decrease = "0";
        }
		
		data_list.removeAll(data_list);
    	data_list = null;
 	}
	
	
	public void setThisAppDataBase(int ntheta){
		
		// Takes ntheta off this app's stored score, for example "300" minus 40 giving 260, keeps
		// it as the new points, writes the row and drops the list.
		if(data_list.size()==0 ) return;
		
    	int value = Integer.valueOf(data_list.get(thisapp_pos).str_score);  		
    	data_list.get(thisapp_pos).decrease="0";
    	value -= ntheta;
    	data_list.get(thisapp_pos).str_score = Long.toString(value);
    	((BaseApplication) getApplicationContext()).points = value;

    	ContentValues updatevalues = new ContentValues();
    	updatevalues.put("name", data_list.get(thisapp_pos).str_appname);
       	updatevalues.put("name_tw", data_list.get(thisapp_pos).tw_appname);
       	updatevalues.put("name_cn", data_list.get(thisapp_pos).cn_appname);
       	updatevalues.put("score", data_list.get(thisapp_pos).str_score);
		getContentResolver().update(AppsProvider.CONTENT_URI, updatevalues, 
					"_id=?", 
					new String[]{data_list.get(thisapp_pos).str_id});

		data_list.removeAll(data_list);
    	data_list = null;
 	}
	
	
	/**
	 * Clears every pending decrease, index 0 included, without touching the provider.
	 */
	public void resetDatabaseDecrease(){
		
		if(data_list==null) return;
		
		for(int i=0; i<data_list.size(); i++){
			
			data_list.get(i).decrease="0";
        }
	}
	
    /**
     * One scoreboard row, with every field held as a string; decrease is a pending deduction, "0"
     * when there is none.
     */
    public static class AppsContent{
    	
    	String 	str_id; 
    	String 	str_appname; 
    	String 	tw_appname;
    	String 	cn_appname;
    	String 	str_score; 
    	String 	decrease;
    	
    	
    	public AppsContent(String id, String appname, String tw_name, String cn_name,
    			String appscore, String str_decrease){
    		
    		
    		str_id		=	id;
    		str_appname = 	appname; 
    		tw_appname 	=	tw_name;
    		cn_appname  =	cn_name;
    		str_score 	= 	appscore;
    		decrease	=  	str_decrease;
    	}

    }
    
	
	/**
	 * Reads the saved settings, with Starting defaulting to 1 and every other key to 0, then finds
	 * or creates this app's scoreboard row. A row found by name replaces the saved point total
	 * with the row's score, and the new row's id comes from the last path segment of the Uri
	 * returned by insert.
	 */
	private void ReadingRegistry(SharedPreferences settings){

    	isMute 			= settings.getInt("Mute", 0)==1;
        BaseApplication app = (BaseApplication) getApplicationContext();
        app.points 		= settings.getInt("Total Points", 0);
        app.fromstart 	= settings.getInt("Starting", 1)==1;
        app.failedlevel = settings.getInt("failed level", 0);
        app.leveldown   = settings.getInt("lower assessment", 0)==1;
        app.failtimes 	= settings.getInt("failed times", 0);
        IsWideFace		= settings.getInt("Wide Face", 0)==1;
        
      	String 	appname; 
    	String 	score; 
    	boolean	bnoDefined=true;
    	
        appname = getString(R.string.data_appname);
		Cursor cursor = this.managedQuery(AppsProvider.CONTENT_URI, null, null, null, "name");

		if (cursor != null) {

		    // An empty provider gets the demo row with score "0" first, then this app's row; the
		    // second insert reuses the same ContentValues with all four keys replaced.
		    if(cursor.getCount() == 0){

	        	ContentValues values = new ContentValues();
	        	values.put("name", getString(R.string.demo_used));
	        	values.put("name_tw", getString(R.string.demo_used));
	        	values.put("name_cn", getString(R.string.demo_used));
	        	values.put("score", "0");
	        	getContentResolver().insert(AppsProvider.CONTENT_URI, values);
			
	        	values.put("name", appname);
	        	values.put("name_tw", getString(R.string.tw_appname));
	        	values.put("name_cn", getString(R.string.cn_appname));
	        	values.put("score", Long.toString(app.points));
	        	
				Uri res = getContentResolver().insert(AppsProvider.CONTENT_URI, values);
				
				String keyid = res.getLastPathSegment();
				long key = Long.parseLong(keyid);
				appcontent_id = Long.toString(key);
			
		    }
		    else {
		       
				String 	name, tw_appname, cn_appname, id;
				AppsContent content;
			
				ArrayList<AppsContent> list = new ArrayList<AppsContent>();
			
				if (cursor.moveToFirst()){
			    
				    do {
				        name = cursor.getString(cursor.getColumnIndex("name"));
				        tw_appname = cursor.getString(cursor.getColumnIndex("name_tw"));
				        cn_appname = cursor.getString(cursor.getColumnIndex("name_cn"));
				        score = cursor.getString(cursor.getColumnIndex("score"));
		                id = cursor.getString(cursor.getColumnIndex("_id"));
				        
				        content = new AppsContent(id, name, tw_appname, cn_appname, score, "0");
				        list.add(content);
		            	
		            	// Stops at the first row whose name matches this app's name, ignoring
		            	// case.
		            	if(appname.equalsIgnoreCase(name)){
		            		
		            		app.points = Long.valueOf(score);
		            		appcontent_id = id;
		            		bnoDefined =false;
		            		break;
		            	}
				        
				    } while (cursor.moveToNext());
				}
			
				// No matching row was found, so this app's row is inserted with the points read
				// from the settings.
				if(bnoDefined){
		
			       	ContentValues values = new ContentValues();
					
			       	values.put("name", appname);
			       	values.put("name_tw", getString(R.string.tw_appname));
		        	values.put("name_cn", getString(R.string.cn_appname));
			       	values.put("score", Long.toString(app.points));
					Uri res = getContentResolver().insert(AppsProvider.CONTENT_URI, values);
					
					String keyid = res.getLastPathSegment();
					long key = Long.parseLong(keyid);
					appcontent_id = Long.toString(key);
				}
		    }
		}

	}
	
	
	/**
	 * Inner class holding one drop or flight: orig_num is the height in frames, realfly_num the
	 * flight length from GetBallActionElement, and height the bounce height set later.
	 */
	public class BallFactor{

		public int orig_num, ball_speed, acc_speed;
		public float realfly_num, coeff;
		public float height;

		public BallFactor(int n0, float nflynum, float ncoeff, int pspeed, int accspeed){

			realfly_num = nflynum;
			orig_num  = n0;
			coeff = ncoeff;
			ball_speed = pspeed;
			acc_speed = accspeed;
		}

		public void SetBallFallBounceHeight(float h) {
			
			height = h;
		}
	}

}
