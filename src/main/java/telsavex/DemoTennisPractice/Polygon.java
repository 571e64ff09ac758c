package telsavex.DemoTennisPractice;

import java.util.ArrayList;

/**
 * The racket face's corners, in order, and the box that bounds them.
 */
public class Polygon {

	public final ArrayList<Point> vertex_list;
	private float min_x = Float.MAX_VALUE, max_x = -Float.MAX_VALUE;
	private float min_y = Float.MAX_VALUE, max_y = -Float.MAX_VALUE;

	private Polygon(ArrayList<Point> vertices) {
		
		vertex_list = vertices;
		for(Point p : vertices) {
			min_x = Math.min(min_x, p.x);
			max_x = Math.max(max_x, p.x);
			min_y = Math.min(min_y, p.y);
			max_y = Math.max(max_y, p.y);
		}
	}

	public static Builder Builder() {
		return new Builder();
	}

	/**
	 * True when the point lies inside the box that bounds the vertices, edges included.
	 */
	public boolean inBoundingBox(Point point) {
		return point.x >= min_x && point.x <= max_x && point.y >= min_y && point.y <= max_y;
	}

	public static class Builder {
		
		private final ArrayList<Point> vertices = new ArrayList<Point>();

		public Builder addVertex(Point point) {
			vertices.add(point);
			return this;
		}

		public Polygon build() {
			return new Polygon(vertices);
		}
	}
}
