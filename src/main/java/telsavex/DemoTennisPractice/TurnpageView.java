/*
 * Animates a court bitmap sliding up from the bottom of the screen and, once it reaches the top,
 * triggers the next game step in MainActivity. setParam fixes the start offset and step size and
 * starts a 50 ms Timer. Each tick runs on the UI thread through TurnPageActivity.activity, moves
 * the image and redraws it through onDraw. One tick after the image reaches the top, the tick
 * dispatches on act_type, stops the timer and finishes the activity.
 */
package telsavex.DemoTennisPractice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class TurnpageView extends View {
    private Timer startTimer = null;

	private int starty;
	private int field;
	private int act_type;
    private Paint paint = new Paint();
    private int one_gap = 0;
    private int count = 0;
    private boolean btimeup = false;

    private final int change_steps = 15;

	public TurnpageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	public void setParam(int wd, int hi, int type, int _field)
	{
		field = _field;
		act_type = type;
		
		// the court image slides up from the bottom in change_steps steps
		starty = hi;
		// For example, hi = 900 gives 900/15 = 60, and the gap becomes 61 when wd is not a
		// multiple of 15.
		one_gap = (int)((hi/change_steps) + 0.5);
        if(wd%change_steps > 0)
        	one_gap++;
        
        startTimer = new Timer();
        startTimer.schedule(new TimerTask()
        {
			@Override
			public void run() {
				TimerMethod();
			}        	
        }
        , 0, 50);
	}

    private void TimerMethod()
    {
    	TurnPageActivity.activity.runOnUiThread(Timer_Tick);
    }
    private Runnable Timer_Tick = new Runnable()
    {
		@Override
		public void run() {
			// The null check ignores ticks that were already queued when TerminateTimer ran,
			// including the call from onDestroy.
			if (startTimer != null) {
				count ++;
				// btimeup is set on an earlier tick, so the dispatch happens one tick after the
				// image is clamped at the top.
				if(btimeup)
				{
					switch(act_type)
					{
					case 0:((MainActivity)MainActivity.activity).bSwingBreak = false;
							break;
					case 1:((MainActivity)MainActivity.activity).TurnCallFinalDisplay();break;
					// Cases 2 and 3 share one call that passes act_type through.
					case 2:
					case 3:((MainActivity)MainActivity.activity).IncreaseLevelAndDisplay(act_type);
					}
					((TurnPageActivity)TurnPageActivity.activity).setBackGround2Transparent();
					TerminateTimer();
			        ((MainActivity)MainActivity.activity).resetReturn();
					TurnPageActivity.activity.finish();
				}
				else
				{
					// For example, with a gap of 60 from 900, starty reaches 0 on tick 15 (which
					// is not below 0), clamps on tick 16 and dispatches on tick 17.
					starty -= one_gap;
					if(starty < 0)
					{
						starty = 0;
						btimeup = true;
					}
					else if(count == 12)
					{
						((MainActivity)MainActivity.activity).SwingBreakInit();
					}
					invalidate();
				}
			}
		}  	
    };
    public void TerminateTimer() {
        if (startTimer != null) {
                startTimer.cancel();        	
                startTimer = null;
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        paint.setStyle(Paint.Style.FILL);
        // Field values outside 0 to 2 draw no bitmap.
        switch(field)
        {
        case 0:
	        canvas.drawBitmap(((MainActivity)MainActivity.activity).startcementbp, 0, starty, paint);
	        break;
        case 1:
        	canvas.drawBitmap(((MainActivity)MainActivity.activity).startgrassbp, 0, starty, paint);   
        	break;
        case 2:
        	canvas.drawBitmap(((MainActivity)MainActivity.activity).startredsoilbp, 0, starty, paint);   
             	break;                                
        }
    }
}
