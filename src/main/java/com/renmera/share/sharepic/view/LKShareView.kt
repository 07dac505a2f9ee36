/*
 * Shows share channels as a one-row grid inside a RecyclerView. Nothing appears until
 * showFeedOption runs. That call rebuilds the item list, installs a new adapter, swaps the spacing
 * decoration and sets a grid layout manager sized to the item count. It also wires clicks so the
 * WEIXIN and WEIXIN_CIRCLE items first check through UMShareAPI that the app is installed. Items
 * that pass reach itemClickListener.
 */
package com.renmera.share.sharepic.view

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.common.business.adapter.BaseRecycleAdapter
import com.renmera.sdk.common.utils.DensityUtils
import com.renmera.sdk.common.utils.LogUtils
import com.renmera.sdk.common.utils.ToastUtils
import com.renmera.share.R
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class LKShareView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Passed to every new ShareNewAdapter; the click handler reads items back from this list by
     * adapter position.
     */
    var list: ArrayList<ShareItemBean>

    var itemClickListener: OnShareItemClickListener? = null

    /**
     * Stays 4 until showFeedOption runs, then becomes 4 with the feed entry or 3 without it.
     */
    var spanCount: Int = 4


    companion object {
        var picPath: String = ""

        var TAG = "ShareView"

        /**
         * These labels also serve as keys, because the click handler compares channelName with
         * WEIXIN and WEIXIN_CIRCLE.
         */
        val SAVE_PIC = "保存图片"
        val WEIXIN = "微信"
        val WEIXIN_CIRCLE = "朋友圈"
        val POST_FEED = "站内动态"

    }

    init {
        list = ArrayList<ShareItemBean>()
    }

    /**
     * 是否需要展示站内动态
     */
    fun showFeedOption(needPostFeed: Boolean) {

        // Cleared first so that calling this again rebuilds the list instead of appending
        // duplicates.
        list.clear()

        // The feed entry goes first when requested, giving 4 items in 4 columns; otherwise 3 items
        // fill 3 columns, so there is one row either way.
        if (needPostFeed) {
            list.add(ShareItemBean(R.drawable.common_resources_share_feed, POST_FEED))
            spanCount = 4
        } else {
            spanCount = 3
        }

        var shareME1 = ShareItemBean(R.drawable.common_resources_share_save_pic, SAVE_PIC)

        var shareME2 = ShareItemBean(R.drawable.common_resources_share_weixin, WEIXIN)

        var shareME3 = ShareItemBean(R.drawable.common_resources_share_weixin_circle, WEIXIN_CIRCLE)

        list.add(shareME1)
        list.add(shareME2)
        list.add(shareME3)

        // A new adapter is created on each call, so the click listener below is attached to this
        // adapter.
        var adapter = ShareNewAdapter(context, list)
        setAdapter(adapter)


        val itemDecorationCount = getItemDecorationCount()
        LogUtils.d("8888", "itemDecorationCount" + itemDecorationCount)
        // Removing index 0 drops the spacing added by an earlier call, so repeated calls don't
        // stack gaps.
        if (itemDecorationCount > 0) {
            this.removeItemDecorationAt(0)
        }

        // Fewer columns get wider gaps. includeEdge false leaves no outer margin, and headerNum 0
        // means every position counts as an item.
        val spacing = if (spanCount == 3) DensityUtils.dip2px(65) else DensityUtils.dip2px(37)
        val itemDecoration = GridSpacingItemDecoration(spanCount, spacing, false, 0)
        addItemDecoration(itemDecoration)
        layoutManager = object : GridLayoutManager(context, spanCount) {

        }
        adapter.notifyDataSetChanged()
        adapter.setOnItemClickListener(object : BaseRecycleAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
                val shareItem = this@LKShareView.list[position]
                if (WEIXIN == shareItem.channelName || WEIXIN_CIRCLE == shareItem.channelName) {
                    // context is cast to Activity, so the view needs an Activity context. If
                    // WeChat is missing, a toast is shown and the listener is skipped.
                    if (!UMShareAPI.get(context).isInstall(context as Activity, SHARE_MEDIA.WEIXIN)) {
                        ToastUtils.showShort("您未安装微信")
                        return
                    }
                }

                // Does nothing when no listener has been set.
                itemClickListener?.itemClick(shareItem)
            }

        })
    }

    /**
     * Empties the list and asks the current adapter, if there is one, to redraw.
     */
    fun clearShareView() {
        list.clear()
        adapter?.notifyDataSetChanged()
    }

    fun setOnShareItemClickListener(listener: OnShareItemClickListener) {
        itemClickListener = listener
    }

    class ShareNewAdapter(context: Context, datas: List<ShareItemBean>) : BaseRecycleAdapter<ShareItemBean>(datas) {
        var mContext: Context = context

        override fun getItemCount(): Int {
            return datas.size
        }

        override fun getLayoutId(): Int {
            return R.layout.share_item_sport_daily_share
        }


        /**
         * Finds the icon and label views by id on each bind.
         */
        override fun bindData(holder: BaseRecycleAdapter.BaseViewHolder, pos: Int) {
            val shareME = datas[pos]
            val sr_channel_icon = holder.itemView.findViewById<ImageView>(R.id.iv)
            sr_channel_icon.setImageResource(shareME.channnelIcon)
            val sr_textview = holder.itemView.findViewById<TextView>(R.id.tv)
            sr_textview.text = shareME.channelName
        }
    }

    interface OnShareItemClickListener {
        fun itemClick(item: ShareItemBean)
    }

    data class ShareItemBean(var channnelIcon: Int, var channelName: String)


    inner class GridSpacingItemDecoration(private val spanCount: Int, private val spacing: Int, private val includeEdge: Boolean, private val headerNum: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Header positions and NO_POSITION (-1) come out negative and get zero offsets.
            val position = parent.getChildAdapterPosition(view) - headerNum // item position
            if (position >= 0) {
                val column = position % spanCount // item column

                if (includeEdge) {
                    // With spacing 60 and 3 columns, columns 0, 1 and 2 get left/right offsets of
                    // 60/20, 40/40 and 20/60. Every item then totals 80, so widths stay equal.
                    outRect.left = spacing - column * spacing / spanCount
                    outRect.right = (column + 1) * spacing / spanCount

                    if (position < spanCount) { // top edge
                        outRect.top = spacing
                    }
                    outRect.bottom = spacing // item bottom
                } else {
                    // With spacing 60 and 3 columns, columns 0, 1 and 2 get left/right offsets of
                    // 0/40, 20/20 and 40/0. Neighbouring gaps add up to 60, and the outer edges
                    // stay flush.
                    outRect.left = column * spacing / spanCount
                    outRect.right = spacing - (column + 1) * spacing / spanCount
                    // Only rows after the first get top spacing.
                    if (position >= spanCount) {
                        outRect.top = spacing // item top
                    }
                }
            } else {
                outRect.left = 0
                outRect.right = 0
                outRect.top = 0
                outRect.bottom = 0
            }
        }
    }
}
