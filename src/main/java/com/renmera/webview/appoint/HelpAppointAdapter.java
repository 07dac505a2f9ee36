/*
 * Binds each recommended schedule to a row showing the coach, course, store with distance, time,
 * marketing tag, coach picture and a row of class-tag chips. The row's check icon reflects whether
 * the schedule id, as a string, is in the selection list. The adapter never changes that list
 * itself: a tap only reports the schedule id to the registered listener, which is expected to
 * change the list and call update so every row is rebound. The list is held by reference, so the
 * caller and the adapter share the same instance.
 */
package com.renmera.webview.appoint;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renmera.commonui.utils.fresco.ImageLoadFactory;
import com.renmera.commonui.view.CustomImageView;
import com.renmera.privatecoach.view.FlowLayout;
import com.renmera.webview.R;
import com.renmera.webview.appoint.api.ScheduleRecommendResp;

import java.util.List;

public class HelpAppointAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<String> mSelect;
    private List<ScheduleRecommendResp.ScheduleData.ScheduleItem> mScheduleList;

    /**
     * Both lists are stored as given, not copied; later changes to them show up on the next bind.
     */
    public HelpAppointAdapter(Activity activity, List<ScheduleRecommendResp.ScheduleData.ScheduleItem> scheduleList, List<String> select) {
        this.activity = activity;
        this.inflater = this.activity.getLayoutInflater();
        this.mSelect = select;
        this.mScheduleList = scheduleList;
    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_help_appoint, parent, false);
        return new HelpAppointViewHolder(view);
    }

    public void setOnSelectStatusChangeListener(OnSelectStatusChangeListener onSelectStatusChangeListener) {
        mOnSelectStatusChangeListener = onSelectStatusChangeListener;
    }

    /**
     * May stay null, in which case row taps do nothing.
     */
    private OnSelectStatusChangeListener mOnSelectStatusChangeListener;

    /**
     * Replaces the selection reference and rebinds every row, which is how a toggled check icon
     * gets redrawn.
     */
    public void update(List<String> list) {
        mSelect = list;
        notifyDataSetChanged();
    }


    public interface OnSelectStatusChangeListener {
        void onSelectStatusChange(int scheduleId);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HelpAppointViewHolder viewHolder = (HelpAppointViewHolder) holder;
        final ScheduleRecommendResp.ScheduleData.ScheduleItem bean = mScheduleList.get(position);
        viewHolder.tv_coach_name.setText(bean.getCoachName());
        viewHolder.tv_course_name.setText(bean.getClassName());
        // A null distance leaves the store name followed by a single space.
        viewHolder.tv_shop_name.setText(bean.getStoreName() + " " + (bean.getDistance() == null ? "" : bean.getDistance()));
        viewHolder.tv_course_time.setText(bean.getTimeDesc());
        viewHolder.tv_marketing_tag.setText(bean.getMarketingTag());

        List<ScheduleRecommendResp.ScheduleData.ScheduleItem.ClassTag> tips = bean.getClassTags();
        // A null or empty tag list hides the chip area, so no empty gap is shown.
        if (tips == null || tips.size() <= 0) {
            viewHolder.flow_layout.setVisibility(View.GONE);
        } else {
            viewHolder.flow_layout.setVisibility(View.VISIBLE);
            // Held views are reused across positions, so chips left from the previous item must be
            // cleared before new ones are added.
            viewHolder.flow_layout.removeAllViews();
            LinearLayout.LayoutParams flowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            final int size = tips.size();
            for (int i = 0; i < size; ++i) {
                // Inflated with no parent; the wrap-content params are supplied when each chip is
                // added.
                View view = inflater.inflate(R.layout.item_help_appoint_flow, null);
                TextView tagTV = view.findViewById(R.id.tv_group_detail_tag);
                tagTV.setText(tips.get(i).getName());
                viewHolder.flow_layout.addView(view, flowLayoutParams);
            }
        }


        ImageLoadFactory.getLoad().loadImageFadeAway(viewHolder.iv_coach, bean.getCoachPic());
        // Ids are compared as strings, so schedule id 42 matches the entry "42" that the popup
        // stores.
        if (mSelect.contains("" + bean.getScheduleId())) {
            viewHolder.iv_select.setImageResource(R.mipmap.icon_select);
        } else {
            viewHolder.iv_select.setImageResource(R.mipmap.icon_unselect);
        }
        // The listener is set again on every bind so that it captures the item now at this
        // position, not the one the reused view showed before.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSelectStatusChangeListener != null) {
                    mOnSelectStatusChangeListener.onSelectStatusChange(bean.getScheduleId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null schedule list gives zero rows rather than a crash.
        return mScheduleList == null ? 0 : mScheduleList.size();
    }

    /**
     * Caches the row's child views once, so binding does not search the layout again each time.
     */
    static class HelpAppointViewHolder extends RecyclerView.ViewHolder {

        FlowLayout flow_layout;
        CustomImageView iv_coach;
        ImageView iv_select;
        TextView tv_coach_name;
        TextView tv_course_name;
        TextView tv_shop_name;
        TextView tv_marketing_tag;
        TextView tv_course_time;

        public HelpAppointViewHolder(View itemView) {
            super(itemView);
            flow_layout = itemView.findViewById(R.id.flow_layout);
            iv_coach = itemView.findViewById(R.id.iv_coach);
            iv_select = itemView.findViewById(R.id.iv_select);
            tv_coach_name = itemView.findViewById(R.id.tv_coach_name);
            tv_shop_name = itemView.findViewById(R.id.tv_shop_name);
            tv_course_time = itemView.findViewById(R.id.tv_course_time);
            tv_course_name = itemView.findViewById(R.id.tv_course_name);
            tv_marketing_tag = itemView.findViewById(R.id.tv_marketing_tag);
        }
    }
}
