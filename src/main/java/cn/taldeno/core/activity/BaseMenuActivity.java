package cn.taldeno.core.activity;

import android.view.KeyEvent;

/**
 * A page inside the tab screen: its Back press goes to the tab screen's onKeyDown.
 */
public abstract class BaseMenuActivity extends BaseCommonActivity {

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && getParent() != null) {
			return getParent().onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}
