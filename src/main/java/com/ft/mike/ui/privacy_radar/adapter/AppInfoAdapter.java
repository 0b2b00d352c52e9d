/*
 * Shows each AppInfo's icon in an item_app_info row. Tapping an icon opens AppListActivity for the
 * permission category code fixed when the adapter was built, but only for a user that UserManager
 * reports as VIP. Every row opens the same category, because the code is one constructor value
 * shared by all rows.
 */
package com.ft.mike.ui.privacy_radar.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ft.mike.R;
import com.ft.mike.base.BaseRecyclerAdapter;
import com.ft.mike.models.AppInfo;
import com.ft.mike.ui.scan_applist.AppListActivity;
import com.ft.net.user.UserManager;

public class AppInfoAdapter extends BaseRecyclerAdapter<AppInfo, AppInfoAdapter.ViewHolder> {
    /**
     * Category code passed unchanged to AppListActivity.start, for example 2 for the camera list
     * there.
     */
    private final int type;

    public AppInfoAdapter(int type) {
        this.type = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_info, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppInfo info = getData().get(position);
        holder.iv.setImageDrawable(info.getIcon());
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap by a user who is not VIP does nothing at all: no dialog and no navigation.
                if (UserManager.isVip()){
                    AppListActivity.start(holder.itemView.getContext(), type);
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.item_app_info_iv);
        }
    }
}
