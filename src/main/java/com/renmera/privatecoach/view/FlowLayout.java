/*
 * A ViewGroup that places children in wrapping rows, taking their margins and the layout's padding
 * into account. onMeasure measures the children, and compute gives each child a Rect, stored as
 * its view tag, and returns the total width and height. onLayout only reads those tags, so it
 * depends on onMeasure having run for the current children and on the tags not being replaced
 * elsewhere.
 */
package com.renmera.privatecoach.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class FlowLayout extends ViewGroup {

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// compute casts every child's params to MarginLayoutParams, so both factories must return
		// that type.
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int sizeHeigth = MeasureSpec.getSize(heightMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
		// The available width excludes the right padding; row positions in compute start at the
		// left padding.
		Map<String, Integer> map = compute(sizeWidth - getPaddingRight());//获取parent是父view的允许的宽度，然后子view才好决定如何布局
		int widthResult = 0;
		int heightResult = 0;
		switch (modeWidth) {
			case MeasureSpec.EXACTLY:
				widthResult = sizeWidth;
				break;
			case MeasureSpec.AT_MOST:
				// Under AT_MOST the width is the row width for a single row and the full available
				// width otherwise; UNSPECIFIED leaves the width at 0.
				widthResult = map.get("allChildWidth");
				break;
			case MeasureSpec.UNSPECIFIED:
				break;
		}
		switch (modeHeight) {
			case MeasureSpec.EXACTLY:
				heightResult = sizeHeigth;
				break;
			case MeasureSpec.AT_MOST:
				heightResult = map.get("allChildHeight");
				break;
			case MeasureSpec.UNSPECIFIED:
				heightResult = map.get("allChildHeight");
				break;
		}
		setMeasuredDimension(widthResult, heightResult);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			Rect rect = (Rect) getChildAt(i).getTag();
			child.layout(rect.left, rect.top, rect.right, rect.bottom);
		}
	}

	private Map<String, Integer> compute(int sizeWidth) {
		int maxWidth = sizeWidth;
		int currentX = getPaddingLeft();
		int currentY = getPaddingTop();
		boolean isSingleLine = true;
		int currentMaxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
			childWidth = childWidth + layoutParams.leftMargin + layoutParams.rightMargin;
			childHeight = childHeight + layoutParams.topMargin + layoutParams.bottomMargin;
			// For example, with an available width of 200 and no padding, children 120 and 100
			// wide fit as 0+120, but then 120+100=220 is too wide, so the second child starts a
			// new row below the first row's height.
			if (currentX + childWidth > maxWidth) {//则换行
				isSingleLine = false;
				currentX = getPaddingLeft();
				currentY = currentY + currentMaxHeight;
				currentMaxHeight = childHeight;
			}
			currentMaxHeight = Math.max(currentMaxHeight, childHeight);//当前行的高度是由当前行最高的子view决定的
			currentX = currentX + childWidth;
			// The Rect leaves out the margins; a 50-wide child with 4px left and right margins
			// takes 58, so starting at x 0 it spans 4 to 54 and the next child starts at 58.
			Rect rect = new Rect(currentX - childWidth + layoutParams.leftMargin, currentY + layoutParams.topMargin, currentX - layoutParams.rightMargin, currentY + childHeight - layoutParams.bottomMargin);
			child.setTag(rect);
		}
		Map<String, Integer> map = new HashMap<>();
		if (isSingleLine) {
			map.put("allChildWidth", currentX);
		} else {
			map.put("allChildWidth", maxWidth);
		}
		// currentY already includes the top padding and the heights of earlier rows, so adding the
		// last row's height and the bottom padding gives the full height.
		map.put("allChildHeight", currentY + currentMaxHeight + getPaddingBottom());
		return map;
	}
}
