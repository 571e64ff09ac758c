/*
 * Renders a 3D tennis practice scene with OpenGL ES 1.x fixed-function calls and simulates the
 * ball, racket and net in it. GLSurfaceView calls onSurfaceCreated (lighting, textured planes),
 * then onSurfaceChanged (viewport, projection, mesh textures), then onDrawFrame each frame, which
 * only reads shared fields: ball position and offsets, racket angles and shifts, player run
 * offsets, and the net line arrays. Those fields are changed by the public game methods.
 * ObjectLoadCreate must load the meshes before onSurfaceChanged, and SetSound must run before any
 * method that plays a sound. A flight is precomputed into curve_lst by the Before* methods, then
 * BallCurvedFlyBackAndForth walks it step by step, testing the racket polygon rebuilt by
 * TransformPoly_Line, the net, the wall and the court bounds, and returns a status code.
 */
package telsavex.DemoTennisPractice;

import android.content.Context;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.widget.Toast;

import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OpenGLRenderer extends StaticAPIs implements GLSurfaceView.Renderer
{
	/**
	 * Filled only by the first onSurfaceChanged call. height is also passed to the back and wall
	 * planes' draw calls, and both values size the screen captures taken in onDrawFrame.
	 */
	private int width = 0, height = 0;  // Surface view's width and height

	private Context context;

	// Object 3D and plane declare
	private OBJToolkit.Mesh ball1_mesh, ball2_mesh;
	private OBJToolkit.Mesh racket_mesh, speaker_mesh, cross_mesh;
	private OBJToolkit.Mesh pbox_mh, bracket_mh, ptube_mh;  // pitch machine (pbox:pitch box, ptube: pitch tube)
	private FlatPlane Back_plane, grass_plane, redsoil_plane, cement_plane, cement_wall;
	private FlatPlane west_plane, east_plane;

	/**
	 * Set false at the start of each RacketSwingTransformation call and true once the
	 * follow-through passes its end angle. While it is true, BallFallBouncePosition stops testing
	 * the racket for contact.
	 */
	private boolean bSwingfinish = false;  // use in racket swing transformation
	private int swing_speed;   // user swing speed
	/**
	 * Stage index 0 to 4 of the swing state machine. It is advanced inside
	 * RacketSwingTransformation and reset to 0 only when that method is called with 0.
	 */
	private int swing_steps = 0; // Racket swing steps
	/**
	 * xz_theta is set from the absolute racket x rotation at a clean hit and reused as the launch
	 * angle by the later bounce set-ups; the wall bounce and the pitch machine rewrite it.
	 * yz_theta is the sideways angle fed to CalculateXGap.
	 */
	private float xz_theta, yz_theta;  // Ball flight angles
	/**
	 * Counts shake ticks. Odd values displace the net lines, even values put them back, and
	 * TerminateShakeTimer resets the count to 0.
	 */
	private int timer_count = 0;  // Using in shake net
	
	private int sound_id;  // sound id from main activity
	private SoundPool sd;  // sound source
	
	private String attached_str = null;  // texture info. text
	/**
	 * Set by BallHitGroundBeforeBounce on its second call after InitRacket.
	 * BallCurvedFlyBackAndForth reads it at the end of a curve to end the rally, then clears it so
	 * the message is not repeated.
	 */
	private boolean bTouchGroundTwice = false;  // Using when ball touch ground twice 
	/**
	 * True selects the round ball scale in BallDistortion and false selects the squashed one.
	 */
	private boolean bRecovery = true;  // Using in ball oval shape distortion
	private boolean bRacketLeft = false;
	/**
	 * Set when a wall bounce or a pitch records a landing point in spot_x/spot_z. Cleared by the
	 * next ground bounce, which also snaps the ball's x onto the spot.
	 */
	private boolean bDrawSpot = false;  // Using in draw spot on the cement/grass plane
	private boolean bTouchground = false;  //Using in ball touch ground for the first time

	/**
	 * Base ball position. The drawn and tested ball is this plus the ballinc offsets, and most
	 * flight code moves only the offsets.
	 */
	private float ball_x = 0.0f;
	private float ball_z = 29.5f;
	private float ball_y = 7.4f;  //Ball fly from higher than net
	/**
	 * Camera z. DisappearBall also parks the ball here, and its absolute value 34.8 bounds the
	 * forward run limit and the far-end check in BallCurvedFlyBackAndForth.
	 */
	private float eye_pos = -34.8f;

	/**
	 * Also sets the ground clearance: BallDropping keeps the ball centre at or above ballsize/2 =
	 * 0.1.
	 */
	private float ballsize = 0.2f;  // ball diameter
	/**
	 * Offsets added to ball_x/y/z when drawing and when hit testing. They are reset to zero before
	 * each new pitch or swing.
	 */
	private float ballinc_x = 0.0f, ballinc_y = 0.0f, ballinc_z = 0.0f;
	/**
	 * Per-axis ball scale written by BallDistortion: 0.908 on each axis when round, and
	 * 1.018/0.798/1.018 when squashed on impact.
	 */
	private float distort_x = 0.825f, distort_y=0.825f, distort_z=0.825f;

	private float racket_rotatex, racket_rotatey, racket_rotatez; // Racket rotate
	private float racket_shiftx, racket_shifty, racket_shiftz;  // Racket shift
	/**
	 * Per-call steps used by BallDropping: y falls by deltay, and x and z advance by deltax and
	 * deltaz. The first-time path of BallFallBouncePosition also uses deltay, and a nonzero deltaz
	 * enables the z snap on a clean racket hit.
	 */
	private float deltax, deltay, deltaz;  // delta x, y, z, use in drop ball and bounce ball  

	/**
	 * Texture resource id lists passed to MeshInitSetting in onSurfaceChanged. The tube and the
	 * bracket share res_lst2.
	 */
	private ArrayList<Integer> res_lst = new ArrayList<Integer>();   // for ball
	private ArrayList<Integer> res_lst1 = new ArrayList<Integer>();  // for racket
	private ArrayList<Integer> res_lst2 = new ArrayList<Integer>();  // for pitch tube and bracket
	private ArrayList<Integer> res_lst3 = new ArrayList<Integer>();  // for pitch box

	/**
	 * Each line array holds two endpoints (x, y, z, then x, y, z) drawn as a two-vertex
	 * GL_LINE_STRIP. The values are filled in the constructor.
	 */
	private float[] whitelines1 = new float[6]; 
	private float[] whitelines2 = new float[6]; 
	private float[] whitelines3 = new float[6]; 
	private float[] whitelines4 = new float[6];
	private float[] whitelines5  = new float[6];
	private float[] whitelines6 = new float[6];
	private float[] whitelines7 = new float[6];
	private float[] whitelines8 = new float[6];
	private float[] whitelines9 = new float[6];
	private float[] netpole1 = new float[6];
	private float[] netpole2 = new float[6];
	private float[] netwhiteline = new float[6];
	/**
	 * Ten horizontal and 57 vertical net strands with the same endpoint layout. NetShakeEffect
	 * edits only their z entries, indices 2 and 5.
	 */
	private float[][] nethorline = new float[10][6];
	private float[][] netvetline = new float[57][6];

	/**
	 * Wall half-length factors indexed by wall number (play_level-WALL1_CEMENT)/12, so that index
	 * must stay below 4. The wall plane is scaled by the factor, and its top line runs from -5 to
	 * +5 times it: ±10.75 for the first wall.
	 */
	private float[] wall_length = {2.15f, 1.75f, 1.4f, 1.05f};

	// Racket variable
	private RacketEdge rakfar = new RacketEdge();  // Racket far
	/**
	 * Nearest and farthest racket corners in z, each with its x, recomputed by
	 * CalculateRacketRelatedZ after every racket or run change.
	 */
	private RacketEdge raknear = new RacketEdge();  // Racket near
	/**
	 * Depth of each of the four rotated racket corners before the racket's z offset is added.
	 * Written by TransformPoly_Line and read by CalculateRacketRelatedZ.
	 */
	private float[] point_z = new float[4];
	/**
	 * Unrotated racket face corners from setPolygon. They are the input that TransformPoly_Line
	 * rotates.
	 */
	private Point[] rak_poly_pts = new Point[4];  // Polygon Original four points
	private float racketstart_z = -29.8f;
	private float racketstart_x = 0.0f;
	/**
	 * Near and far z from the previous CalculateRacketRelatedZ call. Together with the current
	 * near z they form the window that TestRacketBlocking sweeps for a hit.
	 */
	private float prev_near_z, prev_far_z;  // Previous transform near, far z
	/**
	 * Rotated face corners in x/y world space, including shifts and run_x. Used by hit testing,
	 * CalculateRacketRelatedZ and DrawRacketSpot.
	 */
	private Polygon transform_poly = null;  // Racket Transformation polygon
	
	private Material sign_material;
	private Material material;
	private Material line_mat;

	private Timer ShakeTimer = null;  // Net shake timer
	
	/**
	 * Player offset added to the camera, the drawn racket and the racket polygon. RunLeft/RunRight
	 * clamp it to ±10.5 in x, and RunUp/RunDown clamp it to 0 through 27.294 in z.
	 */
	private float run_x = 0, run_z = 0;  // Control scenario left, right, front, back

	/**
	 * Hit pattern chosen by analysisHit: 8 for a clean hit, 0 to 7 for the miss-hit cases that
	 * RacketHitFailureCalculate and the hit-sound switch use. It is -1 until the first contact.
	 */
	private byte ballhit_value = -1;
	
	/**
	 * Points of the current flight, one per step. x and y are absolute positions, while z is a
	 * per-step increment that BallCurvedFlyBackAndForth adds up.
	 */
	private ArrayList<Vector3Pt> curve_lst = new ArrayList<Vector3Pt>();

	/**
	 * Set from outside to capture one frame. onDrawFrame leaves out the net and wall while any
	 * flag is set, saves the frame to MainActivity and clears the flag.
	 */
	public boolean bCaptureCement = false;
	public boolean bCaptureGrass = false;
	public boolean bCaptureRedsoil = false;
	
	/**
	 * Absolute landing point drawn by DrawBallLandingSpot, set by the wall bounce and the pitch
	 * machine.
	 */
	private float spot_x, spot_z;  // The spot position of ball touch the ground

	/**
	 * Draws one frame in a fixed order: camera, speaker and cross when muted, racket, pitch
	 * machine on pitch levels, ball, net or wall, the level's surface with its spots, the
	 * surrounding planes, court lines, then any pending capture. Every transform comes from fields
	 * set by the game methods, so apart from clearing the capture flags this method only reads
	 * state.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT );  		
		
		gl.glLoadIdentity();// Reset The Current Modelview Matrix
		// The eye follows the run offsets, while the look-at point is pulled toward the eye as the
		// player moves forward. At rest (run_z 0) the eye is at z -34.8 looking at y 0, z -18.5.
		// With run_z 10 the eye is at -24.8 and the target is y 0.403, z -13.18. At the run limit
		// 27.294 the y term would be 3.636, so it is clamped to 2.0.
		GLU.gluLookAt(gl, run_x, Eye_YPos, eye_pos+run_z, run_x*0.80f, eye_pos/(eye_pos+run_z)-1 > 2.0f ? 2.0f : eye_pos/(eye_pos+run_z)-1, -18.5f*(eye_pos+run_z)/eye_pos , 0.0f, 1.0f, 0.0f);

        // Back faces are culled, with counter-clockwise winding set as the front below, so meshes
        // and planes show only from their counter-clockwise side.
        gl.glEnable(GL10.GL_CULL_FACE);  // Calculate Which side can see
        
        gl.glCullFace(GL10.GL_BACK);

		// Vertex, texture and normal arrays are enabled every frame. Normals stay on only for the
		// speaker, cross and racket, which are drawn before the normal array is disabled.
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);

		gl.glFrontFace(GL10.GL_CCW);

		// The speaker and cross follow ball_x sideways, 30 units toward -x.
		if(((MainActivity)MainActivity.activity).isMute == true) {
			// Draw speaker and cross (when press the mute button, display this object)			
			speaker_mesh.draw(gl, new float[]{ball_x-30.0f, 9.0f, 31.0f},
							  new float[]{2.0f, 2.0f, 1.0f}, new float[]{0, 180, 0}, material);
			cross_mesh.draw(gl, new float[]{ball_x-30.0f, 9.6f, 30.0f},
					  		new float[]{1.2f, 1.2f, 1.0f}, new float[]{0, 0, 0}, material);
		}

		// The wide racket face stretches the mesh x scale from 1.010 to 1.515, and setPolygon
		// widens the hit polygon for the same flag, so the two must change together.
		float scaley = 1.010f;
		if(((MainActivity)MainActivity.activity).IsWideFace == true) {
			scaley = 1.515f;
		}
		// The racket is drawn at start plus shift plus run offsets, the same sums
		// TransformPoly_Line and CalculateRacketRelatedZ use, so the drawn racket and the hit
		// shape stay aligned.
		racket_mesh.draw(gl, new float[]{racketstart_x+racket_shiftx+run_x, racket_shifty, racketstart_z+racket_shiftz+run_z},
				         new float[]{scaley, 1.010f, 1.010f}, new float[]{racket_rotatex, racket_rotatey, racket_rotatez}, line_mat);
		
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		
		// Pitch-machine levels draw the sign ball (ball2 with sign_material, whose colour
		// FireBallSign changes), the box, the tube and the bracket at fixed places near z 30.
		if(((MainActivity)MainActivity.activity).play_level >= PIT_RECE_CEMENT_L) {   
			ball2_mesh.draw(gl, new float[]{ball_x, 11.0f, 28.8f},
                            new float[]{6.0f, 6.0f, 6.0f},new float[]{0, 0, 0}, sign_material );
			pbox_mh.draw(gl, new float[]{0.0f, -1.4f, 31.8f}, 
					     new float[]{3.6f, 2.4f, 2.4f},new float[]{0, 0, 0}, line_mat);
			ptube_mh.draw(gl, new float[]{0.04f, -4.3f, 30.4f}, 
					      new float[]{3.0f, 3.0f, 1.5f},new float[]{0, 180, 0}, line_mat);
			bracket_mh.draw(gl, new float[]{0.0f, 0.0f, 31.8f}, 
					     new float[]{1.5f, 2.0f, 1.5f},new float[]{0, 0, 0}, line_mat);		
		}
		
		// The ball is drawn at its base plus offsets, scaled by the distortion factors so that a
		// bounce shows as a squash.
		ball1_mesh.draw(gl, new float[]{ball_x+ballinc_x, ball_y+ballinc_y, ball_z+ballinc_z},
						   new float[]{distort_x, distort_y, distort_z}, new float[]{0, 0, 0}, line_mat);
		
		//Initially set the render skin
        if(bCaptureCement == false && bCaptureGrass == false && bCaptureRedsoil == false ) {
			// While a capture is pending, the net or wall is left out of the saved frame. Levels
			// from WALL1_CEMENT up to, but not including, PIT_RECE_CEMENT_L show the practice
			// wall, and all other levels show the net and posts.
			if(((MainActivity)MainActivity.activity).play_level < PIT_RECE_CEMENT_L && ((MainActivity)MainActivity.activity).play_level >=WALL1_CEMENT)
				DrawPracticeWall(gl);    		      	
			else {
				DrawTennisNetPoles(gl);
				DrawTennisNetLines(gl);				       		
			}
        }
			
		// net_num picks the surface: 0 cement, 1 grass, 2 red soil. It cycles with each level
		// inside the wall range and inside the pitch range, and is always cement below
		// WALL1_CEMENT. For example, play_level = PIT_RECE_CEMENT_L+5 gives 5%3 = 2, red soil.
		int net_num = 0;
		
		if(((MainActivity)MainActivity.activity).play_level < WALL1_CEMENT)
			net_num = 0;
		else if(((MainActivity)MainActivity.activity).play_level >= PIT_RECE_CEMENT_L)			
			net_num = (((MainActivity)MainActivity.activity).play_level-PIT_RECE_CEMENT_L)%3;
		else
			net_num = (((MainActivity)MainActivity.activity).play_level-WALL1_CEMENT)%3;
		
		switch(net_num) {
		case 0:
			// On cement the blue court rectangle is drawn first at y 0.025, then the cement plane
			// at y 0. The depth test keeps the raised court on top.
			DrawCementGround(gl);
			cement_plane.drawFlatPlane(gl, new float[]{-50.0f, 0.0f, -50.0f}, 
					new float[]{10.0f, 1.0f, 10.0f}, material, null, -1);
			
			// The landing spot shows only on wall and pitch levels while bDrawSpot is set. Its
			// colour flag is true only on cement (yellow) and false on the other surfaces (blue).
			if(bDrawSpot == true && ((MainActivity)MainActivity.activity).play_level >= WALL1_CEMENT)
				DrawBallLandingSpot(gl, true);
			
			// The racket's ground mark is drawn on every surface: red on cement, cyan otherwise.
			DrawRacketSpot(gl, true);
			break;

		case 1:
			grass_plane.drawFlatPlane(gl, new float[]{-50.0f, 0.0f, -50.0f}, 
					new float[]{10.0f, 1.0f, 10.0f}, material, null, -1);
			
			if(bDrawSpot == true && ((MainActivity)MainActivity.activity).play_level >= WALL1_CEMENT)
				DrawBallLandingSpot(gl, false);
			
			DrawRacketSpot(gl, false);
			break;

		case 2:
			redsoil_plane.drawFlatPlane(gl, new float[]{-50.0f, 0.0f, -50.0f}, 
					new float[]{10.0f, 1.0f, 10.0f}, material, null, -1);
			
			if(bDrawSpot == true && ((MainActivity)MainActivity.activity).play_level >= WALL1_CEMENT)
				DrawBallLandingSpot(gl, false);
			
			DrawRacketSpot(gl, false);
			break;   		
		}   
		
        // The back plane gets attached_str and the surface height, while the side planes get
        // neither (null and -1).
        Back_plane.drawFlatPlane(gl, new float[]{-50.0f, 0.0f, 50.0f}, new float[]{10.0f, 8.0f, 1.0f}, material, attached_str, height);
        west_plane.drawFlatPlane(gl, new float[]{50.0f, 0.0f, -50.0f}, new float[]{1.0f, 8.0f, 10.0f}, material, null, -1);
        east_plane.drawFlatPlane(gl, new float[]{-50.0f, 0.0f, -50.0f}, new float[]{1.0f, 8.0f, 10.0f}, material, null, -1);

        // Court lines at y 0.03 are drawn after the ground, so they sit between the surfaces (0
        // and 0.025) and the spots (0.035).
        DrawTennisCourtLines(gl);
        
		// The capture runs after the whole scene is drawn, so the saved image matches this frame.
		// Clearing the flag first limits the capture to a single frame.
		if(bCaptureCement == true) {
			bCaptureCement = false;
			((MainActivity)MainActivity.activity).startcementbp = SavePixels(0, 0, width, height, gl);  // Capture screen of the match start
		}        
		
		if(bCaptureGrass == true) {
			bCaptureGrass = false;
			((MainActivity)MainActivity.activity).startgrassbp = SavePixels(0, 0, width, height, gl);  // Capture screen of the match start
		}       
		
		if(bCaptureRedsoil == true) {
			bCaptureRedsoil = false;
			((MainActivity)MainActivity.activity).startredsoilbp = SavePixels(0, 0, width, height, gl);  // Capture screen of the match start
		}
	}
	
	/**
	 * Moves the player toward +x by 0.005 + 0.004*offset per call (offset 5 gives 0.025), clamped
	 * at 10.5. The polygon is rebuilt because its x includes run_x.
	 */
	public void RunLeft(int offset) {
		if(run_x < 10.5f) {
		   run_x += (0.005f + (0.004f * offset));
		   if(run_x > 10.5f)
			  run_x = 10.5f;
		   TransformPoly_Line();
		}
	}
	
	/**
	 * Mirror of RunLeft toward -x, clamped at -10.5.
	 */
	public void RunRight(int offset) {
        if(run_x > -10.5f) {  		
		   run_x -= (0.005f + (0.004f * offset));
 		   if(run_x < -10.5f)
 		      run_x = -10.5f;
 		   TransformPoly_Line();
		}
	}
	
	/**
	 * With eye_pos -34.8 the forward limit is 34.8 - 0.5 - 7.006 = 27.294. Only the racket's z
	 * edges depend on run_z, so CalculateRacketRelatedZ is enough and the polygon's x/y are left
	 * as they are.
	 */
	public void RunUp(int offset) {
		float run_limit = -eye_pos-0.5f-7.006f;
		if(run_z < run_limit) {
		   run_z += (0.005f + (0.004f * offset));
		   if(run_z > run_limit)
		      run_z = run_limit;
		   
		   CalculateRacketRelatedZ();
		}
	}
	
	/**
	 * Moves the player back toward the start, clamped at run_z 0, and refreshes the racket's z
	 * edges.
	 */
	public void RunDown(int offset) {
		if(run_z > 0) {
		   run_z -= (0.005f + (0.004f * offset));
		   if(run_z < 0)
		      run_z = 0;
		   
		   CalculateRacketRelatedZ();
		}
	}
	
	/**
	 * Forehand and backhand set the z rotation to 110 or 250. bRacketLeft then picks the branch
	 * used by the swing and rotate methods.
	 */
	public void RacketLeft() {
		bRacketLeft = true;
		racket_rotatez = 250;	
		TransformPoly_Line();
	}
	
	public void RacketRight() {
		bRacketLeft = false;
		racket_rotatez = 110;
		TransformPoly_Line();
	}
	
	/**
	 * Steps the z rotation 6 degrees toward 90 on the forehand or toward 270 on the backhand. The
	 * bound is checked before the step, so from 110 the forehand goes 104, 98, 92, 86 and then
	 * stops.
	 */
	public void RacketRotateUp() {
		if(bRacketLeft == false) {
			if(racket_rotatez > 90.0f)
				racket_rotatez -= 6.0f;
		}
		else {
			if(racket_rotatez < 270.0f)
				racket_rotatez += 6.0f;
		}
		TransformPoly_Line();
	}
	
	/**
	 * Steps the z rotation 6 degrees toward 180. From 110 the forehand goes up to 176, then 182,
	 * and stops; from 250 the backhand goes down to 184, then 178.
	 */
	public void RacketRotateDown() {
		if(bRacketLeft == false) {
			if(racket_rotatez < 180.0f) {
				racket_rotatez += 6.0f;
			}
		}
		else {
			if(racket_rotatez > 180.0f) {
				racket_rotatez -= 6.0f;
			}
		}		
		TransformPoly_Line();
	}
	
	/**
	 * Only while the z rotation is outside 135 to 225, tilts the face by lowering the x rotation 1
	 * degree per call, from 0 down to -25.
	 */
	public void RacketFaceUp() {
		if(racket_rotatez < 135 || racket_rotatez > 225) {
			if(racket_rotatex > -25.0f) {
			   racket_rotatex -= 1.0f;	
			}
		}
		TransformPoly_Line();
	}
	
	/**
	 * Outside the 135 to 225 z range, turns the face 0.5 degrees per call down to -30 and moves
	 * the racket 0.015 forward in z each time. 60 calls from 0 reach -30, with shiftz up by 0.9.
	 */
	public void RacketFaceRight() {
		  if(racket_rotatez < 135 || racket_rotatez > 225) {
			 if(racket_rotatey > -30.0f) {
			    racket_shiftz += 0.015f;
			    racket_rotatey -= 0.50f;
			 }
		  }
	   TransformPoly_Line();	
	}
	
	/**
	 * Mirror of RacketFaceRight: the y rotation rises to 30 and the racket moves back 0.015 per
	 * call.
	 */
	public void RacketFaceLeft() {		
		  if(racket_rotatez < 135 || racket_rotatez > 225) {
			 if(racket_rotatey < 30.0f) {
			    racket_shiftz -= 0.015f;			
			    racket_rotatey += 0.50f;
			 }
		  }
	   TransformPoly_Line();
	}
	
	/**
	 * Base swing speed is 5 only when rspeed ≤ 1 and slevel ≤ 0, and 6 otherwise. Swing stages 3
	 * and 4 switch on swing_speed>>1, so 5 selects case 2 and 6 selects case 3.
	 */
	public void SetSwingSpeed(int rspeed, int slevel) {
		if(rspeed <= 1 && slevel <= 0)
		   swing_speed = 5;  //Default 5
		else
			swing_speed = 6;
	}
	
	/**
	 * Raises the swing speed by one, clamps it at TOP_SPEED, and returns true from the call that
	 * reaches or passes it.
	 */
	public boolean SwingSpeedUp() {
		swing_speed++;
		
		if(swing_speed >= TOP_SPEED) {
		   swing_speed = TOP_SPEED;
		   
		   return true;
		}
		else
			return false;			
	}
	
	public boolean isRacketLeft() {
		return bRacketLeft;
	}
	
    /**
     * Puts the racket back in its start pose and parks the ball out of view.
     */
    public void racketInitialPosition() {
    	InitRacket();
    	DisappearBall();
    }
 
    /**
     * Restores the forehand start pose (z rotation 110, raised 2.0), clears both bounce flags and
     * the run offsets, then rebuilds the polygon. The rebuild comes after the run reset because
     * the polygon includes run_x.
     */
    public void InitRacket() {
    	bTouchground = false;
    	bTouchGroundTwice = false;
    	bRacketLeft = false;
    	racket_rotatez = 110.0f;
    	racket_rotatey = 0.0f;
    	racket_rotatex = 0.0f;
    	racket_shiftx = 0;
    	racket_shifty = 2.0f;
    	racket_shiftz = 0;
    	ResetRunParameters();
    	TransformPoly_Line();
	}
    
    /**
     * Moves the ball base back to its launch position near the far end, leaving the offsets
     * untouched.
     */
    public void ResetBallPos2Init() {
    	ball_y = 7.3f;
    	ball_z = 29.5f;
    	ball_x = 0.0f;
    }

    /**
     * Sets the unrotated face corners: top edge at y 1.678, bottom at Racket_Shaft, and x at ± the
     * half width (0.4455 for the wide face). The polygon built here includes the shifts and run_x
     * but no rotation; TransformPoly_Line later replaces it. This must run before the first
     * TransformPoly_Line, which reads rak_poly_pts.
     */
    public void setPolygon() {
    	if(((MainActivity)MainActivity.activity).IsWideFace == true) {
	    	rak_poly_pts[0] = new Point(0.44550002f, 1.678f);		
			rak_poly_pts[1] = new Point(-0.44550002f, 1.678f);        
			rak_poly_pts[2] = new Point(-0.44550002f, Racket_Shaft);
			rak_poly_pts[3] = new Point(0.44550002f, Racket_Shaft);
    	}
    	else {
	    	rak_poly_pts[0] = new Point(Racket_HeadWh, 1.678f);		
			rak_poly_pts[1] = new Point(-Racket_HeadWh, 1.678f);        
			rak_poly_pts[2] = new Point(-Racket_HeadWh, Racket_Shaft);
			rak_poly_pts[3] = new Point(Racket_HeadWh, Racket_Shaft);    		
    	}
    	
        transform_poly = Polygon.Builder().addVertex(new Point(rak_poly_pts[0].x+racketstart_x+racket_shiftx+run_x, rak_poly_pts[0].y+racket_shifty))
        .addVertex(new Point(rak_poly_pts[1].x+racketstart_x+racket_shiftx+run_x, rak_poly_pts[1].y+racket_shifty))
        .addVertex(new Point(rak_poly_pts[2].x+racketstart_x+racket_shiftx+run_x, rak_poly_pts[2].y+racket_shifty))
        .addVertex(new Point(rak_poly_pts[3].x+racketstart_x+racket_shiftx+run_x, rak_poly_pts[3].y+racket_shifty)).build();
    }
    
    /**
     * Loads the meshes and builds the three shared materials. It must complete before
     * onSurfaceChanged sets up the mesh textures, and before drawing. If loading throws
     * IOException the exception is swallowed, and every mesh not yet assigned at that point stays
     * null.
     */
    public void ObjectLoadCreate() {
    	OBJToolkit obj_loader = new OBJToolkit();

		try {
			// Create resource id list and assign id
			res_lst.add(R.drawable.tennis_texture);
			res_lst1.add(R.drawable.tennis_racket_texture);
			res_lst2.add(R.drawable.popup_bg);
			res_lst3.add(R.drawable.pbox);			
		
		    racket_mesh = obj_loader.loadOBJ(context, null, R.raw.tennis_racket_obj, R.raw.bat_mtl);
		    
	   	    ball1_mesh = obj_loader.loadOBJ(context, null, R.raw.sphere_obj, -1);
	   	    ball2_mesh = obj_loader.loadOBJ(context, null, R.raw.sphere_obj, -1);
		    speaker_mesh = obj_loader.loadOBJ(context, null, R.raw.speaker_obj, R.raw.speaker_mtl);
		    cross_mesh = obj_loader.loadOBJ(context, null, R.raw.cross_obj, R.raw.speaker_mtl);
		    
		    pbox_mh = obj_loader.loadOBJ(context, null, R.raw.pitch_box_obj, R.raw.bat_mtl);	
			bracket_mh  = obj_loader.loadOBJ(context, null, R.raw.bracket_obj, R.raw.bat_mtl);				    
		    ptube_mh = obj_loader.loadOBJ(context, null, R.raw.pitch_tube_obj, R.raw.bat_mtl);			    
		} catch (IOException e1) {
		}
		
		
        // The materials are built whether or not loading failed. sign_material is the green sign
        // colour, material is a grey used for the planes, and line_mat is a white used for the
        // racket, ball, pitch machine and lines.
        sign_material = new Material(new float[] {0.400f, 0.800f, 0.000f, 1.000f},  // front ambient
									 new float[] {0.400f, 0.800f, 0.000f, 1.000f},  // front diffuse
									 new float[] {0.400f, 0.800f, 0.000f, 1.000f},  // front specular
									 100, 1.0f);     
									
        material = new Material(new float[] {0.650f, 0.650f, 0.650f, 1.000f},
        						new float[] {0.650f, 0.650f, 0.650f, 1.000f},
        						new float[] {0.650f, 0.650f, 0.650f, 1.000f}, 100, 1.0f);

        
        line_mat = new Material(new float[] {1.0f, 1.0f, 1.0f, 1.0f},
				                new float[] {1.0f, 1.0f, 1.0f, 1.0f},
	                            new float[] {1.0f, 1.0f, 1.0f, 1.0f}, 100, 1.0f);
    }
   
    
    /**
     * Advances the swing by one frame and returns true once the follow-through passes its end
     * angle. Each side's branch turns about y while the z rotation is beyond that side's threshold
     * (below 134.9 forehand, above 224.9 backhand), and about x otherwise. Stages: 0 back to 30
     * degrees, 1 on to 60 while rising, 2 return to 10, 3 a speed-dependent stroke through to 10
     * on the other side, 4 follow-through to 50. Nothing advances past stage 4, so it repeats
     * until the caller stops.
     */
    public boolean RacketSwingTransformation(int ret_val)
    {
    	bSwingfinish = false;
    	
        // Passing 0 starts a fresh swing at stage 0; any other value continues from the saved
        // stage.
        if(ret_val == 0)
           swing_steps = 0;
                  
        if(bRacketLeft == false)        
    	{
    		// Stages 0 and 1 do not call TransformPoly_Line, so the hit polygon and z edges keep
    		// their earlier values during the backswing. They are refreshed from stage 2 on.
    		switch(swing_steps)
    		{
    		   case 0:
    			    if(racket_rotatez < 134.9f) {
    				   racket_rotatey -= 10.0f;
    				   racket_shiftz -= 0.05f;   			       
    		    	   
    		    	   if(racket_rotatey <= -30.0f) {
    		    	      racket_rotatey = -30.0f;
    		    	      swing_steps++;
    		    	   }
    			    }
    			    else {    				
    			    	racket_rotatex += 10.0f;
    			    	racket_shiftz -= 0.05f;
   				       
    			       if(racket_rotatex >= 30.0f) {
    			    	   racket_rotatex = 30.0f;
    			    	   swing_steps++;
    			       }    			    	   
    			    }
    			
    		       break;
    		   case 1:
    		        if(racket_rotatez < 134.9f) {     			
    		           racket_rotatey -= 10.0f;
    			       racket_rotatex += 1.0f;
    			       racket_shifty += 0.05f;
    			       racket_shiftz -= 0.05f;
    			    
    			       if(racket_rotatey <= -60.0f) {
    			    	  racket_rotatey = -60.0f;
    			    	  swing_steps++;
    			       }    			               		    
    		        }
    		        else {     		        	
    		        	racket_rotatex += 10.0f;
    		        	racket_shifty += 0.05f;
    			        racket_shiftz -= 0.05f;
    		        	
    		        	if(racket_rotatex >= 60.0f) {
    		        	   racket_rotatex = 60.0f;
    		        	   swing_steps++;  
    		        	}			    			  		        		
    		        }		        
    			    	
    		    	break;
    		   case 2:
    			    if(racket_rotatez < 134.9f) {     			
    			       racket_rotatey += 10.0f;
    			       racket_rotatex -= 1.0f;	
    			       racket_shifty -= 0.05f;
    			       racket_shiftz += 0.05f;
    			    
    			       if(racket_rotatey >= -10.0f) {
    			    	  racket_rotatey = -10.0f;
    			    	  swing_steps++;      		    	   
    			       }      		    	   
    			    }
    			    else {
    		        	racket_rotatex -= 10.0f;
    		        	racket_shifty -= 0.05f;
    			        racket_shiftz += 0.05f;		   
    		        	
    		        	if(racket_rotatex <= 10.0f) {
    		        	   racket_rotatex = 10.0f;		        	
    		        	   swing_steps++;    		        	   
    		        	}			    			    	
    			    }
    			
    			    TransformPoly_Line();
    			
    		    	break;
    		   case 3:
    			    if(racket_rotatez < 134.9f) {
    				   // swing_speed>>1 picks the step size. At speed 6 (case 3) the y rotation
    				   // climbs 4 per frame, so -10 to 10 takes 5 frames. A value above 4 matches
    				   // no case, and the angles do not change that frame.
    				   switch(swing_speed>>1)
                       {
                          case 0:
                                 racket_rotatey += 1.0f;
                                 racket_rotatex -= 0.5f;
                                 racket_shiftz += 0.005f;
                                 break;
                          case 1:
                                 racket_rotatey += 2.000f;
                                 racket_rotatex -= 1.0f;
                                 racket_shiftz += 0.01f;
                                 break;
                          case 2:
                                 racket_rotatey += 3.000f;
                                 racket_rotatex -= 1.5f;
                                 racket_shiftz += 0.015f;
                                 break;
                          case 3:
                                 racket_rotatey += 4.000f;
                                 racket_rotatex -= 2.0f;
                                 racket_shiftz += 0.02f;
                                 break;
                          case 4:
                                 racket_rotatey += 5.000f;
                                 racket_rotatex -= 2.5f;
                                 racket_shiftz += 0.025f;
                                 break;
                       }
    				   
    				   if(racket_rotatey >= 10.0f) {
    				      racket_rotatey = 10.0f;
    		        	  swing_steps++; 
    				   }
    			    }
    			    else {
		        	    switch(swing_speed>>1)
                        {
                           case 0:    					   
                                  racket_rotatex -= 1.0f;
                                  racket_shiftz += 0.005f;
                                  break;
                           case 1:    					   
                                  racket_rotatex -= 2.000f;
                                  racket_shiftz += 0.01f;
                                  break;
                           case 2:    					  
                                  racket_rotatex -= 3.000f;
                                  racket_shiftz += 0.015f;
                                  break;
                           case 3:    					   
                                  racket_rotatex -= 4.000f;
                                  racket_shiftz += 0.02f;
                                  break;
                           case 4:    					   
                                  racket_rotatex -= 5.000f;
                                  racket_shiftz += 0.025f;
                                  break;
                        }
		        		 
		        	    if(racket_rotatex <= -10.0f) {
		        	       racket_rotatex = -10.0f;

		        	       swing_steps++;  			        	
		        	    }
			    	}	        		 
    			    TransformPoly_Line();
    			
    		    	break;
    		    case 4:
		            if(racket_rotatez < 134.9f) {		    	 
				       // At speed 6 the follow-through adds 5 degrees per frame and also raises
				       // and advances the racket. From 10 it reaches 50 after 8 frames, when
				       // bSwingfinish is set.
				       switch(swing_speed>>1)
                       {
                          case 0:
                                 racket_rotatey += 2.000f;
                                 racket_rotatex -= 1.0f;
                                 racket_shifty += 0.01f;
                                 racket_shiftz += 0.01f;
                                 break;
                          case 1:
                                 racket_rotatey += 3.000f;
                                 racket_rotatex -= 1.5f;
                                 racket_shifty += 0.015f;
                                 racket_shiftz += 0.015f;
                                 break;
                          case 2:
                                 racket_rotatey += 4.000f;
                                 racket_rotatex -= 2.0f;
                                 racket_shifty += 0.02f;
                                 racket_shiftz += 0.02f;
                                 break;
                          case 3:
                                 racket_rotatey += 5.000f;
                                 racket_rotatex -= 2.5f;
                                 racket_shifty += 0.025f;
                                 racket_shiftz += 0.025f;
                                 break;
                          case 4:
                                 racket_rotatey += 6.000f;
                                 racket_rotatex -= 3.0f;
                        	     racket_shifty += 0.03f;
                        	     racket_shiftz += 0.03f;
                                 break;
                       }
				      
				       if(racket_rotatey >= 50.0f)				    	      
						  bSwingfinish = true;
		            }
		            else {
		        	    switch(swing_speed>>1)
                        {
                           case 0:    					   
                                  racket_rotatex -= 2.000f;
                                  racket_shifty += 0.01f;
                                  racket_shiftz += 0.01f;
                                  break;
                           case 1:    					   
                                  racket_rotatex -= 3.000f;
                                  racket_shifty += 0.015f;
                                  racket_shiftz += 0.015f;
                                  break;
                           case 2:    					   
                                  racket_rotatex -= 4.000f;
                                  racket_shifty += 0.02f;
                                  racket_shiftz += 0.02f;
                                  break;
                           case 3:    					   
                                  racket_rotatex -= 5.000f;
                                  racket_shifty += 0.025f;
                                  racket_shiftz += 0.025f;
                                  break;
                           case 4:    					   
                                  racket_rotatex -= 6.000f;
                                  racket_shifty += 0.03f;
                                  racket_shiftz += 0.03f;
                                  break;
                        }

				       if(racket_rotatex <= -50.0f) 
						  bSwingfinish = true;						
		            }	
		        		        
    			    TransformPoly_Line();	
		    	    break;	
    		}
    	}
    	else  {    		
    		// Backhand mirror. The y rotation runs with the opposite sign (30, 60, back to 10,
    		// then down through -10 to -50), while the x-rotation path matches the forehand.
    		switch(swing_steps)
    		{
    		   case 0:
    			    if(racket_rotatez > 224.9f) {
    				   racket_rotatey += 10.0f;
    				   racket_shiftz -= 0.05f; 
    		    	   
    		    	   if(racket_rotatey >= 30.0f) {
    		    	      racket_rotatey = 30.0f;
    		    	      swing_steps++;
    		    	   }
    			    }
    			    else {    				
    			    	racket_rotatex += 10.0f;
    			    	racket_shiftz -= 0.05f;
    				       
    			       if(racket_rotatex >= 30.0f) {
    			    	   racket_rotatex = 30.0f;
    			    	   swing_steps++;
    			       }    			    	   
    			    }
    			
    		       break;
    		   case 1:
    		        if(racket_rotatez > 224.9f) {     			
    			       racket_rotatey += 10.0f;
    			       racket_rotatex += 1.0f;
    			       racket_shifty += 0.05f;
    			       racket_shiftz -= 0.05f;
    			       
    			       if(racket_rotatey >= 60.0f) {
    			    	  racket_rotatey = 60.0f;
    			    	  swing_steps++;
    			       }			
    		        }
    		        else {     		        	
    		        	racket_rotatex += 10.0f;
    			        racket_shifty += 0.05f;
    		        	racket_shiftz -= 0.05f;
    			        
    		        	if(racket_rotatex >= 60.0f) {
    		        	   racket_rotatex = 60.0f;
    		        	   swing_steps++;  
    		        	}			    			  		        		
    		        }
    			
    		    	break;
    		    	
    		   case 2:
    			    if(racket_rotatez > 224.9f) {     			
    			       racket_rotatey -= 10.0f;
    			       racket_rotatex -= 1.0f;
    			       racket_shifty -= 0.05f;
    			       racket_shiftz += 0.05f;
    			       
    			       if(racket_rotatey <= 10.0f) {
    			    	  racket_rotatey = 10.0f;
    			    	  swing_steps++;      		    	   
    			       }      		    	   
    			    }
    			    else {
    		        	racket_rotatex -= 10.0f;
    		        	racket_shifty -= 0.05f;
    			        racket_shiftz += 0.05f;
    		        	
    		        	if(racket_rotatex <= 10.0f) {
    		        	   racket_rotatex = 10.0f;
    		        	   swing_steps++;
    		        	}			    			    	
    			    }
    			
    			    TransformPoly_Line();
    		    	break;
    		    	
    		   case 3:
    			    if(racket_rotatez > 224.9f) {
    				   switch(swing_speed>>1)
                       {
                          case 0:
                                 racket_rotatey -= 1.0f;
                                 racket_rotatex -= 0.5f;
                                 racket_shiftz += 0.005f;
                                 break;
                          case 1:
                                 racket_rotatey -= 2.000f;
                                 racket_rotatex -= 1.0f;
                                 racket_shiftz += 0.01f;
                                 break;
                          case 2:
                                 racket_rotatey -= 3.000f;
                                 racket_rotatex -= 1.5f;
                                 racket_shiftz += 0.015f;
                                 break;
                          case 3:
                                 racket_rotatey -= 4.000f;
                                 racket_rotatex -= 2.0f;
                                 racket_shiftz += 0.02f;
                                 break;
                          case 4:
                                 racket_rotatey -= 5.000f;
                                 racket_rotatex -= 2.5f;
                                 racket_shiftz += 0.025f;
                                 break;
                       }
    				   
    				   if(racket_rotatey <= -10.0f) {
    				      racket_rotatey = -10.0f;
    		        	  swing_steps++; 
    				   }
    			    }
    			    else {
		        	    switch(swing_speed>>1)
                        {
                           case 0:    					   
                                  racket_rotatex -= 1.0f;
                                  racket_shiftz += 0.005f;
                                  break;
                           case 1:    					   
                                  racket_rotatex -= 2.000f;
                                  racket_shiftz += 0.01f;
                                  break;
                           case 2:    					  
                                  racket_rotatex -= 3.000f;
                                  racket_shiftz += 0.015f;
                                  break;
                           case 3:    					   
                                  racket_rotatex -= 4.000f;
                                  racket_shiftz += 0.02f;
                                  break;
                           case 4:    					   
                                  racket_rotatex -= 5.000f;
                                  racket_shiftz += 0.025f;
                                  break;
                        }
		        		 
		        	    if(racket_rotatex <= -10.0f) {
		        	       racket_rotatex = -10.0f;

		        	       swing_steps++;  			        	
		        	    }
			    	}
    			    TransformPoly_Line();
    			
    		    	break;
    		    case 4:
		            if(racket_rotatez > 224.9f) {
				       switch(swing_speed>>1)
                       {
                          case 0:
                                 racket_rotatey -= 2.000f;
                                 racket_rotatex -= 1.0f;
                                 racket_shifty += 0.01f;
                                 racket_shiftz += 0.01f;
                                 break;
                          case 1:
                                 racket_rotatey -= 3.000f;
                                 racket_rotatex -= 1.5f;
                                 racket_shifty += 0.015f;
                                 racket_shiftz += 0.015f;
                                 break;
                          case 2:
                                 racket_rotatey -= 4.000f;
                                 racket_rotatex -= 2.0f;
                                 racket_shifty += 0.02f;
                                 racket_shiftz += 0.02f;
                                 break;
                          case 3:
                                 racket_rotatey -= 5.000f;
                                 racket_rotatex -= 2.5f;
                                 racket_shifty += 0.025f;
                                 racket_shiftz += 0.025f;
                                 break;
                          case 4:
                                 racket_rotatey -= 6.000f;
                                 racket_rotatex -= 3.0f;
                        	     racket_shifty += 0.03f;
                        	     racket_shiftz += 0.03f;
                                 break;
                       }
				       
				       if(racket_rotatey <= -50.0f)
						  bSwingfinish = true;
				       
		            }
		            else {
		        	    switch(swing_speed>>1)
                        {
                           case 0:    					   
                                  racket_rotatex -= 2.000f;
                                  racket_shifty += 0.01f;
                                  racket_shiftz += 0.01f;
                                  break;
                           case 1:    					   
                                  racket_rotatex -= 3.000f;
                                  racket_shifty += 0.015f;
                                  racket_shiftz += 0.015f;
                                  break;
                           case 2:    					   
                                  racket_rotatex -= 4.000f;
                                  racket_shifty += 0.02f;
                                  racket_shiftz += 0.02f;
                                  break;
                           case 3:    					   
                                  racket_rotatex -= 5.000f;
                                  racket_shifty += 0.025f;
                                  racket_shiftz += 0.025f;
                                  break;
                           case 4:    					   
                                  racket_rotatex -= 6.000f;
                                  racket_shifty += 0.03f;
                                  racket_shiftz += 0.03f;
                                  break;
                        }

				       if(racket_rotatex <= -50.0f) 
						  bSwingfinish = true;						
		            }
    			    TransformPoly_Line();				   
		    	    break;	
    		}
    	}
        
        return bSwingfinish;
    }
   
    /**
     * Marks the racket's place on the ground with two triangles forming a 0.30 by 0.2 rectangle at
     * y 0.035. It is centred in x on the face centre and runs in z from the midpoint of the near
     * and far edges to 0.2 beyond it. The material is set on each call because material state
     * persists between draws.
     */
    private void DrawRacketSpot(GL10 gl, boolean ball_color) {    	
    	Material tmat;
    	
    	float center_x  = 0.0f, center_z = 0.0f;
    	float line_width = 0.30f;
    	
    	float[] spot_position = new float[9];    	

    	if(ball_color == true) {
    		tmat = new Material(new float[] {1.000f, 0.000f, 0.000f, 0.000f},    // front ambient
					            new float[] {1.000f, 0.000f, 0.000f, 0.000f},  // front diffuse
					            new float[] {1.000f, 0.000f, 0.000f, 0.000f},  // front specular
					            100, 1.0f);    		
    	}
    	else {
    		tmat = new Material(new float[] {0.000f, 1.000f, 1.000f, 0.000f},    // front ambient
					        new float[] {0.000f, 1.000f, 1.000f, 0.000f},  // front diffuse
					        new float[] {0.000f, 1.000f, 1.000f, 0.000f},  // front specular
					        100, 1.0f);    		
    	}


       	// Corners 0 and 2 are diagonal, so the midpoint of their x values is the face centre.
       	// transform_poly already exists, since the constructor calls setPolygon.
       	center_x = (transform_poly.vertex_list.get(0).x+transform_poly.vertex_list.get(2).x)/2.0f;
    	center_z = (raknear.related_z+rakfar.related_z)/2.0f;
 
    	gl.glPushMatrix();  // New Matrix 
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, getFloatBuffer(tmat.ambient));
	    gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, getFloatBuffer(tmat.diffuse));
	    gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, getFloatBuffer(tmat.specular));
	    gl.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, tmat.shininess);
	    
	    spot_position[0] = center_x-line_width/2;
	    spot_position[1] = 0.035f;
	    spot_position[2] = center_z;
	    
	    spot_position[3] = center_x-line_width/2;
	    spot_position[4] = 0.035f;
	    spot_position[5] = center_z+0.2f;
	    
	    spot_position[6] = center_x+line_width/2;
	    spot_position[7] = 0.035f;
	    spot_position[8] = center_z+0.2f;
	    
      	gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(spot_position));
      	gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 3);

      	
	    spot_position[0] = center_x+line_width/2;
	    spot_position[1] = 0.035f;
	    spot_position[2] = center_z+0.2f;
	    
	    spot_position[3] = center_x+line_width/2;
	    spot_position[4] = 0.035f;
	    spot_position[5] = center_z;
	    
	    spot_position[6] = center_x-line_width/2;
	    spot_position[7] = 0.035f;
	    spot_position[8] = center_z;
	    
      	gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(spot_position));
      	gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 3);   	
        
        gl.glPopMatrix();       
    }

    /**
     * Draws a 0.30 square centred on (spot_x, spot_z) as two triangles at y 0.035, just above the
     * court lines. Like the racket mark, it sets its own material before drawing.
     */
    private void DrawBallLandingSpot(GL10 gl, boolean ball_color) {    	
    	Material tmat;
    	float line_width = 0.30f;
    	float[] spot_position = new float[9];    	

    	if(ball_color == true) {
    		tmat = new Material(new float[] {1.000f, 1.000f, 0.000f, 0.000f},    // front ambient
					            new float[] {1.000f, 1.000f, 0.000f, 0.000f},  // front diffuse
					            new float[] {1.000f, 1.000f, 0.000f, 0.000f},  // front specular
					            100, 1.0f);    		
    	}
    	else {
    		tmat = new Material(new float[] {0.000f, 0.000f, 1.000f, 0.000f},    // front ambient
					        new float[] {0.000f, 0.000f, 1.000f, 0.000f},  // front diffuse
					        new float[] {0.000f, 0.000f, 1.000f, 0.000f},  // front specular
					        100, 1.0f);    		
    	}

    	gl.glPushMatrix();  // New Matrix 
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, getFloatBuffer(tmat.ambient));
	    gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, getFloatBuffer(tmat.diffuse));
	    gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, getFloatBuffer(tmat.specular));
	    gl.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, tmat.shininess);
    	    
	    spot_position[0] = spot_x-line_width/2;
	    spot_position[1] = 0.035f;
	    spot_position[2] = spot_z-line_width/2;
	    
	    spot_position[3] = spot_x-line_width/2;
	    spot_position[4] = 0.035f;
	    spot_position[5] = spot_z+line_width/2;
	    
	    spot_position[6] = spot_x+line_width/2;
	    spot_position[7] = 0.035f;
	    spot_position[8] = spot_z+line_width/2;
	    
      	gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(spot_position));
      	gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 3);

      	
	    spot_position[0] = spot_x+line_width/2;
	    spot_position[1] = 0.035f;
	    spot_position[2] = spot_z+line_width/2;
	    
	    spot_position[3] = spot_x+line_width/2;
	    spot_position[4] = 0.035f;
	    spot_position[5] = spot_z-line_width/2;
	    
	    spot_position[6] = spot_x-line_width/2;
	    spot_position[7] = 0.035f;
	    spot_position[8] = spot_z-line_width/2;
	    
      	gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(spot_position));
      	gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 3);   	
        
        gl.glPopMatrix(); 
    }    
    
    /**
     * Covers the court area, x ±13.725 by z ±Z_Boundary, with two triangles at y 0.025, matching
     * the outer white lines.
     */
    private void DrawCementGround(GL10 gl) 
    {
        Material mat = new Material(new float[] {0.000f, 0.000f, 0.500f, 1.000f},    // front ambient
									new float[] {0.000f, 0.000f, 0.500f, 1.000f},  // front diffuse
									new float[] {0.000f, 0.000f, 0.500f, 1.000f},  // front specular
									100, 1.0f);
        
        float[] vertices1 = {-13.725f, 0.025f, Z_Boundary,
				             13.725f, 0.025f, Z_Boundary,
				             13.725f, 0.025f, -Z_Boundary};
        
        float[] vertices2 = {13.725f, 0.025f, -Z_Boundary,
                            -13.725f, 0.025f, -Z_Boundary,
                            -13.725f, 0.025f, Z_Boundary};
        
        gl.glPushMatrix();
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, getFloatBuffer(mat.ambient));
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, getFloatBuffer(mat.diffuse));
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, getFloatBuffer(mat.specular));
	    gl.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, mat.shininess);
			    
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(vertices1));
      	gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 3);        
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(vertices2));
      	gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 3);        
        gl.glPopMatrix();    	
    } 
    
    /**
     * Draws the practice wall plane near z 0 and a white line across it at height Net_UP, placed
     * at z -0.05, a little toward the player.
     */
    private void DrawPracticeWall(GL10 gl) 
    {
    	// Each wall index covers 12 levels. The index must stay below 4 for both wall_length and
    	// the xline_ary used in BallCurvedFlyBackAndForth.
    	int wall_num = (((MainActivity)MainActivity.activity).play_level-WALL1_CEMENT)/12;
    	
        cement_wall.drawFlatPlane(gl, new float[]{-wall_length[wall_num]*5.0f, 0.0f, 0.0f}, new float[]{wall_length[wall_num], 0.80f, 1.0f}, material, null, height);              	
        
        float[] wall_line = {wall_length[wall_num]*5.0f, Net_UP, -0.05f,  -wall_length[wall_num]*5.0f, Net_UP, -0.05f};
        
        gl.glPushMatrix();        
        gl.glLineWidth(5.0f);
        
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, getFloatBuffer(line_mat.ambient));
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, getFloatBuffer(line_mat.diffuse));
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, getFloatBuffer(line_mat.specular));
	    gl.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, line_mat.shininess);
			    
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(wall_line));
      	gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2);        
        gl.glPopMatrix();
    }
    
	/**
	 * Draws the net: the top band in white at width 5, then all 67 strands in black at width 1.
	 */
	private void DrawTennisNetLines(GL10 gl) 
	{
		Material mat = new Material(new float[] {0.000f, 0.000f, 0.000f, 1.000f},    // front ambient
				                    new float[] {0.000f, 0.000f, 0.000f, 1.000f},  // front diffuse
				                    new float[] {0.000f, 0.000f, 0.000f, 1.000f},  // front specular
	                                100, 1.0f);
		
        gl.glPushMatrix();
        gl.glLineWidth(5.0f);
		
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, getFloatBuffer(line_mat.ambient));
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, getFloatBuffer(line_mat.diffuse));
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, getFloatBuffer(line_mat.specular));
        gl.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, line_mat.shininess);
	    
      	// The band and strand arrays are read here every frame, so edits made by the shake timer
      	// show on the next frame.
      	gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(netwhiteline));
      	gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2);
      	
      	gl.glLineWidth(1.0f);
      	
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, getFloatBuffer(mat.ambient));
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, getFloatBuffer(mat.diffuse));
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, getFloatBuffer(mat.specular));
	    gl.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, mat.shininess);
	    
	    for(int i=0; i<10;i++) {
	        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(nethorline[i]));
	      	gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2);
	    }
	    
	    for(int i=0; i<57;i++) {
	        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(netvetline[i]));
	      	gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2);
	    }

        gl.glPopMatrix();
	}
   
	/**
	 * Draws two net posts as 10-wide lines from y 0.10 to 2.754 at x ±14.5.
	 */
	private void DrawTennisNetPoles(GL10 gl) 
	{
		Material mat = new Material(new float[] {0.000f, 0.450f, 0.320f, 1.000f},    // front ambient
				                    new float[] {0.000f, 0.500f, 0.220f, 1.000f},  // front diffuse
				                    new float[] {0.000f, 0.500f, 0.220f, 1.000f},  // front specular
                                    100, 1.0f);
		
        gl.glPushMatrix();
        gl.glLineWidth(10.0f);
		
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, getFloatBuffer(mat.ambient));
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, getFloatBuffer(mat.diffuse));
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, getFloatBuffer(mat.specular));
        gl.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, mat.shininess);
	    
      	gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(netpole1));
      	gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2);

      	gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(netpole2));
      	gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2);
        
        gl.glPopMatrix();
	}
	
	/**
	 * Draws all nine court lines in white at width 10, from the arrays filled in the constructor.
	 */
	private void DrawTennisCourtLines(GL10 gl) {
        gl.glPushMatrix();
        gl.glLineWidth(10.0f);
		
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, getFloatBuffer(line_mat.ambient));
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, getFloatBuffer(line_mat.diffuse));
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, getFloatBuffer(line_mat.specular));
	    gl.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, line_mat.shininess);
	    
      	gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(whitelines1));
      	gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2);

      	gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(whitelines2));
      	gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2);

      	
      	gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(whitelines3));
      	gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2);

      	
      	gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(whitelines4));
      	gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2);

      	
      	gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(whitelines5));
      	gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2);

      	
      	gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(whitelines6));
      	gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2);
      	
      	gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(whitelines7));
      	gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2);

      	gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(whitelines8));
      	gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2);

      	gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(whitelines9));
      	gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2);        
        gl.glPopMatrix();
	}

	/**
	 * Odd ticks push the strands to z 0.1, move the top band 0.05 toward +z and stretch its ends
	 * to ±14.6. Even ticks return everything to z 0 with band ends at ±14.2. Because every odd
	 * tick follows an even reset, the band reaches 0.05 on each odd tick.
	 */
	private void NetShakeEffect() 
	{
		if(timer_count%2 == 1) {  //Execute Odd number		
           netwhiteline[0] = 14.6f;
           netwhiteline[2] += 0.05f;
		   netwhiteline[3] = -14.6f;
		   netwhiteline[5] += 0.05f;
	
		   for(int i=0; i<10;i++) {
			   nethorline[i][2] = 0.1f;
			   nethorline[i][5] = 0.1f;
		   }
			
		   for(int i=0; i<57; i++) {
	           netvetline[i][2] = 0.1f;
	           netvetline[i][5] = 0.1f;
		   }
		}
		else
		{
           netwhiteline[0] = 14.2f;
           netwhiteline[2] = 0.0f;
		   netwhiteline[3] = -14.2f;
		   netwhiteline[5] = 0.0f;

		   for(int i=0; i<10;i++) {
			   nethorline[i][2] = 0.0f;
			   nethorline[i][5] = 0.0f;
		   }
			
		   for(int i=0; i<57; i++) {
	           netvetline[i][2] = 0.0f;
	           netvetline[i][5] = 0.0f;
		   }			
		}
	}
	
	/**
	 * Starts the shake. The Timer fires at once and then every 334 ms, and each tick hops to the
	 * UI thread through runOnUiThread.
	 */
	public void CallShakeNetTimer() {
		ShakeTimer = new Timer();
        ShakeTimer.schedule(new TimerTask(){
        	public void run() {   
        		ShakeTimerMethod();
        	}
        }, 0, 334);        		
	}
	
	private void ShakeTimerMethod() {                              
		MainActivity.activity.runOnUiThread(ShakeTimer_Tick);
	}
	
	/**
	 * Ticks with counts 0 to 6 run the effect. After the tick at count 6 the count is 7 and the
	 * strands are back at z 0, so the timer stops after seven ticks, about two seconds. The null
	 * check drops ticks already queued when the timer was cancelled.
	 */
	private Runnable ShakeTimer_Tick = new Runnable(){
		public void run() {			
			if(ShakeTimer != null)
			{
				NetShakeEffect();		
				timer_count++;		
				
				if(timer_count > 6 && nethorline[0][2] == 0.0f)
					TerminateShakeTimer();				
			}
		}
	};
	
	/**
	 * Cancels the timer and resets the count, so the next shake starts on an even tick. It does
	 * nothing when no shake is running.
	 */
	public void TerminateShakeTimer() {		
		if(ShakeTimer != null ) {
		  	timer_count = 0;
		   	ShakeTimer.cancel();
		   	ShakeTimer = null;
		}
	}
	    
	/**
	 * Lets onSurfaceChanged run its body once. Later size changes keep the first viewport,
	 * projection and mesh textures.
	 */
	private boolean bFirstChanged = false;
	
	/**
	 * On the first call only, sets the viewport and a perspective projection with near plane 0.1
	 * and far plane 150, reports the size to MainActivity, then binds the mesh textures. That
	 * binding needs the GL object here and the meshes from ObjectLoadCreate.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if(bFirstChanged == true)
			return;
		
		bFirstChanged = true;
		
		this.width = width;
		this.height = height;

		((MainActivity)MainActivity.activity).setScreenDimension(this.width, this.height);
		
		gl.glViewport(0, 0, this.width, this.height); 						// Set The Viewport
		gl.glMatrixMode(GL10.GL_PROJECTION); 								// Select The Projection Matrix
		gl.glLoadIdentity();  												// Reset The Projection Matrix
		
		// The field of view grows with screen height: 42 degrees above 800 pixels, 41 degrees for
		// 501 to 800, and 40 degrees otherwise.
		if(this.height > 800)
		   GLU.gluPerspective(gl, 42.0f, (float)this.width / this.height, 0.1f, 150.0f);
		else if(this.height > 500 && this.height <= 800)
		   GLU.gluPerspective(gl, 41.0f, (float)this.width / this.height, 0.1f, 150.0f);
		else
		   GLU.gluPerspective(gl, 40.0f, (float)this.width / this.height, 0.1f, 150.0f);
			 						
		gl.glMatrixMode(GL10.GL_MODELVIEW);									// Select The Modelview Matrix
		gl.glLoadIdentity();  	
		
		ball1_mesh.MeshInitSetting(gl, context, res_lst, 0);
		speaker_mesh.MeshInitSetting(gl, context, null, R.drawable.yellowcolor);
		cross_mesh.MeshInitSetting(gl, context, null, R.drawable.crosscolor);
		racket_mesh.MeshInitSetting(gl, context, res_lst1, 0);
		pbox_mh.MeshInitSetting(gl, context, res_lst3, 0);
		ptube_mh.MeshInitSetting(gl, context, res_lst2, 0);
		bracket_mh.MeshInitSetting(gl, context, res_lst2, 0);
	}
	
	
	/**
	 * Quadratic Bézier: returns p1 at t 0 and p3 at t 1, with p2 pulling the middle. At t 0.5 the
	 * value is p1/4 + p2/2 + p3/4, so when p2 lies above both ends the curve peaks below p2.
	 */
	private float QuadraticCurves(float p1, float p2, float p3, double t)
	{
		return ((float)((1-t)*(1-t)*p1+2*t*(1-t)*p2+t*t*p3));
	}
	
	/**
	 * Hides the ball below the ground, at y -0.5 plus offset -0.5 = -1.0, at the camera's z.
	 */
	public void DisappearBall() {
        ball_y = -0.5f;
        ballinc_y = -0.5f;    		
        ballinc_z = 0;
        ballinc_x = 0;
        ball_z = eye_pos;		
	}
	
	/**
	 * One frame of a dead ball falling. Above 0.30 it drops by deltay and is caught at 0.29; below
	 * 0.30 it drops 0.04, never going under 0.1. From 0.29 the heights are 0.25, 0.21, 0.17, 0.13,
	 * then 0.1, where it returns false because the ball is no longer above 0.12. x and z drift by
	 * deltax and deltaz each call.
	 */
	public boolean BallDropping() {    
		if((ball_y+ballinc_y) < 0.30f)
		   ballinc_y -= 0.04f;        		    
		else {
		   ballinc_y -= deltay;
		   if(ballinc_y+ball_y < 0.30f)        		
		      ballinc_y = 0.29f-ball_y;  		    
		}
		    
		ballinc_x += deltax;
		ballinc_z += deltaz;
              
		if(ballinc_y+ball_y < ballsize/2)
		   ballinc_y = ballsize/2-ball_y;               

		return ball_y+ballinc_y > 0.12f;
	}
	
	/**
	 * Sets up a miss-hit drop from ballhit_value for BallDropping. Each case nudges the ball 0.3
	 * up, 0.1 down or 0.4 sideways, then sets deltax to a tenth of the ball's x with a sign chosen
	 * by the case. For -1 or 8 no case matches, and deltax keeps its earlier value.
	 */
	public void RacketHitFailureCalculate() {
		switch(ballhit_value) {
		    case 0:
		    	    ballinc_y += 0.3f;
		        	deltay = (ball_y+ballinc_y-ballsize/2-0.20f)/10;
		    	    if(yz_theta < 90.0f)
		    	      deltax = (ball_x+ballinc_x)/10;
		    	    else
		    	      deltax = -(ball_x+ballinc_x)/10;
		    	
		    	    break;
		    case 1:
		    	    ballinc_y -= 0.100f;   
		    	    if(yz_theta < 90.0f)
	    	          deltax = (ball_x+ballinc_x)/10;
	    	        else
	    	          deltax = -(ball_x+ballinc_x)/10;		
		    	
		    	    break;
		    case 2:  // Too right side
		    	    ballinc_x += 0.40f;   
		    	    deltax = -(ball_x+ballinc_x)/10; 		    		
		    	
		    	    break;
		    case 3:  // Too Left side
		    	    ballinc_x -= 0.40f;   
		    	    deltax = (ball_x+ballinc_x)/10; 	
		    	
		    	    break;		
		    case 4:  //Too right longer!
		    	    ballinc_y += 0.30f;    	
		    	    ballinc_x += 0.40f; 
		    	    deltax = -(ball_x+ballinc_x)/10; 	
		    	
		    	    break;
		    case 5: //Too right too short
		    	    ballinc_y -= 0.100f; 
		    	    ballinc_x += 0.40f;   
		    	    deltax = -(ball_x+ballinc_x)/10; 	
		    	    break;
		    	    
		    case 6: //Too left too high
		    	    ballinc_y += 0.30f;    	
		    	    ballinc_x -= 0.40f;   
		    	    deltax = (ball_x+ballinc_x)/10; 	
		    	
		    	    break;
		    case 7: //Too left too low
		    	    ballinc_y -= 0.100f; 
		    	    ballinc_x -= 0.40f;   
		    	    deltax = (ball_x+ballinc_x)/10; 	
		    	
		    	    break;
		}
		
		deltaz = 0.1f;
		// deltaz and deltay are set for every value. deltay is a tenth of the height above 0.3,
		// taken after the case's nudge: a ball at 1.3 falls 0.1 per frame.
		deltay = (ball_y+ballinc_y-ballsize/2-0.20f)/10;			
	}
	
    /**
     * Prepares a vertical drop or bounce at a fixed point, x -1.4 and z -29.5. The base y is
     * -bfac.height for a drop and ballsize otherwise, deltay is height divided by realfly_num,
     * drift is zeroed and the round shape is restored. BallFallBouncePosition then moves the ball
     * by scaled deltay steps.
     */
    public void CalculateBallFallBounceDeltaXYZ(MainActivity.BallFactor bfac, boolean ball_drop)
    {
       ball_z = -29.5f;
       ball_x = -1.4f;
       	   
       if(ball_drop)
          ball_y = -bfac.height;
       else
          ball_y = ballsize;           

       deltax = 0.0f;
       deltaz = 0.0f;
       deltay = bfac.height/bfac.realfly_num;
       ballinc_y = 0.0f;   		
       bRecovery = true;
       BallDistortion();    	
    }
    
    /**
     * Fills curve_lst with orig_num points starting from the ball's position. y follows the Bézier
     * from the current height, through a control point max_height above the midpoint, down to
     * 0.135. theta is reused as the x step (rotate_x - start)/orig_num, and point n sits at start
     * + step*(n+1), so the last point lands on rotate_x. z is an increment of
     * ((orig_num-n-1)*coeff+1) units of distance/realfly_num, largest first, so the ball slows
     * along z. orig_num must be at least 2.
     */
    private void CalculateXYZPoint(MainActivity.BallFactor bfac, float max_height, float theta, float rotate_x)
    {
    	curve_lst.clear();
  	
    	float ball_deltaz = theta/bfac.realfly_num;
    	
        float YZ_TBvalue = ball_y+ballinc_y;  //top 
        float YZ_BBvalue = ballsize/2+0.035f;  //bottom
        // Example: with the ball at height 3.0 and max_height 2.0, the control point is 1.5675 + 2
        // = 3.5675, and the point halfway through the flight is at 0.75 + 1.78375 + 0.03375 =
        // 2.5675.
        float YZ_MBvalue = ((YZ_TBvalue+YZ_BBvalue)/2.0f)+max_height;
        
        float XZ_LBvalue = ball_x+ballinc_x;

        float XZ_backct_t = 1.0f/(bfac.orig_num-1);
        theta = (rotate_x-XZ_LBvalue)/bfac.orig_num;
        
        for(int n=0; n<bfac.orig_num; n++) {
        	Vector3Pt v3f = new Vector3Pt(0.0f, 0.0f, 0.0f);
  		  
        	v3f.y = QuadraticCurves(YZ_TBvalue, YZ_MBvalue, YZ_BBvalue, (n*XZ_backct_t));  	  
        	v3f.x = XZ_LBvalue+ theta*(n+1);  	  
        	v3f.z = ((bfac.orig_num-n-1)*bfac.coeff + 1)*ball_deltaz;
        	curve_lst.add(v3f);
        }    	    	
    }
    
    /**
     * Chooses between two fixed scales: round at 0.908 on every axis, or squashed at 1.018 wide by
     * 0.798 tall.
     */
    private void BallDistortion()
    {
        if(bRecovery == true)
        {
           distort_x = 0.90800f;
           distort_y = 0.90800f;
           distort_z = 0.90800f;
        }
        else
        {	
           distort_x = 1.01800f;
           distort_y = 0.79800f;
           distort_z = 1.01800f;
        }     	
    }
    
    /**
     * Sideways offset for a forward distance and an angle, computed as |t1| * tan(t2 degrees). A
     * distance of 10 at 20 degrees gives 10 * 0.364 = 3.64, and the sign of t2 sets the side.
     */
    private float CalculateXGap(float t1, float t2) {
    	double r_theta = (float)Math.toRadians(t2);
    	float val_cos = (float)Math.cos(r_theta);
    	float val_sin = (float)Math.sin(r_theta);
    	return Math.abs(t1)/val_cos*val_sin;    	
    }
    
	/**
	 * Sets up the flight after a clean hit and returns its strength, (swing_speed+1)*2 +
	 * ball_speed + 1: speed 6 with ball_speed 1 gives 16. A steeper x rotation makes the arc
	 * higher and shorter. At 10 degrees, fly_distance = 2.5*16*(90-5)/90 = 37.78 and max_height =
	 * 37.78*tan(10°)*0.98 = 6.53. The y rotation sets the sideways gap.
	 */
	public int RacketHitBallBeforeFly(MainActivity.BallFactor bfac) {
		float ZZcoeff = 0.98f;  // Avoid ball drop from net
		float YYcoeff = 2.5f;
		float Xgap;
		
		curve_lst.clear();
		
		int bounce_tdegree = (swing_speed+1)*2 + bfac.ball_speed+1;
			
		xz_theta = Math.abs(racket_rotatex);
		yz_theta = racket_rotatey;
		
		float fly_distance = YYcoeff*bounce_tdegree * (90.0f-xz_theta/2.0f)/90;

		double r_theta = (float)Math.toRadians(xz_theta);  //Covert to radian
		float val_cos = (float)Math.cos(r_theta);
		float val_sin = (float)Math.sin(r_theta);
		float max_height = Math.abs(fly_distance)/val_cos*val_sin*ZZcoeff;
		
   	    // On the forehand the target x is the gap plus the ball's current x. On the backhand that
   	    // whole sum is negated.
   	    Xgap = CalculateXGap(fly_distance, yz_theta);    	
   	
		if(bRacketLeft == false)
 	     	CalculateXYZPoint(bfac, max_height, fly_distance, Xgap+ballinc_x+ball_x);
		else
	    	CalculateXYZPoint(bfac, max_height, fly_distance, -(Xgap+ballinc_x+ball_x));
		
		return bounce_tdegree;	
	}

	/**
	 * Sets up the next bounce after the ball lands and returns its strength: acc_speed*19/20 in
	 * integer maths, less one if not zero, so acc_speed 20 gives 18. The distance is
	 * 2*18*(90-xz_theta)/90 and the height is |distance|*tan(xz_theta)*(coeff+1).
	 */
	public int BallHitGroundBeforeBounce(MainActivity.BallFactor bfac) {
		float XXcoeff = 2.0f;
		
		curve_lst.clear();
		
		int bounce_fdegree = (bfac.acc_speed*19/20);
		
		if(bounce_fdegree != 0)
		   bounce_fdegree--;
		
		float fly_distance = XXcoeff*bounce_fdegree * (90.0f-xz_theta)/90;
		
		double r_theta = (float)Math.toRadians(xz_theta);  //Covert to radian
		float val_cos = (float)Math.cos(r_theta);
		float val_sin = (float)Math.sin(r_theta);
		float max_height = Math.abs(fly_distance)/val_cos*val_sin*(bfac.coeff + 1);
		

		// On the near half (z below 0) the distance is negated, so the bounce keeps moving away
		// from the net plane at z 0.
		if(ballinc_z+ball_z < 0.0f)
    	   fly_distance = -fly_distance;
		
		 // The first call after InitRacket sets bTouchground. A second call turns
		 // bTouchGroundTwice on and leaves bTouchground set, so later checks see both.
		 if(bTouchground == true) {	            	 
			 bTouchGroundTwice = true;
			 bTouchground = false;
		 }		
		 
		 if(bTouchground == false)
		 	bTouchground = true;

    	float Xgap = CalculateXGap(fly_distance, yz_theta);    	
    	float rotate_x = (Xgap + ballinc_x + ball_x);

	    // rotate_x was computed above before this snap. The target therefore keeps the unsnapped x
	    // while the curve starts from the drawn spot, and clearing the flag removes the spot.
	    if(bDrawSpot == true) {
	    	ballinc_x = spot_x-ball_x;  //touch the cement/grass ground spot position
	    	bDrawSpot = false;
	    }
    	CalculateXYZPoint(bfac, max_height, fly_distance, rotate_x);
    	
    	
    	return bounce_fdegree;
	}

	/**
	 * Sets up the rebound off the practice wall. The ball is moved onto z 0, the wall sound plays,
	 * and the flight heads back toward the player. With acc_speed 20 (strength 18) and xz_theta
	 * 30, the distance is -1.55*18*60/90 = -18.6 and the height is 18.6*tan30*0.8 = 8.59. The
	 * landing spot is recorded for drawing.
	 */
	public int BallHitWallBeforeBounce(MainActivity.BallFactor bfac) {
		float XXcoeff = 1.55f;
		float ZZcoeff = 0.80f;
		
		curve_lst.clear();		
		
		ballinc_z = -ball_z;
		sd.play(sound_id, 0.15f, 0.15f, 0, 0, 1.0f);
        
		int bounce_fdegree = (bfac.acc_speed*9/10);		
		
		float fly_distance = -XXcoeff*bounce_fdegree * ((90.0f-xz_theta)/90);
		

		double r_theta = (float)Math.toRadians(xz_theta);  //Covert to radian
		float val_cos = (float)Math.cos(r_theta);
		float val_sin = (float)Math.sin(r_theta);
		float XZ_arg = Math.abs(fly_distance)/ val_cos*val_sin;
		float max_height = XZ_arg * ZZcoeff;
		
		// xz_theta grows by atan(0.5*8.59/18.6), about 13 degrees, to roughly 43 in the example,
		// which steepens the following ground bounce.
		xz_theta += Math.toDegrees(Math.atan(0.5f*max_height/Math.abs(fly_distance)));
		
		float Xgap = CalculateXGap(fly_distance, yz_theta);
		float rotate_x = Xgap + ballinc_x + ball_x;
		bDrawSpot = true;
		
		spot_x = rotate_x;
		spot_z = fly_distance;
		
    	CalculateXYZPoint(bfac, max_height, fly_distance, rotate_x);
    	
    	return bounce_fdegree;
	}
	
	// Maps the flags of ball edge points inside the racket to a hit type; returns 0 for a clean hit, 1 otherwise, -1 if unknown
	private int analysisHit(int value) {
		// The bits come from TestRacketBlocking's eight ball-edge points in order: +x, up-right,
		// top, up-left, -x, down-left, bottom, down-right (0x01 through 0x80). For example, 0x40
		// (only the bottom point inside) gives 0, and 0x01 (only the +x point) gives 3. A value
		// matching no case returns -1 and leaves ballhit_value unchanged.
		switch(value) {
		    case 0x01:
		    	  ballhit_value = 3;
		    	  break;
		    case 0x02:
		    	  ballhit_value = 7;
		    	  break;
		    case 0x03:
		    	  ballhit_value = 7;
		    	  break;
		    case 0x04:
		    	   ballhit_value = 1;
		    	   break;
		    case 0x06:
		    	  ballhit_value = 7;
		    	  break;
		    case 0x07:
		    	  ballhit_value = 7;
		    	  break;
		    case 0x08:
		     	  ballhit_value = 5;
		     	  break;
		    case 0x0c:
		 	  ballhit_value = 5;
		 	  break;
		    case 0x0e:
		    	   ballhit_value = 1;
		    	   break;
		    case 0x10:
		    	  ballhit_value = 2;
		    	  break;
		    case 0x18:
			  ballhit_value = 5;
			  break;
		    case 0x1c:
			  ballhit_value = 5;
			  break;
		    case 0x20:
		    	  ballhit_value = 4;
		    	  break;
		    case 0x30:
		    	  ballhit_value = 4;
		    	  break;
		    case 0x38:
			 	  ballhit_value = 2;
			 	  break;
		    case 0x40:
		      	  ballhit_value = 0;
		     	 break;  
		    case 0x60:
		    	  ballhit_value = 4;
		    	  break;
		    case 0x70:
		    	  ballhit_value = 4;
		    	  break;
		    case 0x80:
		    	  ballhit_value = 6;
		    	  break;
		    case 0x81:
		      	  ballhit_value = 6;
		     	  break;  	
		    case 0x83:
		    	  ballhit_value = 3;
		    	  break;
		    case 0xc0:
		    	  ballhit_value = 6;
		    	  break;
		    case 0xc1:
		     	  ballhit_value = 6;
		    	  break;
		    case 0xe0:
		    	  ballhit_value = 0;
		    	  break;
		    case 0x1e:
		    case 0x1f:
		    case 0x3c:
		 	case 0x3d:
		  	case 0x3f:
		  	case 0x78:
		  	case 0x7c:
		  	case 0x7e:
		  	case 0x7f:
		    case 0x87:
		    case 0x8f:
		    case 0x9c:
		    case 0x9f:
		    case 0xbf:
		    case 0xc3:
		    case 0xc7:
		    case 0xcf:
		    case 0xdf:
		    case 0xe1:
		    case 0xe3:
		    case 0xe7:
		    case 0xef:
		    case 0xf0:
		    case 0xf1:
		    case 0xf7:
		    case 0xf8:
		    case 0xf9:
		    case 0xfb:
		    case 0xfc:
		    case 0xfd:
		    case 0xfe:
		    case 0xff:
		  	    ballhit_value = 8;
		  	    break;
		  	default:
		  		return -1;
		}
		
		// Only ballhit_value 8 counts as a clean hit and returns 0.
		if(ballhit_value != 8)
			return 1;
		else
			return 0;
		
	}
	
	/**
	 * One step of a vertical drop or bounce. When first_time is set, deltay is scaled by
	 * n*coeff+1, growing with n; otherwise by (orig_num-n-1)*coeff+1, shrinking. With coeff 0.1
	 * and orig_num 10, step 3 gives 1.3 or 1.7. Before the swing finishes, the racket is tested
	 * first, and a contact result (0, 1 or -1) is returned without moving the ball. Returns 3 at
	 * the ground (first_time) or at bfac.height (otherwise), and 2 to continue.
	 */
	public int BallFallBouncePosition(int n, MainActivity.BallFactor bfac, boolean first_time, int bounce_count) {
		float coefficient = 1.00f;  //normal
		float zValue = 0;	
		
		if(first_time == true) {
			coefficient = (float)(n * bfac.coeff + 1.00);	
		}
		else {
			coefficient = ((bfac.orig_num-n-1)*bfac.coeff + 1.00f);	
		}
		
		// zValue builds on the current offset, so the steps accumulate from call to call.
		zValue = (ballinc_y)+ (deltay*coefficient);
	
		int ret_val = 0;		
		
		
		if(bSwingfinish == false) {
	       ret_val = TestRacketBlocking();
		}
		else
			ret_val = 2;			

		if(ret_val == 2) {
		   if(first_time == true) {
		      if(ball_y+zValue <= ballsize) {
		         ballinc_y = ballsize-ball_y;
		         ret_val = 3;
		         	             
		         // On landing, the ball is squashed only while bounce_count is below 5. The ground
		         // sound plays on every landing.
		         if(bounce_count < 5) {
		        	bRecovery = false;
		            BallDistortion();
		         }
		         
		      	 sd.play(sound_id, 0.30f, 0.30f, 0, 0, 1.0f);
 
		      }
		      else
			     ballinc_y = zValue;
		   }
		   else {
		      if(ball_y+zValue > bfac.height) {
		         ballinc_y = bfac.height-ball_y;
		         ret_val = 3;		         
		      }
		      else
			     ballinc_y = zValue;		
		   }
		}					
		
		return ret_val;
		
	}

	
	/**
	 * Prepares a pitch from the machine. Direction 0 picks a random x offset from 0 to 9.999, 1
	 * its negative, 2 either side from -10 to 9.999, and any other value 0. The arc height works
	 * out to |ball_y| + 3 plus a speed bonus, since |z| * tan(atan(|ball_y|/|z|)) = |ball_y|: at
	 * ball_y 7.3 and ball_speed 0 it is 10.4. The curve is filled like CalculateXYZPoint and ends
	 * at ballsize/2.
	 */
	public void PitchMachineBeforeFireBall(MainActivity.BallFactor bfac, int direction)
	{
		float coef_yz_theta = 3.0f;
		float XZ_arg = 1.0f;
		float zValue = 0.0f;
		float xValue = 0.0f;  // sideways landing offset
		
		curve_lst.clear();
		
        ballinc_y = 0.0f;
        ballinc_x = 0.0f;
        ballinc_z = 0.0f;
		
		Random rand = new Random(); 
		
		switch(direction) {		
		   case 0:
			    xValue = rand.nextInt(10000)/1000.0f;
			    break;
		   case 1:
			    xValue = -rand.nextInt(10000)/1000.0f;			
			    break;
		   case 2:
		   	    xValue = (rand.nextInt(20000)-10000)/1000.0f;
		   	    break;
		}		
		
		// nextInt(1000) returns 0 to 999, so zValue is 7.006 to 8.005 here and -36.806 to -37.805
		// after the next line.
		zValue = ((rand.nextInt(1000)+7006)/1000.0f);
		zValue = -zValue-29.80f;
		XZ_arg = Math.abs(zValue);
		
		float radian = (float)Math.atan(Math.abs(ball_y)/XZ_arg);
		yz_theta = (float)Math.toDegrees(Math.atan(Math.abs(xValue)/XZ_arg));		
		float max_height = XZ_arg/(float)Math.cos(radian)*(float)Math.sin(radian)+coef_yz_theta;
		
		switch(bfac.ball_speed) {
		   case 0:
			   max_height += 0.10f;
			   break;
		   case 1:
			   max_height += 0.05;			
			   break;	
		   case 2:
			   max_height += 0.02f;
			   break;				
		}
		
		// The launch angle is atan(|ball_y|/|z|) plus atan(0.5*h/|z|). The first ground bounce
		// later reuses it, together with the sideways yz_theta computed above.
		xz_theta = (float)Math.toDegrees(radian+Math.atan(0.5f*max_height/XZ_arg));	
		
		float ball_deltaz = zValue/bfac.realfly_num;
		
        float YZ_TBvalue = ball_y+ballinc_y;  //top 
        float YZ_BBvalue = ballsize/2;  //bottom
        
        float XZ_LBvalue = ballinc_x;
        float XZ_RBvalue = xValue+ballinc_x;
        
        bDrawSpot = true;
        spot_x = XZ_RBvalue;
        spot_z = zValue;

        float YZ_MBvalue = ((YZ_TBvalue+YZ_BBvalue)/2.0f)+max_height;
        
        float XZ_backct_t = 1.0f/(bfac.orig_num-1);
        // Here the x step divides by orig_num-1 and point n uses n, so x starts at 0 and the last
        // point lands on xValue.
        float theta = (XZ_RBvalue-XZ_LBvalue)/(bfac.orig_num-1);

        for(int n=0; n<bfac.orig_num; n++) {
        	Vector3Pt v3f = new Vector3Pt(0.0f, 0.0f, 0.0f);
  		  
        	v3f.y = QuadraticCurves(YZ_TBvalue, YZ_MBvalue, YZ_BBvalue, (n*XZ_backct_t));  	  
        	v3f.x = XZ_LBvalue+ theta*(n);  	  
        	v3f.z = ((bfac.orig_num-n-1)*bfac.coeff + 1)*ball_deltaz;
        	curve_lst.add(v3f);
        }    	    	        
	}	
	
	/**
	 * Moves the ball to curve point n and returns what happened. At the last point: 1 landed in
	 * bounds, 3 out, 5 or 9 rally over after a second bounce (far or near half). Before it: 0 net,
	 * 4 crossed a wall level's plane within its width, 3 out sideways, 8 past the player's end, 10
	 * or 11 past the far end (11 if it had bounced), 6 miss-hit, 7 clean or unknown contact, 2
	 * still flying. n must be a valid index of curve_lst.
	 */
	public int BallCurvedFlyBackAndForth(int n) {
		String lang = null;
		int ret_val = 1;
		// Sideline x for each wall index. Entry 0 equals the court sideline 10.242 and is used for
		// every non-wall level.
		float[] xline_ary = {10.242f, 8.535f, 6.828f, 5.121f};
		float net_ypos = 2.336f;

		int play_level = ((MainActivity)MainActivity.activity).play_level;
		
		
		ballinc_x = curve_lst.get(n).x - ball_x;
		// z adds up the stored increments, while x and y are set to the point's absolute values.
		ballinc_z += curve_lst.get(n).z; //Only +=  
		ballinc_y = curve_lst.get(n).y - ball_y;
		
		// For Chinese locales the two message parts are joined with no space; for all others a
		// space separates them.
		lang = Locale.getDefault().toString();

		// At the last point the sign returns to green and the landing sound plays.
		if(curve_lst.size()-1 == n) {		
			sign_material.ambient = new float[] {0.400f, 0.800f, 0.000f, 1.000f};
			sd.play(sound_id, 0.2f, 0.2f, 0, 0, 1.0f);
			
			if(bTouchGroundTwice == false) {
			   if(ball_x+ballinc_x < -xline_ary[0]) {
				  if(lang.equals("zh_TW") || lang.equals("zh_CN"))
				 	 Toast.makeText(MainActivity.activity, MainActivity.activity.getString(R.string.out_side)+MainActivity.activity.getString(R.string.left_out_hint), Toast.LENGTH_LONG).show();								 
				  else
				     Toast.makeText(MainActivity.activity, MainActivity.activity.getString(R.string.out_side)+" "+MainActivity.activity.getString(R.string.left_out_hint), Toast.LENGTH_LONG).show();								 
				  
				  ret_val = 3;
			   }
			   else if(ball_x+ballinc_x > +xline_ary[0]) {
				  if(lang.equals("zh_TW") || lang.equals("zh_CN"))
				 	 Toast.makeText(MainActivity.activity, MainActivity.activity.getString(R.string.out_side)+MainActivity.activity.getString(R.string.right_out_hint), Toast.LENGTH_LONG).show();								 
				  else
				     Toast.makeText(MainActivity.activity, MainActivity.activity.getString(R.string.out_side)+" "+MainActivity.activity.getString(R.string.right_out_hint), Toast.LENGTH_LONG).show();								 
				  
				  ret_val = 3;
			   }
			   else if(ball_z+ballinc_z > Z_Boundary) {
				  if(lang.equals("zh_TW") || lang.equals("zh_CN"))
					 Toast.makeText(MainActivity.activity, MainActivity.activity.getString(R.string.out_side)+MainActivity.activity.getString(R.string.far_out_hint), Toast.LENGTH_LONG).show();
				  else
					 Toast.makeText(MainActivity.activity, MainActivity.activity.getString(R.string.out_side)+" "+MainActivity.activity.getString(R.string.far_out_hint), Toast.LENGTH_LONG).show();
				  
				   
				  ret_val = 3;
			   }
			   else {
				  bRecovery = false;
				  BallDistortion();
			   }
			}
			else {
			   Toast.makeText(MainActivity.activity, MainActivity.activity.getString(R.string.ball_finish), Toast.LENGTH_SHORT).show();	
			   bTouchGroundTwice = false;  // to avoid repeat hint
			   
			   if(ball_z+ballinc_z > 0.0f)
				  ret_val = 5;
			   else
				  ret_val = 9;			
			}
		}
		else {
		   // A squash set when the ball landed is undone on the fourth step of the next curve.
		   if(bRecovery == false && n == 3)
		   {
		      bRecovery = true;
		      BallDistortion();
		   }
		
		   float new_ball_z = ball_z+ballinc_z;  //ball location
		
		   // The racket is tested first. Net and bounds checks run only when there is no contact
		   // (2).
		   int r_val = TestRacketBlocking();
		   if(r_val == 2) {
			  // Net-plane check: the ball is about to cross z 0 if one more step of this size
			  // would flip the sign of its z. It counts as a net touch when this point or the next
			  // is below 2.336. Index n+1 exists because n is not the last point here. A net touch
			  // sets the drop deltas for BallDropping.
			  if(((new_ball_z < 0 && curve_lst.get(n).z+new_ball_z > 0) ||
				 (new_ball_z > 0 && curve_lst.get(n).z+new_ball_z < 0))) {
				  if(curve_lst.get(n).y < net_ypos || curve_lst.get(n+1).y < net_ypos) {
					 deltay = (ball_y+ballinc_y-ballsize/2-0.20f)/10;
					 deltax = 0;
					 deltaz = 0;
                     
					 if(lang.equals("zh_TW") || lang.equals("zh_CN"))
						 Toast.makeText(MainActivity.activity, MainActivity.activity.getString(R.string.touchnet)+MainActivity.activity.getString(R.string.net_hint), Toast.LENGTH_LONG).show();							
					 else
						 Toast.makeText(MainActivity.activity, MainActivity.activity.getString(R.string.touchnet)+" "+MainActivity.activity.getString(R.string.net_hint), Toast.LENGTH_LONG).show();								 
					
					 ret_val = 0;  //Touch the net					 
				  }
				  else if(play_level >= WALL1_CEMENT && play_level < PIT_RECE_CEMENT_L) {
					  // On wall levels a crossing is checked against that wall's width instead. A
					  // miss gets a side message only on the far half (z above 0).
					  int wall_num =((play_level-WALL1_CEMENT)/12);  
						  
					  if(ball_x + ballinc_x < -xline_ary[wall_num]) {
						 if(ballinc_z+ball_z > 0.0f) {
							 if(lang.equals("zh_TW") || lang.equals("zh_CN"))
								 Toast.makeText(MainActivity.activity, MainActivity.activity.getString(R.string.out_side)+MainActivity.activity.getString(R.string.left_out_hint), Toast.LENGTH_LONG).show();								
							 else
								 Toast.makeText(MainActivity.activity, MainActivity.activity.getString(R.string.out_side)+" "+MainActivity.activity.getString(R.string.left_out_hint), Toast.LENGTH_LONG).show();											 
						 }
						 else
							 Toast.makeText(MainActivity.activity, MainActivity.activity.getString(R.string.ball_finish), Toast.LENGTH_SHORT).show();								 
						 
						 ret_val = 3;
					  }
					  else if(ball_x + ballinc_x > xline_ary[wall_num]) {
						 if(ballinc_z+ball_z > 0.0f) {
							 if(lang.equals("zh_TW") || lang.equals("zh_CN"))
							 	 Toast.makeText(MainActivity.activity, MainActivity.activity.getString(R.string.out_side)+MainActivity.activity.getString(R.string.right_out_hint), Toast.LENGTH_LONG).show();								
							 else
								 Toast.makeText(MainActivity.activity, MainActivity.activity.getString(R.string.out_side)+" "+MainActivity.activity.getString(R.string.right_out_hint), Toast.LENGTH_LONG).show();											 
						 }
						 else
							 Toast.makeText(MainActivity.activity, MainActivity.activity.getString(R.string.ball_finish)+"3", Toast.LENGTH_SHORT).show();								 
						 
						 ret_val = 3;
					  }
					  else
						 ret_val = 4;
				  }
				  else ret_val = 2;
			   }
			   else if(ball_x + ballinc_x > xline_ary[0]) {
				  if(ballinc_z+ball_z > 0.0f) { 	
					  if(lang.equals("zh_TW") || lang.equals("zh_CN"))
						  Toast.makeText(MainActivity.activity, MainActivity.activity.getString(R.string.out_side)+MainActivity.activity.getString(R.string.right_out_hint), Toast.LENGTH_LONG).show();						
					  else
						  Toast.makeText(MainActivity.activity, MainActivity.activity.getString(R.string.out_side)+" "+MainActivity.activity.getString(R.string.right_out_hint), Toast.LENGTH_LONG).show();									 
				  }
				  else
					  Toast.makeText(MainActivity.activity, MainActivity.activity.getString(R.string.ball_finish), Toast.LENGTH_SHORT).show();								 
				  
				  ret_val = 3;
			   }
			   else if(ball_x + ballinc_x < -xline_ary[0]) {
				  if(ballinc_z+ball_z > 0.0f) {
					  if(lang.equals("zh_TW") || lang.equals("zh_CN"))
						  Toast.makeText(MainActivity.activity, MainActivity.activity.getString(R.string.out_side)+MainActivity.activity.getString(R.string.left_out_hint), Toast.LENGTH_LONG).show();	  					  
					  else
						  Toast.makeText(MainActivity.activity, MainActivity.activity.getString(R.string.out_side)+" "+MainActivity.activity.getString(R.string.left_out_hint), Toast.LENGTH_LONG).show();								 
				  }
				  else
					  Toast.makeText(MainActivity.activity, MainActivity.activity.getString(R.string.ball_finish), Toast.LENGTH_SHORT).show();								 
				  
				  ret_val = 3;
			   }
			   else if(new_ball_z < eye_pos + 3.2f) {
				  // The ball is more than 3.2 inside the player's end, at z below -31.6.
				  Toast.makeText(MainActivity.activity, MainActivity.activity.getString(R.string.ball_finish), Toast.LENGTH_SHORT).show();				 									
				  ret_val = 8;
			   }
		       else if(new_ball_z > Math.abs(eye_pos)-3.2f) {	
		    	  Toast.makeText(MainActivity.activity, MainActivity.activity.getString(R.string.ball_finish), Toast.LENGTH_SHORT).show();				 									

		    	  if(bTouchground == true)
		    	     ret_val = 11;
		    	  else
		    	     ret_val = 10;		    	  
		       }		       
			   else
			      ret_val = 2;	 						  
		   }
		   else if(r_val == 1) {
		         // A miss-hit on the racket gives 6. A clean hit, or a pattern analysisHit does
		         // not know, gives 7 below.
		         ret_val = 6;
		   }
		   else {			   
  			     ret_val = 7;
		   }		
		}
			

		return ret_val;
	}

	public void SetAttachedString(String attached_str) {
		this.attached_str = attached_str;		
	}
	
	/**
	 * Sets fixed GL state for the surface: blue clear colour, depth test with LEQUAL, smooth
	 * shading, and one white positional light at (0, 17, 0). The textured planes are built here
	 * because FlatPlane takes the GL object; CleanMemory releases them.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0.0f, 0.0f, 1.0f, 1.0f);  // Clear screen
		gl.glShadeModel(GL10.GL_SMOOTH);
		
		gl.glClearDepthf(1.0f);                                             // Depth buffer setup
		gl.glEnable(GL10.GL_DEPTH_TEST);                                    // Enables depth testing
		gl.glDepthFunc(GL10.GL_LEQUAL);                                     // The type of depth testing to do
		gl.glHint(GL10.GL_POINT_SMOOTH_HINT, GL10.GL_FASTEST);
			
		gl.glDisable(GL10.GL_DITHER);
		gl.glEnable(GL10.GL_LIGHT1);
		   	    
	    FloatBuffer ambient_buf  = FloatBuffer.wrap(new float[]{1.0f, 1.0f, 1.0f, 1.0f});  // ambient
	    FloatBuffer diffuse_buf  = FloatBuffer.wrap(new float[]{1.0f, 1.0f, 1.0f, 1.0f});  // diffuse
	    FloatBuffer specular_buf = FloatBuffer.wrap(new float[]{1.0f, 1.0f, 1.0f, 1.0f});  // specular
	    FloatBuffer position_buf = FloatBuffer.wrap(new float[]{0.0f, 17.0f, 0.0f, 1.0f}); // position (x,y,z,w) 

	    gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_AMBIENT, ambient_buf);   
	    gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_DIFFUSE, diffuse_buf);      
	    gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_SPECULAR, specular_buf);    
	    gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_POSITION, position_buf); 	    
	    
	    gl.glEnable(GL10.GL_LIGHTING);
	    	 	    
	    Back_plane = new FlatPlane(gl, context, 2, 2, 10.0f, 10.0f, 2, 0, 0, R.drawable.field1);  //Back ground
	    cement_wall = new FlatPlane(gl, context, 2, 2, 10.0f, 10.0f, 2, 0, 0, R.drawable.wall_cement);
	    grass_plane = new FlatPlane(gl, context, 2, 2, 10.0f, 10.0f, 1, 0, 0, R.drawable.field2);
	    redsoil_plane = new FlatPlane(gl, context, 2, 2, 10.0f, 10.0f, 1, 0, 0, R.drawable.red_soil);
	    cement_plane = new FlatPlane(gl, context, 2, 2, 10.0f, 10.0f, 1, 0, 0, R.drawable.cement);	
	    west_plane = new FlatPlane(gl, context, 2, 2, 10.0f, 10.0f, 4, 0, 0, R.drawable.field1);
	    east_plane = new FlatPlane(gl, context, 2, 2, 10.0f, 10.0f, 5, 0, 0, R.drawable.field1);
	}	
	
	public void ResetRunParameters() {
	    run_x = 0;
	    run_z = 0;		
	}
	
	/**
	 * Resets the racket, zeroes the ball offsets and returns the sign to green. Diffuse and
	 * specular are set to the same array as ambient.
	 */
	public void SwingInit() {
		InitRacket();		
    	ballinc_y = 0;
    	ballinc_x = 0;        	
    	ballinc_z = 0;
    	sign_material.ambient = new float[] {0.400f, 0.800f, 0.000f, 1.000f};
		sign_material.diffuse = sign_material.ambient;
		sign_material.specular = sign_material.ambient;		
	}
	
	/**
	 * Called on each tick while the pitch machine charges (count 1 to 60, it fires at 60): the
	 * sign turns from green towards red as the charge builds.
	 */
	public void FireBallSign(int count) {
		// count is capped at 60. At count 30 the charge is 0.5 and the colour is (0.7, 0.4, 0);
		// count 0 gives the starting green.
		float charge = Math.min(count, 60)/60.0f;
		sign_material.ambient = new float[] {0.400f+0.600f*charge, 0.800f*(1-charge), 0.000f, 1.000f};
		sign_material.diffuse = sign_material.ambient;
		sign_material.specular = sign_material.ambient;
	}
	
	/**
	 * Rotates the four face corners by the racket's x, y and z angles (y and z negated), rebuilds
	 * transform_poly with the shifts and run_x, then refreshes the near/far z edges. The corners
	 * lie in the z 0 plane, so each output uses only the x and y terms of its row. At rest every
	 * depth is 0, and both edges sit at racketstart_z + shiftz + run_z = -29.8.
	 */
	private void TransformPoly_Line()
	{
        float[] trans_x = new float[3];
        float[] trans_y = new float[3];        
        
        Point[] transform_pts = new Point[4];   		
        
        float cos_x = 0.0f;
        float cos_y = 0.0f;
        float cos_z = 0.0f;
        float sin_x = 0.0f;
        float sin_y = 0.0f;
        float sin_z = 0.0f;
        
        sin_x = (float)Math.sin(Math.toRadians(racket_rotatex));
        sin_y = (float)Math.sin(Math.toRadians(-racket_rotatey));
        sin_z = (float)Math.sin(Math.toRadians(-racket_rotatez));
        cos_x = (float)Math.cos(Math.toRadians(racket_rotatex));
        cos_y = (float)Math.cos(Math.toRadians(-racket_rotatey));
        cos_z = (float)Math.cos(Math.toRadians(-racket_rotatez));
        
        
        // Depth (z) of each racket corner
        trans_x[0] = cos_z*sin_y*cos_x+sin_z*sin_x;
        trans_x[1] = sin_z*sin_y*cos_x+cos_z*sin_x;
        trans_x[2] = cos_y*cos_x;
              
   	    point_z[0] = (trans_x[0]*rak_poly_pts[0].x)+(trans_x[1]*rak_poly_pts[0].y);
    	point_z[1] = (trans_x[0]*rak_poly_pts[1].x)+(trans_x[1]*rak_poly_pts[1].y);
    	point_z[2] = (trans_x[0]*rak_poly_pts[2].x)+(trans_x[1]*rak_poly_pts[2].y);
    	point_z[3] = (trans_x[0]*rak_poly_pts[3].x)+(trans_x[1]*rak_poly_pts[3].y);

  
        // Rotated x, y of each racket corner
        trans_x[0] = cos_z*cos_y;
        trans_x[1] = sin_z*cos_y;
        trans_x[2] = -sin_y;   

        trans_y[0] = cos_z*sin_y*sin_x-sin_z*cos_x;
        trans_y[1] = sin_z*sin_y*sin_x+cos_z*cos_x;
        trans_y[2] = cos_y*sin_x;
        
        transform_pts[0] = new Point((trans_x[0]*rak_poly_pts[0].x)+(trans_x[1]*rak_poly_pts[0].y), (trans_y[0]*rak_poly_pts[0].x)+(trans_y[1]*rak_poly_pts[0].y));
    	transform_pts[1] = new Point((trans_x[0]*rak_poly_pts[1].x)+(trans_x[1]*rak_poly_pts[1].y), (trans_y[0]*rak_poly_pts[1].x)+(trans_y[1]*rak_poly_pts[1].y));
    	transform_pts[2] = new Point((trans_x[0]*rak_poly_pts[2].x)+(trans_x[1]*rak_poly_pts[2].y), (trans_y[0]*rak_poly_pts[2].x)+(trans_y[1]*rak_poly_pts[2].y));
    	transform_pts[3] = new Point((trans_x[0]*rak_poly_pts[3].x)+(trans_x[1]*rak_poly_pts[3].y), (trans_y[0]*rak_poly_pts[3].x)+(trans_y[1]*rak_poly_pts[3].y));
    	    	
    	transform_poly = Polygon.Builder().addVertex(new Point(transform_pts[0].x+racketstart_x+racket_shiftx+run_x, transform_pts[0].y+racket_shifty))
			        		.addVertex(new Point(transform_pts[1].x+racketstart_x+racket_shiftx+run_x, transform_pts[1].y+racket_shifty))
			        		.addVertex(new Point(transform_pts[2].x+racketstart_x+racket_shiftx+run_x, transform_pts[2].y+racket_shifty))
			        		.addVertex(new Point(transform_pts[3].x+racketstart_x+racket_shiftx+run_x, transform_pts[3].y+racket_shifty)).build();

    	//Calculate racket current z value!!
    	CalculateRacketRelatedZ();
	}
	
	
	/**
	 * Finds the nearest and farthest corners in z, with their x, and offsets both by racketstart_z
	 * + shiftz + run_z. It first saves the last values as prev_*; the related_z == 0 test catches
	 * the first call, when no earlier edge exists, and uses the bare offset. Each racket or run
	 * change calls this, so prev-to-current is the sweep since the last change.
	 */
	private void CalculateRacketRelatedZ()
	{
		/* calculate the polygon's z value */
    	if(raknear.related_z == 0)  // Only when user begin hit the ball 
    	{
    		prev_near_z = racketstart_z+racket_shiftz+run_z;
    		prev_far_z  = racketstart_z+racket_shiftz+run_z;
    	}
    	else {
    		prev_near_z = raknear.related_z; 
    		prev_far_z  = rakfar.related_z;    		
    	}
    	
        raknear.related_z = point_z[0];
        raknear.related_x = transform_poly.vertex_list.get(0).x;     	
        // Both edges start from corner 0, and the loop replaces them with any strictly nearer or
        // farther corner. On ties the lower index keeps its x.
        rakfar.related_z = point_z[0];
        rakfar.related_x  = transform_poly.vertex_list.get(0).x;  
        
    	for(int i=1; i<4; i++)
    	{
    		if(raknear.related_z > point_z[i])
    		{
    			raknear.related_z = point_z[i];
    		    raknear.related_x = transform_poly.vertex_list.get(i).x;    			
    		}
    		if(rakfar.related_z < point_z[i])
    		{
    			rakfar.related_z = point_z[i];
      		    rakfar.related_x = transform_poly.vertex_list.get(i).x;    		    		    			
    		}
    	}
    	
    	raknear.related_z += racketstart_z+racket_shiftz+run_z;
    	rakfar.related_z += racketstart_z+racket_shiftz+run_z;
	}

	/**
	 * Returns 2 when the racket does not touch the ball, otherwise analysisHit's 0, 1 or -1.
	 * Contact is checked only when the ball's z minus ballsize lies strictly between the previous
	 * and the current near edge, that is, when the near edge has just swept forward past the ball.
	 * A racket that stands still or moves back cannot register a hit.
	 */
	private int TestRacketBlocking()
	{
        Point[] inter_pts = new Point[8]; 		
   	
        int ret_val = 2;  //hit value  
		float max_x, max_y;
		float min_x, min_y;
		
	    max_x = -100.0f;
	    min_x = 100.0f;
	    max_y = -100.0f;
	    min_y = 100.0f;
	    
		int inter_flag = 0;    		
			
		for(int i=0; i<4; i++){
			if(transform_poly.vertex_list.get(i).x < min_x)
			   min_x = transform_poly.vertex_list.get(i).x;
			if(transform_poly.vertex_list.get(i).x > max_x)
			   max_x = transform_poly.vertex_list.get(i).x;
			if(transform_poly.vertex_list.get(i).y < min_y)
			   min_y = transform_poly.vertex_list.get(i).y;
			if(transform_poly.vertex_list.get(i).y > max_y)
			   max_y = transform_poly.vertex_list.get(i).y;
		}	
		
		// Ball z (less its size) lies between the previous and the current near racket z
		if(ball_z+ballinc_z-ballsize < raknear.related_z && 
		   ball_z+ballinc_z-ballsize > prev_near_z)
		{
			// Eight points ring the ball: four at ballsize along the axes and four diagonals at
			// 0.7*ballsize on both axes. Each point that passes the polygon's inBoundingBox test
			// sets its bit.
			float diag_offset = ballsize*0.7f;
			
			float max_BALLx = ball_x+ballinc_x+diag_offset;
			float min_BALLx = ball_x+ballinc_x-diag_offset;
			float max_BALLy = ball_y+ballinc_y+diag_offset;
			float min_BALLy = ball_y+ballinc_y-diag_offset;		

			inter_pts[0] = new Point(ball_x+ballinc_x+ballsize, ball_y+ballinc_y);
			inter_pts[1] = new Point(max_BALLx, max_BALLy);
			
			
			inter_pts[2] = new Point(ball_x+ballinc_x, ball_y+ballinc_y+ballsize);		
			inter_pts[3] = new Point(min_BALLx, max_BALLy);
		
			inter_pts[4] = new Point(ball_x+ballinc_x-ballsize, ball_y+ballinc_y);
			inter_pts[5] = new Point(min_BALLx, min_BALLy);
			
			inter_pts[6] = new Point(ball_x+ballinc_x, ball_y+ballinc_y-ballsize);			
			inter_pts[7] = new Point(max_BALLx, min_BALLy);
			
			if(transform_poly.inBoundingBox(inter_pts[0]) == true)
			   inter_flag |= 0x1;
			if(transform_poly.inBoundingBox(inter_pts[1]) == true)
			   inter_flag |= 0x2;
			if(transform_poly.inBoundingBox(inter_pts[2]) == true)
			   inter_flag |= 0x4;
			if(transform_poly.inBoundingBox(inter_pts[3]) == true)
			   inter_flag |= 0x8;
			if(transform_poly.inBoundingBox(inter_pts[4]) == true)
			   inter_flag |= 0x10;
			if(transform_poly.inBoundingBox(inter_pts[5]) == true)
			   inter_flag |= 0x20;
			if(transform_poly.inBoundingBox(inter_pts[6]) == true)
			   inter_flag |= 0x40;
			if(transform_poly.inBoundingBox(inter_pts[7]) == true)
			   inter_flag |= 0x80;
			
			if(inter_flag != 0) {  
			   ret_val = analysisHit(inter_flag);
			   if(ret_val == 1) {
			      sd.play(sound_id, 0.05f, 0.05f, 0, 0, 1.0f);
			   }
			   else if(ret_val == 0) {   
	 			   // On a clean hit with forward drift, the ball is placed on the racket face: the
	 			   // near edge z moved toward the far edge in proportion to the ball's x distance
	 			   // from the near edge's x, plus half a ball.
	 			   if(deltaz != 0.0f) 
	    			  ballinc_z = (raknear.related_z - (raknear.related_x - (ball_x+ballinc_x))*(raknear.related_z-rakfar.related_z)/Math.abs(raknear.related_x-rakfar.related_x))-ball_z+ballsize/2;
	  			
	 			   // Volume follows ballhit_value. A clean hit reaching here always has value 8
	 			   // and plays at 0.60, while a miss-hit plays the quiet 0.05 above.
	 			   if(((MainActivity)MainActivity.activity).isMute == false) {
				     float sd_val = 0.0f;
				   
	 			     switch(ballhit_value) {
	     		        case 0: 
	     		        	   sd_val = 0.20f;
	     		        	   break;
	     		        case 1:
	     		        	   sd_val = 0.25f;
	     		        	   break;   		
	     		        case 2:
	     		        	   sd_val = 0.30f;
	     		        	   break;
	     		        case 3:
	    		        	   sd_val = 0.35f;
	    		        	   break;
	     		        case 4:
	     		        	   sd_val = 0.40f;
	     		        	   break;
	     		        case 5:
	     		        	   sd_val = 0.45f;
	     		        	   break;
	     		        case 6:
	     		        	   sd_val = 0.50f;
	     		        	   break;
	     		        case 7:
	     		        	   sd_val = 0.55f;
	     		        	   break;
	     		        case 8:
	     		        	   sd_val = 0.60f;
	     		        	   break;      			
	     			    }	 				 

	 			       sd.play(sound_id, sd_val, sd_val, 0, 0, 1.0f);
	 			   }
	 			
	 			   sign_material.ambient = new float[] {0.400f, 0.800f, 0.000f, 1.000f};
	 			   sign_material.diffuse = sign_material.ambient;
	 			   sign_material.specular = sign_material.ambient;
			   }
			}			
		}		
		
		return ret_val;	
	}
	
	
	/**
	 * A non-null string also resets the racket, the ball offsets and the sign. The string is then
	 * handed to the back plane on every frame.
	 */
	public void Obj3DInitial(String attached_str) {
		
		if(attached_str != null) {
			SwingInit();				
		}
		
		this.attached_str = attached_str;		
	}

	/**
	 * Releases the seven textured planes; the meshes are not touched here.
	 */
	public void CleanMemory() {
		Back_plane.CleanMemory();
		grass_plane.CleanMemory();
		redsoil_plane.CleanMemory();
		cement_plane.CleanMemory();
		cement_wall.CleanMemory();
		east_plane.CleanMemory();
		west_plane.CleanMemory();
	}
	
	/**
	 * Fills the court, post and net geometry, then calls setPolygon and racketInitialPosition in
	 * that order, because TransformPoly_Line reads the corners setPolygon sets.
	 * MainActivity.activity must already exist, since setPolygon reads IsWideFace.
	 */
	public OpenGLRenderer(Context ctxt) {
		context = ctxt;	

		/*** initial whiteline and net pole ******************************************/
		whitelines1[0] = 13.725f;
		// Court layout at y 0.03: baselines at z ±Z_Boundary, outer sides at x ±13.725, inner
		// sides at x ±10.242, service lines at z ±8.006 between ±10.242, and a centre line at x 0
		// between the service lines.
		whitelines1[1] = 0.03f;
		whitelines1[2] = -Z_Boundary;
		whitelines1[3] = -13.725f;
		whitelines1[4] = 0.03f;
		whitelines1[5] = -Z_Boundary;
	    
		whitelines2[0] = 13.725f;
		whitelines2[1] = 0.03f;
		whitelines2[2] = Z_Boundary;
		whitelines2[3] = -13.725f;
		whitelines2[4] = 0.03f;
		whitelines2[5] = Z_Boundary;

		whitelines3[0] = 13.725f;
		whitelines3[1] = 0.03f;
		whitelines3[2] = -Z_Boundary;
		whitelines3[3] = 13.725f;
		whitelines3[4] = 0.03f;
		whitelines3[5] = Z_Boundary;
	    
		whitelines4[0] = -13.725f;
		whitelines4[1] = 0.03f;
		whitelines4[2] = -Z_Boundary;
		whitelines4[3] = -13.725f;
		whitelines4[4] = 0.03f;
		whitelines4[5] = Z_Boundary;
	    
		whitelines5[0] = 10.242f;
		whitelines5[1] = 0.03f;
		whitelines5[2] = Z_Boundary;
		whitelines5[3] = 10.242f;
		whitelines5[4] = 0.03f;
		whitelines5[5] = -Z_Boundary;
	   
		whitelines6[0] = -10.242f;
		whitelines6[1] = 0.03f;
		whitelines6[2] = Z_Boundary;
		whitelines6[3] = -10.242f;
		whitelines6[4] = 0.03f;
		whitelines6[5] = -Z_Boundary;
	    
		whitelines7[0] = 10.242f;
		whitelines7[1] = 0.03f;
		whitelines7[2] = 8.006f;
		whitelines7[3] = -10.242f;
		whitelines7[4] = 0.03f;
		whitelines7[5] = 8.006f;
	    
		whitelines8[0] = 10.242f;
		whitelines8[1] = 0.03f;
		whitelines8[2] = -8.006f;
		whitelines8[3] = -10.242f;
		whitelines8[4] = 0.03f;
		whitelines8[5] = -8.006f;
	    
		whitelines9[0] = 0.0f;
		whitelines9[1] = 0.03f;
		whitelines9[2] = 8.006f;
		whitelines9[3] = 0.0f;
		whitelines9[4] = 0.03f;
		whitelines9[5] = -8.006f;
	    
		netpole1[0] = 14.5f;
		netpole1[1] = 0.10f;
		netpole1[2] = 0.0f;
		netpole1[3] = 14.5f;
		netpole1[4] = 2.754f;
		netpole1[5] = 0.0f;
	    
		netpole2[0] = -14.5f;
		netpole2[1] = 0.10f;
		netpole2[2] = 0.0f;
		netpole2[3] = -14.5f;
		netpole2[4] = 2.754f;
		netpole2[5] = 0.0f;
	    
		netwhiteline[0] = 14.4f;
		netwhiteline[1] = Net_UP;
		netwhiteline[2] = 0.0f;
		netwhiteline[3] = -14.4f;
		netwhiteline[4] = Net_UP;
		netwhiteline[5] = 0.0f;
		
		// Ten horizontal strands run across x ±14 at z 0, from y 2.05 down to 0.25 in steps of
		// 0.2.
		for(int i=0; i<10; i++) {
			nethorline[i][0] = 14.0f;
			nethorline[i][3] = -14.0f;

			nethorline[i][2] = 0;
			nethorline[i][5] = 0;
		}
		
		nethorline[0][1] = 2.05f;
		nethorline[0][4] = 2.05f;
		nethorline[1][1] = 1.85f;
		nethorline[1][4] = 1.85f;
		nethorline[2][1] = 1.65f;
		nethorline[2][4] = 1.65f;
		nethorline[3][1] = 1.45f;
		nethorline[3][4] = 1.45f;
		nethorline[4][1] = 1.25f;
		nethorline[4][4] = 1.25f;		
		nethorline[5][1] = 1.05f;
		nethorline[5][4] = 1.05f;
		nethorline[6][1] = 0.85f;
		nethorline[6][4] = 0.85f;
		nethorline[7][1] = 0.65f;
		nethorline[7][4] = 0.65f;
		nethorline[8][1] = 0.45f;
		nethorline[8][4] = 0.45f;
		nethorline[9][1] = 0.25f;
		nethorline[9][4] = 0.25f;
		
		// 57 vertical strands, one every 0.5 from x 14 to -14, rise from y 0.10 to Net_UP at z 0.
		for(int i=0; i<57; i++) {
           netvetline[i][1] = 0.10f;
           netvetline[i][2] = 0;
           netvetline[i][4] = Net_UP;
           netvetline[i][5] = 0;
		}

		netvetline[0][0] = 14.0f;
		netvetline[0][3] = 14.0f;
		netvetline[1][0] = 13.5f;
		netvetline[1][3] = 13.5f;
		netvetline[2][0] = 13.0f;
		netvetline[2][3] = 13.0f;
		netvetline[3][0] = 12.5f;
		netvetline[3][3] = 12.5f;
		netvetline[4][0] = 12.0f;
		netvetline[4][3] = 12.0f;
		netvetline[5][0] = 11.5f;
		netvetline[5][3] = 11.5f;
		netvetline[6][0] = 11.0f;
		netvetline[6][3] = 11.0f;
		netvetline[7][0] = 10.5f;
		netvetline[7][3] = 10.5f;
		netvetline[8][0] = 10.0f;
		netvetline[8][3] = 10.0f;
		netvetline[9][0] = 9.5f;
		netvetline[9][3] = 9.5f;
		netvetline[10][0] = 9.0f;
		netvetline[10][3] = 9.0f;
		netvetline[11][0] = 8.5f;
		netvetline[11][3] = 8.5f;
		netvetline[12][0] = 8.0f;
		netvetline[12][3] = 8.0f;
		netvetline[13][0] = 7.5f;
		netvetline[13][3] = 7.5f;
		netvetline[14][0] = 7.0f;
		netvetline[14][3] = 7.0f;
		netvetline[15][0] = 6.5f;
		netvetline[15][3] = 6.5f;
		netvetline[16][0] = 6.0f;
		netvetline[16][3] = 6.0f;
		netvetline[17][0] = 5.5f;
		netvetline[17][3] = 5.5f;
		netvetline[18][0] = 5.0f;
		netvetline[18][3] = 5.0f;
		netvetline[19][0] = 4.5f;
		netvetline[19][3] = 4.5f;
		netvetline[20][0] = 4.0f;
		netvetline[20][3] = 4.0f;
		netvetline[21][0] = 3.5f;
		netvetline[21][3] = 3.5f;
		netvetline[22][0] = 3.0f;
		netvetline[22][3] = 3.0f;
		netvetline[23][0] = 2.5f;
		netvetline[23][3] = 2.5f;
		netvetline[24][0] = 2.0f;
		netvetline[24][3] = 2.0f;
		netvetline[25][0] = 1.5f;
		netvetline[25][3] = 1.5f;
		netvetline[26][0] = 1.0f;
		netvetline[26][3] = 1.0f;
		netvetline[27][0] = 0.5f;
		netvetline[27][3] = 0.5f;
		netvetline[28][0] = 0.0f;
		netvetline[28][3] = 0.0f;
		netvetline[29][0] = -0.5f;
		netvetline[29][3] = -0.5f;
		netvetline[30][0] = -1.0f;
		netvetline[30][3] = -1.0f;
		netvetline[31][0] = -1.5f;
		netvetline[31][3] = -1.5f;
		netvetline[32][0] = -2.0f;
		netvetline[32][3] = -2.0f;
		netvetline[33][0] = -2.5f;
		netvetline[33][3] = -2.5f;
		netvetline[34][0] = -3.0f;
		netvetline[34][3] = -3.0f;
		netvetline[35][0] = -3.5f;
		netvetline[35][3] = -3.5f;
		netvetline[36][0] = -4.0f;
		netvetline[36][3] = -4.0f;
		netvetline[37][0] = -4.5f;
		netvetline[37][3] = -4.5f;
		netvetline[38][0] = -5.0f;
		netvetline[38][3] = -5.0f;
		netvetline[39][0] = -5.5f;
		netvetline[39][3] = -5.5f;
		netvetline[40][0] = -6.0f;
		netvetline[40][3] = -6.0f;
		netvetline[41][0] = -6.5f;
		netvetline[41][3] = -6.5f;
		netvetline[42][0] = -7.0f;
		netvetline[42][3] = -7.0f;
		netvetline[43][0] = -7.5f;
		netvetline[43][3] = -7.5f;
		netvetline[44][0] = -8.0f;
		netvetline[44][3] = -8.0f;
		netvetline[45][0] = -8.5f;
		netvetline[45][3] = -8.5f;
		netvetline[46][0] = -9.0f;
		netvetline[46][3] = -9.0f;
		netvetline[47][0] = -9.5f;
		netvetline[47][3] = -9.5f;
		netvetline[48][0] = -10.0f;
		netvetline[48][3] = -10.0f;
		netvetline[49][0] = -10.5f;
		netvetline[49][3] = -10.5f;
		netvetline[50][0] = -11.0f;
		netvetline[50][3] = -11.0f;		
		netvetline[51][0] = -11.5f;
		netvetline[51][3] = -11.5f;
		netvetline[52][0] = -12.0f;
		netvetline[52][3] = -12.0f;
		netvetline[53][0] = -12.5f;
		netvetline[53][3] = -12.5f;
		netvetline[54][0] = -13.0f;
		netvetline[54][3] = -13.0f;
		netvetline[55][0] = -13.5f;
		netvetline[55][3] = -13.5f;	       
		netvetline[56][0] = -14.0f;
		netvetline[56][3] = -14.0f;
		/*******************************************************************************/					

		setPolygon();
		racketInitialPosition();		
	}	

	/**
	 * A flight point in curve_lst: x and y are absolute positions, and z is a per-step increment.
	 */
	public static class Vector3Pt {
		private float x, y, z;
		
	    public Vector3Pt(float x, float y, float z) {
	    	this.x = x;
	    	this.y = y;
	    	this.z = z;
	    }
	}
	
    /**
     * One racket corner's world z (after the offset) and its x, as chosen by
     * CalculateRacketRelatedZ.
     */
    public static class RacketEdge {
    	private float related_x;
    	private float related_z;
    }

	/**
	 * Must be called before the wall bounce, the landing, racket contact or the end of a curve,
	 * since all of these play sounds through sd.
	 */
	public void SetSound(SoundPool sd, int sound_id) {
		this.sd = sd;
		this.sound_id = sound_id;
	}
}
