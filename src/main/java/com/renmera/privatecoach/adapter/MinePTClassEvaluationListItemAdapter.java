/*
 * Shows a list of evaluation images in a RecyclerView. Tapping one opens
 * CircleBrowseBigPicActivity at that image. setShowList keeps the caller's list by reference and
 * rebinds all cells. Each bind loads the image with Glide and attaches a click handler that sends
 * the whole URL list and the tapped index.
 */
package com.renmera.privatecoach.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renmera.privatecoach.R;
import com.renmera.privatecoach.bean.MediaModelBean;
import com.renmera.privatecoach.ui.buyed.CircleBrowseBigPicActivity;
import com.renmera.privatecoach.util.PrivateCoachUtils;
import com.renmera.sdk.common.app.AppContextHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MinePTClassEvaluationListItemAdapter extends RecyclerView.Adapter<MinePTClassEvaluationListItemAdapter.EvaluationItemViewHolder> {
    private Context mContext;
    List<MediaModelBean> urlList = new ArrayList<>();
    public MinePTClassEvaluationListItemAdapter(Context context) {
        mContext = context;
    }

    /**
     * The list is stored, not copied, so later changes the caller makes to it show up only after
     * another notify.
     */
    public void setShowList(List<MediaModelBean> urlList) {
        this.urlList = urlList;
        notifyDataSetChanged();
    }

    /**
     * Keeps the list order, so index n in the result matches cell n and the currentPosition extra
     * points at the tapped image.
     */
    private List<String> getStringListUrl(List<MediaModelBean> list){
        List<String> urls = new ArrayList<>();
        for(MediaModelBean bean : list){
            urls.add(bean.getImgUrl());
        }
        return urls;
    }


    @NonNull
    @Override
    public EvaluationItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_action_preview_img, parent, false);
        return new EvaluationItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EvaluationItemViewHolder holder, int position) {
        if (PrivateCoachUtils.isNullOrZeroSize(urlList)){
            holder.rl_item.setVisibility(View.INVISIBLE);
            return;
        }
        // A null entry keeps its slot in the list but is drawn invisible and gets no click
        // handler.
        if (urlList.get(position) == null){
            holder.rl_item.setVisibility(View.INVISIBLE);
            return;
        }
        holder.rl_item.setVisibility(View.VISIBLE);
        // The same default image covers loading, a failed load and a null URL.
        Glide.with(AppContextHolder.getApplicationContext()).load(urlList.get(position).getImgUrl())
                .error(R.mipmap.default11).placeholder(R.mipmap.default11).fallback(R.mipmap.default11)
                .into(holder.iv_train);
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, CircleBrowseBigPicActivity.class);
                intent.putExtra("currentPosition",position);
                // getStringListUrl returns an ArrayList, which is Serializable, so the cast lets
                // the list travel as an Intent extra.
                intent.putExtra("imageList",(Serializable)getStringListUrl(urlList));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Gives 0 for a null or empty list, so onBindViewHolder is never asked to bind a cell in
        // that case.
        return PrivateCoachUtils.isNotNullOrZeroSize(urlList) ? urlList.size() : 0;
    }

    class EvaluationItemViewHolder extends RecyclerView.ViewHolder{
        ImageView iv_train;
        RelativeLayout rl_item;
        public EvaluationItemViewHolder(View view) {
            super(view);
            rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
            iv_train = (ImageView) view.findViewById(R.id.iv_train);
        }
    }
}
