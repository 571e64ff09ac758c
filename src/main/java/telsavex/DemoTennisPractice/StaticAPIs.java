/*
 * Collects shared helpers for the tennis game: NIO buffers for OpenGL arrays, small vector math,
 * texture loading, reading back rendered pixels as a bitmap, a styled warning dialog, and numeric
 * constants. The buffer, vector, texture and pixel helpers are instance methods and keep no state,
 * while callforAlertDialog is static and remembers only its last dialog. The level base constants
 * here are combined with speed, wall and side offsets in SinglePlayActivity to number the levels.
 */
package telsavex.DemoTennisPractice;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.opengl.GLUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

@SuppressWarnings("deprecation")
public class StaticAPIs
{
	
	/**
	 * Plain holder of lighting parameters; the arrays are stored as passed, so the caller's arrays
	 * and this object share contents.
	 */
	static public class Material
	{
		public float[] ambient;
		public float[] diffuse;
		public float[] specular;
		public float transparent;
		public int shininess;
		
		public Material (float[] ambi, float[] diff, float[] spec, int shini, float trans)
		{
			ambient = ambi;
			diffuse = diff;
			specular = spec;
			transparent = trans;
			shininess = shini;
		}
	}
	
	/**
	 * Direct buffer in native byte order, 4 bytes per float; the position is reset to 0 so a
	 * reader starts at the first value.
	 */
	public FloatBuffer getFloatBuffer (float[] a)
	{
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(a.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		FloatBuffer floatBuffer = byteBuf.asFloatBuffer();
		floatBuffer.put(a);
		((Buffer) floatBuffer).position(0);
		return floatBuffer;
	}

	public ShortBuffer getShortBuffer (short[] a)
	{
		ByteBuffer byteBuf = ByteBuffer.allocateDirect (a.length * 2);
		byteBuf.order(ByteOrder.nativeOrder());
		ShortBuffer shortBuffer = byteBuf.asShortBuffer();
		shortBuffer.put(a);
		((Buffer) shortBuffer).position(0);
		return shortBuffer;
	}

	/**
	 * Capacity is twice a.length; only the first a.length bytes are written, the rest stay zero,
	 * and the limit is the full capacity.
	 */
	public ByteBuffer getByteBuffer (byte[] a)
	{
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(a.length*2 );
		byteBuf.put(a);
		((Buffer) byteBuf).position(0);
		return byteBuf;
	}

	/**
	 * Scales the first three components of v to unit length in place and also returns them as a
	 * new array; for example (3, 4, 0) has length 5 and becomes (0.6, 0.8, 0).
	 */
	public float[] normalizeF (float[] v)
	{
		float length = (float) Math.sqrt (v[0]*v[0] + v[1]*v[1] + v[2]*v[2]);
		v[0] /= length;
		v[1] /= length;
		v[2] /= length;
		
		return new float[]{v[0], v[1], v[2]};
	}
	/**
	 * Cross product of the first three components; the fourth is copied from u[3], so u needs at
	 * least four elements. Example: (1,0,0,w) × (0,1,0) = (0,0,1,w).
	 */
	public float[] crossF (float[] u, float[] v)
	{
		return new float[]
	    {
	       (u[1]*v[2])-(u[2]*v[1]),
	       (u[2]*v[0])-(u[0]*v[2]),
	       (u[0]*v[1])-(u[1]*v[0]),
	       u[3]
	    };
	}
	
	/**
	 * Creates one GL texture per resource id with linear filtering and edge clamping and returns
	 * the texture names in the same order; it needs a current GL context.
	 */
	public ArrayList<Integer> loadGLTexture (GL10 gl_obj, Context context, ArrayList<Integer> textureSrc)
	{   
		ArrayList<Integer> textures = new ArrayList<Integer>();
		for (int i=0; i < textureSrc.size(); i++)
		{
			int[] textureId = new int[1];
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), textureSrc.get(i));
			
			gl_obj.glGenTextures (1, textureId, 0);
			
			gl_obj.glBindTexture (GL10.GL_TEXTURE_2D, textureId[0]);
			gl_obj.glTexParameterf (GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl_obj.glTexParameterf (GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			gl_obj.glTexParameterf (GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			gl_obj.glTexParameterf (GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			
			GLUtils.texImage2D (GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			
			// The pixels are already uploaded by texImage2D, so the bitmap's memory can be
			// released.
			bitmap.recycle();
			
			textures.add (textureId[0]);
		}
		
		return textures;
	}
	
	public int	loadGLTextureByInt (GL10 gl_obj, Context context, int textureSrc)
	{   
		int[] textureId = new int[1];
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), textureSrc);
		
		gl_obj.glGenTextures (1, textureId, 0);
		
		gl_obj.glBindTexture (GL10.GL_TEXTURE_2D, textureId[0]);
		gl_obj.glTexParameterf (GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl_obj.glTexParameterf (GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl_obj.glTexParameterf (GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl_obj.glTexParameterf (GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		
		GLUtils.texImage2D (GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		
		bitmap.recycle();
		
		return textureId[0];
	}

	/**
	 * Reads a w × h rectangle of the framebuffer and converts it to an ARGB_8888 bitmap.
	 */
	public Bitmap SavePixels (int x, int y, int w, int h, GL10 gl)
    {
        int b[]=new int[w*h];
        int bt[]=new int[w*h];
        IntBuffer ib=IntBuffer.wrap(b);
        ((Buffer) ib).position(0);
        gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);

        for(int i=0; i<h; i++)
        {
        		//remember, that OpenGL bitmap is incompatible with Android bitmap
        		//and so, some correction need.        
        		for(int j=0; j<w; j++)
        		{
            		int pix=b[i*w+j];
            		// Swaps the bytes at bits 16–23 and 0–7, keeping alpha and green: 0x80112233
            		// becomes 0x80332211.
            		int pb=(pix>>16)&0xff;
            		int pr=(pix<<16)&0x00ff0000;
            		int pix1=(pix&0xff00ff00) | pr | pb;
            		// Row i is written to row h−i−1, flipping the image vertically because GL rows
            		// run from the bottom up; with h = 2, row 0 lands in row 1.
            		bt[(h-i-1)*w+j]=pix1;
        		}
        }
        Bitmap sb=Bitmap.createBitmap(bt, w, h, Bitmap.Config.ARGB_8888);
        
        return(sb);
    }

    /**
     * The last dialog shown. Each OK listener dismisses its own dialog, so an earlier alert
     * still showing closes on its own OK.
     */
    static private AlertDialog dialog;
	/**
	 * Shows a non-cancellable warning with one confirm button, then restyles the framework's
	 * title, message, divider and buttons, which can be looked up only after show().
	 */
	static public void callforAlertDialog(Context context, String show_msg)
	{
        AlertDialog.Builder builder = new AlertDialog.Builder(context,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        builder.setCancelable(false);
        dialog = builder.setTitle(R.string.warn)
                .setMessage(show_msg)
                .setPositiveButton(context.getString(R.string.level_confirm), null)
                .show();
        // make sure we cannot dismiss dialog from touching outside and backkey
        dialog.setCanceledOnTouchOutside(false);
        // The listener captures this local copy, so a later call that reassigns the static field
        // does not change which dialog this button closes.
        final AlertDialog shown = dialog;
		
		// Framework view ids are looked up by name in the "android" package; the divider is
		// null-checked and may be absent.
		int titleId = context.getResources().getIdentifier("alertTitle", "id", "android");
		int messageId = context.getResources().getIdentifier("message", "id", "android");
		int dividerId = context.getResources().getIdentifier("titleDivider", "id", "android");
		View title = dialog.findViewById(titleId);
		View message = dialog.findViewById(messageId);
		View divider = dialog.findViewById(dividerId);
		((TextView)title).setTextSize(20);
		((TextView)message).setTextSize(24);
		((TextView)message).setGravity(1);	//1-center, 3-left
		// set buttons
		int id_okb = context.getResources().getIdentifier("button1", "id", "android");
		Button btn_ok = (Button) dialog.findViewById(id_okb);
		btn_ok.setTextColor(Color.GREEN);
		btn_ok.setTextSize(24);

		int id_cancelb = context.getResources().getIdentifier("button2", "id", "android");
		Button btn_cancel = (Button) dialog.findViewById(id_cancelb);
		btn_cancel.setTextColor(Color.GREEN);
		btn_cancel.setTextSize(24);

		((TextView)title).setTextColor(Color.YELLOW);
		if(divider != null) divider.setBackgroundColor(Color.RED);
		((TextView)message).setTextColor(Color.CYAN);
		// ok
        btn_ok.setOnClickListener (new View.OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                shown.dismiss ();
            }
        });
	}
	
    public static final float FALL_COEFF = 0.1f;
    public static final float FALB_CE_COEFF = 0.095f;
    public static final float FALB_GR_COEFF = 0.07f;
    public static final float FALB_SO_COEFF = 0.045f;
    public static final float FLY_COEFF = 0.07f;
    
	public static final int DEMO_MAXLEVEL = 4;
	/**
	 * Wall levels start here; with ground base 5 to 7, speed up to +9 and wall up to +36, they
	 * reach 52, just below the pitch bases.
	 */
	public static final int WALL1_CEMENT = 5;
	public static final int WALL1_GRASS = 6;
	public static final int WALL1_REDSOIL = 7;
	/**
	 * Pitch levels: base 53 to 55 plus side (+3 or +6) and speed (+9, +18 or +27), reaching 88.
	 */
	public static final int PIT_RECE_CEMENT_L = 53;
	public static final int PIT_RECE_GRASS_L = 54;
	public static final int PIT_RECE_REDSOIL_L = 55;
	public static final int MAX_PITCH_BALL_NO= 15;
	public static final int MAX_WALL_BALL_NO= 10;
	public static final int MAX_FOUNDATION_BALL_NO= 20;

   	public static final float Z_Boundary = 29.74f;
   	public static final float Net_UP = 2.25f;			//height of net, yvalue
   	public static final float Eye_YPos = 3.0f;		//eye height, player height
   	public static final float FACE_ENLARGE = 1.5f;		//scale factor of ball face
   	/**
   	 * SinglePlayActivity derives speed offsets from this value: 9/3 = 3, 2×9/3 = 6 and 9.
   	 */
   	public static final int	TOP_SPEED = 9;			//maximum speed level
   	public static final int GOAL_RANGE = 13;
   	/**
   	 * Strike levels add the speed index 0 to 3 to this, giving 1 to 4.
   	 */
   	public static final int RECE_OPER_CEMENT_SLOW = 1;	//game level01
   	public static final float Racket_Shaft = 0.93f;
   	public static final float Racket_HeadH = 0.748f;
   	public static final float Racket_HeadWh = 0.29700002f;
   	public static final int CIRCLEPT_NUM = 18;
}
