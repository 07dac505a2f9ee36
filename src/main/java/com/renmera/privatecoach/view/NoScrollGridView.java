/*
 * A GridView that disables overscroll and is always measured with a very large AT_MOST height, so
 * it reports the full height of all its rows instead of scrolling itself.
 */
package com.renmera.privatecoach.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NoScrollGridView(Context context) {
		super(context);
		init();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest int is shifted right by two so the size fits beside the two mode bits of a
		// MeasureSpec.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	private void init() {
		// 去掉拖动到顶部或者底部的阴影
		setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

}
