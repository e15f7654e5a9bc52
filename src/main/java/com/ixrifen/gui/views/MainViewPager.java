/*
 * A ViewPager that, before each intercept decision, asks a nested pager found by the id given to
 * setChildId to disallow touch interception, then intercepts as a normal ViewPager would.
 */
package com.ixrifen.gui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

public class MainViewPager extends ViewPager {

	private int childId;

	public MainViewPager(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		// An id of zero or less means no nested pager is set. The cast assumes that the view with
		// that id is a ViewPager.
		if(childId > 0) {
			ViewGroup child = ((ViewPager)findViewById(childId));
			if(child != null) {
				child.requestDisallowInterceptTouchEvent(true);
			}
		}

		return super.onInterceptTouchEvent(event);
	}

	public void setChildId(int id) {
		childId = id;
	}
}
