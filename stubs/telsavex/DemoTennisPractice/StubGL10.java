/*
 * Imitates a GL10 driver that draws nothing. It hands out texture names and counts draw calls and
 * triangles in public counters that Device reads.
 */
package telsavex.DemoTennisPractice;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Set;
import java.util.TreeSet;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's GL driver, used by the tests and by Device. It draws nothing: it
 * hands out texture names (1, 2, 3...) and counts the draw calls and triangles, so tests can read
 * the public counters. glReadPixels leaves the buffer as it is, and every query returns 0.
 */
public class StubGL10 implements GL10 {

	public final Set<Integer> textures = new TreeSet<Integer>();	// names handed out
	public int draws, triangles;
	private int next = 1;

	private void drawn(int mode, int count) {
		draws++;
		if(mode == GL_TRIANGLES) triangles += count/3;
		else if((mode == GL_TRIANGLE_STRIP || mode == GL_TRIANGLE_FAN) && count > 2) triangles += count-2;
	}

	private int name() {
		textures.add(next);
		return next++;
	}

	public void glGenTextures(int n, int[] a, int off) { for(int i=0; i<n; i++) a[off+i] = name(); }
	public void glGenTextures(int n, IntBuffer b) { for(int i=0; i<n; i++) b.put(b.position()+i, name()); }
	/**
	 * Deleting is ignored: the names stay in textures and are never reused, whereas a driver frees
	 * deleted names for reuse.
	 */
	public void glDeleteTextures(int n, int[] a, int off) {}
	public void glDeleteTextures(int n, IntBuffer b) {}
	public void glBindTexture(int t, int tex) {}
	public void glDrawArrays(int mode, int first, int count) { drawn(mode, count); }
	public void glDrawElements(int mode, int count, int type, Buffer b) { drawn(mode, count); }
	public void glTexImage2D(int t, int l, int f, int w, int h, int b, int fo, int ty, Buffer p) {}
	public void glTexSubImage2D(int t, int l, int x, int y, int w, int h, int f, int ty, Buffer p) {}
	public void glCompressedTexImage2D(int t, int l, int f, int w, int h, int b, int s, Buffer p) {}
	public void glCompressedTexSubImage2D(int t, int l, int x, int y, int w, int h, int f, int s, Buffer p) {}
	public void glClear(int mask) {}
	/**
	 * Always reports GL_NO_ERROR, unlike a driver, which returns any pending error.
	 */
	public int glGetError() { return GL_NO_ERROR; }
	/**
	 * Gives this fixed text for every name, where a driver returns its vendor, renderer, version
	 * or extensions.
	 */
	public String glGetString(int name) { return "StubGL10"; }
	/**
	 * Leaves the buffer untouched instead of filling it with the framebuffer's pixels.
	 */
	public void glReadPixels(int x, int y, int w, int h, int f, int t, Buffer p) {}

