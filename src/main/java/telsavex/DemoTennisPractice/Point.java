package telsavex.DemoTennisPractice;

/**
 * A point in the racket's plane, used by Polygon for the hit test.
 */
public class Point {

	public float x, y;

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
