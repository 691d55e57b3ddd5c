/*
 * Binds each AgentCountInfo to an item_agent_rank row showing the shop name and three counts,
 * reusing rows through a ViewHolder kept in the view's tag.
 */
package com.selnorio.dev.ui.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.taldeno.core.adapter.BaseCacheListAdapter;

import com.selnorio.dev.R;
import com.selnorio.dev.model.AgentCountInfo;

public class AgentRankAdapter extends BaseCacheListAdapter<AgentCountInfo> {

	private LayoutInflater inflater;
	
	public AgentRankAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its four TextViews looked up once, then stored as the tag; a
		// recycled row returns that holder, so only the texts are rewritten.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_agent_rank, null);
			holder = new ViewHolder();
			holder.tv_agent = (TextView) convertView.findViewById(R.id.tv_agent);
			holder.tv_reg_num = (TextView) convertView.findViewById(R.id.tv_reg_num);
			holder.tv_arrival_num = (TextView) convertView.findViewById(R.id.tv_arrival_num);
			holder.tv_deal_num = (TextView) convertView.findViewById(R.id.tv_deal_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AgentCountInfo data = getItem(position);
		holder.tv_agent.setText(data.getShopname());
		// Concatenating with "" hands each count to setText as text, whatever its type.
		holder.tv_reg_num.setText(data.getBbdata()+"");
		holder.tv_arrival_num.setText(data.getDfdata()+"");
		holder.tv_deal_num.setText(data.getCjdata()+"");
		return convertView;
	}
		
	class ViewHolder {
		TextView tv_agent, tv_reg_num, tv_arrival_num, tv_deal_num;
	}
	

}
