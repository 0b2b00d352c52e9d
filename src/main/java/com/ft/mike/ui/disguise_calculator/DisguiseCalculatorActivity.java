/*
 * Shows the app's current disguise icon and label, lets the user pick a new icon on a selection
 * screen, and then applies it and ends the process. initView wires the two buttons, disables the
 * start button and calls setAppIcon. setAppIcon maps the current package name from UserLocalInfo
 * to an icon and label. onActivityResult takes the chosen icon resource and position, stores a
 * disguise type and enables the start button. Confirming the dialog passes the stored position to
 * ShortCutUtils.changeAppIcon, then exits the process 500 ms later.
 */
package com.ft.mike.ui.disguise_calculator;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.ft.mike.R;
import com.ft.mike.base.BaseActivity;
import com.ft.mike.dialog.OneButtonDialog;
import com.ft.mike.models.UserLocalInfo;
import com.ft.mike.ui.select_icon.SelectIconActivity;
import com.ft.mike.utils.Cmd;
import com.ft.mike.utils.ImageUtils;
import com.ft.mike.utils.ShortCutUtils;
import com.ft.mike.widget.TitleBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 伪装计算器
 */
public class DisguiseCalculatorActivity extends BaseActivity {

    private TextView tv_start_disguise;
    private TextView tv_change_icon;
    private ImageView iv_app_icon;
    private TextView tv_type;
    /**
     * Index of the icon picked on the selection screen. It starts at 0 and is set only in
     * onActivityResult, so pressing start uses whatever index the last successful pick returned.
     */
    private int position = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_disguise_calculator;
    }

    @Override
    public void initView() {
        new TitleBar(findViewById(R.id.title_bar), this, "秘客伪装计算器");
        tv_start_disguise = findViewById(R.id.tv_start_disguise);
        tv_change_icon = findViewById(R.id.tv_change_icon);
        iv_app_icon = findViewById(R.id.iv_app_icon);
        tv_type = findViewById(R.id.tv_type);

        //跳转
        tv_change_icon.setOnClickListener(view -> {
            Intent intent = new Intent(DisguiseCalculatorActivity.this, SelectIconActivity.class);
            // The request code must match the case handled in onActivityResult, or the chosen
            // icon is ignored.
            startActivityForResult(intent, Cmd.REQUEST_SELECT_ICON_FROM_GALLERY);
        });

        //开始伪装
        tv_start_disguise.setOnClickListener(view -> {
            // The dialog cannot be dismissed by tapping outside, so the only way onward from here
            // is the restart button or the back key.
            OneButtonDialog oneButtonDialog = new OneButtonDialog(DisguiseCalculatorActivity.this, "伪装应用需关闭应用，重启生效", "确认重启");
            oneButtonDialog.setCanceledOnTouchOutside(false);
            oneButtonDialog.setButtonCallback(new OneButtonDialog.ButtonCallback() {
                @Override
                public void onClick() {
                    //设置伪装
                    ShortCutUtils.changeAppIcon(position, DisguiseCalculatorActivity.this);

                    //关闭应用
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer's own thread after the 500 ms delay and ends the
                            // whole process, which is why the dialog tells the user a restart is
                            // needed.
                            System.exit(0);
                        }
                    }, 500);
                }
            });
            oneButtonDialog.show();
        });

        // The start button stays grey and unclickable until a pick returns a non-zero icon
        // resource.
        setButtonClickable(false);
        setAppIcon();
    }

    /**
     * Changes clickability and background together so the button's look always matches whether it
     * responds to taps.
     */
    private void setButtonClickable(boolean isClickable) {
        if (isClickable) {
            tv_start_disguise.setClickable(true);
            tv_start_disguise.setBackgroundResource(R.drawable.shape_btn_blue);
        } else {
            tv_start_disguise.setClickable(false);
            tv_start_disguise.setBackgroundResource(R.drawable.shape_btn_gray);
        }
    }

    /**
     * Shows the icon and label for the disguise currently in effect, chosen by the stored package
     * name. Twelve names are recognised, in three groups of four: calculator, the app itself, and
     * translate. Any other name leaves the layout's default icon and text. The name must not be
     * null, because a switch on a null String throws.
     */
    private void setAppIcon() {
        String packageName = UserLocalInfo.getCurrentPackageName(DisguiseCalculatorActivity.this);
        switch (packageName) {
            case "com.ft.mike.calculator_1":
                iv_app_icon.setImageBitmap(ImageUtils.resourceToBitmap(R.drawable.icon_calculator_blue, DisguiseCalculatorActivity.this));
                tv_type.setText("计算器");
                break;
            case "com.ft.mike.calculator_2":
                iv_app_icon.setImageBitmap(ImageUtils.resourceToBitmap(R.drawable.icon_jisuanqi, DisguiseCalculatorActivity.this));
                tv_type.setText("计算器");
                break;
            case "com.ft.mike.calculator_3":
                iv_app_icon.setImageBitmap(ImageUtils.resourceToBitmap(R.drawable.icon_calculator_red, DisguiseCalculatorActivity.this));
                tv_type.setText("计算器");
                break;
            case "com.ft.mike.calculator_4":
                iv_app_icon.setImageBitmap(ImageUtils.resourceToBitmap(R.drawable.icon_calculator_purple, DisguiseCalculatorActivity.this));
                tv_type.setText("计算器");
                break;
            case "com.ft.mike.mike_1":
                iv_app_icon.setImageBitmap(ImageUtils.resourceToBitmap(R.drawable.icon_mike_1, DisguiseCalculatorActivity.this));
                tv_type.setText("秘客");
                break;
            case "com.ft.mike.mike_2":
                iv_app_icon.setImageBitmap(ImageUtils.resourceToBitmap(R.drawable.icon_mike_2, DisguiseCalculatorActivity.this));
                tv_type.setText("秘客");
                break;
            case "com.ft.mike.mike_3":
                iv_app_icon.setImageBitmap(ImageUtils.resourceToBitmap(R.drawable.icon_mike_3, DisguiseCalculatorActivity.this));
                tv_type.setText("秘客");
                break;
            case "com.ft.mike.mike_4":
                iv_app_icon.setImageBitmap(ImageUtils.resourceToBitmap(R.drawable.icon_mike_4, DisguiseCalculatorActivity.this));
                tv_type.setText("秘客");
                break;
            case "com.ft.mike.translate_1":
                iv_app_icon.setImageBitmap(ImageUtils.resourceToBitmap(R.drawable.icon_translate_blue, DisguiseCalculatorActivity.this));
                tv_type.setText("翻译");
                break;
            case "com.ft.mike.translate_2":
                iv_app_icon.setImageBitmap(ImageUtils.resourceToBitmap(R.drawable.icon_translate_orange, DisguiseCalculatorActivity.this));
                tv_type.setText("翻译");
                break;
            case "com.ft.mike.translate_3":
                iv_app_icon.setImageBitmap(ImageUtils.resourceToBitmap(R.drawable.icon_translate_purple, DisguiseCalculatorActivity.this));
                tv_type.setText("翻译");
                break;
            case "com.ft.mike.translate_4":
                iv_app_icon.setImageBitmap(ImageUtils.resourceToBitmap(R.drawable.icon_translate_red, DisguiseCalculatorActivity.this));
                tv_type.setText("翻译");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick is ignored, so the position and the button state keep their
        // earlier values.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case Cmd.REQUEST_SELECT_ICON_FROM_GALLERY:
                // 0 is the fallback when the extra is missing. The check below then skips the icon
                // update and leaves the start button disabled.
                int resource = data.getIntExtra("iconResource", 0);
                position = data.getIntExtra("position", 0);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a real resource id enables the start button. The type label below
                        // is still updated from position either way.
                        if (resource != 0) {
                            iv_app_icon.setImageBitmap(ImageUtils.resourceToBitmap(resource, DisguiseCalculatorActivity.this));
                            setButtonClickable(true);
                        }
                        // Sorts position into three bands. Above 7 gives type 2, translate. 4 to 7
                        // gives type 1, calculator. 3 or below gives type 0, the app's own label.
                        // For example, position 5 stores type 1 and shows 计算器. The bands do not
                        // overlap, so exactly one branch runs, and a negative position falls into
                        // the last band.
                        if (position > 7) {
                            tv_type.setText("翻译");
                            UserLocalInfo.setDisguiseType(DisguiseCalculatorActivity.this, 2);
                        }

                        if (position > 3 && position <= 7) {
                            UserLocalInfo.setDisguiseType(DisguiseCalculatorActivity.this, 1);
                            tv_type.setText("计算器");
                        }
                        if (position <= 3) {
                            UserLocalInfo.setDisguiseType(DisguiseCalculatorActivity.this, 0);
                            tv_type.setText("秘客");
                        }
                    }
                });
                break;
        }
    }
}
