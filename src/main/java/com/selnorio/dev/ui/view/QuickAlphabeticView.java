/*
 * Alphabetic index bar beside a ListView. It builds one equal-weight TextView per entry, first
 * from the custom entries and then from the letters, recording each entry in letterList in that
 * order. A touch at height y is mapped to a row, that row's key is looked up in alphaIndexer, and
 * the list jumps to that position. A popup TextView shows the key while the finger is down.
 * setListView and setAlphaIndexer must be called before any touch, and init after any setDefineStr
 * call, because touches use those fields directly.
 */
package com.selnorio.dev.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.taldeno.core.constant.CorePreferences;

import com.selnorio.dev.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuickAlphabeticView extends LinearLayout {
	private ListView mList;

	private HashMap<String, Integer> alphaIndexer;
	private TextView mDialogText;
	private Handler mHandler;
	/**
	 * Keys in display order, so an index computed from touch height picks the matching row.
	 */
	private List<String> letterList=new ArrayList<String>();//单个字母List
	private float mHight;
	private String[] mLetter;
	private String[] defineStr;
	private Context context;
	
	public QuickAlphabeticView(Context context) {
		super(context);
		this.context=context;
	}
	public QuickAlphabeticView(Context context, AttributeSet attrs) {
		 super(context, attrs);
		 this.context=context;
		 // Styleable index 0 holds the comma-separated letters and index 1 the custom entries; for
		 // example "A,B,C" yields three letters.
		 TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.QuickAlphabeticView);
        CharSequence letterChar = array.getText(0);
        CharSequence defineChar = array.getText(1);
        array.recycle();
        
       if (letterChar != null)
            mLetter = letterChar.toString().split(",");
       if(defineChar != null)
       		defineStr=defineChar.toString().split(",");
        
	}
	private void createTextView(String arrayData[]){
		// -1 is MATCH_PARENT, and weight 1 on each row splits the bar's length equally between
		// rows.
		LayoutParams lp=new LayoutParams(-1, -1);
		 lp.weight=1;
		 if (arrayData!=null&&arrayData.length > 0) {
				for(int i = 0; i < arrayData.length; i++) {
					String itemArray=arrayData[i];
					// Empty pieces are skipped, so "A,,B" gives two rows and keeps letterList
					// aligned with the views.
					if(!TextUtils.isEmpty(itemArray)){
						int count=letterList.size();
						letterList.add(count, itemArray);
						TextView textView = new TextView(context);
				        textView.setGravity(Gravity.CENTER);
				        textView.setText(arrayData[i]);
				        textView.setTextAppearance(context, R.style.font14_black);
				        textView.setLayoutParams(lp);
				        addView(textView);
					}
				}
			}
	}
	public void init(Activity ctx) {
		
        // The hosting Activity must contain a fast_position TextView, used as the popup that shows
        // the current key.
        mDialogText = (TextView) ctx.findViewById(R.id.fast_position);
        mDialogText.setVisibility(INVISIBLE);
        mHandler = new Handler();
        // Custom entries go first, so they take the top rows and the lowest indexes.
        createTextView(defineStr);
        createTextView(mLetter);
        
    }
	public void setDefineStr(String[] defineStr) {
		this.defineStr = defineStr;
	}
	public void setListView(ListView mList) {
        this.mList = mList;
    }
	
	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
        this.alphaIndexer = alphaIndexer;
    }
	 public void setHight(float mHight) {
	        this.mHight = mHight;
	    }
	 //触摸动作监听
	 @Override 
	 public boolean dispatchTouchEvent(MotionEvent event) {
	        mList.setEnabled(true);
	        int act=event.getAction();
	        float y=event.getY();
	        int count= letterList.size();
	        CorePreferences.ERROR("letterList.size()"+count );
	        // Integer division: a height of 530 with 26 rows gives 20 px rows, so y = 45 selects
	        // index 2 and y = 525 gives 26, which the range check below rejects.
	        int itemHeight=this.getHeight()/count;
	        int selectIndex=(int) (y/itemHeight);
	        // The float-to-int cast truncates toward zero, so y between -20 and 0 still maps to
	        // row 0, while lower values are rejected.
	        if (selectIndex > -1 && selectIndex < count) {
	        	String key=letterList.get(selectIndex);
	            if (alphaIndexer.containsKey(key)) {
	                int pos = alphaIndexer.get(key);
	                // alphaIndexer positions count data rows only, so header views are added to
	                // reach the matching list row.
	                if (mList.getHeaderViewsCount() > 0) {
	                    mList.setSelectionFromTop(mList.getHeaderViewsCount()+pos, 0);
	                }else{
	                	 mList.setSelectionFromTop(pos, 0);
	                }
	            }
	            // The popup text follows the finger even when the key has no entry in
	            // alphaIndexer.
	            mDialogText.setText(key);
	        }
	        // ACTION_MOVE only updates the selection and text, while down and up toggle the popup
	        // through posted runnables on the handler's queue.
	        if (act == MotionEvent.ACTION_DOWN) {
	        	if (mHandler != null) {
                    mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mDialogText != null
									&& mDialogText.getVisibility() == View.INVISIBLE)
								mDialogText.setVisibility(View.VISIBLE);
						}
					});
                }

			} else if (act == MotionEvent.ACTION_UP) {
				if (mHandler != null) {
					
                    mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if (mDialogText != null
									&& mDialogText.getVisibility() == View.VISIBLE)
								mDialogText.setVisibility(View.INVISIBLE);
						}
					});
                }
		}
	        // Every event is consumed here, so the row TextViews never receive touches.
	        return true;
	    }
	}
