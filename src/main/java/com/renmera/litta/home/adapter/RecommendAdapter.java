/*
 * Backs a ListView of recommended live classes and reuses row views through a RecommendViewHolder
 * kept in each view's tag. Each row shows the first coach's half-body image, the class name, the
 * type, difficulty and calorie labels, the joined coach names, the start time with duration, a
 * collected marker, and a button whose look and action depend on the status in
 * getLiveClassButtonResponse. Tapping the card opens the class detail H5 page through
 * RouterHelper. Tapping the button goes to clickPlayBack, which either books the class through
 * HomeApi and updates the row in place, or opens the live-play route. setList replaces the backing
 * list, while clearData and addList change it in place.
 */
package com.renmera.litta.home.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.business.config.H5Config;
import com.common.business.router.RouterHelper;
import com.alibaba.android.arouter.launcher.ARouter;
import com.renmera.litta.R;
import com.renmera.litta.home.HomeApi;
import com.renmera.litta.home.LoginClickGuard;
import com.renmera.litta.home.bean.LiveRecommendRoomsRsq;
import com.renmera.live.widget.VideoPlayingView;
import com.renmera.net.ApiCallback;
import com.renmera.sdk.common.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页列表适配器
 */

public class RecommendAdapter extends BaseAdapter {

    /**
     * Starts empty, so getView and addList work before setList is called. After setList this field
     * holds the caller's list itself, so clearData and addList modify that same list.
     */
    private List<LiveRecommendRoomsRsq.RecommendItem> mList = new ArrayList<>();

    private Context mContext;

    public RecommendAdapter(Context context) {
        mContext = context;
    }

    public void setList(List<LiveRecommendRoomsRsq.RecommendItem> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void clearData(){
        mList.clear();
        notifyDataSetChanged();
    }

    public void addList(List<LiveRecommendRoomsRsq.RecommendItem> list){
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list passed to setList counts as empty here.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a slot in the list rather than a particular
        // class.
        return position;
    }

    @Override
    public LiveRecommendRoomsRsq.RecommendItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final LiveRecommendRoomsRsq.RecommendItem item = mList.get(position);
        RecommendViewHolder holder;
        // A new row inflates its layout and looks up its child views once; a recycled row fetches
        // its holder from the tag. This is why every view below must be set explicitly for each
        // item.
        if (convertView == null) {
            holder = new RecommendViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_recommend, null);
            holder.tvClassName = (TextView) convertView.findViewById(R.id.tv_class_name);
            holder.imgAvatar = (ImageView) convertView.findViewById(R.id.img_avatar);
            holder.tv_label_type_name = (TextView) convertView.findViewById(R.id.tv_label_type_name);
            holder.tv_label_difficulty = (TextView) convertView.findViewById(R.id.tv_label_difficulty);
            holder.tv_label_type_calorie = (TextView) convertView.findViewById(R.id.tv_label_type_calorie);
            holder.tv_coach_name = (TextView) convertView.findViewById(R.id.tv_coach_name);
            holder.tv_start_time = (TextView) convertView.findViewById(R.id.tv_start_time);

            holder.ll_live_notify = (LinearLayout) convertView.findViewById(R.id.ll_live_notify);
            holder.tv_notify = (TextView) convertView.findViewById(R.id.tv_notify);

            holder.btn_playback = (Button) convertView.findViewById(R.id.btn_playback);
            holder.tv_popular = (TextView) convertView.findViewById(R.id.tv_popular);
            holder.v_collect = convertView.findViewById(R.id.v_collect);
            holder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
            holder.vpv_coach = (VideoPlayingView) convertView.findViewById(R.id.vpv_coach);
            holder.rootRecommend = convertView.findViewById(R.id.rootRecommend);
            convertView.setTag(holder);
        } else {
            holder = (RecommendViewHolder) convertView.getTag();
        }

