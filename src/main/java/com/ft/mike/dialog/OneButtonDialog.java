/*
 * Message dialog with one labelled button. With no callback set, the button just dismisses the
 * dialog. Once a callback is set, the button only calls it and leaves dismissing to the callback,
 * so a callback that doesn't dismiss keeps the dialog open.
 */
package com.ft.mike.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ft.mike.R;

public class OneButtonDialog extends Dialog {
    private ButtonCallback buttonCallback;

    public interface ButtonCallback {
        void onClick();
    }

    public OneButtonDialog(@NonNull Context context, String text, String button) {
        super(context, R.style.CustomDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_one_button);
        ((TextView) findViewById(R.id.tv_dialog_text)).setText(text);
        TextView tvButton = findViewById(R.id.tv_dialog_button);
        tvButton.setText(button);
        tvButton.setOnClickListener(v -> {
            if (buttonCallback != null) {
                buttonCallback.onClick();
            } else {
                dismiss();
            }
        });
    }

    public void setButtonCallback(ButtonCallback buttonCallback) {
        this.buttonCallback = buttonCallback;
    }
}
