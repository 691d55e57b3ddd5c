/*
 * Stand-in for hellocharts (lecho.lib.hellocharts), which Maven Central does not serve: only the
 * members the home screen calls.
 */
package lecho.lib.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

/** An axis: its labelled values (none: labels follow the viewport) and whether grid lines show. */
public class Axis {
	private List<AxisValue> values = new ArrayList<AxisValue>();
	private boolean hasLines;

	public Axis() {
	}

	public Axis(List<AxisValue> values) {
		this.values = values;
	}

	public List<AxisValue> getValues() {
		return values;
	}

	public boolean hasLines() {
		return hasLines;
	}

	public Axis setHasLines(boolean hasLines) {
		this.hasLines = hasLines;
		return this;
	}
}
