/*
 * Implements a six-digit numeric lock screen: a ten-key pad plus an OK key types digits into six
 * slot TextViews, mirrored in the password field, and OK compares that string with the one stored
 * through UserLocalInfo. A correct entry either opens MainActivity or just finishes, depending on
 * how many entries AppUtils.activityList holds; a wrong one shows a toast and empties every slot.
 * A cover view hides itself after 1.5 s or on tap, tv_password shows the stored password, a tips
 * banner stays visible until dismissed, and back presses are ignored.
 */
package com.ft.mike.ui.password;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ft.mike.R;
import com.ft.mike.base.BaseActivity;
import com.ft.mike.models.UserLocalInfo;
import com.ft.mike.ui.MainActivity;
import com.ft.mike.utils.AppUtils;
import com.ft.mike.utils.LoginUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PasswordActivity extends BaseActivity {

    private TextView tv_set_password;

    private ImageView iv_settings , iv_delete;

    /**
     * Keys in index order: positions 0 to 9 are the digit keys 0 to 9 and position 10 is OK; the
     * switch in initView maps clicks by this index, so the add order must match.
     */
    List<TextView> buttonList = new ArrayList<>();

    /**
     * The six digit slots, filled left to right; an empty text marks a free slot.
     */
    List<TextView> passwordList = new ArrayList<>();

    /**
     * Digits typed so far; enterPassword and deletePassword keep its length equal to the number of
     * non-empty slots, so deleting never trims an empty string.
     */
    private String password = "";

    private String firstInput = "";

    private TextView tv_password;

    private ConstraintLayout cl_cover;

    private LinearLayout ll_tips;

    private int position = 0;

    private boolean isConfirmPassword;

    private long preBackTimeMillis;

    @Override
    public int getLayoutId() {
        return R.layout.activity_password;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The LoginUtils instance is not kept; initHttpEnv runs before initInfo, both after the
        // base onCreate.
        LoginUtils loginUtils = new LoginUtils(this);
        loginUtils.initHttpEnv();
        loginUtils.initInfo();
    }

    @Override
    public void initView() {
        iv_delete = findViewById(R.id.iv_button_delete);
        tv_set_password = findViewById(R.id.tv_set_password);
        iv_settings = findViewById(R.id.iv_settings);
        ll_tips = findViewById(R.id.ll_tips);
        tv_password = findViewById(R.id.tv_password);
        cl_cover = findViewById(R.id.cl_cover);


        // The settings icon does not open settings; it launches the chat intent in joinQQ.
        iv_settings.setOnClickListener(v -> {
            joinQQ();
        });
        ll_tips.setOnClickListener(v -> {
            // The closed state is persisted through UserLocalInfo, so the banner stays hidden
            // later; setTips then re-reads the flag to hide it now.
            UserLocalInfo.setIsCloseTips(this , true);
            setTips();
        });
        cl_cover.setOnClickListener(v -> {
            cl_cover.setVisibility(View.GONE);
        });
        // A TimerTask runs on the Timer's own thread, so the view change is posted back with
        // runOnUiThread; the cover disappears after 1500 ms even if the user never taps it.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cl_cover.setVisibility(View.GONE);
                    }
                });
            }
        }, 1500);

        setTips();

        buttonList.add(findViewById(R.id.tv_button_0));
        buttonList.add(findViewById(R.id.tv_button_1));
        buttonList.add(findViewById(R.id.tv_button_2));
        buttonList.add(findViewById(R.id.tv_button_3));
        buttonList.add(findViewById(R.id.tv_button_4));
        buttonList.add(findViewById(R.id.tv_button_5));
        buttonList.add(findViewById(R.id.tv_button_6));
        buttonList.add(findViewById(R.id.tv_button_7));
        buttonList.add(findViewById(R.id.tv_button_8));
        buttonList.add(findViewById(R.id.tv_button_9));
        buttonList.add(findViewById(R.id.tv_button_ok));

        passwordList.add(findViewById(R.id.tv_password_1));
        passwordList.add(findViewById(R.id.tv_password_2));
        passwordList.add(findViewById(R.id.tv_password_3));
        passwordList.add(findViewById(R.id.tv_password_4));
        passwordList.add(findViewById(R.id.tv_password_5));
        passwordList.add(findViewById(R.id.tv_password_6));

        for (int i = 0; i < buttonList.size(); i++) {
            // Copy of the loop index for the lambda, which needs an effectively final value; e.g.
            // the fifth key added gets finalI 4 and types "4".
            int finalI = i;
            buttonList.get(i).setOnClickListener(v -> {
                switch (finalI){
                    case 0:
                        enterPassword("0");
                        break;
                    case 1:
                        enterPassword("1");
                        break;
                    case 2:
                        enterPassword("2");
                        break;
                    case 3:
                        enterPassword("3");
                        break;
                    case 4:
                        enterPassword("4");
                        break;
                    case 5:
                        enterPassword("5");
                        break;
                    case 6:
                        enterPassword("6");
                        break;
                    case 7:
                        enterPassword("7");
                        break;
                    case 8:
                        enterPassword("8");
                        break;
                    case 9:
                        enterPassword("9");
                        break;
                    case 10:
                        // Passes the field as it stands, so a partial entry such as three digits
                        // is compared as is and fails unless it equals the stored value.
                        confirmPassword(password);
                        break;
                }
            });
        }

        iv_delete.setOnClickListener(v -> {
            deletePassword();
        });

    }


    /**
     * Left empty without calling super, so the back key never finishes this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears the flag that joinQQ sets before handing control to another app, once this
        // activity is back in the foreground.
        AppUtils.setIsExit(false);
    }

    /**
     * 设置提示
     */
    private void setTips(){
        // Always shows the stored password, then shows or hides the banner from the persisted
        // close flag.
        tv_password.setText(UserLocalInfo.getPassword(this));
        if (UserLocalInfo.isCloseTips(this)){
            ll_tips.setVisibility(View.GONE);
        }else {
            ll_tips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 输入密码
     */
    private void enterPassword(String s){
        // Writes the digit into the first empty slot and appends it to password; once all six
        // slots are filled no empty slot is found, so extra digits are dropped. E.g. slots "1","2"
        // filled and s = "3" fills slot three and password becomes "123".
        for (int i = 0; i < passwordList.size(); i++) {
            if (passwordList.get(i).getText().toString().equals("")){
                passwordList.get(i).setText(s);
                password = password + s;
                break;
            }
        }
    }

    /**
     * 删除
     */
    private void deletePassword(){
        // Scans from the last slot backwards, clears the rightmost filled one and drops the final
        // character of password; with every slot empty nothing changes, so substring is never
        // given a length of -1.
        for (int i = passwordList.size() - 1; i >= 0; i--) {
            if (!passwordList.get(i).getText().toString().equals("")){
                passwordList.get(i).setText("");
                password = password.substring(0 , password.length() - 1);
                break;
            }
        }
    }

    /**
     * 确认密码
     */
    private void confirmPassword(String password){
        // When AppUtils.activityList holds exactly one entry, MainActivity is started before
        // finishing; otherwise finishing returns to the activity below.
        if (password.equals(UserLocalInfo.getPassword(this))){
            if (AppUtils.activityList.size() == 1){
                startActivity(new Intent(this , MainActivity.class));
                finish();
            }else {
                finish();
            }
        }else {
            Toast.makeText(this , "密码错误" , Toast.LENGTH_SHORT).show();
            // Each deletePassword call clears one slot, so six calls empty all slots and reset
            // password to an empty string.
            for (int i = 0; i < 6; i++) {
                deletePassword();
            }
        }
    }

    private void joinQQ() {
        // Sets the flag that onRestart later clears, before control passes to another app.
        AppUtils.setIsExit(true);

        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=100000001";
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "请检查是否安装QQ", Toast.LENGTH_SHORT).show();
        }
    }
}
