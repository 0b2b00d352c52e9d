/*
 * Lists the apps that hold one permission category, chosen by the int extra that start() puts on
 * the intent. initView finds the views and sets the fixed labels. It wires the tutorial link,
 * builds the list in initList, then sets the blur overlay for the user's status. initList copies
 * the matching static list from LocalAppUtils into an AppListAdapter and sets the category label.
 * Users who are not SVIP get a list that cannot scroll vertically, and users who are not VIP also
 * see the ShapeBlurView on top. The link opens TutorialActivity for VIP users and otherwise offers
 * an upgrade dialog leading to VipRechargeActivity.
 */
package com.ft.mike.ui.scan_applist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ft.mike.R;
import com.ft.mike.base.BaseActivity;
import com.ft.mike.dialog.OneButtonDialog;
import com.ft.mike.ui.scan_applist.adapter.AppListAdapter;
import com.ft.mike.ui.tutorial.TutorialActivity;
import com.ft.mike.ui.vip_recharge.VipRechargeActivity;
import com.ft.mike.utils.AppUtils;
import com.ft.mike.utils.LocalAppUtils;
import com.ft.mike.widget.TitleBar;
import com.ft.net.user.UserManager;

import java.util.ArrayList;

import net.center.blurview.ShapeBlurView;

public class AppListActivity extends BaseActivity {

    RecyclerView rv;
    ConstraintLayout layoutInfo;
    TextView tvType, tvTypeDesc, tvWay;
    /**
     * The intent extra key written by start() and read in initList. Both sides must use this same
     * constant.
     */
    private static final String PARAMS_PERMISSION_TYPE = "params_permission_type";

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("---test", "onCreate: 页面生成");
    }

    private ShapeBlurView iv_vague;

    @Override
    public void initView() {
        // The title means "high-risk app list".
        new TitleBar(findViewById(R.id.app_list_title_bar), this, "高风险应用列表");
        rv = findViewById(R.id.app_list_rv);
        layoutInfo = findViewById(R.id.app_list_layout_permission_info);
        tvType = findViewById(R.id.app_list_tv_type);
        tvTypeDesc = findViewById(R.id.app_list_tv_type_desc);
        tvWay = findViewById(R.id.app_list_tv_way);
        iv_vague = findViewById(R.id.iv_vague);

        // The same "may carry a leak risk" description is shown for every category.
        tvTypeDesc.setText("可能存在泄露风险");
        tvWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.isVip()) {
                    Intent intent = new Intent(AppListActivity.this, TutorialActivity.class);
                    intent.putExtra("type", "permission");
                    startActivity(intent);
                } else {
                    String desc = "该功能为会员专享，建议升级为\n\n会员解锁更多功能！";
                    OneButtonDialog dialog = new OneButtonDialog(AppListActivity.this, desc, "去升级");
                    // A transparent window background, so only the dialog layout's own drawing
                    // shows behind its content.
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setButtonCallback(new OneButtonDialog.ButtonCallback() {
                        @Override
                        public void onClick() {
                            Intent intent = new Intent(AppListActivity.this, VipRechargeActivity.class);
                            startActivity(intent);
                            // The dialog is dismissed after the recharge screen is launched, so it
                            // is gone when the user comes back.
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
        initList();
        setUserData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears the exit flag that AppListAdapter sets to true just before opening a system
        // settings page, so coming back from settings resets it.
        AppUtils.setIsExit(false);
    }

    private void initList() {
        LinearLayoutManager linearLayoutManager;
        // Two separate checks: scrolling needs SVIP, while hiding the blur (setUserData) only
        // needs VIP.
        if (UserManager.isSVipUser()) {
            linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        } else {
            // Non-SVIP users cannot scroll the list
            linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
        }
        // If the extra is missing, the code defaults to 0, which is the location list.
        type = getIntent().getIntExtra(PARAMS_PERMISSION_TYPE, 0);
        AppListAdapter appListAdapter = new AppListAdapter(this);
        // Codes 0 to 7 map in order to location, recording, camera, auto-start, call state,
        // process list, storage and contacts. Any other value sets no data and leaves tvType as
        // the layout defines it.
        switch (type) {
            case 0:
                // Each case copies the static list into a new ArrayList, so the adapter holds a
                // snapshot and later changes to LocalAppUtils lists are not shown.
                appListAdapter.setData(new ArrayList<>(LocalAppUtils.locationApps));
                tvType.setText("位置信息");
                break;
            case 1:
                appListAdapter.setData(new ArrayList<>(LocalAppUtils.recordApps));
                tvType.setText("录音权限");
                break;
            case 2:
                appListAdapter.setData(new ArrayList<>(LocalAppUtils.cameraApps));
                tvType.setText("相机权限");
                break;
            case 3:
                appListAdapter.setData(new ArrayList<>(LocalAppUtils.bootApps));
                tvType.setText("自启动权限");
                break;
            case 4:
                appListAdapter.setData(new ArrayList<>(LocalAppUtils.callApps));
                tvType.setText("通话状态");
                break;
            case 5:
                appListAdapter.setData(new ArrayList<>(LocalAppUtils.queryApps));
                tvType.setText("进程列表");
                break;
            case 6:
                appListAdapter.setData(new ArrayList<>(LocalAppUtils.storageApps));
                tvType.setText("手机存储");
                break;
            case 7:
                appListAdapter.setData(new ArrayList<>(LocalAppUtils.contactApps));
                tvType.setText("联系人");
                break;
        }


        rv.setAdapter(appListAdapter);
        rv.setLayoutManager(linearLayoutManager);
    }

    /**
     * Category code, filled in initList from the intent extra.
     */
    private int type;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, AppListActivity.class);
        intent.putExtra(PARAMS_PERMISSION_TYPE, type);
        context.startActivity(intent);
    }

    private void setUserData() {
        // Checked once, from initView, so a VIP change while the screen is open shows only when
        // the activity is created again.
        if (UserManager.isVip()) {
            iv_vague.setVisibility(View.GONE);
        } else {
            iv_vague.setVisibility(View.VISIBLE);
        }
    }
}
