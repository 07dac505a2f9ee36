/*
 * Renders one RecyclerView row per live room: a rounded cover image, the schedule name, an
 * optional recommendation banner, a popularity line, and a start–end time line with the class
 * type, plus an animated playing indicator. Tapping the row goes through LoginClickGuard and opens
 * the live-play route with classType, scheduleId and courseTitle in a Bundle. stampToDate turns
 * the second-based start and end stamps into hour:minute text for the time line.
 */
package com.renmera.litta.home.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.renmera.commonui.utils.glide.GlideImageLoader2;
import com.renmera.litta.R;
import com.renmera.litta.home.LoginClickGuard;
import com.renmera.litta.home.bean.LiveRoomBean;
import com.renmera.live.widget.VideoPlayingView;
import com.renmera.privatecoach.util.PrivateCoachUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HomeItemLiveRoomAdapter extends RecyclerView.Adapter<HomeItemLiveRoomAdapter.LiveRoomViewHolder> {

    private static final String TAG = "HomeItemLiveRoomAdapter";

    private Context context;
    private List<LiveRoomBean.LiveRoomItem> list;


    public HomeItemLiveRoomAdapter(Context context, List<LiveRoomBean.LiveRoomItem> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public LiveRoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LiveRoomViewHolder liveRoomViewHolder = new LiveRoomViewHolder(View.inflate(context, R.layout.item_home_live_room_list_item, null));
        return liveRoomViewHolder;
    }

    @Override
    public void onBindViewHolder(final LiveRoomViewHolder holder, int position) {

        final LiveRoomBean.LiveRoomItem bean = list.get(position);

        // Corners are rounded by 8dp, converted to pixels, and bg_default_coach is shown while the
        // cover loads or when it cannot be loaded.
        GlideImageLoader2.get().loadRoundImage(holder.imgVideo,bean.getTopImg(), PrivateCoachUtils.dp2px(context,8), R.mipmap.bg_default_coach);
        holder.tvName.setText(bean.getLiveScheduleName());

        // The banner is both shown and hidden here, so a recycled row never keeps the previous
        // room's recommendation.
        if (!TextUtils.isEmpty(bean.getRecommend())) {
            holder.ll_live_notify.setVisibility(View.VISIBLE);
            holder.tv_notify.setText(bean.getRecommend());
        } else {
            holder.ll_live_notify.setVisibility(View.GONE);
        }

        // The heat number gets a fixed suffix, so a heat of 120 is shown as "120人气".
        holder.tv_popular.setText(bean.getHeat() + "人气");
        // Joins start, end and class type into text such as "19:00-20:00·Yoga", with both times
        // produced by stampToDate.
        String time = stampToDate(bean.getStartTime()) + "-" + stampToDate(bean.getEndTime()) + "·" + bean.getLiveClassTypeName();
        holder.tv_desc.setText(time);
        // The indicator is started on every bind, whatever the room's state.
        holder.vpv_coach.start();

        // The click handler captures the bound item, so the values in the Bundle match the row the
        // user tapped.
        holder.llItemContent.setOnClickListener(new LoginClickGuard(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("classType", String.valueOf(bean.getLiveClassType()));
                bundle.putString("scheduleId", String.valueOf(bean.getScheduleId()));
                bundle.putString("courseTitle", bean.getLiveScheduleName());

                ARouter.getInstance()
                        .build("/livePlay/livePlay")
                        .with(bundle)
                        .navigation(context);
            }
        }));
    }

    /**
     * Multiplies the second-based stamp by 1000 to get the milliseconds that Date expects, then
     * keeps only hours and minutes in the device's default time zone; for example, 3600 seconds
     * formats as 01:00 when the zone is UTC. The date part is dropped, so rooms on different days
     * can show the same times.
     */
    public String stampToDate(long s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        long lt = new Long(s * 1000);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class LiveRoomViewHolder extends RecyclerView.ViewHolder{

        // 封面图
        private ImageView imgVideo;
        // 直播课名称
        private TextView tvName;
        // item内容
        private LinearLayout llItemContent;

        private TextView tv_popular;

        private TextView tv_desc;

        private LinearLayout ll_live_notify;
        private TextView tv_notify;
        private VideoPlayingView vpv_coach;

        public LiveRoomViewHolder(View itemView) {
            super(itemView);
            imgVideo = (ImageView) itemView.findViewById(R.id.img_video);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            llItemContent = (LinearLayout) itemView.findViewById(R.id.ll_item_content);
            tv_popular = (TextView) itemView.findViewById(R.id.tv_popular);
            tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);

            ll_live_notify = (LinearLayout) itemView.findViewById(R.id.ll_live_notify);
            tv_notify = (TextView) itemView.findViewById(R.id.tv_notify);
            vpv_coach = (VideoPlayingView) itemView.findViewById(R.id.vpv_coach);
        }
    }

}
