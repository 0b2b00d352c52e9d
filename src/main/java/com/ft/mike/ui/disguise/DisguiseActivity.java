/*
 * Lets the user build a launcher shortcut with a chosen name and icon that opens a selected app
 * through this app's ShortCutContractActivity, and lists the disguises saved so far. The app and
 * icon are picked in other screens and come back through onActivityResult, and both must be set
 * before the disguise button becomes clickable. The pin request goes through ShortCutUtils, which
 * reports back in onResult. Success is then confirmed by comparing the launcher's pinned-shortcut
 * count with a stored baseline, either a second later or in the next onResume. Only on a confirmed
 * pin is the record appended, saved through DisguiseRecordUtils and the list reloaded, and non-VIP
 * users can only proceed while fewer than two records are saved.
 */
package com.ft.mike.ui.disguise;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ft.mike.App;
import com.ft.mike.R;
import com.ft.mike.base.BaseActivity;
import com.ft.mike.dialog.LoadingDialog;
import com.ft.mike.dialog.OneButtonDialog;
import com.ft.mike.models.AppInfo;
import com.ft.mike.ui.disguise.adapter.DisguiseAdapter;
import com.ft.mike.ui.disguise.entity.DisguiseRecordEntity;
import com.ft.mike.ui.disguise_applist.ListAppActivity;
import com.ft.mike.ui.icons.IconsActivity;
import com.ft.mike.ui.tutorial.TutorialActivity;
import com.ft.mike.ui.vip_recharge.VipRechargeActivity;
import com.ft.mike.utils.AppUtils;
import com.ft.mike.utils.Cmd;
import com.ft.mike.utils.DisguiseRecordUtils;
import com.ft.mike.utils.ImageUtils;
import com.ft.mike.utils.ShortCutUtils;
import com.ft.mike.widget.TitleBar;
import com.ft.net.user.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DisguiseActivity extends BaseActivity implements ShortCutUtils.ShortCutResult {
    private RecyclerView rv_disguise_app;
    private LinearLayout ll_select_app, ll_select_icon;
    private ImageView iv_select_app, iv_select_icon;
    private Button btn_disguise, btn_tutorial, btn_shortcut;
    private DisguiseAdapter adapter;
    private Intent targetIntent;
    private EditText et_app_name;
    private Bitmap newAppIconBitmap;
    /**
     * These two flags alone decide whether the disguise button is enabled; the picks set them and
     * a successful request in onResult clears them.
     */
    private boolean isSetApp = false, isSetIcon = false;
    private List<DisguiseRecordEntity> recordEntityList;
    private LoadingDialog loadingDialog = new LoadingDialog();
    /**
     * Holds the typed name until the pin is confirmed, because onResult clears the text field
     * before the check runs.
     */
    private String newName;
    private RelativeLayout rl_tips;
    /**
     * One record is filled in over several steps. The app name is set on app selection, the icon
     * URL on an online icon pick (a built-in pick clears it), and the disguise name once the pin is
     * confirmed.
     */
    private DisguiseRecordEntity record = new DisguiseRecordEntity();
    /**
     * Saved records in stored order. Each confirmed pin appends to it, and the whole list is
     * written back. It holds the same entity objects as the list shown by the adapter.
     */
    private List<DisguiseRecordEntity> localRecordList = new ArrayList<>();
    /**
     * Pinned-shortcut count before the latest request; a pin is detected as a change from this
     * value.
     */
    private int pinnedShortcutCount = 0;
    /**
     * Set when the delayed check finds the activity only STARTED, so that onResume makes the check
     * instead.
     */
    private boolean isPinCheckPending = false;
    private TextView tv_to_vip, tv_disguise_count;

    @Override
    public int getLayoutId() {
        return R.layout.activity_disguise;
    }

    @Override
    public void initView() {
        new TitleBar(findViewById(R.id.title_bar), this, "应用伪装");
        rv_disguise_app = findViewById(R.id.rv_disguise_app);
        ll_select_app = findViewById(R.id.ll_select_app);
        ll_select_icon = findViewById(R.id.ll_select_icon);
        iv_select_app = findViewById(R.id.iv_select_app);
        iv_select_icon = findViewById(R.id.iv_select_icon);
        btn_disguise = findViewById(R.id.btn_disguise);
        btn_tutorial = findViewById(R.id.btn_tutorial);
        btn_shortcut = findViewById(R.id.btn_shortcut);
        tv_to_vip = findViewById(R.id.tv_to_vip);
        tv_disguise_count = findViewById(R.id.tv_disguise_count);
        rl_tips = findViewById(R.id.rl_tips);
        if (UserManager.isVip()) {
            rl_tips.setVisibility(View.GONE);
        }
        setClickListener();
        initRecyclerView();
        // Both flags start false, so the button starts grey and not clickable.
        setDisguiseButtonStatus();
        // Takes the baseline for checkShortCut once, when the screen is built.
        getShortCutCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground clears the flag that createShortCut and gotoSetting set to
        // true.
        AppUtils.setIsExit(false);
        if (isPinCheckPending) {
            if (checkShortCut()) {
                record.setDisguiseName(newName);
                localRecordList.add(record);
                // Clears the drawables that were attached for display before saving; the reload
                // below attaches them again from the installed apps.
                setRecordNoImg(localRecordList);
                DisguiseRecordUtils.saveRecord(DisguiseActivity.this, localRecordList);
                runOnUiThread(() -> {
                    initRecyclerView();
                    Toast.makeText(DisguiseActivity.this, ShortCutUtils.currentAppInfo.name + "桌面图标添加成功", Toast.LENGTH_SHORT).show();
                });
            }
            // Cleared whether or not a pin was found, so each request is checked only once.
            isPinCheckPending = false;
        }

    }

    private void setClickListener() {
        ll_select_app.setOnClickListener((v) -> ListAppActivity.gotoListApp(DisguiseActivity.this));
        ll_select_icon.setOnClickListener(v -> {
            IconsActivity.start(this);
        });
        btn_tutorial.setOnClickListener(v -> {
            Intent intent = new Intent(this, TutorialActivity.class);
            intent.putExtra("type", "short");
            startActivity(intent);
        });
        btn_shortcut.setOnClickListener(v -> gotoSetting());
        tv_to_vip.setOnClickListener(v -> startActivity(new Intent(DisguiseActivity.this, VipRechargeActivity.class)));
        et_app_name = findViewById(R.id.et_app_name);
        btn_disguise.setOnClickListener(v -> {
            disguise();
        });
    }

    /**
     * Reads the saved records on the calling thread. It then scans installed apps on a worker
     * thread to attach icons, and builds a new adapter on the main thread.
     */
    private void initRecyclerView() {
        List<DisguiseRecordEntity> disguiseRecords = DisguiseRecordUtils.getRecord(DisguiseActivity.this);
        // Copied before the worker reverses the list, so localRecordList keeps the saved order
        // while sharing the same entity objects.
        localRecordList = new ArrayList<>(disguiseRecords);
        new Thread(new Runnable() {
            @Override
            public void run() {
                getAppInfoList(disguiseRecords);
                // Newest first on screen, since new records are appended at the end: saved [A, B,
                // C] shows as C, B, A.
                Collections.reverse(disguiseRecords);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter = new DisguiseAdapter(DisguiseActivity.this, disguiseRecords);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(DisguiseActivity.this);
                        layoutManager.setOrientation(RecyclerView.VERTICAL);
                        rv_disguise_app.setLayoutManager(layoutManager);
                        rv_disguise_app.setAdapter(DisguiseActivity.this.adapter);
                        tv_disguise_count.setText("已伪装应用：" + disguiseRecords.size() + "个");
                    }
                });
            }
        }).start();
    }

    /**
     * Only saved records count toward the limit. With 0 or 1 saved anyone proceeds; with 2 saved,
     * a non-VIP gets the upgrade dialog instead of a request.
     */
    private void disguise() {
        if (localRecordList.size() >= 2) {
            if (UserManager.isVip()) {
                createShortCut();
            } else {
                showDialog();
            }
        } else {
            createShortCut();
        }
        // Re-applies the button state, which depends only on the two pick flags.
        setDisguiseButtonStatus();
    }

    private void createShortCut() {
        // The name is trimmed, so one made only of spaces counts as empty and puts an error on the
        // field instead of sending a request.
        newName = et_app_name.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
            et_app_name.setError("不能为空!");
        } else {
            // With no picked bitmap, the shortcut falls back to the selected app's own icon.
            if (newAppIconBitmap != null) {
                ShortCutUtils.addShortcut(DisguiseActivity.this, newName, newAppIconBitmap, targetIntent, DisguiseActivity.this);
            } else {
                ShortCutUtils.addShortcut(DisguiseActivity.this, newName, ShortCutUtils.getIconBitmap(ShortCutUtils.currentAppInfo.icon), targetIntent, DisguiseActivity.this);
            }
            AppUtils.setIsExit(true);
        }

    }

    private void showDialog() {
        OneButtonDialog dialog = new OneButtonDialog(this, "该功能为会员专享，建议升级为\n\n会员解锁更多功能！", "去升级");
        // A transparent window background lets the dialog layout's own shape show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setButtonCallback(new OneButtonDialog.ButtonCallback() {
            @Override
            public void onClick() {
                Intent intent = new Intent(DisguiseActivity.this, VipRechargeActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void gotoSetting() {
        AppUtils.setIsExit(true);
        // Opens this app's system details page; if no activity handles the intent, the exception
        // is only printed.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", App.context.getPackageName(), null);
        intent.setData(uri);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches each record's app name against installed app labels and copies that app's icon onto
     * the record. Cost is records times installed apps, and when two apps share a label the later
     * one in the list wins.
     */
    private void getAppInfoList(List<DisguiseRecordEntity> disguiseRecords) {
        // True drops system apps, so a record naming a system app gets no icon from this scan.
        List<AppInfo> allAppInfo = getAllAppInfo(this, true);
        for (DisguiseRecordEntity record : disguiseRecords) {
            for (AppInfo appInfo : allAppInfo) {
                if (record.getAppName() != null && record.getAppName().equals(appInfo.label)) {
                    record.setAppImg(appInfo.getIcon());
                }
            }
        }
    }

    private void setRecordNoImg(List<DisguiseRecordEntity> localRecordList) {
        for (DisguiseRecordEntity record : localRecordList
        ) {
            record.setAppImg(null);
        }
    }

    /**
     * Builds one AppInfo per kept package with icon, label, name and package name. Loading every
     * icon makes this slow, and initRecyclerView calls it from its worker thread.
     */
    public ArrayList<AppInfo> getAllAppInfo(Context context, boolean removeSystem) {
        ArrayList<AppInfo> appInfos = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        Iterator<PackageInfo> iterator = pm.getInstalledPackages(0).iterator();

        while (true) {
            PackageInfo packageInfo;
            // The inner loop steps past skipped packages, and running out of packages is the only
            // way out of the outer loop.
            do {
                if (!iterator.hasNext()) {
                    return appInfos;
                }

                packageInfo = iterator.next();
                // system apps are skipped when removeSystem is set
            } while ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 && removeSystem);

            AppInfo myAppInfo = new AppInfo();
            myAppInfo.setIcon(packageInfo.applicationInfo.loadIcon(pm));
            myAppInfo.setLabel(pm.getApplicationLabel(packageInfo.applicationInfo).toString());
            myAppInfo.setName(packageInfo.applicationInfo.name);
            myAppInfo.setPackageName(packageInfo.applicationInfo.packageName);
            appInfos.add(myAppInfo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The shortcut does not launch the chosen app directly: it targets
        // ShortCutContractActivity in this package and passes the chosen package name as an extra.
        if (requestCode == Cmd.REQUEST_SELECT_APP) {
            AppInfo info = ShortCutUtils.currentAppInfo;
            targetIntent = new Intent("com.ft.mike.contract");
            ComponentName componentName = new ComponentName(App.context.getPackageName(), "com.ft.mike.ui.ShortCutContractActivity");
            targetIntent.setComponent(componentName);
            targetIntent.putExtra("TARGET_PACKAGE_NAME", info.packageName);
            iv_select_app.setImageDrawable(info.icon);
            isSetApp = true;
            setDisguiseButtonStatus();
            // The app name comes from AppInfo.getName(), and getAppInfoList later compares it with
            // installed labels.
            record.setAppName(info.getName().toString());
        }
        if (requestCode == Cmd.REQUEST_SELECT_ICON_FROM_GALLERY) {
            // 0 is returned when the extra is missing, and in that case the icon stays unset.
            int resource = data.getIntExtra("iconResource", 0);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (resource != 0) {
                        newAppIconBitmap = ImageUtils.resourceToBitmap(resource, DisguiseActivity.this);
                        iv_select_icon.setImageBitmap(ImageUtils.resourceToBitmap(resource, DisguiseActivity.this));
                        isSetIcon = true;
                        // A built-in icon replaces any earlier cloud pick, so the stored URL is
                        // cleared.
                        record.setIconUrl(null);
                        setDisguiseButtonStatus();
                    }
                }
            });

        } else if (requestCode == Cmd.REQUEST_SELECT_ICON_FROM_CLOUD) {
            String url = data.getStringExtra(Cmd.SELECT_ICON_RESULT);
            // The URL is stored at once, but the icon flag and the button change only when Glide
            // delivers the bitmap.
            record.setIconUrl(url);
            Glide.with(iv_select_icon)
                    .asBitmap()
                    .load(url)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            newAppIconBitmap = resource;
                            iv_select_icon.setImageBitmap(resource);
                            isSetIcon = true;
                            setDisguiseButtonStatus();
                        }
                    });
        }
    }

    private void setDisguiseButtonStatus() {
        if (isSetApp && isSetIcon) {
            btn_disguise.setBackgroundResource(R.drawable.button_blue_bg);
            btn_disguise.setClickable(true);
        } else {
            btn_disguise.setBackgroundResource(R.drawable.button_gray_bg);
            btn_disguise.setClickable(false);
        }
    }

    private void getShortCutCount() {
        // Counts the pinned shortcuts the system reports for this app; the count becomes the
        // baseline that checkShortCut compares against.
        ShortcutManager mShortcutManager = (ShortcutManager) App.context.getSystemService(Context.SHORTCUT_SERVICE);
        List<ShortcutInfo> pinnedShortcuts = mShortcutManager.getPinnedShortcuts();
        pinnedShortcutCount = pinnedShortcuts.size();
    }

    /**
     * A pin is judged by a change in the pinned count: 3 before and 4 now returns true. The
     * baseline is updated in both branches, so each change is counted once.
     */
    private boolean checkShortCut() {
        ShortcutManager mShortcutManager = (ShortcutManager) App.context.getSystemService(Context.SHORTCUT_SERVICE);
        List<ShortcutInfo> pinnedShortcuts = mShortcutManager.getPinnedShortcuts();
        if (pinnedShortcuts.size() == pinnedShortcutCount) {
            Toast.makeText(DisguiseActivity.this, "桌面图标创建失败", Toast.LENGTH_SHORT).show();
            pinnedShortcutCount = pinnedShortcuts.size();
            return false;
        } else {
            pinnedShortcutCount = pinnedShortcuts.size();
            return true;
        }
    }

    /**
     * A false result does nothing. On success the form is reset at once, but record and newName
     * are kept for the later pin check.
     */
    @Override
    public void onResult(boolean isSuccess) {
        if (isSuccess) {
            et_app_name.setText("");
            iv_select_app.setImageBitmap(ImageUtils.resourceToBitmap(R.drawable.add_app_bg, DisguiseActivity.this));
            iv_select_icon.setImageBitmap(ImageUtils.resourceToBitmap(R.drawable.add_app_bg, DisguiseActivity.this));
            isSetApp = false;
            isSetIcon = false;
            // Waits one second on the main thread for the launcher to handle the request. In any
            // state other than STARTED, the count is checked right away.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i("-----", "run: " + getLifecycle().getCurrentState());
                    if (getLifecycle().getCurrentState() != Lifecycle.State.STARTED) {
                        if (checkShortCut()) {
                            record.setDisguiseName(newName);
                            localRecordList.add(record);
                            setRecordNoImg(localRecordList);
                            DisguiseRecordUtils.saveRecord(DisguiseActivity.this, localRecordList);
                            // Called directly here, since the delayed runnable already runs on the
                            // main looper.
                            initRecyclerView();
                            Toast.makeText(DisguiseActivity.this, ShortCutUtils.currentAppInfo.name + "桌面图标添加成功", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // still in background after the pin dialog; check again in onResume
                        isPinCheckPending = true;
                    }
                }
            }, 1000);
        }
    }
}
