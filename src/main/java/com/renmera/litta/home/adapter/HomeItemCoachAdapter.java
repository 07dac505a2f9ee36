/*
 * Renders one RecyclerView row per coach: the avatar loaded through Glide, the coach name, and a
 * live badge with an animated indicator while the coach is on air. Tapping the avatar goes through
 * LoginClickGuard and, when the item carries a usable scheduleId, opens the live-play route with
 * that id in a Bundle. The adapter keeps the list it was given and reads it by position on each
 * bind.
 */
package com.renmera.litta.home.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.renmera.litta.R;
import com.renmera.litta.home.LoginClickGuard;
import com.renmera.litta.home.bean.CoachListBean;
import com.renmera.live.widget.VideoPlayingView;
import com.renmera.privatecoach.util.PrivateCoachUtils;
import com.renmera.privatecoach.view.CircleImageView;

import java.util.List;

public class HomeItemCoachAdapter extends RecyclerView.Adapter<HomeItemCoachAdapter.CoachViewHolder> {

    private static final String TAG = "HomeItemCoachAdapter";

    private Context context;
    private List<CoachListBean.CoachItem> list;


    public HomeItemCoachAdapter(Context context, List<CoachListBean.CoachItem> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public CoachViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CoachViewHolder coachViewHolder = new CoachViewHolder(View.inflate(context, R.layout.item_home_rec_coach_list_item, null));
        return coachViewHolder;
    }

    @Override
    public void onBindViewHolder(final CoachViewHolder holder, int position) {

        final CoachListBean.CoachItem bean = list.get(position);

        // Loading through the application context ties the request to the app rather than to this
        // screen. The default head image shows until the avatar arrives or when its URL is
        // missing.
        Glide.with(context.getApplicationContext())
                .load(bean.getCoachHeadImg())
                .placeholder(R.mipmap.default_head)
                .into(holder.imgAvatar);
        holder.tvName.setText(bean.getCoachName());

        // The listener is created on every bind and captures this row's item, so a recycled view
        // always navigates with the coach it currently shows.
        holder.imgAvatar.setOnClickListener(new LoginClickGuard(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips navigation when scheduleId is empty or is the literal text "null", so
                // tapping a coach without a schedule does nothing.
                if (!TextUtils.isEmpty(bean.getScheduleId()) && !"null".equals(bean.getScheduleId())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("scheduleId", String.valueOf(bean.getScheduleId()));

                    ARouter.getInstance().build("/livePlay/livePlay")
                            .with(bundle)
                            .navigation(context);
                }
            }
        }));

        // Both branches set the border width and the badge visibility because views are recycled;
        // otherwise a coach who is not live could inherit an earlier row's border and badge.
        if(bean.isOnLive()){
            // A 2dp border is converted to pixels for this screen's density before it is applied.
            holder.imgAvatar.setBorderWidth(PrivateCoachUtils.dp2px(context, 2));
            holder.imgAvatar.setBorderColor(context.getResources().getColor(R.color.bluetooth_color_5BC9CA));
            holder.llLivePlaying.setVisibility(View.VISIBLE);

            // The playing indicator inside the badge is started only when the coach is live.
            holder.vpvCoach.start();
        }else{
            holder.imgAvatar.setBorderWidth(PrivateCoachUtils.dp2px(context, 0));
            holder.llLivePlaying.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class CoachViewHolder extends RecyclerView.ViewHolder{

        // 教练姓名
        private TextView tvName;
        // 教练头像
        private CircleImageView imgAvatar;
        // 整个item
        private RelativeLayout llItemContent;

        private VideoPlayingView vpvCoach;

        private LinearLayout llLivePlaying;

        public CoachViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            imgAvatar = (CircleImageView) itemView.findViewById(R.id.img_avatar);
            llItemContent = (RelativeLayout) itemView.findViewById(R.id.ll_item_content);

            vpvCoach = (VideoPlayingView) itemView.findViewById(R.id.vpv_coach);

            llLivePlaying = (LinearLayout) itemView.findViewById(R.id.ll_live_playing);
        }
    }

}
