/*
 * Acts as the launch screen and gates start-up on a liability dialog: until acceptance has been
 * saved, no SDK or login setup runs, and cancelling closes the screen. Once accepted, now or on an
 * earlier launch, initSDK sets up the HTTP environment, analytics and social-login settings and
 * login info, then calls gotoHome. gotoHome shows a three-page image guide on the first launch,
 * and any tap on a guide page saves the guide flag and calls gotoHome again. It then opens either
 * the password screen or the set-password screen and finishes this activity.
 */
package com.ft.mike.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ft.mike.App;
import com.ft.mike.R;
import com.ft.mike.base.BaseActivity;
import com.ft.mike.dialog.LiabilityDialog;
import com.ft.mike.models.UserLocalInfo;
import com.ft.mike.ui.password.PasswordActivity;
import com.ft.mike.ui.set_password.SetPasswordActivity;
import com.ft.mike.utils.ChannelUtils;
import com.ft.mike.utils.LoginUtils;
import com.ft.net.preference.SPDataManager;
import com.ft.net.preference.SpUtils;
import com.ft.net.utils.FTKits;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.util.ArrayList;
import java.util.List;

public class AgentActivity extends BaseActivity {

    /**
     * Preference key for the guide flag; while it is unset or false, gotoHome shows the guide
     * instead of navigating.
     */
    String GUIDE_HAVE_BEEN_SHOW = "GUIDE_SHOW";
    /**
     * Set on the first showGuide call so a repeated call returns without rebuilding the pager.
     */
    boolean showingGuide = false;
    private LiabilityDialog liabilityDialog;

    private LoginUtils loginUtils;

    @Override
    public int getLayoutId() {
        return R.layout.activity_agent;
    }

    @Override
    public void initView() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FTKits.init(this);
        // Created before checkPrivacy because both the accept path and the already-accepted path
        // call into it.
        loginUtils = new LoginUtils(this);
        checkPrivacy();
    }

    /**
     * The saved acceptance flag decides the path, so the dialog appears only until the user
     * accepts once.
     */
    private void checkPrivacy() {
        //判断是否已同意隐私政策
        if (!SPDataManager.hasShowLiability()) {
            showPrivacy();
        } else {
            initSDK();
        }
    }

    /**
     * Analytics is pre-initialised and then initialised with the same channel; gotoHome runs last
     * so every setup call has finished before the activity navigates away.
     */
    private void initSDK() {
        loginUtils.initHttpEnv();
        UMConfigure.setLogEnabled(false);
        UMConfigure.preInit(App.context, "YOUR_UMENG_APPKEY", ChannelUtils.getChannel());
        //初始化其他SDK
        UMConfigure.init(App.context, "YOUR_UMENG_APPKEY", ChannelUtils.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        loginUtils.initInfo();
        gotoHome();
    }

    /**
     * 隐私弹窗提示
     */
    private void showPrivacy() {
        // The confirm handler saves acceptance before initialising, so later launches skip the
        // dialog; the cancel handler only dismisses and finishes, leaving all SDK setup undone.
        liabilityDialog = new LiabilityDialog(AgentActivity.this,
                v -> { //确定
                    SPDataManager.saveLiabilityStatus();
                    initSDK();
                    loginUtils.initHttpEnv();
                    liabilityDialog.dismiss();
                },
                v -> { //取消
                    liabilityDialog.dismiss();
                    finish();
                }, 1);
        liabilityDialog.show();
    }

    /**
     * Reached from initSDK and from every guide-page tap; after a tap the saved flag is true, so
     * the else branch runs.
     */
    private void gotoHome() {

        //判断是否是首次启动
        if (!SpUtils.obtain().getBoolean(GUIDE_HAVE_BEEN_SHOW, false)) {
            showGuide();
        } else {
            // The password screen needs both a non-first run and a stored password of at least 6
            // characters; a stored value of length 5 leads to set-password instead.
            if (!UserLocalInfo.isFirstRun(this) && UserLocalInfo.getPassword(this).length() >= 6) {
                startActivity(new Intent(this, PasswordActivity.class));
            } else {
                // Records the first run before the set-password screen opens, so only the password
                // length decides on later launches.
                UserLocalInfo.setFirstRun(this);
                startActivity(new Intent(this, SetPasswordActivity.class));
            }
            // Finishing here keeps Back from returning to the launch screen; the guide branch
            // stays open because the pager is shown in this activity.
            this.finish();
        }
    }

    private void showGuide() {
        if (showingGuide) {
            return;
        }
        showingGuide = true;
        ViewPager viewPager = findViewById(R.id.splash_viewpager);
        viewPager.setVisibility(View.VISIBLE);
        Integer[] imgs = new Integer[]{R.drawable.pic_guide_1, R.drawable.pic_guide_2, R.drawable.pic_guide_3};
        final List<ImageView> guideIvs = new ArrayList<>();
        for (int i = 0; i < imgs.length; i++) {
            int img = imgs[i];

            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(img);
            // A tap on any page, not only the last, ends the guide.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SpUtils.obtain().save(GUIDE_HAVE_BEEN_SHOW, true);
                    gotoHome();
                }
            });

            guideIvs.add(imageView);

        }

        // The adapter pages over the prebuilt views; instantiateItem returns the view itself as
        // the page key, which is why isViewFromObject can compare by identity.
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return guideIvs.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(guideIvs.get(position));
                return guideIvs.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(guideIvs.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
    }
}
