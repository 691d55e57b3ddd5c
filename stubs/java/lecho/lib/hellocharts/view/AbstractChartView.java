/*
 * Stand-in for hellocharts (lecho.lib.hellocharts), which Maven Central does not serve: only the
 * members the home screen calls.
 */
package lecho.lib.hellocharts.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import lecho.lib.hellocharts.model.AbstractChartData;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Viewport;

/**
 * Draws the data of the current viewport over the axes, animates the values to their targets and
 * scrolls the viewport sideways inside the maximum viewport.
 */
public abstract class AbstractChartView extends View {
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final float density;
	private final Viewport maximumViewport = new Viewport();
	private final Viewport currentViewport = new Viewport();
	private final RectF content = new RectF();
	private boolean viewportCalculationEnabled = true;
	private boolean scrollEnabled = true;
	private ValueAnimator animator;
	private float lastX;

	public AbstractChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		paint.setTextSize(11 * density);
	}

	protected abstract AbstractChartData getChartData();

	/** The viewport holding all values, used while viewport calculation is on. */
	protected abstract Viewport calculateMaximumViewport();

	protected abstract void animateData(float fraction);

	protected abstract void drawData(Canvas canvas);

	/** Called when data is set: with viewport calculation on, both viewports fit the data. */
	protected void onDataChanged() {
		if (viewportCalculationEnabled && getChartData() != null) {
			Viewport v = calculateMaximumViewport();
			setMaximumViewport(v);
			setCurrentViewport(v);
		}
		invalidate();
	}

	/** This stand-in never zooms. */
	public void setZoomEnabled(boolean zoomEnabled) {
	}

	public void setScrollEnabled(boolean scrollEnabled) {
		this.scrollEnabled = scrollEnabled;
	}

	public void setViewportCalculationEnabled(boolean viewportCalculationEnabled) {
		this.viewportCalculationEnabled = viewportCalculationEnabled;
	}

	public Viewport getMaximumViewport() {
		return maximumViewport;
	}

	public void setMaximumViewport(Viewport v) {
		maximumViewport.set(v.left, v.top, v.right, v.bottom);
		invalidate();
	}

	public Viewport getCurrentViewport() {
		return currentViewport;
	}

	/**
	 * In this stub the viewport is stored exactly as given. Hellocharts instead clamps the current
	 * viewport to the maximum viewport.
	 */
	public void setCurrentViewport(Viewport v) {
		currentViewport.set(v.left, v.top, v.right, v.bottom);
		invalidate();
	}

	/** Moves every value from where it is to its target over the duration in ms. */
	public void startDataAnimation(long duration) {
		cancelDataAnimation();
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				animateData(animation.getAnimatedFraction());
				invalidate();
			}
		});
		animator.start();
	}

	/** Stops the animation where it is. */
	public void cancelDataAnimation() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	protected float toX(float x) {
		return content.left + (x - currentViewport.left) / currentViewport.width() * content.width();
	}

	protected float toY(float y) {
		return content.bottom - (y - currentViewport.bottom) / currentViewport.height() * content.height();
	}

	/** Whole numbers plain, others with one decimal, so close grid lines keep distinct labels. */
	protected static String format(float value) {
		return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.format("%.1f", value);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		AbstractChartData data = getChartData();
		if (data == null || currentViewport.width() <= 0 || currentViewport.height() <= 0) {
			return;
		}
		// This stub fixes the axis margins at 32, 16, 16 and 20 dp inside the padding. Hellocharts
		// measures them from the axis labels, so long labels may not fit here.
		content.set(getPaddingLeft() + 32 * density, getPaddingTop() + 16 * density,
				getWidth() - getPaddingRight() - 16 * density, getHeight() - getPaddingBottom() - 20 * density);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.RIGHT);
		Axis axisY = data.getAxisYLeft();
		// The left axis always gets five evenly spaced labels here. Those labels and the bottom
		// line are drawn even when no left axis is set. Hellocharts draws no axis that is null and
		// labels an axis with its own or generated values.
		for (int i = 0; i <= 4; i++) {
			float value = currentViewport.bottom + currentViewport.height() * i / 4;
			float y = toY(value);
			if (axisY != null && axisY.hasLines()) {
				paint.setColor(Color.LTGRAY);
				canvas.drawLine(content.left, y, content.right, y, paint);
				paint.setColor(Color.GRAY);
			}
			canvas.drawText(format(value), content.left - 4 * density, y + 4 * density, paint);
		}
		canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		List<AxisValue> xValues = data.getAxisXBottom() == null ? null : data.getAxisXBottom().getValues();
		// An axis with an empty value list gets no bottom labels in this stub. Hellocharts
		// generates labels for such an axis.
		if (xValues != null) {
			for (AxisValue v : xValues) {
				if (v.getValue() >= currentViewport.left && v.getValue() <= currentViewport.right) {
					String label = v.getLabel() != null ? v.getLabel() : format(v.getValue());
					canvas.drawText(label, toX(v.getValue()), content.bottom + 15 * density, paint);
				}
			}
		}
		canvas.save();
		canvas.clipRect(content.left - 8 * density, getPaddingTop(), content.right + 8 * density, content.bottom);
		drawData(canvas);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only horizontal drag scrolling is handled here. Hellocharts also zooms and flings on
		// touch.
		if (!scrollEnabled || content.width() <= 0) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			getParent().requestDisallowInterceptTouchEvent(true);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float width = currentViewport.width();
			float left = currentViewport.left - (event.getX() - lastX) / content.width() * width;
			left = Math.max(maximumViewport.left, Math.min(left, maximumViewport.right - width));
			currentViewport.set(left, currentViewport.top, left + width, currentViewport.bottom);
			invalidate();
		}
		lastX = event.getX();
		return true;
	}
}
