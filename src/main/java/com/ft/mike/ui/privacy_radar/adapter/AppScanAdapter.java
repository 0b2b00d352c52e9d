/*
 * Draws one card per ScanApp permission category, with its name, a count of apps using it, an icon
 * and an unread dot. A category is highlighted with red text and the selected background while it
 * has apps and isRead is false. A tap marks the entry read, redraws the list so the highlight goes
 * away, then opens AppListActivity with the category's type code. The read state is kept on the
 * ScanApp objects themselves, so it lasts as long as the adapter's data list does.
 */
package com.ft.mike.ui.privacy_radar.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ft.mike.R;
import com.ft.mike.base.BaseRecyclerAdapter;
import com.ft.mike.ui.privacy_radar.entity.ScanApp;
import com.ft.mike.ui.scan_applist.AppListActivity;

public class AppScanAdapter extends BaseRecyclerAdapter<ScanApp, AppScanAdapter.ViewHolder> {

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_permission_info, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ScanApp scanApp = getData().get(position);
        holder.tv_permission_name.setText(scanApp.getType());
        // The suffix reads "apps are using it", so a count of 3 shows "3个应用正在使用".
        holder.tv_app_count.setText(scanApp.getCount() + "个应用正在使用");
        holder.iv_permission_icon.setImageBitmap(scanApp.getPermissionIcon());
        // The dot is first set from the count alone, and the branches below may hide it again.
        if (scanApp.getCount() > 0) {
            holder.viewDot.setVisibility(View.VISIBLE);
        } else {
            holder.viewDot.setVisibility(View.GONE);
        }
        // With no app list, the card gets the normal style and no dot, whatever the count says.
        if (scanApp == null || scanApp.getApps() == null) {
            holder.tv_permission_name.setTextColor(Color.parseColor("#333333"));
            holder.tv_app_count.setTextColor(Color.parseColor("#666666"));
            holder.layoutContainer.setBackgroundResource(R.drawable.pic_per_bg_nor);
            holder.viewDot.setVisibility(View.GONE);
        } else if (!scanApp.getApps().isEmpty() && !scanApp.isRead) {
            holder.tv_permission_name.setTextColor(Color.parseColor("#FD5D53"));
            holder.tv_app_count.setTextColor(Color.parseColor("#FD5D53"));
            holder.layoutContainer.setBackgroundResource(R.drawable.pic_per_bg_sel);
        } else {
            holder.tv_permission_name.setTextColor(Color.parseColor("#333333"));
            holder.tv_app_count.setTextColor(Color.parseColor("#666666"));
            holder.layoutContainer.setBackgroundResource(R.drawable.pic_per_bg_nor);
            holder.viewDot.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The read flag must be set before the refresh, so the rebind draws this card in
                // the normal style. The whole list is redrawn even though only one item changed.
                scanApp.setRead(true);
                notifyDataSetChanged();
                // The type code must be one of the 0 to 7 cases that AppListActivity.initList
                // handles. Any other code gives a list with no data set.
                AppListActivity.start(holder.itemView.getContext(), scanApp.getTypeCode());
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_permission_name, tv_app_count;
        ImageView iv_permission_icon;
        RelativeLayout layoutContainer;
        /**
         * Unread marker, shown only in the highlight case.
         */
        View viewDot;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_permission_name = itemView.findViewById(R.id.tv_permission_name);
            layoutContainer = itemView.findViewById(R.id.item_permission_layout);
            tv_app_count = itemView.findViewById(R.id.tv_app_count);
            iv_permission_icon = itemView.findViewById(R.id.iv_permission_icon);
            viewDot = itemView.findViewById(R.id.view_unread);
        }
    }
}
