/*
 * Stand-in for hellocharts (lecho.lib.hellocharts), which Maven Central does not serve: only the
 * members the home screen calls.
 */
package lecho.lib.hellocharts.model;

/** A point of a line that can move to a target during the data animation. */
public class PointValue {
	private float x, y, originX, originY, diffX, diffY;

	public PointValue(float x, float y) {
		this.x = x;
		this.y = y;
		setTarget(x, y);
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/** The animation moves the point from where it is now to (x, y). */
	public PointValue setTarget(float x, float y) {
		originX = this.x;
		originY = this.y;
		diffX = x - originX;
		diffY = y - originY;
		return this;
	}

	/** Moves the point by the animation's fraction; at 1 it rests on its target. */
	public void update(float fraction) {
		x = originX + diffX * fraction;
		y = originY + diffY * fraction;
		if (fraction >= 1) {
			setTarget(x, y);
		}
	}
}
