/*
 * A CoordinatorLayout behavior for a floating action button: it hides the button while content
 * scrolls toward its end and shows it again when content scrolls back. It joins any vertical
 * nested scroll, then reacts to the consumed vertical distance of each scroll step.
 */
package com.ixrifen.gui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {

	/**
	 * Takes the (Context, AttributeSet) pair that CoordinatorLayout expects when a behavior is
	 * named in layout XML; neither value is used.
	 */
	public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
	}

	@Override
	public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
		super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
		// A positive dyConsumed hides a visible button, a negative one shows a hidden one, and
		// zero changes nothing.
		if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
			child.hide();
		} else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
			child.show();
		}
	}

	@Override
	public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int axes) {
		// Accepting the vertical axis is what makes onNestedScroll get called for vertical
		// scrolls.
		return axes == View.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes);
	}
}
