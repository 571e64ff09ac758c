/*
 * Lets the player pick a single-play drill, shows the level and point deduction it costs, and
 * hands that level to MainActivity. Every radio click goes through RadioButtonsClicked, which
 * updates one selection index and then calls displayLevelDecreasePoints; that method turns the
 * five indices into sel_level and depoints, refreshes the label, and sets the score-list button's
 * visibility. The score-list button opens AppsScoreLstVwActivity, and an OK result is checked
 * against depoints through MainActivity.calculateScoreDiff. Confirm writes the deduction through
 * MainActivity, starts the level and closes this screen, while Back resets the deduction first.
 * All data work goes through the static MainActivity.activity reference, cast to MainActivity.
 */
package telsavex.DemoTennisPractice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Locale;

public class SinglePlayActivity extends Activity
{
	private LinearLayout layout_side;
	private LinearLayout layout_speed;
	private LinearLayout layout_wall;

	private RadioButton striker;
	private RadioButton pitchr;
	private RadioButton wallr;
	private RadioButton cementr;
	private RadioButton redsoilr;
	private RadioButton grassr;

	private RadioButton slowr;
	private RadioButton middle1r;
	private RadioButton middle2r;
	private RadioButton fastr;

	private RadioButton wall1r;
	private RadioButton wall2r;
	private RadioButton wall3r;
	private RadioButton wall4r;

	private RadioButton rightr;
	private RadioButton leftr;
	private RadioButton randomr;

	private Button confirmB;
	private Button sourceB;

	private int speedr_sel = 0;		// slow
							// middle1
							// middle2
							// fast
	private int wallr_sel = 0;		// wall1
							// wall2
							// wall3
							// wall4
	private int gametyper_sel = 0;	// strike
							// wall
							// pitch
	private int landr_sel = 0;		// cement
							// grass
							// redsoil
	//---pitch machine
	private int sider_sel = 0;		// leftside
							// rightside
							// random

	private TextView leveltxtvw;
	/**
	 * Level number built by displayLevelDecreasePoints from the selections; confirm passes it to
	 * MainActivity.singleLevelPlay.
	 */
	private int sel_level;
	/**
	 * Read from the launching intent and only forwarded to the score list.
	 */
	private int width;

	/**
	 * Points this level deducts: sel_level times 5.5 for levels below WALL1_CEMENT, otherwise
	 * times 4.5, truncated to int.
	 */
	private int depoints;

