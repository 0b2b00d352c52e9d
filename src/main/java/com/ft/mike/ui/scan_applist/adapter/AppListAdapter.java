/*
 * Binds AppInfo rows with icon and label, and handles each row's close button. For VIP users the
 * button sets the AppUtils exit flag to true and opens the settings page for that app's package
 * through PermissionPageManagement. AppListActivity.onRestart sets the flag back to false when the
 * user returns. Other users get an upgrade dialog that leads to VipRechargeActivity. The
 * constructor's context is used both to show that dialog and to start the recharge screen, so it
 * must be one that can host a dialog, such as the hosting activity.
 */
package com.ft.mike.ui.scan_applist.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ft.mike.R;
import com.ft.mike.base.BaseRecyclerAdapter;
import com.ft.mike.dialog.OneButtonDialog;
import com.ft.mike.models.AppInfo;
import com.ft.mike.ui.vip_recharge.VipRechargeActivity;
import com.ft.mike.utils.AppUtils;
import com.ft.mike.utils.PermissionPageManagement;
import com.ft.net.user.UserManager;

public class AppListAdapter extends BaseRecyclerAdapter<AppInfo, AppListAdapter.ViewHolder> {
    /**
     * Used for the upgrade dialog and for starting VipRechargeActivity; it is not taken from the
     * item view.
     */
    private final Context context;

    public AppListAdapter(Context context) {
        this.context = context;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_app_list, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Holders are kept out of the recycle pool, so each bound row keeps its own views and
        // click listener.
        holder.setIsRecyclable(false);
        AppInfo info = getData().get(position);
        holder.ivIcon.setImageDrawable(info.getIcon());
        holder.tvName.setText(info.getLabel());
        // The lock layout is hidden for every user. Locking is shown instead by the activity's
        // blur overlay.
        holder.layoutLock.setVisibility(View.GONE);
        holder.tvClose.setOnClickListener(view -> {
            if (UserManager.isVip()) {
                // The flag is raised before leaving for settings. It is the value
                // AppListActivity.onRestart later clears.
                AppUtils.setIsExit(true);
                gotoSetting(info.getPackageName());
            } else {
                String desc = "该功能为会员专享，建议升级为\n\n会员解锁更多功能！";
                OneButtonDialog dialog = new OneButtonDialog(context, desc, "去升级");
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setButtonCallback(new OneButtonDialog.ButtonCallback() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(context, VipRechargeActivity.class);
                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Passes the package name straight to PermissionPageManagement.goToSetting, which opens that
     * app's settings page.
     */
    private void gotoSetting(String packageName) {
        PermissionPageManagement.goToSetting(packageName);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName, tvClose;
        ConstraintLayout layoutLock;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.item_app_list_iv_icon);
            tvName = itemView.findViewById(R.id.item_app_list_tv_name);
            layoutLock = itemView.findViewById(R.id.item_app_list_layout_lock);
            tvClose = itemView.findViewById(R.id.item_app_list_tv_close);
        }
    }

}
