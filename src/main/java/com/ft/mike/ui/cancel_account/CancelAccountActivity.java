/*
 * Shows the account-cancellation screen. The confirm button opens CancelAccountDialog, which sends
 * the cancel request and closes this screen on success. The other button just finishes the
 * activity.
 */
package com.ft.mike.ui.cancel_account;

import android.widget.TextView;

import com.ft.mike.R;
import com.ft.mike.base.BaseActivity;
import com.ft.mike.ui.cancel_account.dialog.CancelAccountDialog;
import com.ft.mike.widget.TitleBar;

public class CancelAccountActivity extends BaseActivity{
    private TextView tv_cancel,tv_no;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cancel_account;
    }

    @Override
    public void initView() {
        new TitleBar(findViewById(R.id.title_bar),this,"账号注销");
        tv_cancel =findViewById(R.id.tv_cancel);
        tv_no =findViewById(R.id.tv_no);
        tv_cancel.setOnClickListener(v->{
            // The activity is passed as both arguments: once as the dialog's context, and once so
            // the dialog can finish it after a successful cancel.
            CancelAccountDialog dialog=new CancelAccountDialog(this,this);
            // Removing the window's default background lets the dialog layout's own background
            // show.
            dialog.getWindow().setBackgroundDrawable(null);
            dialog.show();
        });
        tv_no.setOnClickListener(v->finish());
    }
}
