package com.selnorio.dev.ui.custom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.taldeno.core.adapter.BaseListAdapter;

import com.selnorio.dev.R;
import com.selnorio.dev.model.OpLogInfo;

/**
 * One row per entry of a customer's operation log: time, operator and what was done.
 */
public class OpListAdapter extends BaseListAdapter<OpLogInfo> {

	private LayoutInflater inflater;

	public OpListAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_op_log, null);
		}
		OpLogInfo log = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_op_time)).setText(log.getAddtime());
		((TextView) convertView.findViewById(R.id.tv_op_user)).setText(log.getOpusername());
		((TextView) convertView.findViewById(R.id.tv_op_content)).setText(log.getOpcontent());
		return convertView;
	}
}