        // 日程卡片，点击直接进入日程详情H5页面
        holder.rootRecommend.setOnClickListener(LoginClickGuard.poxy(v -> { // 点击日程列表

            // 跳转直播详情h5页面
            Bundle bundle = new Bundle();
            // The detail page is addressed by appending the item's scheduleId to a fixed path on
            // the H5 host.
            bundle.putString("url", H5Config.HOST_H5 + "/lk-live-applet/packageA/pages/class-detail/index?scheduleId=" + item.getScheduleId());
            RouterHelper.goRouter(mContext, "/web/h5", bundle);
        }));

        // 回放直播
        holder.btn_playback.setOnClickListener(LoginClickGuard.poxy(v -> { // 点击回放/预约/进入教室
            // Looks the item up again at click time using the bound position, so the button acts
            // on whatever item sits at that position when it is tapped.
            clickPlayBack(mList.get(position));
        }));
        // Only the first coach's image is shown. With no coaches, a null load clears the image, so
        // a recycled row does not keep the last coach's picture.
        if (item.getCoachList() != null && item.getCoachList().size() != 0) {
            Glide.with(mContext.getApplicationContext()).load(item.getCoachList().get(0).getCoachHalfBodyImg()).into(holder.imgAvatar);
        } else {
            Glide.with(mContext.getApplicationContext()).load((String) null).into(holder.imgAvatar);
        }
        holder.tvClassName.setText(item.getLiveScheduleName());

        // The banner is set both ways, so a recycled row never keeps an old recommendation.
        if (!TextUtils.isEmpty(item.getRecommend())) {
            holder.ll_live_notify.setVisibility(View.VISIBLE);
            holder.tv_notify.setText(item.getRecommend());
        } else {
            holder.ll_live_notify.setVisibility(View.GONE);
        }
        // 设置类型（腿部训练）
        holder.tv_label_type_name.setText(item.getLiveClassTypeName());

        // 设置难度（初级）
        holder.tv_label_difficulty.setText(item.getDifficultyText());

        // 设置卡路里（高卡路里消耗）
        holder.tv_label_type_calorie.setText(item.getCalorieText());

        // 教练名字
        holder.tv_coach_name.setText(getCoachText(item.getCoachList()));

        // 开课时间和时长
        holder.tv_start_time.setText(stampToDate(item.getStartTime()) + "    " + getDurationStr(item.getDuration()));

        // The collected marker is toggled in both directions for the same recycling reason.
        boolean isCollect = item.getCollect();
        holder.v_collect.setVisibility(isCollect ? View.VISIBLE : View.GONE);

        // status: 1:可预约 2:已预约 3:等候室 4:直播中 5:回放
        switch (item.getLiveClassButtonResponse().getStatus()) {
            // Statuses 1 and 2 show the booking count and hide popularity. Statuses 3 to 5 show
            // popularity as the heat value. Only status 4 shows and starts the playing indicator.
            // Any other status changes none of these views, so a recycled row keeps its earlier
            // state.
            case 1:
                holder.tv_order_num.setVisibility(View.VISIBLE);
                holder.tv_popular.setVisibility(View.GONE);
                holder.btn_playback.setBackgroundResource(R.mipmap.icon_live_reserve);
                holder.vpv_coach.setVisibility(View.GONE);
                break;
            case 2:
                holder.tv_order_num.setVisibility(View.VISIBLE);
                holder.tv_popular.setVisibility(View.GONE);
                holder.btn_playback.setBackgroundResource(R.mipmap.icon_live_reserved);
                holder.vpv_coach.setVisibility(View.GONE);
                break;
            case 3:
                // 开课前进入等待室
                holder.tv_order_num.setVisibility(View.GONE);
                holder.tv_popular.setVisibility(View.VISIBLE);
                holder.btn_playback.setBackgroundResource(R.mipmap.icon_live_prepare);
                holder.tv_popular.setText(item.getHeat() + "");
                holder.vpv_coach.setVisibility(View.GONE);
                break;
            case 4:
                holder.tv_order_num.setVisibility(View.GONE);
                holder.tv_popular.setVisibility(View.VISIBLE);
                holder.btn_playback.setBackgroundResource(R.mipmap.icon_live_gotoclass);
                holder.tv_popular.setText(item.getHeat() + "");
                holder.vpv_coach.setVisibility(View.VISIBLE);
                holder.vpv_coach.start();
                break;
            case 5:
                holder.tv_order_num.setVisibility(View.GONE);
                holder.tv_popular.setVisibility(View.VISIBLE);
                holder.btn_playback.setBackgroundResource(R.mipmap.icon_play_back);
                holder.tv_popular.setText(item.getHeat() + "");
                holder.vpv_coach.setVisibility(View.GONE);
                break;
            default:
                break;

        }
        // The button text always comes from the item's own name, so after a booking it reads the
        // name that clickPlayBack set.
        holder.btn_playback.setText(item.getLiveClassButtonResponse().getName());

