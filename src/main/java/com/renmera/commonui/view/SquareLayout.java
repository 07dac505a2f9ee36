/*
 * A RelativeLayout that forces its height to equal its width before laying out its children.
 */
package com.renmera.commonui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout
{
	public SquareLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public SquareLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SquareLayout(Context context)
	{
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// getDefaultSize returns the spec's size for EXACTLY and AT_MOST, and the default of 0 for
		// UNSPECIFIED, so an unconstrained width gives a 0×0 square.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int childWidthSize = getMeasuredWidth();
		int childHeightSize = getMeasuredHeight();
		//高度和宽度一样
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
		// The height spec is replaced outright. For example, a width of EXACTLY 300 and a height
		// of AT_MOST 500 both become EXACTLY 300.
		heightMeasureSpec = widthMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
