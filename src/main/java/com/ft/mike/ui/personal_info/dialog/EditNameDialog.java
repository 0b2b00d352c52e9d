/*
 * Shows a dialog where the user types a new name and sends it to the server through
 * RequestApi.changeUserName. If the server accepts it, the returned UserInfo is saved through
 * UserManager, the registered EditNameCallback's onSuccess is called and the dialog closes. If it
 * fails, the error message is shown as a toast and the dialog stays open. setCallback has to be
 * called before the save button is tapped, because the success path calls the callback directly.
 */
package com.ft.mike.ui.personal_info.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ft.mike.R;
import com.ft.mike.service.RequestApi;
import com.ft.mike.utils.RxUtils;
import com.ft.net.CommonObserver;
import com.ft.net.HttpHelper;
import com.ft.net.user.UserInfo;
import com.ft.net.user.UserManager;

public class EditNameDialog extends Dialog {
    private EditText et_name;
    private TextView tv_save;
    private ImageView iv_close;

    /**
     * The owner of the dialog implements this to learn when the rename has gone through.
     */
    public interface EditNameCallback{
        void onSuccess();
        void onFailed();
    }

    private EditNameCallback callback;

    public void setCallback(EditNameCallback callback) {
        this.callback = callback;
    }

    public EditNameDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_edit_name);
        et_name=findViewById(R.id.et_name);
        tv_save=findViewById(R.id.tv_dialog_button);
        iv_close=findViewById(R.id.iv_dialog_close);

        iv_close.setOnClickListener(v -> dismiss());
        // The field text is sent exactly as typed, with no trimming, and an empty string is sent
        // as well.
        tv_save.setOnClickListener(v -> {
            HttpHelper.getServices(RequestApi.class)
                    .changeUserName(et_name.getText().toString())
                    .compose(RxUtils.commonThread())
                    .subscribe(new CommonObserver<UserInfo>() {
                        @Override
                        public void success(UserInfo user) {
                            // The returned user is saved before the callback runs, so a caller
                            // that reloads user data in onSuccess sees the new name.
                            UserManager.saveUser(user);
                            callback.onSuccess();
                            dismiss();
                        }
                        @Override
                        public void failed(String errorMsg) {
                            // The dialog is not dismissed here, so the user can correct the name
                            // and tap save again.
                            Toast.makeText(context,errorMsg,Toast.LENGTH_SHORT).show();
                        }
                    });
        });
    }
}
