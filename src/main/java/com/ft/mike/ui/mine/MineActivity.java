/*
 * Shows the profile page, with a two-row options list below it. A logged-in user sees nickname,
 * avatar, ID and a membership card; otherwise placeholder values appear. initStatus reads
 * everything from UserManager and runs from initView and again on every onResume. Changes made on
 * PersonalInfoActivity, or a login finished on LoginActivity, therefore show when the user
 * returns. The edit link opens one of those two screens depending on login state.
 */
package com.ft.mike.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ft.mike.R;
import com.ft.mike.base.BaseActivity;
import com.ft.mike.ui.login.LoginActivity;
import com.ft.mike.ui.mine.adapter.MineOptionsAdapter;
import com.ft.mike.ui.mine.widget.VipCard;
import com.ft.mike.ui.personal_info.PersonalInfoActivity;
import com.ft.mike.utils.AppUtils;
import com.ft.mike.utils.ImageUtils;
import com.ft.mike.utils.LoginUtils;
import com.ft.mike.utils.TimeStampUtils;
import com.ft.mike.widget.TitleBar;
import com.ft.net.user.UserManager;

import java.util.ArrayList;
import java.util.List;

public class MineActivity extends BaseActivity {

    private RecyclerView rv_options;
    private TextView tv_edit_info;
    private TextView tv_user_name;
    private TextView tv_user_id;
    private ImageView iv_head;
    private ImageView iv_vip;
    private View card_not_vip;
    private View card_vip;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A new LoginUtils is created and registered on each resume, before the page is refreshed.
        LoginUtils loginUtils = new LoginUtils(this);
        loginUtils.register();
        initStatus();
    }

    @Override
    public void initView() {
        new TitleBar(findViewById(R.id.title_bar), this,"我的");
        rv_options = findViewById(R.id.rv_options);
        tv_edit_info = findViewById(R.id.tv_edit_info);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_user_id = findViewById(R.id.tv_user_id);
        iv_head = findViewById(R.id.iv_head);
        iv_vip = findViewById(R.id.iv_vip);
        card_not_vip = findViewById(R.id.layout_is_not_vip);
        card_vip = findViewById(R.id.layout_vip_card);

        //点击编辑资料
        tv_edit_info.setOnClickListener(v -> {
            if (UserManager.isLogin()) {
                //已登录 进入编辑个人信息界面
                startActivity(new Intent(this, PersonalInfoActivity.class));
            } else {
                //未登录 进入登录界面
                startActivity(new Intent(this, LoginActivity.class));
            }
        });

        initListView();
        initStatus();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears the exit flag, as LoginActivity.onRestart does, whenever this screen comes back.
        AppUtils.setIsExit(false);
    }

    //初始化列表
    private void initListView() {
        LinearLayoutManager optionsManager = new LinearLayoutManager(this);
        rv_options.setLayoutManager(optionsManager);
        // Both lists are filled in the same order, so position 0 holds the customer-service icon
        // and label and position 1 the settings ones.
        List<Bitmap> iconList = new ArrayList<>();
        List<String> textList = new ArrayList<>();
        iconList.add(ImageUtils.resourceToBitmap(R.drawable.icon_kefu, this));
        iconList.add(ImageUtils.resourceToBitmap(R.drawable.icon_more_settings, this));
        textList.add("联系客服");
        textList.add("更多设置");
        MineOptionsAdapter optionsAdapter = new MineOptionsAdapter(iconList, textList, this);
        rv_options.setAdapter(optionsAdapter);
    }

    private void initStatus() {
        if (UserManager.isLogin()) {
            //昵称
            if (UserManager.getUser().getUserName() != null) {
                tv_user_name.setText(UserManager.getUser().getUserName());
            } else {
                tv_user_name.setText("用户昵称");
            }
            //头像
            if (UserManager.getUser().getIconurl().length() > 0) {
                String url = UserManager.getUser().getIconurl();
                Glide.with(this).load(url).circleCrop().into(iv_head);
                iv_head.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv_head.setBackground(null);
            } else {
                Glide.with(this).load(R.drawable.icon_head).into(iv_head);
            }
            //ID
            if (UserManager.getUser().getUser_id() != null) {
                tv_user_id.setText("ID:" + UserManager.getUser().getId());
            }
            //VIP图标 && 会员卡样式
            if (!UserManager.isVip()) {
                iv_vip.setImageBitmap(ImageUtils.resourceToBitmap(R.drawable.icon_is_vip, this));
                card_vip.setVisibility(View.GONE);
                card_not_vip.setVisibility(View.VISIBLE);
                new VipCard(findViewById(R.id.layout_is_not_vip), "", false, this);
            } else {
                iv_vip.setImageBitmap(ImageUtils.resourceToBitmap(R.drawable.icon_is_not_vip, this));
                card_vip.setVisibility(View.VISIBLE);
                card_not_vip.setVisibility(View.GONE);
                new VipCard(findViewById(R.id.layout_vip_card), TimeStampUtils.countVipTime(), true, this);
            }
        } else {
            //未登录 显示默认信息
            Glide.with(this).load(R.drawable.icon_head).circleCrop().into(iv_head);
            iv_vip.setImageBitmap(ImageUtils.resourceToBitmap(R.drawable.icon_is_vip, this));
            tv_user_name.setText("用户昵称");
            tv_user_id.setText("ID:0000000");
        }

    }
}
