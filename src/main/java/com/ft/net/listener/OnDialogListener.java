package com.ft.net.listener;

/**
 * <p>@Describe: 事件处理</p>
 */
public interface OnDialogListener {

    /**
     * 确定
     */
    void onOk();

    /**
     * 取消
     */
    void onCancel();
}
