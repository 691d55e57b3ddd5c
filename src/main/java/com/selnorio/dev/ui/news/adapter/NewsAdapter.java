package com.selnorio.dev.ui.news.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taldeno.core.adapter.BaseListAdapter;
import cn.taldeno.core.http.MD5Util;

import com.selnorio.dev.R;
import com.selnorio.dev.application.FyApplication;
import com.selnorio.dev.model.News;

import java.io.InputStream;
import java.net.URL;

/**
 * News rows: title (in news_readed once read), summary and picture. Pictures are fetched only
 * while the application's image switch is on, and kept in its disk cache under the MD5 of their
 * url.
 */
public class NewsAdapter extends BaseListAdapter<News> {

	private LayoutInflater inflater;
	private FyApplication mApp;

	public NewsAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		mApp = (FyApplication) context.getApplicationContext();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_news, null);
			holder = new ViewHolder();
			holder.news_title = (TextView) convertView.findViewById(R.id.news_title);
			holder.n_summary = (TextView) convertView.findViewById(R.id.n_summary);
			holder.n_pic = (ImageView) convertView.findViewById(R.id.n_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		News news = getItem(position);
		holder.news_title.setText(news.getTitle());
		holder.news_title.setTextColor(context.getResources().getColor(
				mApp.isNewsRead(news.getId()) ? R.color.news_readed : R.color.news_normal));
		holder.n_summary.setText(news.getSummary());
		// The tag names the picture this row wants now, so a late answer for a recycled row is
		// dropped.
		holder.n_pic.setTag(news.getPic());
		holder.n_pic.setImageResource(R.drawable.img_default_small);
		if (mApp.isEnableImg() && !TextUtils.isEmpty(news.getPic())) {
			loadPic(holder.n_pic, news.getPic());
		}
		return convertView;
	}

	private void loadPic(final ImageView view, final String url) {
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				String key = MD5Util.GetMD5Code(url);
				Bitmap bitmap = mApp.getDiskCache().getCachedBitMap(key);
				if (bitmap != null) {
					return bitmap;
				}
				try {
					InputStream in = new URL(url).openStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					return null;
				}
				if (bitmap != null) {
					mApp.getDiskCache().putCacheBitmap(key, bitmap);
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				if (result != null && url.equals(view.getTag())) {
					view.setImageBitmap(result);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	class ViewHolder {
		TextView news_title, n_summary;
		ImageView n_pic;
	}
}
