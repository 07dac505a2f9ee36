/*
 * Rebuilds the activity's casting-device list from one discovery result. A list with any entries
 * clears the ll_equipment_list container and adds one tappable row per device. A null or empty
 * list hides the container and shows the no-device panel instead. Tapping a row hides the player
 * controls, shows the ll_state1 panel with the device name, and asks LelinkSourceSDK to connect to
 * that device using the activity's connect listener. Both branches end by stopping the refresh
 * icon's animation.
 */
package com.renmera.liveroom.activity

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hpplay.sdk.source.api.LelinkSourceSDK
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.renmera.liveroom.R

class BrowseResultRunnable(listener: BrowseListener, list: List<LelinkServiceInfo?>?) : Runnable {
    private val listener: BrowseListener
    private val list: List<LelinkServiceInfo?>?

    init {
        this.listener = listener
        this.list = list
    }

    override fun run() {
        val liveActivity = listener.liveActivity
        // Any non-zero size takes this branch, even when the entries themselves are null.
        if (list != null && list!!.isNotEmpty()) {
            //有投屏设备的情况
            liveActivity.runOnUiThread {
                val llEquipmentList =
                    liveActivity.findViewById<LinearLayout>(R.id.ll_equipment_list)
                llEquipmentList?.removeAllViews()
            }

            for (lfI in list!!) {
                //动态添加投屏设备
                val tv_equipment_name = TextView(liveActivity)
                tv_equipment_name.text = " " + lfI?.name
                tv_equipment_name.setTextColor(Color.WHITE)
                tv_equipment_name.textSize = 13f
                tv_equipment_name.setPadding(20, 0, 8, 12)

                //获取图标
                val drawable: Drawable =
                    liveActivity.resources.getDrawable(R.drawable.play_equiment)
                //调整边界
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                //设置图片 image为TextView
                tv_equipment_name.setCompoundDrawables(drawable, null, null, null)
                // Each row is added in its own queued block, so rows appear in list order after
                // the clear above.
                liveActivity.runOnUiThread {
                    val llEquipmentList1 =
                        liveActivity.findViewById<LinearLayout>(R.id.ll_equipment_list)
                    llEquipmentList1!!.addView(tv_equipment_name)
                }

                // The listener captures this iteration's lfI, so each row connects to its own
                // device.
                tv_equipment_name.setOnClickListener {
                    liveActivity.findViewById<LinearLayout>(R.id.ll_projection)?.visibility =View.GONE

                    liveActivity.findViewById<ImageButton>(R.id.ib_bg)?.visibility = View.GONE
                    liveActivity.findViewById<ImageView>(R.id.projection)?.visibility = View.GONE
                    liveActivity.findViewById<ImageView>(R.id.toogle_danmaku)?.visibility = View.GONE
                    liveActivity.findViewById<EditText>(R.id.send_danmaku)?.visibility = View.GONE
                    val llState1 =
                        liveActivity.findViewById<LinearLayout>(R.id.ll_state1)
                    liveActivity.stateUIShow(llState1!!, true)

                    val tv_equip_name = liveActivity.findViewById<TextView>(R.id.tv_equip_name)
                    tv_equip_name.text = lfI?.name
                    // connect is issued first, and only then does setConnectListener install the
                    // activity's mConnectListener on the SDK.
                    LelinkSourceSDK.getInstance().connect(lfI)
                    LelinkSourceSDK.getInstance().setConnectListener(liveActivity.mConnectListener)
                }

            }

            // Unlike the matching call in the empty branch, this one is not wrapped in
            // runOnUiThread.
            liveActivity.findViewById<ImageView>(R.id.iv_refresh)?.clearAnimation()
        } else {
            //没有投屏设备的情况
            liveActivity.runOnUiThread {
                val llEquipmentList =
                    liveActivity.findViewById<LinearLayout>(R.id.ll_equipment_list)
                // The container is hidden but not cleared, so rows from an earlier result stay
                // inside it.
                llEquipmentList?.visibility = View.GONE
                val llNoEquipment =
                    liveActivity.findViewById<LinearLayout>(R.id.ll_no_equipment)
                llNoEquipment?.visibility = View.VISIBLE
                liveActivity.findViewById<ImageView>(R.id.iv_refresh)?.clearAnimation()
            }

        }
    }
}
