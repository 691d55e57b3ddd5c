/*
 * Stand-in for hellocharts (lecho.lib.hellocharts), which Maven Central does not serve: only the
 * members the home screen calls.
 */
package lecho.lib.hellocharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import java.util.List;

import lecho.lib.hellocharts.model.AbstractChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;

public class LineChartView extends AbstractChartView {
	private LineChartData data;

	public LineChartView(Context context) {
		this(context, null);
	}

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLineChartData(LineChartData data) {
		this.data = data;
		onDataChanged();
	}

	@Override
	protected AbstractChartData getChartData() {
		return data;
	}

	@Override
	protected Viewport calculateMaximumViewport() {
		Viewport v = null;
		for (Line line : data.getLines()) {
			for (PointValue p : line.getValues()) {
				if (v == null) {
					v = new Viewport(p.getX(), p.getY(), p.getX(), p.getY());
				}
				v.set(Math.min(v.left, p.getX()), Math.max(v.top, p.getY()), Math.max(v.right, p.getX()), Math.min(v.bottom, p.getY()));
			}
		}
		return v == null ? new Viewport() : v;
	}

	@Override
	protected void animateData(float fraction) {
		for (Line line : data.getLines()) {
			for (PointValue p : line.getValues()) {
				p.update(fraction);
			}
		}
	}

	@Override
	protected void drawData(Canvas canvas) {
		for (Line line : data.getLines()) {
			List<PointValue> values = line.getValues();
			if (values.isEmpty()) {
				continue;
			}
			Path path = new Path();
			float lastX = 0, lastY = 0;
			for (int i = 0; i < values.size(); i++) {
				float x = toX(values.get(i).getX()), y = toY(values.get(i).getY());
				if (i == 0) {
					path.moveTo(x, y);
				} else if (line.isCubic()) {
					// Control points at the horizontal midpoint give a simpler curve than
					// hellocharts' cubic smoothing, so curved lines look different from the
					// library's.
					path.cubicTo((lastX + x) / 2, lastY, (lastX + x) / 2, y, x, y);
				} else {
					path.lineTo(x, y);
				}
				lastX = x;
				lastY = y;
			}
			paint.setColor(line.getColor());
			if (line.isFilled()) {
				Path fill = new Path(path);
				fill.lineTo(lastX, toY(getCurrentViewport().bottom));
				fill.lineTo(toX(values.get(0).getX()), toY(getCurrentViewport().bottom));
				fill.close();
				paint.setStyle(Paint.Style.FILL);
				paint.setAlpha(64);
				canvas.drawPath(fill, paint);
				paint.setAlpha(255);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2 * density);
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			for (PointValue p : values) {
				canvas.drawCircle(toX(p.getX()), toY(p.getY()), 3 * density, paint);
				if (line.showsLabels()) {
					canvas.drawText(format(p.getY()), toX(p.getX()), toY(p.getY()) - 6 * density, paint);
				}
			}
		}
	}
}
