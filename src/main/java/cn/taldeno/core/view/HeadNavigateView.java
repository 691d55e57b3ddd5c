/*
 * Builds a title bar from the headnavigate layout and the HeadNavigateView styled attributes. The
 * constructor inflates the layout, finds the two buttons and the title view, and then applies the
 * background, texts, drawables, colours and sizes it reads from one TypedArray. initButton gives
 * both buttons the same btn_color and btn_textsize, so attributes cannot style them apart. The
 * getters hand out the inner views so callers can attach click listeners or change them later.
 */
package cn.taldeno.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.taldeno.core.R;

/**
 * Title bar: a left button, a centred title and a right button, from layout headnavigate. A button
 * shows only when its text or drawable is given in the attributes.
 */
public class HeadNavigateView extends FrameLayout {
	private Button btn_left;
	private Button btn_right;
	private TextView tv_center;

	public HeadNavigateView(Context context) {
		this(context, null);
	}

	public HeadNavigateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated with this as the parent so the root gets FrameLayout layout params, then added
		// by hand because attachToRoot is false.
		View root = LayoutInflater.from(context).inflate(R.layout.headnavigate, this, false);
		addView(root);
		btn_left = (Button) root.findViewById(R.id.btn_left);
		btn_right = (Button) root.findViewById(R.id.btn_right);
		tv_center = (TextView) root.findViewById(R.id.tv_center);

		// attrs is null when the view is built from code; the array then carries no XML values, so
		// both buttons get null text and drawable and are hidden.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeadNavigateView);
		Drawable bg = a.getDrawable(R.styleable.HeadNavigateView_bg_drawable);
		if (bg != null) {
			root.setBackground(bg);
		}
		initButton(btn_left, a.getText(R.styleable.HeadNavigateView_btn_leftText), a.getDrawable(R.styleable.HeadNavigateView_left_drawable), a);
		initButton(btn_right, a.getText(R.styleable.HeadNavigateView_btn_rightText), a.getDrawable(R.styleable.HeadNavigateView_right_drawable), a);
		CharSequence title = a.getText(R.styleable.HeadNavigateView_tv_title);
		if (title != null) {
			tv_center.setText(title);
		}
		// Checked with hasValue so that a missing attribute keeps the layout's colour instead of
		// applying a null ColorStateList.
		if (a.hasValue(R.styleable.HeadNavigateView_title_color)) {
			tv_center.setTextColor(a.getColorStateList(R.styleable.HeadNavigateView_title_color));
		}
		if (a.hasValue(R.styleable.HeadNavigateView_title_textsize)) {
			// getDimension returns pixels already converted from sp or dp, hence COMPLEX_UNIT_PX;
			// passing the value as sp would scale it twice.
			tv_center.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.HeadNavigateView_title_textsize, 0));
		}
		// Recycled only after both initButton calls, which still read from the array.
		a.recycle();
	}

	/**
	 * Sets the text and a left drawable at its intrinsic size; the button is GONE only when both
	 * are null, so a button given only a drawable stays visible with no text.
	 */
	private void initButton(Button button, CharSequence text, Drawable drawable, TypedArray a) {
		button.setText(text);
		button.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		button.setVisibility(text == null && drawable == null ? View.GONE : View.VISIBLE);
		if (a.hasValue(R.styleable.HeadNavigateView_btn_color)) {
			button.setTextColor(a.getColorStateList(R.styleable.HeadNavigateView_btn_color));
		}
		if (a.hasValue(R.styleable.HeadNavigateView_btn_textsize)) {
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.HeadNavigateView_btn_textsize, 0));
		}
	}

	public Button getBtn_left() {
		return btn_left;
	}

	public Button getBtn_right() {
		return btn_right;
	}

	public TextView getTv_center() {
		return tv_center;
	}

	public void setTvTitleText(int resId) {
		tv_center.setText(resId);
	}

	public void setTvTitleText(String text) {
		tv_center.setText(text);
	}
}
