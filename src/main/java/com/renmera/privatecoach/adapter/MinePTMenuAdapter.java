/*
 * Serves rows of the menu list from item_mine_pt_menu. Each inflated row gets a MenuItemViewHolder
 * in its tag so the tv_name and iv_icon lookups happen once. getCount returns zero, so a list
 * attached to this adapter shows no rows, and getView fills none of the holder's views.
 */
package com.renmera.privatecoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmera.privatecoach.R;

public class MinePTMenuAdapter extends BaseAdapter {
    private Context context;

    public MinePTMenuAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A count of zero means the list never calls getView.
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
        MenuItemViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_pt_menu, parent, false);
            holder = new MenuItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MenuItemViewHolder) convertView.getTag();
        }
        return convertView;
    }

    /**
     * Caches the name and icon views for a row, so a recycled row avoids repeating findViewById.
     */
    private class MenuItemViewHolder {
        TextView name;
        ImageView icon;

        public MenuItemViewHolder(View view) {
            name = view.findViewById(R.id.tv_name);
            icon = view.findViewById(R.id.iv_icon);
        }
    }
}
