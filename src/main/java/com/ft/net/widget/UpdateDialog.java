/*
 * Shows a version-update prompt whose Ok and cancel buttons call a listener set after
 * construction. In forced mode the cancel button is hidden, and neither back nor a tap outside
 * closes the dialog, so Ok is the only way out. setInfo fills in the version and description text.
 */
package com.ft.net.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ft.net.R;
import com.ft.net.bean.response.AppInitInfo;
import com.ft.net.listener.OnDialogListener;

/**
 * <p>@Describe: 版本更新弹窗，强制更新时没有取消且不能关闭</p>
 */
public class UpdateDialog extends Dialog {
    private final TextView tvVersion;
    private final TextView tvDesc;
    private OnDialogListener listener;

    public UpdateDialog(Context context, boolean force) {
        super(context, R.style.VBDialogTheme);
        setContentView(R.layout.dialog_update);
        setCancelable(!force);
        setCanceledOnTouchOutside(!force);
        tvVersion = findViewById(R.id.dialog_update_tv_version);
        tvDesc = findViewById(R.id.update_tv_desc);
        View cancel = findViewById(R.id.update_btn_cancel);
        cancel.setVisibility(force ? View.GONE : View.VISIBLE);
        // The listener is read at click time, so setOnDialogListener may be called after
        // construction. Neither button dismisses the dialog itself, so with no listener a click
        // does nothing.
        cancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        findViewById(R.id.update_btn_ensure).setOnClickListener(v -> {
            if (listener != null) {
                listener.onOk();
            }
        });
    }

    public void setInfo(AppInitInfo.VersionInfo info) {
        // Version "1.1.0" shows as "V1.1.0".
        tvVersion.setText("V" + info.version);
        tvDesc.setText(info.description);
    }

    public void setOnDialogListener(OnDialogListener listener) {
        this.listener = listener;
    }
}
