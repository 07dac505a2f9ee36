/*
 * Serves rows for the suitable-people list from item_suitable_people, keeping a
 * SuitablePeopleViewHolder in each inflated row's tag so the image view is looked up only once.
 * getCount returns zero, so an attached list shows no rows, and getView sets no image on the
 * holder.
 */
package com.renmera.privatecoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renmera.privatecoach.R;

public class SuitablePeopleAdapter extends BaseAdapter {

    private Context context;

    public SuitablePeopleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A count of zero means the list never asks this adapter for a row view.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuitablePeopleViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_suitable_people, parent, false);
            holder = new SuitablePeopleViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SuitablePeopleViewHolder) convertView.getTag();
        }
        return convertView;
    }

    /**
     * Caches the row's single image view, so a recycled row skips the lookup.
     */
    private class SuitablePeopleViewHolder {
        ImageView iv_suitable_people;

        public SuitablePeopleViewHolder(View view) {
            iv_suitable_people = view.findViewById(R.id.iv_suitable_people);
        }
    }
}
