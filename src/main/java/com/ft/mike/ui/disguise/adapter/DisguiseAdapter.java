/*
 * Shows disguise records as RecyclerView rows, each with an app's drawable icon, its shortened
 * name, the disguise name and an icon fetched from a URL. The adapter keeps the caller's list and
 * reads it by position on every bind. Changes to that list therefore show only after the caller
 * notifies the adapter.
 */
package com.ft.mike.ui.disguise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ft.mike.R;
import com.ft.mike.ui.disguise.entity.DisguiseRecordEntity;

import java.util.List;

public class DisguiseAdapter extends RecyclerView.Adapter<DisguiseAdapter.MyViewHolder> {
    private Context context;
    private List<DisguiseRecordEntity> recordList;

    public DisguiseAdapter(Context context, List<DisguiseRecordEntity> recordList) {
        this.context = context;
        this.recordList = recordList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout's root params are resolved.
        View view = LayoutInflater.from(context).inflate(R.layout.item_disguise_app, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.iv_app_img.setImageDrawable(recordList.get(position).getAppImg());
        holder.tv_app_name.setText(limitWordCount(recordList.get(position).getAppName()));
        holder.tv_icon_name.setText(recordList.get(position).getDisguiseName());
        // Glide loads the remote icon asynchronously into the recycled ImageView, and the request
        // is tied to the adapter's context.
        Glide.with(context).load(recordList.get(position).getIconUrl()).into(holder.iv_icon_img);
    }

    /**
     * For example, "Calculator" (10 characters) becomes "Calcula...", while an 8-character name is
     * returned unchanged. A null name throws NullPointerException on length().
     */
    private String limitWordCount(String name) {
        // Names longer than 8 characters are cut to 7 plus an ellipsis
        if (name.length() > 8) {
            return name.substring(0, 7) + "...";
        } else {
            return name;
        }
    }

    @Override
    public int getItemCount() {
        // The row count is read from the shared list, so it must match the list's size whenever
        // the adapter is notified.
        return recordList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_app_img, iv_icon_img;
        private TextView tv_app_name, tv_icon_name;

        public MyViewHolder(View view) {
            super(view);
            iv_app_img = view.findViewById(R.id.iv_app_img);
            iv_icon_img = view.findViewById(R.id.iv_icon_img);
            tv_app_name = view.findViewById(R.id.tv_app_name);
            tv_icon_name = view.findViewById(R.id.tv_icon_name);
        }
    }
}
