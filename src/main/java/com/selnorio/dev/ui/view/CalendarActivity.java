/*
 * Shows a date picker and returns the chosen day to the caller as a "yyyy-MM-dd" string. initData
 * reads the starting day and optional start and end bounds from the launching intent. The calendar
 * listener rewrites the date field on every pick. The right header button checks that field
 * against the bounds and returns it under INTENT_DATA with RESULT_OK, while the left button
 * returns RESULT_CANCELED. initData positions calendarView, so it needs the view that initView
 * assigns.
 */
package com.selnorio.dev.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CalendarView;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.util.ViewUtil;
import cn.taldeno.core.view.HeadNavigateView;

import com.selnorio.dev.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarActivity extends BaseCommonActivity {

	public static final String INTENT_DATA = "date";
	public static final String INTENT_CHECK_START_DATE = "start_date";
	public static final String INTENT_CHECK_END_DATE = "end_date";
	CalendarView calendarView;
	
	/**
	 * Selected day as "yyyy-MM-dd", the only value returned to the caller.
	 */
	private String date;
	private String start_date;
	private String end_date;
	
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_calendar);
	}

	@Override
	protected void initView() {
		HeadNavigateView headView = (HeadNavigateView)this.findViewById(R.id.head_view);
		headView.getBtn_left().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CalendarActivity.this.setResult(Activity.RESULT_CANCELED);
				CalendarActivity.this.finish();
			}
		});
		int dp5 = ViewUtil.dip2pix(mApplication.getMetrics(), 5);
		headView.getBtn_right().setPadding(dp5, dp5, dp5, dp5);
		headView.getBtn_right().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					Date date = sdf.parse(CalendarActivity.this.date);
					// Both bounds are inclusive because before and after are strict: a pick equal
					// to start_date or end_date passes. Bounds left null or empty skip their
					// check.
					if(!TextUtils.isEmpty(start_date) && date.before(sdf.parse(start_date))){
						CalendarActivity.this.showToast("所选时间早于" + start_date);
					}else if(!TextUtils.isEmpty(end_date) && date.after(sdf.parse(end_date))){
						CalendarActivity.this.showToast("所选时间不能晚于" + end_date);
					}else{
						// Writes the day into the launching intent itself and hands that intent
						// back as the result.
						CalendarActivity.this.setResult(Activity.RESULT_OK,CalendarActivity.this.getIntent().putExtra(INTENT_DATA, CalendarActivity.this.date));
						CalendarActivity.this.finish();
					}
				}catch(Exception e){
					CorePreferences.ERROR("", e);
				}
			}
		});
		
		calendarView = (CalendarView)this.findViewById(R.id.calendar_view);
		calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
			
			@Override
			public void onSelectedDayChange(CalendarView view, int year, int month,
	                int dayOfMonth){
				// CalendarView months are zero-based, so month 2 with day 5 becomes "-03-05" after
				// the increment and padding below.
				month++;
				CalendarActivity.this.date = year + "-" + (month < 10 ? "0" + month : month) + "-"
						+ (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
			}
		});
		
	}

	@Override
	protected void initData() {
		Date date = null;
		// Without a date extra the bounds are never read, so any day is accepted on confirm.
		if(getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra(INTENT_DATA) ) ){
			this.date = getIntent().getStringExtra(INTENT_DATA);
			try {
				date = sdf.parse(this.date);
				start_date = getIntent().getStringExtra(INTENT_CHECK_START_DATE);
				end_date = getIntent().getStringExtra(INTENT_CHECK_END_DATE);
			} catch (ParseException e) {
				e.printStackTrace();
				// The calendar falls back to today, while this.date keeps the passed string until
				// the user picks a day.
				date = new Date();
			}
		}else{
			date = new Date();
			this.date = sdf.format(date);
		}
		calendarView.setDate(date.getTime());
	}
	

	

}
