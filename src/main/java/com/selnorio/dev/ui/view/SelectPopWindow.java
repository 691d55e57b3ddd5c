/*
 * Drop-down chooser that lists SelectItem names in a PopupWindow and reports the tapped item
 * through SelectCallback. The constructor inflates the layout and wires the list adapter, item
 * clicks and a tap-to-dismiss background view. setData swaps the list the adapter reads and
 * refreshes it. show sizes the window to its anchor before displaying it.
 */
package com.selnorio.dev.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnorio.dev.R;
import com.selnorio.dev.model.SelectItem;

import java.util.List;

public class SelectPopWindow {

    private final int ITEM_HEIGHT = 80;

    private ListView listView;
    private ItemAdapter adapter;

    private Context mContext;
    private PopupWindow window;

    /**
     * Read directly by the adapter and the click listener; null shows an empty list.
     */
    private List<SelectItem> datas;

    private SelectCallback callback;

    public SelectPopWindow(Context context, SelectCallback callback) {
	super();
	this.mContext = context;
	this.callback = callback;

	View layout = LayoutInflater.from(context).inflate(R.layout.layout_select_pop, null);
	layout.findViewById(R.id.black_alpha_view).setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		window.dismiss();
	    }
	});
	listView = (ListView) layout.findViewById(R.id.list);
	adapter = new ItemAdapter();
	listView.setAdapter(adapter);
	listView.setOnItemClickListener(itemClickListener);

	// Both sizes start as MATCH_PARENT, but show replaces the width with the anchor's width.
	window = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	window.setBackgroundDrawable(new BitmapDrawable());
	window.setOutsideTouchable(false);
	window.setFocusable(true);
	window.setTouchable(true);
	window.setAnimationStyle(R.style.anim_pop);
    }

    public void show(View view) {
	// getMeasuredWidth is 0 until the anchor has been measured, so show must be called after
	// layout.
	window.setWidth(view.getMeasuredWidth());
	// Offsets place the popup 10 px right of the anchor's left edge and 10 px above its bottom.
	window.showAsDropDown(view, 10, -10);
    }

    public boolean isShow() {
	return window.isShowing();
    }

    public void dismiss() {
	window.dismiss();
    }

    public void setData(List<SelectItem> list) {
	this.datas = list;
	adapter.notifyDataSetChanged();
    }

    class ViewHolder {

	TextView tv_content;
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
	    // The callback runs before the window closes, with the item at the tapped position in the
	    // current data list.
	    if (callback != null) {
		callback.onSelected(datas.get(pos));
	    }
	    window.dismiss();
	}
    };

    class ItemAdapter extends BaseAdapter {

	@Override
	public int getCount() {
	    return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
	    return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
	    return position;
	}

	@Override
	public View getView(int pos, View view, ViewGroup group) {
	    ViewHolder vh = null;
	    // New rows are inflated only when no recycled view is supplied; recycled rows reuse the
	    // ViewHolder stored in their tag.
	    if (view == null) {
		view = LayoutInflater.from(mContext).inflate(R.layout.item_pop_customer_select, null);
		vh = new ViewHolder();
		vh.tv_content = (TextView) view.findViewById(R.id.tv_content);
		view.setTag(vh);
	    } else {
		vh = (ViewHolder) view.getTag();
	    }
	    vh.tv_content.setText(datas.get(pos).getName());
	    return view;
	}
    }

    /**
     * Receives the tapped item once per selection; the popup dismisses itself right after.
     */
    public interface SelectCallback {

	public void onSelected(SelectItem item);
    }
}
