/*
 * Wires a VIP card view in one of two states. For a VIP user it fills in the expiry text and
 * attaches the click to the renew button. For anyone else it attaches the click to the open-now
 * button. Either button opens VipRechargeActivity when logged in, and LoginActivity otherwise.
 */
package com.ft.mike.ui.mine.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ft.mike.R;
import com.ft.mike.ui.login.LoginActivity;
import com.ft.mike.ui.vip_recharge.VipRechargeActivity;
import com.ft.net.user.UserManager;

public class VipCard {
    private TextView tv_vip_time, tv_button;

    public VipCard(View view, String expireTime, boolean vip, Context context) {
        if (vip){
            tv_button = view.findViewById(R.id.tv_to_renew);
            tv_vip_time = view.findViewById(R.id.tv_vip_time);
            tv_vip_time.setText("VIP有效期至：" + expireTime);
        }else {
            tv_button = view.findViewById(R.id.tv_open_vip_now);
        }
        // Login is checked on each click, not when the card is built.
        tv_button.setOnClickListener(v -> {
            if (UserManager.isLogin()){
                context.startActivity(new Intent(context, VipRechargeActivity.class));
            }else {
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        });
    }
}
