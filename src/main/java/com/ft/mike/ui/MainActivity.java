/*
 * Serves as the home screen with four feature entries and an avatar. Each entry opens its feature
 * screen when a user is logged in and the login screen otherwise. setUserData redraws the avatar
 * and VIP badge from the current user; it runs from initView, onResume and onRestart, and
 * onRestart also re-registers through LoginUtils. onCreate checks for a newer version and may show
 * an update dialog that downloads after storage permission is granted. Two Back presses within two
 * seconds end the process.
 */
package com.ft.mike.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ft.mike.R;
import com.ft.mike.base.BaseActivity;
import com.ft.mike.dialog.PermissionExplainDialog;
import com.ft.mike.ui.disguise.DisguiseActivity;
import com.ft.mike.ui.disguise_calculator.DisguiseCalculatorActivity;
import com.ft.mike.ui.hide_app.HideAppActivity;
import com.ft.mike.ui.login.LoginActivity;
import com.ft.mike.ui.mine.MineActivity;
import com.ft.mike.ui.privacy_radar.PrivacyRadarActivity;
import com.ft.mike.utils.AppConfigManager;
import com.ft.mike.utils.AppUpdateUtil;
import com.ft.mike.utils.AppUtils;
import com.ft.mike.utils.CommonUtil;
import com.ft.mike.utils.ImageUtils;
import com.ft.mike.utils.LoginUtils;
import com.ft.net.bean.response.AppInitInfo;
import com.ft.net.listener.OnDialogListener;
import com.ft.net.user.UserInfo;
import com.ft.net.user.UserManager;
import com.ft.net.widget.UpdateDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class MainActivity extends BaseActivity {
    /**
     * Time of the previous Back press; starting at 0 makes the first press always show the toast.
     */
    private long preBackTimeMillis;
    private TextView tv_disguise;
    private TextView tv_hide_app;
    private TextView tv_privacy_radar;
    private TextView tv_disguise_calculator;
    private ImageView iv_head;
    private ImageView iv_is_vip;
    private UpdateDialog updateDialog;

    @Override
    protected void onRestart() {
        super.onRestart();
        // A new LoginUtils is made on each restart; register runs before setUserData so the badge
        // and avatar use its outcome.
        LoginUtils loginUtils = new LoginUtils(this);
        loginUtils.register();
        setUserData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setUserData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before checkUpdate, which is the only place here that requests permissions.
        XXPermissions.setCheckMode(false);

        checkUpdate();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        tv_disguise = findViewById(R.id.tv_disguise);
        tv_hide_app = findViewById(R.id.tv_hide_app);
        tv_privacy_radar = findViewById(R.id.tv_scan);
        tv_disguise_calculator = findViewById(R.id.tv_disguise_calculator);
        iv_head = findViewById(R.id.iv_head);
        iv_is_vip = findViewById(R.id.iv_vip);
        // Every entry below uses the same gate: the feature screen when logged in, the login
        // screen otherwise.
        tv_disguise.setOnClickListener(view -> {
            if (UserManager.isLogin()) {
                startActivity(new Intent(this, DisguiseActivity.class));
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        });

        tv_hide_app.setOnClickListener(view -> {
            if (UserManager.isLogin()) {
                startActivity(new Intent(this, HideAppActivity.class));
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        });

        tv_privacy_radar.setOnClickListener(view -> {
            if (UserManager.isLogin()) {
                startActivity(new Intent(this, PrivacyRadarActivity.class));
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        });

        tv_disguise_calculator.setOnClickListener(view -> {
            if (UserManager.isLogin()) {
                startActivity(new Intent(this, DisguiseCalculatorActivity.class));
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        });

        iv_head.setOnClickListener(view -> {
            if (UserManager.isLogin()) {
                startActivity(new Intent(this, MineActivity.class));
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        });
        //判断是否为审核
        if (LoginUtils.isAudit()) {
            tv_disguise.setVisibility(View.GONE);
            tv_disguise_calculator.setVisibility(View.GONE);
        }
        setUserData();
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10,000 ms followed by one at 11,500 ms gives 1,500, which is not
        // above 2,000, so the app exits; a second press at 12,500 ms gives 2,500, so the toast
        // shows again and the timestamp resets.
        if ((System.currentTimeMillis() - preBackTimeMillis) > 2000L) {
            preBackTimeMillis = System.currentTimeMillis();
            Toast.makeText(this, "再按一次返回键退出应用", Toast.LENGTH_SHORT).show();
        } else {
            // The exit flag is set before the process is killed.
            AppUtils.setIsExit(true);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private void checkUpdate() {
        AppInitInfo.VersionInfo versionInfo = AppConfigManager.getVersion();
        // The dialog appears only when version info exists, version_code is above the installed
        // version code and show_dialog is 1.
        if (versionInfo != null && versionInfo.version_code > CommonUtil.getVersionCode() && versionInfo.show_dialog == 1) {
            // The dialog is reused on repeated calls, so its force setting comes from the version
            // info present when it was first created.
            if (updateDialog == null) {
                updateDialog = new UpdateDialog(this, versionInfo.force == 1);
            }
            updateDialog.setInfo(versionInfo);
            // The listener is replaced on each call, so onOk always acts on the latest
            // versionInfo.
            updateDialog.setOnDialogListener(new OnDialogListener() {
                @Override
                public void onCancel() {
                    updateDialog.dismiss();
                }

                @Override
                public void onOk() {
                    AppUtils.setIsExit(true);
                    // When checkManagerPermission returns true, an explanation dialog stays up
                    // during the storage request and is dismissed in the callback whether or not
                    // all permissions were granted. Otherwise checkUpdate runs again, which
                    // rebinds the listener and shows the dialog again only if it is hidden.
                    if (CommonUtil.checkManagerPermission(MainActivity.this)) {
                        //申请 读写权限

                        PermissionExplainDialog dialog = new PermissionExplainDialog(MainActivity.this, "需要开启存储权限", "用于访问您的手机存储以保存文件");
                        dialog.show();

                        XXPermissions.with(MainActivity.this).permission(CommonUtil.getStoragePermissionGroup()).request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean allGranted) {
                                if (allGranted) {
                                    //已有权限，开始下载
                                    AppUpdateUtil appUpdateUtil = new AppUpdateUtil();
                                    // The download uses the file from versionInfo and passes the
                                    // version code as a string, e.g. 42 becomes "42".
                                    appUpdateUtil.startUpdate(MainActivity.this, versionInfo.file, String.valueOf(versionInfo.version_code));
                                } else {
                                    Toast.makeText(MainActivity.this, "没有存储权限，无法更新", Toast.LENGTH_SHORT).show();
                                }
                                dialog.dismiss();
                            }
                        });
                    } else {
                        checkUpdate();
                    }

                }
            });
            // Keeps a re-entrant checkUpdate from showing the same dialog twice.
            if (!updateDialog.isShowing()) {
                updateDialog.show();
            }
        }

    }

    private void setUserData() {
        // Logged-in users get their own avatar or the default head plus a badge; logged-out users
        // get the not-logged-in head and no badge.
        if (UserManager.isLogin()) {
            UserInfo user = UserManager.getUser();
            // getIconurl is expected to be non-null here, because isEmpty is called on it
            // directly.
            if (!user.getIconurl().isEmpty()) {
                // Removes every backslash, so an escaped value such as "a\/b.png" becomes
                // "a/b.png" before loading.
                String avatar = user.getIconurl().replace("\\", "");
                // Clears the old image first so the previous user's avatar does not remain while
                // Glide loads.
                iv_head.setImageBitmap(null);
                Glide.with(iv_head).load(avatar).circleCrop().into(iv_head);
            } else {
                iv_head.setImageBitmap(null);
                Glide.with(this)
                        .load(R.drawable.icon_head)
                        .circleCrop()
                        .into(iv_head);
            }

            // The badge is made visible in both branches; only the drawable depends on whether
            // is_vip equals 0.
            if (user.isIs_vip() == 0) {
                iv_is_vip.setVisibility(View.VISIBLE);
                Bitmap bitmap = ImageUtils.resourceToBitmap(R.drawable.icon_is_vip, this);
                iv_is_vip.setImageBitmap(bitmap);
            } else {
                iv_is_vip.setVisibility(View.VISIBLE);
                Bitmap bitmap = ImageUtils.resourceToBitmap(R.drawable.icon_is_not_vip, this);
                iv_is_vip.setImageBitmap(bitmap);
            }
        } else {
            //未登录
            Glide.with(this)
                    .load(R.drawable.icon_head_not_login)
                    .circleCrop()
                    .into(iv_head);
            iv_is_vip.setVisibility(View.GONE);
        }
    }
}