	public void glActiveTexture(int t) {}
	public void glAlphaFunc(int f, float r) {}
	public void glAlphaFuncx(int f, int r) {}
	public void glBlendFunc(int s, int d) {}
	public void glClearColor(float r, float g, float b, float a) {}
	public void glClearColorx(int r, int g, int b, int a) {}
	public void glClearDepthf(float d) {}
	public void glClearDepthx(int d) {}
	public void glClearStencil(int s) {}
	public void glClientActiveTexture(int t) {}
	public void glColor4f(float r, float g, float b, float a) {}
	public void glColor4x(int r, int g, int b, int a) {}
	public void glColorMask(boolean r, boolean g, boolean b, boolean a) {}
	public void glColorPointer(int s, int t, int st, Buffer p) {}
	public void glCopyTexImage2D(int t, int l, int f, int x, int y, int w, int h, int b) {}
	public void glCopyTexSubImage2D(int t, int l, int xo, int yo, int x, int y, int w, int h) {}
	public void glCullFace(int m) {}
	public void glDepthFunc(int f) {}
	public void glDepthMask(boolean f) {}
	public void glDepthRangef(float n, float f) {}
	public void glDepthRangex(int n, int f) {}
	public void glDisable(int c) {}
	public void glDisableClientState(int a) {}
	public void glEnable(int c) {}
	public void glEnableClientState(int a) {}
	public void glFinish() {}
	public void glFlush() {}
	public void glFogf(int p, float v) {}
	public void glFogfv(int p, float[] v, int o) {}
	public void glFogfv(int p, FloatBuffer v) {}
	public void glFogx(int p, int v) {}
	public void glFogxv(int p, int[] v, int o) {}
	public void glFogxv(int p, IntBuffer v) {}
	public void glFrontFace(int m) {}
	public void glFrustumf(float l, float r, float b, float t, float n, float f) {}
	public void glFrustumx(int l, int r, int b, int t, int n, int f) {}
	/**
	 * Writes nothing into the array, while a driver stores the queried state there.
	 */
	public void glGetIntegerv(int p, int[] v, int o) {}
	public void glGetIntegerv(int p, IntBuffer v) {}
	public void glHint(int t, int m) {}
	public void glLightModelf(int p, float v) {}
	public void glLightModelfv(int p, float[] v, int o) {}
	public void glLightModelfv(int p, FloatBuffer v) {}
	public void glLightModelx(int p, int v) {}
	public void glLightModelxv(int p, int[] v, int o) {}
	public void glLightModelxv(int p, IntBuffer v) {}
	public void glLightf(int l, int p, float v) {}
	public void glLightfv(int l, int p, float[] v, int o) {}
	public void glLightfv(int l, int p, FloatBuffer v) {}
	public void glLightx(int l, int p, int v) {}
	public void glLightxv(int l, int p, int[] v, int o) {}
	public void glLightxv(int l, int p, IntBuffer v) {}
	public void glLineWidth(float w) {}
	public void glLineWidthx(int w) {}
	public void glLoadIdentity() {}
	public void glLoadMatrixf(float[] m, int o) {}
	public void glLoadMatrixf(FloatBuffer m) {}
	public void glLoadMatrixx(int[] m, int o) {}
	public void glLoadMatrixx(IntBuffer m) {}
	public void glLogicOp(int o) {}
	public void glMaterialf(int f, int p, float v) {}
	public void glMaterialfv(int f, int p, float[] v, int o) {}
	public void glMaterialfv(int f, int p, FloatBuffer v) {}
	public void glMaterialx(int f, int p, int v) {}
	public void glMaterialxv(int f, int p, int[] v, int o) {}
	public void glMaterialxv(int f, int p, IntBuffer v) {}
	public void glMatrixMode(int m) {}
	public void glMultMatrixf(float[] m, int o) {}
	public void glMultMatrixf(FloatBuffer m) {}
	public void glMultMatrixx(int[] m, int o) {}
	public void glMultMatrixx(IntBuffer m) {}
	public void glMultiTexCoord4f(int t, float s, float u, float r, float q) {}
	public void glMultiTexCoord4x(int t, int s, int u, int r, int q) {}
	public void glNormal3f(float x, float y, float z) {}
	public void glNormal3x(int x, int y, int z) {}
	public void glNormalPointer(int t, int s, Buffer p) {}
	public void glOrthof(float l, float r, float b, float t, float n, float f) {}
	public void glOrthox(int l, int r, int b, int t, int n, int f) {}
	public void glPixelStorei(int p, int v) {}
	public void glPointSize(float s) {}
	public void glPointSizex(int s) {}
	public void glPolygonOffset(float f, float u) {}
	public void glPolygonOffsetx(int f, int u) {}
	public void glPopMatrix() {}
	public void glPushMatrix() {}
	public void glRotatef(float a, float x, float y, float z) {}
	public void glRotatex(int a, int x, int y, int z) {}
	public void glSampleCoverage(float v, boolean i) {}
	public void glSampleCoveragex(int v, boolean i) {}
	public void glScalef(float x, float y, float z) {}
	public void glScalex(int x, int y, int z) {}
	public void glScissor(int x, int y, int w, int h) {}
	public void glShadeModel(int m) {}
	public void glStencilFunc(int f, int r, int m) {}
	public void glStencilMask(int m) {}
	public void glStencilOp(int f, int z, int p) {}
	public void glTexCoordPointer(int s, int t, int st, Buffer p) {}
	public void glTexEnvf(int t, int p, float v) {}
	public void glTexEnvfv(int t, int p, float[] v, int o) {}
	public void glTexEnvfv(int t, int p, FloatBuffer v) {}
	public void glTexEnvx(int t, int p, int v) {}
	public void glTexEnvxv(int t, int p, int[] v, int o) {}
	public void glTexEnvxv(int t, int p, IntBuffer v) {}
	public void glTexParameterf(int t, int p, float v) {}
	public void glTexParameterx(int t, int p, int v) {}
	public void glTranslatef(float x, float y, float z) {}
	public void glTranslatex(int x, int y, int z) {}
	public void glVertexPointer(int s, int t, int st, Buffer p) {}
	public void glViewport(int x, int y, int w, int h) {}
}
