package telsavex.DemoTennisPractice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Objects;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured rectangle of x_num by y_num grid points spanning width by height from its origin.
 * Type 1 lies on the ground facing up, 2 stands in x-y facing -z, 4 and 5 stand in y-z facing -x
 * and +x.
 */
public class FlatPlane extends StaticAPIs
{
	private GL10 gl_obj;
	private Context contxt;
	private int texture_res;
	private int texture_id;
	private float[] normal;
	private FloatBuffer vertex_buf, texture_buf;
	private ShortBuffer index_buf;
	private int index_num;
	private String last_str = null;  // Text last written on the texture

	/**
	 * tex_offx and tex_offy are added to the texture coordinates, which run 0..1 across the
	 * plane. Needs the GL context.
	 */
	public FlatPlane(GL10 gl, Context context, int x_num, int y_num, float width, float height, int type, int tex_offx, int tex_offy, int texture_res)
	{
		gl_obj = gl;
		contxt = context;
		this.texture_res = texture_res;
		texture_id = loadGLTextureByInt(gl, context, texture_res);

		float[] vertices = new float[x_num*y_num*3];
		float[] texcoords = new float[x_num*y_num*2];
		short[] indices = new short[(x_num-1)*(y_num-1)*6];
		for(int j=0; j<y_num; j++) {
			for(int i=0; i<x_num; i++) {
				int k = j*x_num+i;
				float s = (float)i/(x_num-1), t = (float)j/(y_num-1);
				float a = s*width, b = t*height;
				float[] p = type == 1 ? new float[]{a, 0, b} : type == 2 ? new float[]{a, b, 0} : new float[]{0, b, a};
				System.arraycopy(p, 0, vertices, k*3, 3);
				// Image top at the far/high edge, image left at the viewer's left
				texcoords[k*2] = (type == 4 ? s : 1-s) + tex_offx;
				texcoords[k*2+1] = 1-t + tex_offy;
			}
		}
		// Grid triangles wind counter-clockwise about -y for type 1, +z for 2, -x for 4 and 5;
		// flip those that would face away from the camera
		boolean flip = type != 4;
		int n = 0;
		for(int j=0; j<y_num-1; j++) {
			for(int i=0; i<x_num-1; i++) {
				short k = (short)(j*x_num+i);
				short[] quad = flip ? new short[]{k, (short)(k+x_num+1), (short)(k+1), k, (short)(k+x_num), (short)(k+x_num+1)}
				                    : new short[]{k, (short)(k+1), (short)(k+x_num+1), k, (short)(k+x_num+1), (short)(k+x_num)};
				System.arraycopy(quad, 0, indices, n, 6);
				n += 6;
			}
		}
		index_num = n;
		normal = type == 1 ? new float[]{0, 1, 0} : type == 2 ? new float[]{0, 0, -1} : new float[]{type == 4 ? -1 : 1, 0, 0};
		vertex_buf = getFloatBuffer(vertices);
		texture_buf = getFloatBuffer(texcoords);
		index_buf = getShortBuffer(indices);
	}

	/**
	 * Draws on the GL thread. A text that differs from the last one is written onto the texture
	 * (null restores the plain texture); screenHeight sets the text texture's resolution.
	 */
	public void drawFlatPlane(GL10 gl, float[] position, float[] scale, Material mat, String text, int screenHeight)
	{
		gl.glPushMatrix();
		gl.glTranslatef(position[0], position[1], position[2]);
		gl.glScalef(scale[0], scale[1], scale[2]);

		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, getFloatBuffer(mat.ambient));
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, getFloatBuffer(mat.diffuse));
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, getFloatBuffer(mat.specular));
		gl.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, mat.shininess);
		gl.glNormal3f(normal[0], normal[1], normal[2]);

		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture_id);
		if(!Objects.equals(text, last_str)) {
			last_str = text;
			WriteText(text, screenHeight);
		}
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertex_buf);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture_buf);
		gl.glDrawElements(GL10.GL_TRIANGLES, index_num, GL10.GL_UNSIGNED_SHORT, index_buf);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glPopMatrix();
	}

	// Uploads the base bitmap, with the text on it, to the bound texture
	private void WriteText(String text, int screenHeight)
	{
		Bitmap bitmap = BitmapFactory.decodeResource(contxt.getResources(), texture_res);
		if(text != null) {
			int size = 64;  // power of two near the screen height
			while(size < screenHeight && size < 1024)
				size <<= 1;
			Bitmap text_bp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(text_bp);
			canvas.drawBitmap(bitmap, null, new Rect(0, 0, size, size), null);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			paint.setTextSize(size/16);
			// Low on the image's left: on the back plane, the player's left of the wall
			canvas.drawText(text, size*0.1f, size*0.9f, paint);
			bitmap.recycle();
			bitmap = text_bp;
		}
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();
	}

	public void CleanMemory()
	{
		gl_obj.glDeleteTextures(1, new int[]{texture_id}, 0);
	}
}
