/*
 * Adapts a list to a RecyclerView whose items all inflate the layout getLayoutId() names;
 * onBindViewHolder hands each holder to the subclass's bindData and then wires the tap that
 * reaches the click listener.
 */
package com.common.business.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter whose items all use getLayoutId(); bindData fills an item and a tap on
 * an item is reported with its position.
 */
public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter<BaseRecycleAdapter.BaseViewHolder> {

    protected List<T> datas;
    private OnItemClickListener onItemClickListener;

    public BaseRecycleAdapter(List<T> datas) {
        // Keeps the caller's list itself, not a copy, so later edits to it are what getItemCount
        // and bindData see.
        this.datas = datas;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
        bindData(holder, position);
        // The listener is read when the tap happens, so one set after binding still takes effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Reports the holder's current position rather than the one it was bound at,
                    // so it stays right after items move.
                    onItemClickListener.onClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public abstract int getLayoutId();

    public abstract void bindData(BaseViewHolder holder, int position);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
