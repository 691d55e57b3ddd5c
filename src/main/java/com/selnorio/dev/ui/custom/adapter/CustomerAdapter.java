package com.selnorio.dev.ui.custom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.taldeno.core.adapter.BaseListAdapter;

import com.selnorio.dev.R;
import com.selnorio.dev.application.FyApplication;
import com.selnorio.dev.constant.Status;
import com.selnorio.dev.model.Client;

/**
 * One row per Client of the customer list: name, phone, status and time. The phone is masked as
 * the detail screen masks it (roles 4 and 5 before the visit is valid).
 */
public class CustomerAdapter extends BaseListAdapter<Client> {

	private LayoutInflater inflater;

	public CustomerAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_customer, null);
			holder = new ViewHolder();
			holder.c_name = (TextView) convertView.findViewById(R.id.c_name);
			holder.c_tel = (TextView) convertView.findViewById(R.id.c_tel);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.tv_addtime = (TextView) convertView.findViewById(R.id.tv_addtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Client client = getItem(position);
		holder.c_name.setText(client.getC_name());
		FyApplication app = (FyApplication) context.getApplicationContext();
		if (client.getC_status() < Status.STATUS_DATE_VALITE && app.isEncryPhone()) {
			holder.c_tel.setText(client.getEncryPhone());
		} else {
			holder.c_tel.setText(client.getC_phone());
		}
		holder.status.setText(client.getC_statusdesc());
		holder.tv_addtime.setText(client.getC_addtime());
		return convertView;
	}

	class ViewHolder {
		TextView c_name, c_tel, status, tv_addtime;
	}
}
