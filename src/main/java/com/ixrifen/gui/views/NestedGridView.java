/*
 * A GridView that, when its height is wrap_content, measures against a huge AT_MOST height, so
 * every row is measured and the grid takes its full content height.
 */
package com.ixrifen.gui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NestedGridView extends GridView {

	public NestedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec;
		if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
			// Shifting by 2 keeps the size within the 30 bits a MeasureSpec can hold, since the
			// top two bits carry the mode.
			expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		} else {
			expandSpec = heightMeasureSpec;
		}
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
