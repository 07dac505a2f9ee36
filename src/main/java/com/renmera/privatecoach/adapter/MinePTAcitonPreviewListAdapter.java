/*
 * Lists courseware actions in a RecyclerView. Each row shows an action number label, the action
 * name, its description and a title image. setShowList copies the given list into the adapter's
 * own list and redraws all rows, and getItemCount and onBindViewHolder read only that copy. Images
 * load through Glide, and the same default drawable is shown while loading, on error and when the
 * image URL is null.
 */
package com.renmera.privatecoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renmera.privatecoach.R;
import com.renmera.privatecoach.bean.CoursewareActionModelBean;
import com.renmera.privatecoach.util.PrivateCoachUtils;
import com.renmera.sdk.common.app.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class MinePTAcitonPreviewListAdapter extends RecyclerView.Adapter<MinePTAcitonPreviewListAdapter.ActionPreviewViewHolder> {


    private Context mContext;
    /**
     * Owned by the adapter. Callers' lists are copied in, so later changes to them do not appear
     * until setShowList is called again.
     */
    List<CoursewareActionModelBean> coursewareActionModelList = new ArrayList<>();


    public MinePTAcitonPreviewListAdapter(Context context) {
        this.mContext = context;

    }


    /**
     * showList must not be null, since addAll throws on a null collection.
     */
    public void setShowList(List<CoursewareActionModelBean> showList) {
        coursewareActionModelList.clear();
        coursewareActionModelList.addAll(showList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MinePTAcitonPreviewListAdapter.ActionPreviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_pt_action_preview, parent, false);
        return new MinePTAcitonPreviewListAdapter.ActionPreviewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MinePTAcitonPreviewListAdapter.ActionPreviewViewHolder holder, int position) {
        // An empty list or a null entry hides the row root with INVISIBLE, so the row keeps its
        // space.
        if (PrivateCoachUtils.isNullOrZeroSize(coursewareActionModelList)) {
            holder.ll_item_root.setVisibility(View.INVISIBLE);
            return;
        }

        CoursewareActionModelBean coursewareActionModel = coursewareActionModelList.get(position);
        if (coursewareActionModel == null) {
            holder.ll_item_root.setVisibility(View.INVISIBLE);
            return;
        }
        // Set back to VISIBLE because a recycled holder may have been hidden while showing an
        // earlier null entry.
        holder.ll_item_root.setVisibility(View.VISIBLE);

        // The label is a fixed prefix followed by getActionIndex; for example, index 3 gives the
        // prefix and then 3.
        holder.tv_action_title.setText("动作" + coursewareActionModel.getActionIndex());
        holder.tv_train_name.setText(coursewareActionModel.getActionName());
        holder.tv_train_explain.setText(coursewareActionModel.getActionDes());
        // Loading uses the application context rather than mContext, so the request is not tied to
        // an Activity lifecycle.
        Glide.with(AppContextHolder.getApplicationContext())
                .load(coursewareActionModel.getTitleImg())
                .error(R.mipmap.default11)
                .placeholder(R.mipmap.default11)
                .fallback(R.mipmap.default11)
                .into(holder.iv_train);
    }

    @Override
    public int getItemCount() {

        return PrivateCoachUtils.isNotNullOrZeroSize(coursewareActionModelList) ? coursewareActionModelList.size() : 0;
    }

    class ActionPreviewViewHolder extends RecyclerView.ViewHolder {

        TextView tv_action_title;
        TextView tv_train_name;
        TextView tv_train_explain;
        ImageView iv_train;
        LinearLayout ll_item_root;

        /**
         * Views are looked up once per holder, so binding never calls findViewById again.
         */
        public ActionPreviewViewHolder(@NonNull View itemView) {
            super(itemView);
            ll_item_root = itemView.findViewById(R.id.ll_item_root);
            tv_action_title = itemView.findViewById(R.id.tv_action_title);
            tv_train_name = itemView.findViewById(R.id.tv_train_name);
            iv_train = itemView.findViewById(R.id.iv_train);

            tv_train_explain = itemView.findViewById(R.id.tv_train_explain);
        }
    }
}
