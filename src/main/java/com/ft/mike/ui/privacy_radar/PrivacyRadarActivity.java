/*
 * Shows the privacy radar screen: a one-shot scale-and-spin intro on the background and a
 * repeating pulse behind the scan button. Tapping the button starts ScanningActivity. When a
 * result comes back with RESULT_OK, setResult reads eight static app lists from LocalAppUtils
 * (location, recording, camera, auto-start, call state, app process list, storage, contacts). It
 * wraps each list in a ScanApp entry with a count, a type label, a type code and a permission
 * icon. It then swaps the start layout for a two-column grid of these entries.
 */
package com.ft.mike.ui.privacy_radar;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ft.mike.R;
import com.ft.mike.base.BaseActivity;
import com.ft.mike.ui.privacy_radar.adapter.AppScanAdapter;
import com.ft.mike.ui.privacy_radar.entity.ScanApp;
import com.ft.mike.ui.scanning.ScanningActivity;
import com.ft.mike.utils.ImageUtils;
import com.ft.mike.utils.LocalAppUtils;
import com.ft.mike.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class PrivacyRadarActivity extends BaseActivity {
    ImageView ivBg;
    View viewBg;
    ImageView ivScan;
    ViewGroup layoutBegin;
    ViewGroup layoutResult;
    ViewGroup layoutSafe;
    RecyclerView rvScanResult;
    private AppScanAdapter adapter;
    TextView tvLabel;

    TextView tvScanTitle;
    ImageView ivBack;

    private Integer currentProgress;
    TextView tvAllApps;
    private boolean scanComplete;

    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy_radar;
    }

    @Override
    public void initView() {
        // The title text means "privacy radar". The shared title bar is shown only until a scan
        // result replaces it.
        new TitleBar(findViewById(R.id.title_bar), this, "隐私雷达");
        ivBg = findViewById(R.id.home_iv_bg);
        viewBg = findViewById(R.id.home_view_scan);
        ivScan = findViewById(R.id.home_iv_scan);

        layoutBegin = findViewById(R.id.home_layout_begin);
        layoutResult = findViewById(R.id.home_scroll_scan_result);
        layoutSafe = findViewById(R.id.home_layout_safe);
        tvAllApps = findViewById(R.id.home_tv_all_app);
        rvScanResult = findViewById(R.id.home_rv_scan_result);

        tvLabel = findViewById(R.id.home_tv_label);
        tvScanTitle = findViewById(R.id.tv_scan_title);
        ivBack = findViewById(R.id.iv_back);

        // The animations start as soon as the views are found, so the radar is already moving
        // before any scan.
        playAnim();

        // 点击开始扫描
        ivScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //启动扫描
                ScanningActivity.start(PrivacyRadarActivity.this);
            }
        });
    }

    /**
     * 播放Ui动画
     */
    private void playAnim() {
        //缩放
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        //旋转
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Passing true makes both children share the set's interpolator. The background grows from
        // 10% to full size while turning one full circle around its centre, and it plays once.
        AnimationSet bgSet = new AnimationSet(true);
        bgSet.addAnimation(scaleAnimation);
        bgSet.addAnimation(rotateAnimation);
        // Setting the duration on the set applies 800 ms to both child animations, neither of
        // which sets its own.
        bgSet.setDuration(800);
        ivBg.startAnimation(bgSet);

        //循环放大并淡出
        ScaleAnimation scaleAnim = new ScaleAnimation(0.8f, 1.1f, 0.8f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(1000);
        scaleAnim.setRepeatCount(Animation.INFINITE);
        scaleAnim.setRepeatMode(Animation.RESTART);
        AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0f);
        alphaAnim.setDuration(1000);
        alphaAnim.setRepeatCount(Animation.INFINITE);
        alphaAnim.setRepeatMode(Animation.RESTART);
        AnimationSet anim = new AnimationSet(true);
        anim.addAnimation(scaleAnim);
        anim.addAnimation(alphaAnim);
        // The set's 2500 ms is applied to both children and replaces the 1000 ms each was given
        // above, so a pulse lasts 2500 ms.
        anim.setDuration(2500);
        viewBg.startAnimation(anim);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK builds the result view, and requestCode is not checked. A cancelled scan
        // leaves the start screen and its animations as they were.
        if (resultCode == Activity.RESULT_OK) {
            setResult();
        }
    }

    /**
     * 设置扫描的结果-填充扫描的结果，告诉Ui显示的部分数据
     */
    private void setResult() {
        // Each of the eight categories below adds exactly one entry, whether or not any app was
        // found, so the grid always has eight cells in this fixed order.
        List<ScanApp> list = new ArrayList<>();

        // Non-empty case: the entry holds the app list itself and its size as the count. For
        // example, three location apps give an entry with count 3.
        if (!(LocalAppUtils.locationApps.isEmpty())) {
            ScanApp scanApp = new ScanApp();
            scanApp.setApps(LocalAppUtils.locationApps);
            scanApp.setCount(LocalAppUtils.locationApps.size());
            scanApp.setType("位置信息");
            // Type codes run from 0 to 7 in the order the categories are added, and each pairs
            // with its own label and icon.
            scanApp.setTypeCode(0);
            scanApp.setPermissionIcon(ImageUtils.resourceToBitmap(R.drawable.icon_permission_location, this));
            list.add(scanApp);
        } else {
            // Empty case: only the count 0, the label, the code and the icon are set, and no app
            // list is attached to the entry.
            ScanApp scanApp = new ScanApp();
            scanApp.setCount(0);
            scanApp.setType("位置信息");
            scanApp.setTypeCode(0);
            scanApp.setPermissionIcon(ImageUtils.resourceToBitmap(R.drawable.icon_permission_location, this));
            list.add(scanApp);
        }

        // Recording category, code 1, with the microphone icon.
        if (!(LocalAppUtils.recordApps.isEmpty())) {
            ScanApp scanApp = new ScanApp();
            scanApp.setApps(LocalAppUtils.recordApps);
            scanApp.setCount(LocalAppUtils.recordApps.size());
            scanApp.setType("录音机");
            scanApp.setTypeCode(1);
            scanApp.setPermissionIcon(ImageUtils.resourceToBitmap(R.drawable.icon_permission_microphone, this));
            list.add(scanApp);
        } else {
            ScanApp scanApp = new ScanApp();
            scanApp.setCount(0);
            scanApp.setType("录音机");
            scanApp.setTypeCode(1);
            scanApp.setPermissionIcon(ImageUtils.resourceToBitmap(R.drawable.icon_permission_microphone, this));
            list.add(scanApp);
        }

        // Camera category, code 2.
        if (!(LocalAppUtils.cameraApps.isEmpty())) {
            ScanApp scanApp = new ScanApp();
            scanApp.setApps(LocalAppUtils.cameraApps);
            scanApp.setCount(LocalAppUtils.cameraApps.size());
            scanApp.setType("相机");
            scanApp.setTypeCode(2);
            scanApp.setPermissionIcon(ImageUtils.resourceToBitmap(R.drawable.icon_permission_camera, this));
            list.add(scanApp);
        } else {
            ScanApp scanApp = new ScanApp();
            scanApp.setCount(0);
            scanApp.setType("相机");
            scanApp.setTypeCode(2);
            scanApp.setPermissionIcon(ImageUtils.resourceToBitmap(R.drawable.icon_permission_camera, this));
            list.add(scanApp);
        }

        // Auto-start category, code 3, with the restart icon.
        if (!(LocalAppUtils.bootApps.isEmpty())) {
            ScanApp scanApp = new ScanApp();
            scanApp.setApps(LocalAppUtils.bootApps);
            scanApp.setCount(LocalAppUtils.bootApps.size());
            scanApp.setType("自启动");
            scanApp.setTypeCode(3);
            scanApp.setPermissionIcon(ImageUtils.resourceToBitmap(R.drawable.icon_permission_restart, this));
            list.add(scanApp);
        } else {
            ScanApp scanApp = new ScanApp();
            scanApp.setCount(0);
            scanApp.setType("自启动");
            scanApp.setTypeCode(3);
            scanApp.setPermissionIcon(ImageUtils.resourceToBitmap(R.drawable.icon_permission_restart, this));
            list.add(scanApp);
        }


        // Call-state category, code 4.
        if (!(LocalAppUtils.callApps.isEmpty())) {
            ScanApp scanApp = new ScanApp();
            scanApp.setApps(LocalAppUtils.callApps);
            scanApp.setCount(LocalAppUtils.callApps.size());
            scanApp.setType("通话状态");
            scanApp.setTypeCode(4);
            scanApp.setPermissionIcon(ImageUtils.resourceToBitmap(R.drawable.icon_permission_calling, this));
            list.add(scanApp);
        } else {
            ScanApp scanApp = new ScanApp();
            scanApp.setCount(0);
            scanApp.setType("通话状态");
            scanApp.setTypeCode(4);
            scanApp.setPermissionIcon(ImageUtils.resourceToBitmap(R.drawable.icon_permission_calling, this));
            list.add(scanApp);
        }


        // App process list category, code 5.
        if (!(LocalAppUtils.queryApps.isEmpty())) {
            ScanApp scanApp = new ScanApp();
            scanApp.setApps(LocalAppUtils.queryApps);
            scanApp.setCount(LocalAppUtils.queryApps.size());
            scanApp.setType("应用进程列表");
            scanApp.setTypeCode(5);
            scanApp.setPermissionIcon(ImageUtils.resourceToBitmap(R.drawable.icon_permission_applist, this));
            list.add(scanApp);
        } else {
            ScanApp scanApp = new ScanApp();
            scanApp.setCount(0);
            scanApp.setType("应用进程列表");
            scanApp.setTypeCode(5);
            scanApp.setPermissionIcon(ImageUtils.resourceToBitmap(R.drawable.icon_permission_applist, this));
            list.add(scanApp);
        }


        // Phone storage category, code 6, with the save icon.
        if (!(LocalAppUtils.storageApps.isEmpty())) {
            ScanApp scanApp = new ScanApp();
            scanApp.setApps(LocalAppUtils.storageApps);
            scanApp.setCount(LocalAppUtils.storageApps.size());
            scanApp.setType("手机存储");
            scanApp.setTypeCode(6);
            scanApp.setPermissionIcon(ImageUtils.resourceToBitmap(R.drawable.icon_permission_save, this));
            list.add(scanApp);
        } else {
            ScanApp scanApp = new ScanApp();
            scanApp.setCount(0);
            scanApp.setType("手机存储");
            scanApp.setTypeCode(6);
            scanApp.setPermissionIcon(ImageUtils.resourceToBitmap(R.drawable.icon_permission_save, this));
            list.add(scanApp);
        }

        // Contacts category, code 7, the last cell in the grid.
        if (!(LocalAppUtils.contactApps.isEmpty())) {
            ScanApp scanApp = new ScanApp();
            scanApp.setApps(LocalAppUtils.contactApps);
            scanApp.setCount(LocalAppUtils.contactApps.size());
            scanApp.setType("联系人信息");
            scanApp.setTypeCode(7);
            scanApp.setPermissionIcon(ImageUtils.resourceToBitmap(R.drawable.icon_permisson_contract, this));
            list.add(scanApp);
        } else {
            ScanApp scanApp = new ScanApp();
            scanApp.setCount(0);
            scanApp.setType("联系人信息");
            scanApp.setTypeCode(7);
            scanApp.setPermissionIcon(ImageUtils.resourceToBitmap(R.drawable.icon_permisson_contract, this));
            list.add(scanApp);
        }

        // 设置数据
        if (!list.isEmpty()) {
            layoutResult.setVisibility(View.VISIBLE);
            layoutBegin.setVisibility(View.GONE);
            tvLabel.setVisibility(View.GONE);
            // The shared title bar is hidden, and tvScanTitle and ivBack take over its place at
            // the top of the result view.
            findViewById(R.id.title_bar).setVisibility(View.GONE);

            tvScanTitle.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.VISIBLE);

            // A new adapter is created on each successful result, replacing any grid from an
            // earlier scan in this activity.
            adapter = new AppScanAdapter();
            adapter.setData(list);
            // With two columns, the eight entries form four rows.
            GridLayoutManager manager = new GridLayoutManager(this, 2);
            rvScanResult.setLayoutManager(manager);
            rvScanResult.setAdapter(adapter);

            //点击页面中的返回键  销毁页面
            ivBack.setOnClickListener(v -> finish());
        } else {
            // This branch shows the safe layout in place of the grid, and its link leads to the
            // system app settings.
            layoutBegin.setVisibility(View.GONE);
            layoutSafe.setVisibility(View.VISIBLE);
            tvAllApps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the system settings screen that lists all installed applications.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS);
                    startActivity(intent);
                }
            });
        }
    }
}
