/*
 * Stand-in for hellocharts (lecho.lib.hellocharts), which Maven Central does not serve: only the
 * members the home screen calls.
 */
package lecho.lib.hellocharts.model;

import java.util.List;

/** The bars drawn side by side at one x position. */
public class Column {
	private List<SubcolumnValue> values;
	private boolean hasLabels, hasLabelsOnlyForSelected;

	public Column(List<SubcolumnValue> values) {
		this.values = values;
	}

	public List<SubcolumnValue> getValues() {
		return values;
	}

	/** Labels show unless only a selected column (never, here) may show them. */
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
