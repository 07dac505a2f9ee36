/*
 * Feeds a ListView with one coach's scheduled classes and lets the user confirm that a class is
 * finished. notifyData takes the coach and class data, copies the class list and sorts it so rows
 * awaiting confirmation come first. getView then reuses each row's ClassItemViewHolder, and
 * setItemData fills in the date and time, the status styling, the course details, the coach and
 * the click handlers. A tap on the confirm button goes to OnConfirmClassListener. Nothing in the
 * row changes until the caller invokes updateItem, which rewrites the two status fields and
 * redraws the list.
 */
package com.renmera.privatecoach.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.common.business.config.H5Config;
import com.common.business.router.UrlRouter;
import com.common.business.util.DateUtils;
import com.renmera.privatecoach.R;
import com.renmera.privatecoach.bean.ClassCourseModelBean;
import com.renmera.privatecoach.bean.CoachClassInfoBean;
import com.renmera.privatecoach.bean.UserCoachModelBean;
import com.renmera.privatecoach.util.CourseUtils;
import com.renmera.privatecoach.util.PrivateCoachUtils;
import com.renmera.privatecoach.view.CircleImageView;
import com.renmera.sdk.common.app.AppContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Every row shows the same coach avatar and name, taken from the single userCoachModelBean. Only
 * the class fields differ from row to row.
 */
public class ClassScheduleAdapter extends BaseAdapter {
    private Context context;
    /**
     * The adapter owns this list. notifyData and setShowList copy element references into it and
     * never keep the caller's list, so clearing it here leaves the caller's list untouched.
     */
    private List<ClassCourseModelBean> mShowList = new ArrayList<>();
    /**
     * Starts as an empty bean, so rows can be bound before any coach data arrives. It is replaced
     * only when new data carries a coach model, so otherwise the previous coach stays.
     */
    private UserCoachModelBean userCoachModelBean = new UserCoachModelBean();
    /**
     * The confirm click handler calls this without a null check, so it must be non-null whenever a
     * row with the confirm button can be tapped.
     */
    private OnConfirmClassListener confirmClassListener;

    public ClassScheduleAdapter(Context context, OnConfirmClassListener confirmClassListener) {
        this.context = context;
        this.confirmClassListener = confirmClassListener;
    }

