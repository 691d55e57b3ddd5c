/*
 * Stand-in for hellocharts (lecho.lib.hellocharts), which Maven Central does not serve: only the
 * members the home screen calls.
 */
package lecho.lib.hellocharts.model;

import java.util.List;

public class LineChartData extends AbstractChartData {
	private List<Line> lines;

	public LineChartData(List<Line> lines) {
		this.lines = lines;
	}

	public List<Line> getLines() {
		return lines;
	}
}
