/*
 * Stand-in for hellocharts (lecho.lib.hellocharts), which Maven Central does not serve: only the
 * members the home screen calls.
 */
package lecho.lib.hellocharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.List;

import lecho.lib.hellocharts.model.AbstractChartData;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;

public class ColumnChartView extends AbstractChartView {
	private ColumnChartData data;

	public ColumnChartView(Context context) {
		this(context, null);
	}

	public ColumnChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColumnChartData(ColumnChartData data) {
		this.data = data;
		onDataChanged();
	}

	@Override
	protected AbstractChartData getChartData() {
		return data;
	}

	@Override
	protected Viewport calculateMaximumViewport() {
		float top = 0;
		for (Column column : data.getColumns()) {
			for (SubcolumnValue v : column.getValues()) {
				top = Math.max(top, v.getValue());
			}
		}
		// The bottom is fixed at 0 in this stub, so negative values fall outside the viewport.
		// Hellocharts lowers the bottom to fit them.
		return new Viewport(-0.5f, top, data.getColumns().size() - 0.5f, 0);
	}

	@Override
	protected void animateData(float fraction) {
		for (Column column : data.getColumns()) {
			for (SubcolumnValue v : column.getValues()) {
				v.update(fraction);
			}
		}
	}

	@Override
	protected void drawData(Canvas canvas) {
		paint.setStyle(Paint.Style.FILL);
		List<Column> columns = data.getColumns();
		for (int i = 0; i < columns.size(); i++) {
			List<SubcolumnValue> values = columns.get(i).getValues();
			float width = 0.6f / Math.max(1, values.size());
			for (int j = 0; j < values.size(); j++) {
				SubcolumnValue v = values.get(j);
				float left = i - 0.3f + j * width;
				paint.setColor(v.getColor());
				canvas.drawRect(toX(left), toY(v.getValue()), toX(left + width), toY(0), paint);
				if (columns.get(i).showsLabels()) {
					canvas.drawText(format(v.getValue()), toX(left + width / 2), toY(v.getValue()) - 4 * density, paint);
				}
			}
		}
	}
}
