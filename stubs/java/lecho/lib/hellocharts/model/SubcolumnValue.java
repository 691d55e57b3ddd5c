/*
 * Stand-in for hellocharts (lecho.lib.hellocharts), which Maven Central does not serve: only the
 * members the home screen calls.
 */
package lecho.lib.hellocharts.model;

/** A bar of a column that can grow to a target during the data animation. */
public class SubcolumnValue {
	private float value, origin, diff;
	private int color;

	public SubcolumnValue(float value, int color) {
		this.value = value;
		this.origin = value;
		this.color = color;
	}

	public float getValue() {
		return value;
	}

	public int getColor() {
		return color;
	}

	public SubcolumnValue setTarget(float target) {
		origin = value;
		diff = target - origin;
		return this;
	}

	/** Moves the value by the animation's fraction; at 1 it rests on its target. */
	public void update(float fraction) {
		value = origin + diff * fraction;
		if (fraction >= 1) {
			setTarget(value);
		}
	}
}
