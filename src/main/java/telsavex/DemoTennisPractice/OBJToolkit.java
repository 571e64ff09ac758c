package telsavex.DemoTennisPractice;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import telsavex.DemoTennisPractice.StaticAPIs.Material;

public class OBJToolkit
{
	/**
	 * Reads v, vt, vn and f lines (f entries as v/vt/vn, polygons split into triangles) from
	 * obj_in, or from the raw resource obj_res when obj_in is null, and Ka, Kd, Ks, Ns and d from
	 * the raw resource mtl_res (-1: none).
	 */
	public Mesh loadOBJ(Context context, InputStream obj_in, int obj_res, int mtl_res) throws IOException
	{
		ArrayList<float[]> v = new ArrayList<float[]>();
		ArrayList<float[]> vt = new ArrayList<float[]>();
		ArrayList<float[]> vn = new ArrayList<float[]>();
		ArrayList<Float> vertices = new ArrayList<Float>();
		ArrayList<Float> texcoords = new ArrayList<Float>();
		ArrayList<Float> normals = new ArrayList<Float>();

		if(obj_in == null)
			obj_in = context.getResources().openRawResource(obj_res);
		BufferedReader reader = new BufferedReader(new InputStreamReader(obj_in));
		String line;
		while((line = reader.readLine()) != null) {
			String[] tok = line.trim().split("\\s+");
			if(tok[0].equals("v"))
				v.add(parseFloats(tok, 3));
			else if(tok[0].equals("vt")) {
				float[] uv = parseFloats(tok, 2);
				uv[1] = 1-uv[1];  // OBJ's v runs up, a bitmap's rows down
				vt.add(uv);
			}
			else if(tok[0].equals("vn"))
				vn.add(parseFloats(tok, 3));
			else if(tok[0].equals("f")) {
				for(int i=3; i<tok.length; i++) {
					for(String entry : new String[]{tok[1], tok[i-1], tok[i]}) {
						String[] idx = entry.split("/");
						addIndexed(vertices, v, idx, 0, 3);
						addIndexed(texcoords, vt, idx, 1, 2);
						addIndexed(normals, vn, idx, 2, 3);
					}
				}
			}
		}
		reader.close();

		Material mtl = null;
		if(mtl_res != -1) {
			float[] ka = {0.2f, 0.2f, 0.2f, 1}, kd = {0.8f, 0.8f, 0.8f, 1}, ks = {0, 0, 0, 1};
			float ns = 0, d = 1;
			reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(mtl_res)));
			while((line = reader.readLine()) != null) {
				String[] tok = line.trim().split("\\s+");
				if(tok[0].equals("Ka"))
					ka = parseFloats(tok, 4);
				else if(tok[0].equals("Kd"))
					kd = parseFloats(tok, 4);
				else if(tok[0].equals("Ks"))
					ks = parseFloats(tok, 4);
				else if(tok[0].equals("Ns"))
					ns = Float.parseFloat(tok[1]);
				else if(tok[0].equals("d"))
					d = Float.parseFloat(tok[1]);
			}
			reader.close();
			ka[3] = kd[3] = ks[3] = d;
			mtl = new Material(ka, kd, ks, (int)Math.min(ns, 128), d);
		}

		return new Mesh(toArray(vertices), toArray(normals), toArray(texcoords), mtl);
	}

	// Numbers after the keyword, missing ones 0
	private float[] parseFloats(String[] tok, int n)
	{
		float[] val = new float[n];
		for(int i=0; i<n && i+1<tok.length; i++)
			val[i] = Float.parseFloat(tok[i+1]);
		return val;
	}

	// Adds the n numbers of the 1-based index idx[k] into src, zeros when the entry lacks it
	private void addIndexed(ArrayList<Float> out, ArrayList<float[]> src, String[] idx, int k, int n)
	{
		float[] val = k < idx.length && idx[k].length() > 0 ? src.get(Integer.parseInt(idx[k])-1) : new float[n];
		for(int i=0; i<n; i++)
			out.add(val[i]);
	}

	private float[] toArray(ArrayList<Float> lst)
	{
		float[] a = new float[lst.size()];
		for(int i=0; i<a.length; i++)
			a[i] = lst.get(i);
		return a;
	}

	public static class Mesh extends StaticAPIs
	{
		private FloatBuffer vertex_buf, normal_buf, texture_buf;
		private int vertex_num;
		private Material mtl;  // From the .mtl file, or null
		private int texture_id = 0;

		private Mesh(float[] vertices, float[] normals, float[] texcoords, Material mtl)
		{
			vertex_num = vertices.length/3;
			vertex_buf = getFloatBuffer(vertices);
			normal_buf = getFloatBuffer(normals);
			texture_buf = getFloatBuffer(texcoords);
			this.mtl = mtl;
		}

		/**
		 * Loads the first texture of the list, or texture_res when the list is null. Runs on the
		 * GL thread.
		 */
		public void MeshInitSetting(GL10 gl, Context context, ArrayList<Integer> textures, int texture_res)
		{
			if(textures != null)
				texture_id = loadGLTexture(gl, context, textures).get(0);
			else
				texture_id = loadGLTextureByInt(gl, context, texture_res);
		}

		/**
		 * Translates, rotates about x, then y, then z (degrees), and scales. Lit with the .mtl
		 * colours if the mesh has them, else with mat. Leaves the client array states as they are.
		 */
		public void draw(GL10 gl, float[] translate, float[] scale, float[] rotate, Material mat)
		{
			if(mtl != null)
				mat = mtl;

			gl.glPushMatrix();
			gl.glTranslatef(translate[0], translate[1], translate[2]);
			gl.glRotatef(rotate[0], 1.0f, 0.0f, 0.0f);
			gl.glRotatef(rotate[1], 0.0f, 1.0f, 0.0f);
			gl.glRotatef(rotate[2], 0.0f, 0.0f, 1.0f);
			gl.glScalef(scale[0], scale[1], scale[2]);

			gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, getFloatBuffer(mat.ambient));
			gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, getFloatBuffer(mat.diffuse));
			gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, getFloatBuffer(mat.specular));
			gl.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, mat.shininess);

			gl.glEnable(GL10.GL_NORMALIZE);  // scaled normals
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texture_id);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertex_buf);
			gl.glNormalPointer(GL10.GL_FLOAT, 0, normal_buf);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture_buf);
			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertex_num);
			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glDisable(GL10.GL_NORMALIZE);
			gl.glPopMatrix();
		}
	}
}