    /**
     * The API level 24 requirement comes from List.sort. coachClassInfoBean itself must be
     * non-null. If the class list is missing or empty, the current rows stay and no refresh is
     * posted, although the coach model may still have been replaced.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void notifyData(CoachClassInfoBean coachClassInfoBean) {
        if (PrivateCoachUtils.isNotNull(coachClassInfoBean.getUserCoachModel())) {
            userCoachModelBean = coachClassInfoBean.getUserCoachModel();
        }
        if (PrivateCoachUtils.isNotNull(coachClassInfoBean.getClassCourseResponse())
                && PrivateCoachUtils.isNotNullOrZeroSize(coachClassInfoBean.getClassCourseResponse().getClassCourseModelList())) {
            mShowList.clear();
            mShowList.addAll(coachClassInfoBean.getClassCourseResponse().getClassCourseModelList());
            // Descending string order puts status "1" (awaiting confirmation) ahead of "0" and a
            // missing status last; List.sort is stable, so rows with equal status keep the
            // server's order.
            mShowList.sort((o1, o2) -> Objects.toString(o2.getConfirmCourseStatus(), "")
                    .compareTo(Objects.toString(o1.getConfirmCourseStatus(), "")));
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the rows in the order given, without the status sort that notifyData applies, and
     * needs no API level 24. A null argument makes addAll throw after the list has already been
     * cleared.
     */
    public void setShowList(List<ClassCourseModelBean> mShowList) {
        this.mShowList.clear();
        this.mShowList.addAll(mShowList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mShowList == null ? 0 : mShowList.size();
    }

    @Override
    public Object getItem(int position) {
        return mShowList == null ? null : mShowList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassItemViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_pt_list, parent, false);
            holder = new ClassItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ClassItemViewHolder) convertView.getTag();
        }
        if (PrivateCoachUtils.isNotNullOrZeroSize(mShowList)) {
            setItemData(holder, (ClassCourseModelBean) getItem(position), position);
        }
        return convertView;
    }

    /**
     * Time display cases: with start and end set, the date shows the today label or yyyy-MM-dd,
     * and the time shows a range such as 09:00-10:00. With only a start, the time shows just that
     * start. With no start but an end, the date is hidden and only the end time shows. With
     * neither, both views are hidden.
     */
    private void setItemData(ClassItemViewHolder holder, ClassCourseModelBean bean, int position) {
        if (PrivateCoachUtils.isNotNull(bean)) {
            if (PrivateCoachUtils.isNotNullOrZeroLenght(bean.getClassStartTime())) {
                if (PrivateCoachUtils.IsToday(bean.getClassStartTime())) {
                    holder.tv_action_date.setText("今天");
                    holder.tv_action_date.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_action_date.setText(PrivateCoachUtils.getStrTime(bean.getClassStartTime(), "yyyy-MM-dd"));
                    holder.tv_action_date.setVisibility(View.VISIBLE);
                }
                if (PrivateCoachUtils.isNotNullOrZeroLenght(bean.getClassEndTime())) {
                    holder.tv_action_time.setText(PrivateCoachUtils.getStrTime(bean.getClassStartTime(), "HH:mm")
                            + "-" + PrivateCoachUtils.getStrTime(bean.getClassEndTime(), "HH:mm"));
                } else {
                    holder.tv_action_time.setText(DateUtils.getStrTime(bean.getClassStartTime(), "HH:mm"));
                }
                holder.tv_action_time.setVisibility(View.VISIBLE);
            } else {
                holder.tv_action_date.setVisibility(View.GONE);
                if (PrivateCoachUtils.isNotNullOrZeroLenght(bean.getClassEndTime())) {
                    holder.tv_action_time.setText(PrivateCoachUtils.getStrTime(bean.getClassEndTime(), "HH:mm"));
                    holder.tv_action_time.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_action_time.setVisibility(View.GONE);
                }
            }
            // Confirm status "1" takes priority over the class status. The row is drawn in the
            // active style with the duration and a confirm button, for example a ClassTime of 45
            // shows "45min".
            if (PrivateCoachUtils.isNotNullOrZeroLenght(bean.getConfirmCourseStatus()) &&
                    TextUtils.equals("1", bean.getConfirmCourseStatus())) {
                setTextIsFinish(false, holder);
                holder.tv_time_length.setText(bean.getClassTime() + "min");
                holder.tv_time_length.setVisibility(View.VISIBLE);
                holder.tv_time_length_finish.setVisibility(View.GONE);
                holder.tv_finish.setVisibility(View.VISIBLE);
                holder.tv_finish.setText("确认完课");
                holder.tv_finish.setTextColor(context.getResources().getColor(R.color.white));
                holder.tv_finish.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_pt_class_confirm));
                // A new listener is attached on every bind, so it captures this bean and position.
                // A stale row therefore cannot report another row's class.
                holder.tv_finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The finished branch relabels the button but does not remove this
                        // listener from a recycled view. Checking the label here means a tap on a
                        // finished row sends no confirmation.
                        if (TextUtils.equals("确认完课", holder.tv_finish.getText().toString())) {
                            confirmClassListener.onConfirmClassSuccess(bean.getClassId(), position);
                        }
                    }
                });
            } else {
                // If class status is empty, neither branch runs, and the status views keep
                // whatever a recycled row last showed.
                if (PrivateCoachUtils.isNotNullOrZeroLenght(bean.getClassCourseStatus())) {
                    // Class status "0": the class has not been completed and no confirmation is
                    // pending, so the row shows the duration in the active style and no button.
                    if (TextUtils.equals("0", bean.getClassCourseStatus())) {
                        setTextIsFinish(false, holder);//上课未完课
                        holder.tv_time_length.setText(bean.getClassTime() + "min");
                        holder.tv_time_length.setVisibility(View.VISIBLE);
                        holder.tv_time_length_finish.setVisibility(View.GONE);
                        holder.tv_finish.setVisibility(View.GONE);
                        holder.tv_time_length.setVisibility(View.VISIBLE);
                    } else {//已完课
                        setTextIsFinish(true, holder);
                        holder.tv_time_length.setVisibility(View.GONE);
                        holder.tv_time_length_finish.setText(bean.getClassTime() + "min");
                        holder.tv_time_length_finish.setVisibility(View.VISIBLE);
                        holder.tv_finish.setVisibility(View.VISIBLE);
                        holder.tv_finish.setText("已完成");
                        holder.tv_finish.setTextColor(context.getResources().getColor(R.color.color_80333333));
                        holder.tv_finish.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_pt_class_finish));
                        holder.tv_time_length.setVisibility(View.GONE);
                    }
                }
            }
            // Both Glide loads use the application context, so the requests follow the application
            // lifecycle rather than this list's Activity.
            Glide.with(AppContextHolder.getApplicationContext()).load(bean.getCourseImg()).into(holder.iv_class);
            holder.tv_class_name.setText(bean.getCourseName());
            // An empty course type or "0" hides the tag. Any other value is shown as the tag text
            // exactly as it is.
            if (PrivateCoachUtils.isNullOrZeroLenght(bean.getCourseType()) || "0".equals(bean.getCourseType())) {
                holder.tv_fat_burn.setVisibility(View.GONE);
            } else {
                holder.tv_fat_burn.setText(bean.getCourseType());
                holder.tv_fat_burn.setVisibility(View.VISIBLE);
            }
            holder.tv_advanced.setText(CourseUtils.getCourseLevel(bean.getCourseLevel()));
            holder.tv_needed.setText("所需道具：" + bean.getInstrument());
            Glide.with(AppContextHolder.getApplicationContext()).load(userCoachModelBean.getHeadImg()).into(holder.riv_head);
            holder.tv_name.setText(userCoachModelBean.getNickName());
            holder.ll_class.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // context is cast to Activity here, so the adapter must be built with an
                    // Activity context or a tap on the row throws ClassCastException. The route
                    // opens the H5 course page for this classId.
                    new UrlRouter((Activity) context).router(H5Config.HOST_H5 +
                            "/lk-live-applet/packageA/pages/course/index?classId=" + bean.getClassId());
                }
            });
        }
    }

    /**
     * Both branches set every styled view explicitly, because recycled rows can arrive carrying
     * the other state's colours and backgrounds.
     */
    private void setTextIsFinish(boolean isFinish, ClassItemViewHolder holder) {
        if (isFinish) {//已完课
            holder.tv_action_time.setTextColor(context.getResources().getColor(R.color.color_80333333));
            holder.tv_action_date.setTextColor(context.getResources().getColor(R.color.color_80333333));
            holder.tv_class_name.setTextColor(context.getResources().getColor(R.color.color_80333333));
            holder.tv_fat_burn.setBackground(context.getResources().getDrawable(R.drawable.shape_tv_action_gray));
            holder.tv_fat_burn.setTextColor(context.getResources().getColor(R.color.color_80333333));
            holder.tv_advanced.setBackground(context.getResources().getDrawable(R.drawable.shape_tv_action_gray));
            holder.tv_advanced.setTextColor(context.getResources().getColor(R.color.color_80333333));
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.color_80333333));
        } else {
            holder.tv_action_time.setTextColor(context.getResources().getColor(R.color.litta_black_333333));
            holder.tv_action_date.setTextColor(context.getResources().getColor(R.color.litta_black_333333));
            holder.tv_class_name.setTextColor(context.getResources().getColor(R.color.litta_black_333333));
            holder.tv_fat_burn.setBackground(context.getResources().getDrawable(R.drawable.shape_tv_action));
            holder.tv_fat_burn.setTextColor(context.getResources().getColor(R.color.color_5BC9CA));
            holder.tv_advanced.setBackground(context.getResources().getDrawable(R.drawable.shape_tv_action));
            holder.tv_advanced.setTextColor(context.getResources().getColor(R.color.color_5BC9CA));
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.litta_black_333333));
        }
    }

    /**
     * Fires on the tap itself, with the row's class id and its index in the adapter's list. That
     * index is what updateItem expects back.
     */
    public interface OnConfirmClassListener {
        void onConfirmClassSuccess(String classId, int position);
    }

    /**
     * Updates only a row that is currently visible. For example, with visible positions 3 to 8,
     * index 5 is updated and index 10 is ignored, leaving that bean unchanged. Setting class
     * status "1" and confirm status "0" makes the next bind take the finished branch.
     */
    public void updateItem(int index, ListView lv_mine_pt) {
        int firstIndex = lv_mine_pt.getFirstVisiblePosition();//第一个可见的位置
        int lastIndex = lv_mine_pt.getLastVisiblePosition();//最后一个可见的位置
        if (index >= firstIndex && index <= lastIndex) {
            ClassCourseModelBean bean = (ClassCourseModelBean) getItem(index);
            bean.setClassCourseStatus("1");
            bean.setConfirmCourseStatus("0");
            mShowList.set(index, bean);
            notifyDataSetChanged();
        }
    }

    private class ClassItemViewHolder {
        TextView tv_action_time, tv_action_date, tv_time_length, tv_time_length_finish, tv_class_name, tv_fat_burn, tv_advanced;
        TextView tv_needed, tv_name, tv_finish;
        ImageView iv_class;
        CircleImageView riv_head;
        LinearLayout ll_class;

        public ClassItemViewHolder(View view) {
            ll_class = view.findViewById(R.id.ll_class);
            tv_action_time = view.findViewById(R.id.tv_action_time);
            tv_action_date = view.findViewById(R.id.tv_action_date);
            tv_time_length = view.findViewById(R.id.tv_time_length);
            tv_time_length_finish = view.findViewById(R.id.tv_time_length_finish);
            iv_class = view.findViewById(R.id.iv_class);
            tv_class_name = view.findViewById(R.id.tv_class_name);
            tv_fat_burn = view.findViewById(R.id.tv_fat_burn);
            tv_advanced = view.findViewById(R.id.tv_advanced);
            tv_needed = view.findViewById(R.id.tv_needed);
            riv_head = view.findViewById(R.id.riv_head);
            tv_name = view.findViewById(R.id.tv_name);
            tv_finish = view.findViewById(R.id.tv_finish);
        }
    }
}