	/**
	 * First value returned by calculateScoreDiff; nonzero means scores were already chosen for an
	 * earlier deduction, which changes what confirm writes.
	 */
	private int scrde=0;
	/**
	 * Second value from calculateScoreDiff; a positive value raises the more_score alert instead
	 * of accepting the chosen scores.
	 */
	private int scrde_diff = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.playlevel);
		//---set the dimensions---
		Window window = getWindow();
		// Touches outside this window pass to the windows behind it, nothing behind is dimmed, and
		// the window spans the full width but only the height of its content.
		window.setFlags(LayoutParams.FLAG_NOT_TOUCH_MODAL,
					   LayoutParams.FLAG_NOT_TOUCH_MODAL);
		window.clearFlags(LayoutParams.FLAG_DIM_BEHIND);
		window.setLayout(LayoutParams.MATCH_PARENT, 
						 LayoutParams.WRAP_CONTENT);
		// The launching intent must carry a "screen width" extra; getExtras() returns null when
		// there are no extras at all.
		width = this.getIntent().getExtras().getInt("screen width");

		leveltxtvw = (TextView)findViewById(R.id.sel_leveltxt);
        confirmB = (Button) findViewById(R.id.level_firm);
        sourceB = (Button) findViewById(R.id.score_source);

        slowr = (RadioButton) findViewById (R.id.slow_radio);
        middle1r = (RadioButton) findViewById (R.id.middle1_radio);
        middle2r = (RadioButton) findViewById (R.id.middle2_radio);
        fastr = (RadioButton) findViewById (R.id.fast_radio);

        cementr = (RadioButton) findViewById (R.id.cement_radio);
        redsoilr = (RadioButton) findViewById (R.id.redsoil_radio);
        grassr = (RadioButton) findViewById (R.id.grass_radio);

        wall1r = (RadioButton) findViewById (R.id.wall1_radio);
        wall2r = (RadioButton) findViewById (R.id.wall2_radio);
        wall3r = (RadioButton) findViewById (R.id.wall3_radio);
        wall4r = (RadioButton) findViewById (R.id.wall4_radio);

        pitchr = (RadioButton) findViewById (R.id.pitch_radio);
        wallr = (RadioButton) findViewById (R.id.wall_radio);
        striker = (RadioButton) findViewById (R.id.strike_radio);
        
        leftr = (RadioButton) findViewById (R.id.leftside_radio);
        rightr = (RadioButton) findViewById (R.id.rightside_radio);
        randomr = (RadioButton) findViewById (R.id.random_radio);

        layout_side = (LinearLayout)findViewById (R.id.pitchside_group);
        layout_speed = (LinearLayout) findViewById (R.id.speedradio_group);
        layout_wall = (LinearLayout) findViewById (R.id.walltype_group);

        // multiple languages
        {
	        // Only the exact locale strings zh_TW and zh_CN get labels joined without spaces;
	        // every other locale joins words with a space.
	        String lang = Locale.getDefault().toString();
	        if(lang.equals("zh_TW") || lang.equals("zh_CN")){	//Chinese
		        middle1r.setText(getString(R.string.middle)+getString(R.string.speed)+" 1");
		        middle2r.setText(getString(R.string.middle)+getString(R.string.speed)+" 2");
		        fastr.setText(getString(R.string.fast)+getString(R.string.speed));
		        slowr.setText(getString(R.string.slow)+getString(R.string.speed));
		        wallr.setText(getString(R.string.data_appname)+getString(R.string.wall));
	        }else{
		        middle1r.setText(getString(R.string.middle)+" 1");
		        middle2r.setText(getString(R.string.middle)+" 2");
		        fastr.setText(getString(R.string.fast));
		        slowr.setText(getString(R.string.slow)+" "+getString(R.string.speed));
		        wallr.setText(getString(R.string.data_appname)+" "+getString(R.string.wall));
	        }
        }
        wall1r.setText(getString(R.string.wall)+" 1");
        wall2r.setText(getString(R.string.wall)+" 2");
        wall3r.setText(getString(R.string.wall)+" 3");
        wall4r.setText(getString(R.string.wall)+" 4");
        cementr.setText(getString(R.string.cement));
        redsoilr.setText(getString(R.string.redsoil));
        grassr.setText(getString(R.string.grass));
        pitchr.setText(getString(R.string.pitchreceive));
        striker.setText(getString(R.string.strikeoperate));
        leftr.setText(getString(R.string.pitchleft));
        rightr.setText(getString(R.string.pitchright));
        randomr.setText(getString(R.string.pitchrandom));
        
        // advanced colors
        {
            // One text colour per option group (ground, wall, drill type, speed, side), so the
            // groups can be told apart.
            cementr.setTextColor(0xff55aa55);
            redsoilr.setTextColor(0xff55aa55);
            grassr.setTextColor(0xff55aa55);
            wall1r.setTextColor(0xff883388);
            wall2r.setTextColor(0xff883388);
            wall3r.setTextColor(0xff883388);
            wall4r.setTextColor(0xff883388);
            pitchr.setTextColor(0xffff3333);
            wallr.setTextColor(0xffff3333);
            striker.setTextColor(0xffff3333);
            fastr.setTextColor(0xff338888);
            middle1r.setTextColor(0xff338888);
            middle2r.setTextColor(0xff338888);
            slowr.setTextColor(0xff338888);
            leftr.setTextColor(0xff888333);
            rightr.setTextColor(0xff888333);
            randomr.setTextColor(0xff888333);
        }
        
        // A single listener serves every radio button; RadioButtonsClicked picks the action from
        // the view id.
        View.OnClickListener radio_listener = new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				RadioButtonsClicked (v);
			}
		};
        
        fastr.setOnClickListener (radio_listener);
		middle1r.setOnClickListener (radio_listener);
		middle2r.setOnClickListener (radio_listener);
        slowr.setOnClickListener (radio_listener);
        
        wall1r.setOnClickListener (radio_listener);
        wall2r.setOnClickListener (radio_listener);
        wall3r.setOnClickListener (radio_listener);
        wall4r.setOnClickListener (radio_listener);
        
        pitchr.setOnClickListener (radio_listener);
        striker.setOnClickListener (radio_listener);
        wallr.setOnClickListener (radio_listener);
        
        cementr.setOnClickListener (radio_listener);
        redsoilr.setOnClickListener (radio_listener);
        grassr.setOnClickListener (radio_listener);
        
        leftr.setOnClickListener (radio_listener);
        rightr.setOnClickListener (radio_listener);
        randomr.setOnClickListener (radio_listener);

        confirmB.setOnTouchListener (new Button.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Acts on the press itself rather than on release, and consumes it so no click
				// follows.
				if (event.getAction()==MotionEvent.ACTION_DOWN)
				{
					// With scores already chosen (scrde nonzero) the database is updated directly;
					// otherwise depoints is handed to setThisAppDataBase before the update.
					if (scrde !=0)
						((MainActivity) MainActivity.activity).updateContentProviderDatabase();
					else
						((MainActivity) MainActivity.activity).setThisAppDataBase(depoints);
					
					((MainActivity) MainActivity.activity).updateContentProviderDatabase();
					((MainActivity) MainActivity.activity).singleLevelPlay(sel_level);
					// The screen closes only after singleLevelPlay has been given the level.
					finish();
					return true;
				}
				return false;
			}});
        sourceB.setOnTouchListener (new Button.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction()==MotionEvent.ACTION_DOWN)
				{
					// Request code 0 is the one onActivityResult checks; the deduction and screen
					// width go along as extras.
					Intent score_lst_intt = new Intent(SinglePlayActivity.this, AppsScoreLstVwActivity.class);
					score_lst_intt.putExtra("decrease_points", depoints);
					score_lst_intt.putExtra("screen width", width);
					startActivityForResult(score_lst_intt, 0);
					return true;
				}
				return false;
			}});
        
		((MainActivity) MainActivity.activity).RetrieveAllContents();
		// Runs after RetrieveAllContents, so the visibility check reads the contents just
		// retrieved.
		sourceButtonEnableDisable();
		
		// These defaults match the zero initial values of all five selection indices, so the first
		// computation gives level 1 and a deduction of 5 (1 × 5.5 = 5.5, truncated).
		slowr.setChecked (true);						// initially
		cementr.setChecked (true);						// initially
		striker.setChecked (true);						// initially
		wall1r.setChecked (true);						// initially
		leftr.setChecked (true);						// initially
		
		layout_side.setVisibility (View.GONE);			// initially
		layout_speed.setVisibility (View.VISIBLE);		// initially
		layout_wall.setVisibility (View.GONE);			// initially
		
		// The pitch option starts hidden and nothing in this class shows it again, so
		// gametyper_sel 2 is reached only by a click on that button.
		pitchr.setVisibility (View.GONE);				// initially
		
		displayLevelDecreasePoints ();					// initially
	}

	/**
	 * For example, with four entries, a total score of 100 and a deduction of 162, the button
	 * stays invisible; with two or fewer entries or no list it is always invisible.
	 */
	private void sourceButtonEnableDisable(){
		// show the source button only with more than two entries and a total score covering the deduction
		if (((MainActivity) MainActivity.activity).data_list != null && ((MainActivity) MainActivity.activity).data_list.size() > 2){
			if (((MainActivity) MainActivity.activity).getTotalScore()<depoints)
				sourceB.setVisibility (View.INVISIBLE);
			else
				sourceB.setVisibility (View.VISIBLE);
		}else	sourceB.setVisibility (View.INVISIBLE);
	}
	
	@Override
	protected void onActivityResult (int req_code, int res_code, Intent data)
	{
		super.onActivityResult (req_code, res_code, data);
		
		// Only the score-list request (code 0) with an OK result is handled; a cancelled list
		// leaves scrde and scrde_diff untouched.
		if (req_code==0 && res_code==RESULT_OK)
		{
			// calculateScoreDiff returns a two-element array: index 0 goes to scrde and index 1 to
			// scrde_diff.
			int scrde_scrdiff[] = ((MainActivity)MainActivity.activity).calculateScoreDiff(depoints);
			scrde=scrde_scrdiff[0];
			scrde_diff=scrde_scrdiff[1];
			// A positive shortfall keeps the button visible so the player can choose again; zero
			// or less hides it, since the deduction is covered, and re-enables confirm.
			if (scrde_diff>0){
				StaticAPIs.callforAlertDialog(SinglePlayActivity.this, String.format(getString(R.string.more_score), scrde_diff));
			}
			else
			{
				sourceB.setVisibility (View.INVISIBLE);

				confirmButtonAction ();
			}
		}
	}
	
	@Override
	public void onBackPressed ()
	{
		((MainActivity) MainActivity.activity).resetDatabaseDecrease ();
		// The reset comes before finish so a deduction chosen on this screen is not left applied
		// when the player backs out.
		finish ();
	}

	/**
	 * The base comes from the drill type and ground, and the speed, wall and side choices add
	 * fixed offsets; the ranges do not overlap, so each combination maps to a distinct level.
	 */
	private void displayLevelDecreasePoints (){
		switch(gametyper_sel){
		// Strike drill: level 1 plus the speed index, so slow to fast gives 1 to 4 regardless of
		// ground.
		case 0:		sel_level = StaticAPIs.RECE_OPER_CEMENT_SLOW;
						sel_level = sel_level + speedr_sel;
						break;
		// Wall drill example: grass (6), middle speed 2 (+6) and wall 3 (+24) give level 36.
		case 1:		switch(landr_sel){
						case 0:	sel_level = StaticAPIs.WALL1_CEMENT; break;
						case 1:	sel_level = StaticAPIs.WALL1_GRASS; break;
						case 2:	sel_level = StaticAPIs.WALL1_REDSOIL; break;
					}
						switch(speedr_sel){
							case 1:		sel_level = sel_level + StaticAPIs.TOP_SPEED/3; break;
							case 2:		sel_level = sel_level + 2*StaticAPIs.TOP_SPEED/3; break;
							case 3:		sel_level = sel_level + StaticAPIs.TOP_SPEED; break;
						}
						switch(wallr_sel){
							case 1:		sel_level = sel_level + 3*4; break;
							case 2:		sel_level = sel_level + 6*4; break;
							case 3:		sel_level = sel_level + 9*4; break;
						}
						break;
		// Pitch drill example: red soil (55), random side (+6) and fast (+27) give level 88;
		// cement, left and slow give 53.
		case 2:		switch(landr_sel){
						case 0:	sel_level = StaticAPIs.PIT_RECE_CEMENT_L; break;
						case 1:	sel_level = StaticAPIs.PIT_RECE_GRASS_L; break;
						case 2:	sel_level = StaticAPIs.PIT_RECE_REDSOIL_L; break;
					}
						switch(sider_sel){
							case 1:		sel_level = sel_level + StaticAPIs.TOP_SPEED/3; break;
							case 2:		sel_level = sel_level + 2*StaticAPIs.TOP_SPEED/3; break;
						}
						switch(speedr_sel){
							case 1:		sel_level = sel_level + StaticAPIs.TOP_SPEED; break;
							case 2:		sel_level = sel_level + 18; break;
							case 3:		sel_level = sel_level + 27; break;
						}
						break;
		}
		
		// For example, level 3 deducts (int)16.5 = 16, and level 36 deducts 162.
		if (sel_level<StaticAPIs.WALL1_CEMENT)
			depoints = (int)(sel_level*5.5f);
		else
			depoints = (int)(sel_level*4.5f);

		// If the new deduction equals scrde, the chosen scores stay valid and nothing is reset.
		if (scrde !=0 && scrde !=depoints)
		{
			scrde=0;
			scrde_diff = 0;
			sourceB.setVisibility (View.VISIBLE);
			// the deduction changed after scores were chosen, so they have to be chosen again
			((MainActivity) MainActivity.activity).resetDatabaseDecrease ();
			StaticAPIs.callforAlertDialog(SinglePlayActivity.this, getString(R.string.input_deduction_again));
		}
		
		leveltxtvw.setText (String.format(getString(R.string.level_sel), sel_level, depoints));

		// The source button's visibility depends on the new depoints, so it is rechecked after
		// every recomputation.
		sourceButtonEnableDisable();
		confirmButtonAction ();
	}

    /**
     * Called after every level recomputation and after an accepted score choice, so confirm is
     * never left disabled by this class.
     */
    private void confirmButtonAction ()
    {
    	confirmB.setEnabled (true);
    	confirmB.setTextColor(Color.BLUE);
    }

    /**
     * Handlers act only when the button ends up checked; the level is recomputed after every
     * click, even if no index changed.
     */
    public void RadioButtonsClicked(View view)
    {
    	boolean checked = ((RadioButton) view).isChecked();
    	
        switch (view.getId())
        {
            case R.id.slow_radio:
                if (checked)
                    speedr_sel = 0;
                break;
                
            case R.id.middle1_radio:
                if (checked)
                    speedr_sel = 1;
                break;
                
            case R.id.middle2_radio:
                if (checked)
                    speedr_sel = 2;
                break;
                
            case R.id.fast_radio:
                if (checked)
                    speedr_sel = 3;
                break;
            case R.id.wall1_radio:
                if (checked)
                    wallr_sel = 0;
                break;
            case R.id.wall2_radio:
                if (checked)
                    wallr_sel = 1;
                break;
            case R.id.wall3_radio:
                if (checked)
                    wallr_sel = 2;
                break;
            case R.id.wall4_radio:
                if (checked)
                    wallr_sel = 3;
                break;

            // Pitch mode shows the side and speed groups and hides the wall group, matching the
            // offsets its level uses.
            case R.id.pitch_radio:
                if (checked)
                {
	            	layout_side.setVisibility (View.VISIBLE);
		            layout_speed.setVisibility (View.VISIBLE);
		            layout_wall.setVisibility (View.GONE);
                	gametyper_sel = 2;
                }
                break;
            case R.id.wall_radio:
                if (checked)
                {
	            	layout_side.setVisibility (View.GONE);
		            layout_speed.setVisibility (View.VISIBLE);
		            layout_wall.setVisibility (View.VISIBLE);
		            gametyper_sel = 1;
                }
                break;
            case R.id.strike_radio:
                if (checked)
                {
	                layout_side.setVisibility (View.GONE);
                	layout_speed.setVisibility (View.VISIBLE);
	                layout_wall.setVisibility (View.GONE);
                	gametyper_sel = 0;
                }
                break;

            // The strike option is offered only on cement. Grass and red soil hide it and move a
            // strike choice to the wall drill.
            case R.id.cement_radio:
                if (checked){
                    landr_sel = 0;
	                striker.setVisibility (View.VISIBLE);
                }
                break;
            case R.id.grass_radio:
                if (checked)
                {
                    landr_sel = 1;
	                striker.setVisibility (View.GONE);
	                // performClick re-enters this method for wall_radio, which sets gametyper_sel
	                // to 1 and recomputes the level before this call recomputes it again.
	                if (gametyper_sel == 0) wallr.performClick ();
                }
                break;
            case R.id.redsoil_radio:
                if (checked)
                {
                    landr_sel = 2;
	                striker.setVisibility (View.GONE);
	                if (gametyper_sel == 0) wallr.performClick ();
                }
                break;

            case R.id.leftside_radio:
                if (checked)
                    sider_sel = 0;
                break;
            case R.id.rightside_radio:
                if (checked)
                    sider_sel = 1;
                break;
            case R.id.random_radio:
                if (checked)
                    sider_sel = 2;
                break;
        }
        displayLevelDecreasePoints ();
    }
    /**
     * Sizes are enforced here rather than in onCreate; each button is only enlarged, never shrunk,
     * to a minimum of 70 high and 120 or 200 wide.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
    	super.onWindowFocusChanged(hasFocus);
        String lang = Locale.getDefault().toString();
        if(lang.equals("zh_TW") || lang.equals("zh_CN")){	//Chinese
        	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) confirmB.getLayoutParams();
        	if (params.height < 70)	params.height = 70;
        	if (params.width < 120)	params.width = 120;
        	confirmB.setLayoutParams(params);
        	params = (LinearLayout.LayoutParams) sourceB.getLayoutParams();
        	if (params.height < 70)	params.height = 70;
        	if (params.width < 200)	params.width = 200;
        	sourceB.setLayoutParams(params);
        }else{
        	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) confirmB.getLayoutParams();
        	if (params.height < 70)	params.height = 70;
        	if (params.width < 200)	params.width = 200;
        	confirmB.setLayoutParams(params);
        	// The same params object is passed to both buttons, so the source button takes the
        	// confirm button's size.
        	sourceB.setLayoutParams(params);
        }
    }
}