        return convertView;
    }

    /**
     * Uses truncating division of seconds into whole minutes: 150 gives "2分钟" and 59 gives "0分钟".
     */
    private String getDurationStr(long duration) {
        long min = duration / 60;
        return min + "分钟";
    }

    /**
     * Converts a second-based stamp to milliseconds and formats the full date and time in the
     * default time zone. It is public and static, unlike the hour-and-minute version in the
     * live-room adapter.
     */
    public static String stampToDate(long s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lt = new Long(s * 1000);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * Joins coach names with slashes, so coaches A and B give "A/B". A null or empty list gives an
     * empty string.
     */
    private String getCoachText(List<LiveRecommendRoomsRsq.RecommendItem.RecommendCoach> coachs) {

        StringBuffer sb = new StringBuffer();
        if (coachs == null || coachs.size() == 0) {
            return sb.toString();
        }
        for (int i = 0; i < coachs.size(); i++) {
            if (i == 0) {
                sb.append(coachs.get(i).getCoachName());
            } else {
                sb.append("/" + coachs.get(i).getCoachName());
            }
        }

        return sb.toString();
    }

    /**
     * Acts on the item's status at tap time, so once a class is booked (status 2), further taps do
     * nothing.
     */
    private void clickPlayBack(LiveRecommendRoomsRsq.RecommendItem bean) {
        switch (bean.getLiveClassButtonResponse().getStatus()) {
            case 1:
                // On success the item is switched to status 2 with the name 已预约 and the whole list
                // is redrawn, so the row shows the reserved icon without fetching the list again.
                HomeApi.subscribeNotice(bean, new ApiCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        ToastUtils.showLong("预约成功");
                        bean.getLiveClassButtonResponse().setStatus(2);
                        bean.getLiveClassButtonResponse().setName("已预约");
                        notifyDataSetChanged();
                    }

                });
                break;
            case 2:
                break;
            case 3: // 进入等候室
            case 4: // 进入教室
            case 5: // 进入回放
                // The waiting room, the live class and the replay all open the same live-play
                // route, which receives classType and scheduleId as strings along with the title.
                Bundle bundle = new Bundle();
                bundle.putString("classType", String.valueOf(bean.getLiveClassType()));
                bundle.putString("scheduleId", String.valueOf(bean.getScheduleId()));
                bundle.putString("courseTitle", bean.getLiveScheduleName());

                ARouter.getInstance()
                        .build("/livePlay/livePlay")
                        .with(bundle)
                        .navigation(mContext);
                break;
        }

    }

    /**
     * A plain holder stored in each row's tag; its fields are filled once, when the row is first
     * inflated in getView.
     */
    static class RecommendViewHolder {
        TextView tvClassName;   // 直播课名称
        TextView tv_label_type_name;
        TextView tv_label_difficulty;
        TextView tv_label_type_calorie;
        TextView tv_coach_name; // 教练名字
        TextView tv_start_time; // 开课时间
        TextView tv_popular; // 人气
        TextView tv_order_num; // 预约人数
        ImageView imgAvatar;
        LinearLayout ll_live_notify; // 提示view
        TextView tv_notify; // 提示文字
        Button btn_playback;
        View v_collect;
        VideoPlayingView vpv_coach;
        View rootRecommend;
    }
}
