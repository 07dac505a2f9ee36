/*
 * Renders a timeline of class comments, with each row using one of two layouts held in the same
 * item view. A row whose getCtime is non-empty shows a start notice with its date and time. Any
 * other row shows a class card with its index, title, date and start-end times, followed by a
 * horizontal strip of media, the comment text, or nothing, depending on the data. setCommentModel
 * copies the list in and redraws. Both branches set visibilities on every bind because a holder
 * can be recycled between the two kinds of row.
 */
package com.renmera.privatecoach.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmera.privatecoach.R;
import com.renmera.privatecoach.bean.CommentModelBean;
import com.renmera.privatecoach.util.PrivateCoachUtils;

import java.util.ArrayList;
import java.util.List;

public class MinePTClassEvaluationListAdapter extends RecyclerView.Adapter<MinePTClassEvaluationListAdapter.EvaluationViewHolder> {


    private Context mContext;
    /**
     * Adapter-owned copy that setCommentModel clears and refills; the list passed there must not
     * be null, because addAll throws on null.
     */
    private List<CommentModelBean> commentModelList = new ArrayList<>();


    public MinePTClassEvaluationListAdapter(Context context) {
        this.mContext = context;
    }

    public void setCommentModel(List<CommentModelBean> list) {
        commentModelList.clear();
        commentModelList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MinePTClassEvaluationListAdapter.EvaluationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_pt_class_evaluation, parent, false);
        return new MinePTClassEvaluationListAdapter.EvaluationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MinePTClassEvaluationListAdapter.EvaluationViewHolder holder, int position) {
        Log.i("onBindViewHolder", "onBindViewHolder: " + position);
        // An empty list or a null entry hides ll_evaluation with INVISIBLE, keeping the row's
        // space; a later bind sets it VISIBLE again.
        if (PrivateCoachUtils.isNullOrZeroSize(commentModelList)) {
            holder.ll_evaluation.setVisibility(View.INVISIBLE);
            return;
        }

        CommentModelBean commentModel = commentModelList.get(position);
        if (commentModel == null) {
            holder.ll_evaluation.setVisibility(View.INVISIBLE);
            return;
        }
        holder.ll_evaluation.setVisibility(View.VISIBLE);

        // A non-empty ctime selects the notice layout, which hides the class card with GONE and
        // shows ll_evaluation_ctime; the else branch swaps them back.
        if (PrivateCoachUtils.isNotNullOrZeroLenght(commentModel.getCtime())) {
            holder.fl_evaluation.setVisibility(View.GONE);
            holder.ll_evaluation_ctime.setVisibility(View.VISIBLE);
            // All three classType branches set the same text, so classType has no effect on what
            // is shown here.
            if (TextUtils.equals("1", commentModel.getClassType())) {
                holder.tv_class_num_ctime.setText("您已开始在FITNOVA的健身之旅，请期待教练的课程点评吧");
            } else if (TextUtils.equals("2", commentModel.getClassType())) {
                holder.tv_class_num_ctime.setText("您已开始在FITNOVA的健身之旅，请期待教练的课程点评吧");
            } else {
                holder.tv_class_num_ctime.setText("您已开始在FITNOVA的健身之旅，请期待教练的课程点评吧");
            }

            // The connector line depends only on whether the list has more than one row, not on
            // this row's position.
            if (getItemCount() > 1) {
                holder.view_line_color_ctime.setVisibility(View.VISIBLE);
            } else {
                holder.view_line_color_ctime.setVisibility(View.INVISIBLE);
            }

            // tv_time_ctime shows getCtime as given, while the slot shows getCtimeValue formatted
            // by getStrTime with pattern HH:mm.
            holder.tv_time_ctime.setText(commentModel.getCtime());
            holder.tv_time_ctime_slot.setText(PrivateCoachUtils.getStrTime(commentModel.getCtimeValue(), "HH:mm"));
        } else {

            //正常课程
            if (position > 0) {
                // The upper connector is hidden for row 0 and shown for every later row, so the
                // timeline joins each class card to the row above it.
                holder.view_line_color_up.setVisibility(View.VISIBLE);
            } else {
                holder.view_line_color_up.setVisibility(View.INVISIBLE);
            }
            holder.fl_evaluation.setVisibility(View.VISIBLE);
            holder.ll_evaluation_ctime.setVisibility(View.GONE);
            // The class index is appended to a fixed prefix label.
            holder.tv_class_num.setText("课时" + commentModel.getCoursewareIndex());

            holder.tv_class_name.setText(commentModel.getTitle());
            // The date and the time range both come from getStrTime: the start time with
            // yyyy.MM.dd, and the start and end times with HH:mm joined by a hyphen, for example
            // 09:00-10:00.
            holder.tv_time.setText(PrivateCoachUtils.getStrTime(commentModel.getClassStartTime(), "yyyy.MM.dd"));
            holder.tv_time_slot.setText(PrivateCoachUtils.getStrTime(commentModel.getClassStartTime(), "HH:mm") +
                    "-" + PrivateCoachUtils.getStrTime(commentModel.getClassEndTime(), "HH:mm"));

            // A new layout manager and nested adapter are created on each bind, so the inner list
            // never keeps items from the row this holder showed before. Nested scrolling is turned
            // off for the inner list.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            holder.rv_action_preview_img.setLayoutManager(linearLayoutManager);
            holder.rv_action_preview_img.setNestedScrollingEnabled(false);
            MinePTClassEvaluationListItemAdapter evaluationListItemAdapter = new MinePTClassEvaluationListItemAdapter(mContext);
            holder.rv_action_preview_img.setAdapter(evaluationListItemAdapter);
            // Priority order: media strip first, then the comment text in tv_action_no_pic,
            // otherwise both are hidden. Comment text is not shown when media exist.
            if (PrivateCoachUtils.isNotNullOrZeroSize(commentModel.getMediaModelList())) {
                holder.rv_action_preview_img.setVisibility(View.VISIBLE);
                holder.tv_action_no_pic.setVisibility(View.GONE);
                evaluationListItemAdapter.setShowList(commentModel.getMediaModelList());
            } else if (PrivateCoachUtils.isNotNullOrZeroLenght(commentModel.getCommentContent())) {
                holder.rv_action_preview_img.setVisibility(View.GONE);
                holder.tv_action_no_pic.setVisibility(View.VISIBLE);
                holder.tv_action_no_pic.setText(commentModel.getCommentContent());
            } else {
                holder.rv_action_preview_img.setVisibility(View.GONE);
                holder.tv_action_no_pic.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public int getItemCount() {
        return PrivateCoachUtils.isNotNullOrZeroSize(commentModelList) ? commentModelList.size() : 0;
    }

    /**
     * Holds the views of both row layouts; the constructor looks them all up once, so any bind can
     * switch between the two layouts.
     */
    class EvaluationViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_evaluation;


        FrameLayout fl_evaluation;
        LinearLayout rl_left;
        TextView tv_time;
        TextView tv_time_slot;
        TextView tv_round;
        View view_line_color;
        LinearLayout rl_right;
        TextView tv_class_num;
        TextView tv_class_name;
        RecyclerView rv_action_preview_img;
        TextView tv_action_no_pic;
        ImageView iv_evaluated;


        LinearLayout ll_evaluation_ctime;
        View view_line_color_ctime;
        TextView tv_class_num_ctime;

        View view_line_color_up;

        TextView tv_time_ctime;
        TextView tv_time_ctime_slot;


        public EvaluationViewHolder(@NonNull View itemView) {
            super(itemView);

            fl_evaluation = itemView.findViewById(R.id.fl_evaluation);
            ll_evaluation = itemView.findViewById(R.id.ll_evaluation);
            rl_left = itemView.findViewById(R.id.rl_left);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_time_slot = itemView.findViewById(R.id.tv_time_slot);
            tv_round = itemView.findViewById(R.id.tv_round);
            view_line_color = itemView.findViewById(R.id.view_line_color);
            rl_right = itemView.findViewById(R.id.rl_right);
            tv_class_num = itemView.findViewById(R.id.tv_class_num);
            tv_class_name = itemView.findViewById(R.id.tv_class_name);
            rv_action_preview_img = itemView.findViewById(R.id.rv_action_preview_img);
            tv_action_no_pic = itemView.findViewById(R.id.tv_action_no_pic);
            iv_evaluated = itemView.findViewById(R.id.iv_evaluated);

            ll_evaluation_ctime = itemView.findViewById(R.id.ll_evaluation_ctime);
            view_line_color_ctime = itemView.findViewById(R.id.view_line_color_ctime);
            tv_class_num_ctime = itemView.findViewById(R.id.tv_class_num_ctime);
            view_line_color_up = itemView.findViewById(R.id.view_line_color_up);
            tv_time_ctime = itemView.findViewById(R.id.tv_time_ctime);
            tv_time_ctime_slot = itemView.findViewById(R.id.tv_time_ctime_slot);
        }

    }
}
