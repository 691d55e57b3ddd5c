/*
 * Stand-in for hellocharts (lecho.lib.hellocharts), which Maven Central does not serve: only the
 * members the home screen calls.
 */
package lecho.lib.hellocharts.model;

/** A rectangle in chart values; top is above bottom. */
public class Viewport {
	public float left, top, right, bottom;

	public Viewport() {
	}

	public Viewport(float left, float top, float right, float bottom) {
		set(left, top, right, bottom);
	}

	public Viewport(Viewport v) {
		set(v.left, v.top, v.right, v.bottom);
	}

	public void set(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public float width() {
		return right - left;
	}

	public float height() {
		return top - bottom;
	}
}
