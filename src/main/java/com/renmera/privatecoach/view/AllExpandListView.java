/*
 * A ListView that disables overscroll and is always measured with a very large AT_MOST height, so
 * it reports the full height of its rows instead of scrolling inside a scrolling parent.
 */
package com.renmera.privatecoach.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class AllExpandListView extends ListView {

	public AllExpandListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public AllExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AllExpandListView(Context context) {
		super(context);
		init();
	}

	/**
	 * 重写该方法，达到使ScrollView动态设置ListView高度的效果
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec uses the top two bits for the mode, so the largest size shifted right by two
		// still fits in the size field.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	private void init() {
		// 去掉拖动到顶部或者底部的阴影
		setOverScrollMode(View.OVER_SCROLL_NEVER);
	}
}
