/*
 * Builds settings rows from parallel icon and label lists, and acts on a tap by position.
 * Positions 0 and 1 open PrivacyPolicyActivity with isPrivacy set to 1 or 2, position 2 runs
 * checkUpdate, and position 3 opens CancelAccountActivity. checkUpdate compares the stored version
 * info with the installed version code, then either shows a reused UpdateDialog or reports that
 * the app is current. Confirming the dialog can ask for storage permission and then starts the
 * download through AppUpdateUtil. The Activity is kept apart from the Context because the
 * permission check takes an Activity.
 */
package com.ft.mike.ui.more_settings.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ft.mike.R;
import com.ft.mike.dialog.PermissionExplainDialog;
import com.ft.mike.ui.cancel_account.CancelAccountActivity;
import com.ft.mike.ui.privacy_policy.PrivacyPolicyActivity;
import com.ft.mike.utils.AppConfigManager;
import com.ft.mike.utils.AppUpdateUtil;
import com.ft.mike.utils.AppUtils;
import com.ft.mike.utils.CommonUtil;
import com.ft.net.bean.response.AppInitInfo;
import com.ft.net.listener.OnDialogListener;
import com.ft.net.widget.UpdateDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class MoreSettingsAdapter extends RecyclerView.Adapter<MoreSettingsAdapter.MyHolder> {
    private List<Bitmap> imgList;
    private List<String> settingsName;
    private Context context;
    /**
     * Created lazily on the first qualifying check and kept afterwards. Its force flag therefore
     * comes from the version info present at that first creation.
     */
    private UpdateDialog updateDialog;
    private Activity activity;

    public MoreSettingsAdapter(List<Bitmap> bitmapList, List<String> nameList, Context context, Activity activity) {
        this.imgList = bitmapList;
        this.settingsName = nameList;
        this.context = context;
        this.activity = activity;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_mine_options, parent, false);
        return new MoreSettingsAdapter.MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        holder.iv_icon.setImageBitmap(imgList.get(position));
        holder.tv_text.setText(settingsName.get(position));
        // Only the update row gets a version label, and that label is a fixed literal.
        if (position == 2){
            holder.tv_version.setText("1.0.0");
        }
        holder.itemView.setOnClickListener(view -> {
            switch (position){
                case 0:
                    Intent intent0 = new Intent(context, PrivacyPolicyActivity.class);
                    // The extra tells PrivacyPolicyActivity which document to show: 1 for row 0
                    // and 2 for row 1.
                    intent0.putExtra("isPrivacy", 1);
                    context.startActivity(intent0);
                    break;
                case 1:
                    Intent intent1 = new Intent(context, PrivacyPolicyActivity.class);
                    intent1.putExtra("isPrivacy", 2);
                    context.startActivity(intent1);
                    break;
                case 2:
                    checkUpdate();
                    break;
                case 3:
                    Intent intent3 = new Intent(context, CancelAccountActivity.class);
                    context.startActivity(intent3);
                    break;
            }
        });
    }

    private void checkUpdate() {
        AppInitInfo.VersionInfo version = AppConfigManager.getVersion();
        // The dialog opens only when all three hold: version info exists, version_code is above
        // the installed version code, and show_dialog is 1. Anything else, including null version
        // info, shows the up-to-date toast.
        if (version != null && version.version_code > CommonUtil.getVersionCode() && version.show_dialog == 1) {
            if (updateDialog == null) {
                updateDialog = new UpdateDialog(context,version.force == 1);
            }
            // The info and the listener are reassigned on each check, so a reused dialog reflects
            // the current version and the current callback.
            updateDialog.setInfo(version);
            updateDialog.setOnDialogListener(new OnDialogListener() {
                @Override
                public void onCancel() {
                    updateDialog.dismiss();
                }

                @Override
                public void onOk() {
                    // Set before the possible hand-off to permission screens or the download;
                    // MoreSettingsActivity.onRestart sets it back to false.
                    AppUtils.setIsExit(true);
                    // When checkManagerPermission returns false, checkUpdate runs again: it
                    // re-reads the version, resets the listener and shows the dialog only if it is
                    // not already showing.
                    if (CommonUtil.checkManagerPermission(activity)){
                        // This explanation stays up while the permission request is pending and is
                        // dismissed inside onGranted.
                        PermissionExplainDialog dialog = new PermissionExplainDialog(context,"需要开启存储权限", "用于访问您的手机存储以保存文件");
                        dialog.show();
                        XXPermissions.with(context)
                                .permission(CommonUtil.getStoragePermissionGroup())
                                .request(new OnPermissionCallback() {
                                    @Override
                                    public void onGranted(List<String> permissions, boolean all) {
                                        // all is true only when every requested storage permission
                                        // was granted. A partial grant gets the toast instead of
                                        // an update.
                                        if (all) {
                                            //下载新版本，并更新
                                            AppUpdateUtil util = new AppUpdateUtil();
                                            // The version code is passed on as text, so a
                                            // version_code of 12 becomes "12".
                                            util.startUpdate(context, version.file, String.valueOf(version.version_code));
                                        } else {
                                            Toast.makeText(context, "没有存储权限，无法更新", Toast.LENGTH_SHORT).show();
                                        }
                                        dialog.dismiss();
                                    }
                                });
                    }else {
                        checkUpdate();
                    }
                }
            });
            // The guard avoids a second show() when the dialog is already visible, for example
            // when checkUpdate is called again from onOk.
            if (!updateDialog.isShowing()) {
                updateDialog.show();
            }
        }else {
            Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows imgList alone, so settingsName must be at least as long.
        return imgList.size();
    }

    /**
     * Reuses the item_mine_options layout and also looks up tv_version, which only row 2 fills in.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        private ImageView iv_icon;
        private TextView tv_text;
        private TextView tv_version;

        public MyHolder(View view) {
            super(view);
            iv_icon = view.findViewById(R.id.iv_icon);
            tv_text = view.findViewById(R.id.tv_title);
            tv_version = view.findViewById(R.id.tv_version);
        }
    }

}
