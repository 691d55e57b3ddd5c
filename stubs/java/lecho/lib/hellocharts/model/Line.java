/*
 * Stand-in for hellocharts (lecho.lib.hellocharts), which Maven Central does not serve: only the
 * members the home screen calls.
 */
package lecho.lib.hellocharts.model;

import java.util.List;

/** A series of points drawn as a line, optionally curved, filled and labelled. */
public class Line {
	private List<PointValue> values;
	private int color = 0xFF2196F3;
	private boolean cubic, filled, hasLabels, hasLabelsOnlyForSelected;

	public Line(List<PointValue> values) {
		this.values = values;
	}

	public List<PointValue> getValues() {
		return values;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public boolean isCubic() {
		return cubic;
	}

	public void setCubic(boolean cubic) {
		this.cubic = cubic;
	}

	public boolean isFilled() {
		return filled;
	}

	public void setFilled(boolean filled) {
		this.filled = filled;
	}

	/** Labels show unless only a selected point (never, here) may show them. */
	public boolean showsLabels() {
		return hasLabels && !hasLabelsOnlyForSelected;
	}

	public void setHasLabels(boolean hasLabels) {
		this.hasLabels = hasLabels;
	}

	public void setHasLabelsOnlyForSelected(boolean hasLabelsOnlyForSelected) {
		this.hasLabelsOnlyForSelected = hasLabelsOnlyForSelected;
	}
}
