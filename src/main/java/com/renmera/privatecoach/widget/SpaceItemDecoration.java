/*
 * Adds even spacing between RecyclerView items laid out in one direction, with optional space
 * before the first item and after the last. The Builder collects orientation, gap and edge
 * settings, turning dimension resources into pixels through its Context, and build() hands them to
 * the private constructor, which copies them into the decoration. getItemOffsets then sets only
 * the leading edge (left or top) of each item to the gap, so each gap is added once between two
 * items, and it adds the edge size at the two ends of the list.
 */
package com.renmera.privatecoach.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @desc 横向、纵向方向都支持设置首尾的padding
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

	private int orientation;//方向
	private int size;//item之间的间距
	private boolean isVisibleFirst;//是否显示第一个item前的padding
	private boolean isVisibleLast;//是否显示最后一个item后的padding
	private int firstOrLastSize;//首尾间距

	private SpaceItemDecoration(Builder builder) {
		this.orientation = builder.orientation;
		this.size = builder.size;
		this.isVisibleFirst = builder.isVisibleFirst;
		this.isVisibleLast = builder.isVisibleLast;
		// A Builder edge size of 0 counts as unset, so the edge spacing falls back to the item
		// gap. Passing 0 therefore also gives size. For example, sizePX(10) with no
		// firstOrLastSizePX call gives 10px at the ends.
		if (builder.firstOrLastSize == 0) {
			firstOrLastSize = size;
		} else {
			firstOrLastSize = builder.firstOrLastSize;
		}
	}


	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// The parent must use a LinearLayoutManager, or this cast throws ClassCastException. Its
		// getItemCount is used below to find the last position.
		LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
		// Any orientation value other than HORIZONTAL is handled as vertical, using top and bottom
		// instead of left and right.
		if (orientation == LinearLayoutManager.HORIZONTAL) {
			// The first item gets no leading gap, only the optional edge space. In a one-item list
			// it is also the last item, which is why the last-position check is repeated inside
			// this branch.
			if (parent.getChildAdapterPosition(view) == 0) {
				if (isVisibleFirst) {
					outRect.left = firstOrLastSize;
				} else {
					outRect.left = 0;
				}
				if (isVisibleLast && parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
					outRect.right = firstOrLastSize;
				}
			} else if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
				outRect.left = size;
				if (isVisibleLast) {
					outRect.right = firstOrLastSize;
				}
			} else {
				// Middle items get only the leading gap. Trailing offsets are never set here, so
				// each gap between two items appears once.
				outRect.left = size;
			}
		} else {
			if (parent.getChildAdapterPosition(view) == 0) {
				if (isVisibleFirst) {
					outRect.top = firstOrLastSize;
				} else {
					outRect.top = 0;
				}
				if (isVisibleLast && parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
					outRect.bottom = firstOrLastSize;
				}
			} else if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
				outRect.top = size;
				if (isVisibleLast) {
					outRect.bottom = firstOrLastSize;
				}
			} else {
				outRect.top = size;
			}
		}
	}

	public static class Builder {
		/**
		 * Defaults: vertical layout, gap 0, edge space shown before the first item, hidden after
		 * the last, and edge size 0, which falls back to the gap.
		 */
		private int orientation = LinearLayoutManager.VERTICAL;
		private int size;
		private Context context;
		private boolean isVisibleFirst = true;
		private boolean isVisibleLast = false;
		private int firstOrLastSize;

		/**
		 * The Context is used only to resolve dimension resources in size() and firstOrLastSize(),
		 * so it must be non-null before either of those is called.
		 */
		public Builder(Context context) {
			this.context = context;
		}

		public Builder orientation(int orientation) {
			this.orientation = orientation;
			return this;
		}

		/**
		 * item之间的间距
		 *
		 * @param dimenId R.dimen.xxxx
		 */
		public Builder size(@DimenRes int dimenId) {
			// Converts the dimension to whole pixels. A later sizePX call overwrites this value,
			// and the reverse is also true.
			this.size = context.getResources().getDimensionPixelSize(dimenId);
			return this;
		}

		/**
		 * item之间的间距
		 */
		public Builder sizePX(int px) {
			this.size = px;
			return this;
		}

		/**
		 * 是否显示第一个item前的padding，默认true
		 *
		 */
		public Builder isVisibleFirst(boolean isVisibleFirst) {
			this.isVisibleFirst = isVisibleFirst;
			return this;
		}

		/**
		 * 是否显示最后一个item的padding，默认false
		 *
		 */
		public Builder isVisibleLast(boolean isVisibleLast) {
			this.isVisibleLast = isVisibleLast;
			return this;
		}

		/**
		 * 首尾间距 ，默认size的大小
		 *
		 * @param dimenId R.dimen.xxxx
		 */
		public Builder firstOrLastSize(@DimenRes int dimenId) {
			this.firstOrLastSize = context.getResources().getDimensionPixelSize(dimenId);
			return this;
		}

		/**
		 * 首尾间距 ，默认size的大小
		 *
		 * @param firstOrLastSize  单位：px
		 */
		public Builder firstOrLastSizePX(int firstOrLastSize) {
			this.firstOrLastSize = firstOrLastSize;
			return this;
		}

		public SpaceItemDecoration build() {
			return new SpaceItemDecoration(this);
		}

	}

}
