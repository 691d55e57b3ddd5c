/*
 * Stand-in for hellocharts (lecho.lib.hellocharts), which Maven Central does not serve: only the
 * members the home screen calls.
 */
package lecho.lib.hellocharts.model;

import java.util.List;

/** Columns at x = 0, 1, 2, ... */
public class ColumnChartData extends AbstractChartData {
	private List<Column> columns;

	public ColumnChartData(List<Column> columns) {
		this.columns = columns;
	}

	public List<Column> getColumns() {
		return columns;
	}
}
