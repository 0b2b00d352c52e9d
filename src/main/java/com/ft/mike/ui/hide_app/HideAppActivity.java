/*
 * Shows hide-app instructions only to VIP users and otherwise offers an upgrade button. The VIP
 * flag is read once, during initView, from UserManager. A VIP user sees the instruction container
 * and a looping Lottie animation. Any other user sees only the button that opens
 * VipRechargeActivity. Each phone-brand row opens TutorialActivity with that brand's key in the
 * "type" extra.
 */
package com.ft.mike.ui.hide_app;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.ft.mike.R;
import com.ft.mike.base.BaseActivity;
import com.ft.mike.ui.tutorial.TutorialActivity;
import com.ft.mike.ui.vip_recharge.VipRechargeActivity;
import com.ft.mike.widget.TitleBar;
import com.ft.net.user.UserManager;

/**
 * 隐藏
 */

public class HideAppActivity extends BaseActivity {

    /**
     * Container bound to ll_hide_view. It holds the brand rows and is shown only for VIP users.
     */
    private LinearLayout ll_all;
    private LinearLayout ll_huawei;
    private LinearLayout ll_vivo;
    private LinearLayout ll_oppo;
    private LinearLayout ll_xiaomi;
    private Button btn_hide;
    private LottieAnimationView lv_view;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hide_app;
    }

    @Override
    public void initView() {
        new TitleBar(findViewById(R.id.title_bar), this, "隐藏应用");
        btn_hide = findViewById(R.id.btn_hide);
        ll_all = findViewById(R.id.ll_hide_view);
        ll_huawei = findViewById(R.id.ll_huawei);
        ll_oppo = findViewById(R.id.ll_oppo);
        ll_vivo = findViewById(R.id.ll_vivo);
        ll_xiaomi = findViewById(R.id.ll_xiaomi);
        lv_view = findViewById(R.id.iv_gif);

        btn_hide.setOnClickListener(view -> {
            startActivity(new Intent(HideAppActivity.this, VipRechargeActivity.class));
        });

        ll_huawei.setOnClickListener(view -> {
            Intent intent = new Intent(HideAppActivity.this, TutorialActivity.class);
            // The four brand rows differ only in this string, which is passed under the "type"
            // key.
            intent.putExtra("type", "huawei");
            startActivity(intent);
        });

        ll_oppo.setOnClickListener(view -> {
            Intent intent = new Intent(HideAppActivity.this, TutorialActivity.class);
            intent.putExtra("type", "oppo");
            startActivity(intent);
        });


        ll_vivo.setOnClickListener(view -> {
            Intent intent = new Intent(HideAppActivity.this, TutorialActivity.class);
            intent.putExtra("type", "vivo");
            startActivity(intent);
        });


        ll_xiaomi.setOnClickListener(view -> {
            Intent intent = new Intent(HideAppActivity.this, TutorialActivity.class);
            intent.putExtra("type", "xiaomi");
            startActivity(intent);
        });

        initHideView();

    }


    /**
     * Sets the two views to opposite visibility, so exactly one of the upgrade button and the
     * instruction container is visible. The animation only starts in the VIP branch.
     */
    private void initHideView() {
        boolean vip = UserManager.getUser().isVip();
        if (vip) {
            btn_hide.setVisibility(View.GONE);
            ll_all.setVisibility(View.VISIBLE);
            setLottie();
        } else {
            btn_hide.setVisibility(View.VISIBLE);
            ll_all.setVisibility(View.GONE);
        }
    }


    //Lottie动画设置
    private void setLottie() {
        // Sets the assets subfolder where Lottie looks for images named in the JSON. It must be
        // set before the animation loads so those images can be found.
        lv_view.setImageAssetsFolder("anim_hide");
        lv_view.setAnimation("hide_data.json");
        lv_view.playAnimation();
    }


}
