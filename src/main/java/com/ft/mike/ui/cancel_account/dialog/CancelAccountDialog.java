/*
 * Asks for confirmation, then cancels the account. Tapping cancel sends cancelUser through
 * RequestApi. On success it shows a toast, opens the login screen, overwrites the stored user with
 * an empty UserInfo, and closes both this dialog and the host activity. A failure only shows the
 * returned message and leaves the dialog open so the user can retry or dismiss.
 */
package com.ft.mike.ui.cancel_account.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.ft.mike.R;
import com.ft.mike.service.RequestApi;
import com.ft.mike.ui.login.LoginActivity;
import com.ft.mike.utils.RxUtils;
import com.ft.net.CommonObserver;
import com.ft.net.HttpHelper;
import com.ft.net.user.UserInfo;
import com.ft.net.user.UserManager;

public class CancelAccountDialog extends Dialog {
    private TextView tv_no,tv_cancel;
    /**
     * Kept only so a successful cancel can finish the screen that opened the dialog; the
     * constructor's context is used for the toasts and for starting the login screen.
     */
    private Activity activity;
    public CancelAccountDialog(Context context,Activity activity) {
        super(context);
        this.activity=activity;
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.dialog_cancel_account);
        tv_no=findViewById(R.id.tv_no);
        tv_cancel =findViewById(R.id.tv_cancel);
        tv_no.setOnClickListener(v->dismiss());
        tv_cancel.setOnClickListener(v->{
            // The request starts anew on each tap, so tapping twice before the reply arrives sends
            // two cancel calls.
            HttpHelper.getServices(RequestApi.class).cancelUser()
                    .compose(RxUtils.commonThread())
                    .subscribe(new CommonObserver<Object>(){
                        @Override
                        public void success(Object data) {
                            Toast.makeText(context,"账户已注销",Toast.LENGTH_SHORT).show();
                            Intent intent=new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                            // The saved user is replaced with a blank UserInfo instead of being
                            // removed.
                            UserManager.saveUser(new UserInfo());
                            dismiss();
                            activity.finish();
                        }

                        @Override
                        public void failed(String msg) {
                            Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                        }
                    });
        });
    }
}
