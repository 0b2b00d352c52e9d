/*
 * Title-less confirm dialog with a message, a cancel button and an OK button. Both buttons dismiss
 * the dialog first; OK then calls the optional listener. The listener therefore runs after the
 * dialog is gone, and with no listener set, OK behaves like cancel.
 */
package com.ft.mike.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ft.mike.R;

public class CustomDialog extends Dialog {
    /**
     * Bound once in the constructor, so setMessage works whether it is called before or after
     * show.
     */
    private final TextView tvMessage;
    private ClickListener okListener;

    public interface ClickListener {
        void ok();
    }

    public CustomDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
        tvMessage = findViewById(R.id.custom_tv_message);
        findViewById(R.id.custom_btn_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.custom_btn_ok).setOnClickListener(v -> {
            dismiss();
            if (okListener != null) {
                okListener.ok();
            }
        });
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public void setOkListener(ClickListener okListener) {
        this.okListener = okListener;
    }
}
