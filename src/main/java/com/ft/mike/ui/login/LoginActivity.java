/*
 * Drives the login screen, which offers two paths: a phone number plus SMS code, or a WeChat
 * authorization whose returned profile is posted to the backend. Both paths depend on the
 * agreement checkbox state in isSelected. setPrivacy toggles that state, and setLoginStatus reads
 * it together with the two field lengths to pick the login button's background. A successful code
 * request starts a 60-second countdown on the get-code button. A successful login saves the user
 * through UserManager and closes the screen; the phone path also opens MainActivity. weChatLogin
 * raises the app exit flag before handing off to WeChat, and onRestart lowers it on return.
 */
package com.ft.mike.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ft.mike.R;
import com.ft.mike.base.BaseActivity;
import com.ft.mike.bean.LoginWXRequest;
import com.ft.mike.service.RequestApi;
import com.ft.mike.ui.MainActivity;
import com.ft.mike.ui.privacy_policy.PrivacyPolicyActivity;
import com.ft.mike.utils.AppUtils;
import com.ft.mike.utils.ImageUtils;
import com.ft.mike.utils.RxUtils;
import com.ft.net.CommonObserver;
import com.ft.net.HttpHelper;
import com.ft.net.schedulers.SchedulerProvider;
import com.ft.net.user.UserInfo;
import com.ft.net.user.UserManager;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginActivity extends BaseActivity {

    private EditText et_phone;
    private EditText et_code;
    private TextView tv_get_code;
    private TextView tv_login;
    private ImageView iv_privacy;
    private TextView tv_privacy;
    private TextView tv_user_agreement;
    private ImageView iv_wechat;
    private ImageView iv_close;
    private RelativeLayout rl_select;

    //协议是否被勾选
    private boolean isSelected = false;

    //微信登录数据结构体（用在微信登录上）
    private LoginWXRequest loginRequest;

    private int codeCount = 59;

    /**
     * Holds the latest countdown so onDestroy can cancel it; it stays null until the first
     * successful code request.
     */
    private CountDownTimer timer;


    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }


    @Override
    public void initView() {
        et_phone = findViewById(R.id.et_phone_number);
        et_code = findViewById(R.id.et_code);
        tv_get_code = findViewById(R.id.tv_get_code);
        tv_login = findViewById(R.id.tv_login);
        iv_privacy = findViewById(R.id.iv_select_icon);
        tv_privacy = findViewById(R.id.tv_privacy);
        tv_user_agreement = findViewById(R.id.tv_user_agreement);
        iv_wechat = findViewById(R.id.iv_wechat_login);
        iv_close = findViewById(R.id.iv_close);
        rl_select = findViewById(R.id.rl_select);

        iv_close.setOnClickListener(v -> {
            finish();
        });

        //设置选择
        rl_select.setOnClickListener(v -> {
            setPrivacy();
        });

        //设置文本跳转
        tv_user_agreement.setOnClickListener(v -> {
            // Both links open PrivacyPolicyActivity and differ only in the isPrivacy extra: 1 from
            // the user-agreement link, 2 from the privacy link.
            Intent intent = new Intent(this, PrivacyPolicyActivity.class);
            intent.putExtra("isPrivacy", 1);
            startActivity(intent);
        });

        tv_privacy.setOnClickListener(v -> {
            Intent intent = new Intent(this, PrivacyPolicyActivity.class);
            intent.putExtra("isPrivacy", 2);
            startActivity(intent);
        });


        //微信登录
        iv_wechat.setOnClickListener(v -> {
            // WeChat authorization is not started at all until the agreement box is ticked;
            // otherwise only the toast appears.
            if (isSelected) {
                weChatLogin();
            } else {
                Toast.makeText(this, "请先勾选同意用户协议和隐私政策", Toast.LENGTH_SHORT).show();
            }

        });

        //文本框对登录按钮变化的监听
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // One watcher instance is shared by both fields, so a keystroke in either one
                // re-evaluates the button style.
                setLoginStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        //编辑框内容变化时刷新登录按钮
        et_phone.addTextChangedListener(textWatcher);
        et_code.addTextChangedListener(textWatcher);

        //获取验证码
        tv_get_code.setOnClickListener(v -> {
            String phoneNum = et_phone.getText().toString();
            // Only the length is checked: fewer than 11 characters toasts, and any text of 11 or
            // more characters is sent to the server unchanged.
            if (phoneNum.length() < 11) {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            } else {
                // The countdown starts only in success, so after a failed request the button stays
                // clickable and can be tapped again at once.
                HttpHelper.getServices(RequestApi.class)
                        .getCode(phoneNum, "reg_login")
                        .compose(RxUtils.commonThread())
                        .subscribe(new CommonObserver<Object>() {
                            @Override
                            public void success(Object data) {
                                setCodeTime();
                                Log.i("----http----", "success: " + data);
                            }

                            @Override
                            public void failed(String error) {
                                Toast.makeText(LoginActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                                Log.i("----http----", "failed: " + error);
                            }
                        });
            }
        });

        //设置登录按钮
        tv_login.setOnClickListener(v -> {
            // This checks only the agreement box, not the field lengths that setLoginStatus uses
            // for the button's look, so the request goes out with whatever the fields hold.
            if (isSelected) {
                //网络请求调用登录接口
                HttpHelper.getServices(RequestApi.class)
                        .login(et_phone.getText().toString(), et_code.getText().toString())
                        .compose(RxUtils.commonThread())
                        .subscribe(new CommonObserver<UserInfo>() {
                            @Override
                            public void success(UserInfo data) {
                                // The user is saved before MainActivity starts, and finish drops
                                // this screen from the back stack.
                                UserManager.saveUser(data);
                                Log.i("----http----", "success: " + data);
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void failed(String error) {
                                Log.i("----http----", "failed: " + error);
                                // The server's error text is shown to the user as is.
                                Toast.makeText(LoginActivity.this, error, Toast.LENGTH_SHORT).show();
                            }
                        });

            } else {
                Toast.makeText(this, "请先勾选同意用户协议和隐私政策", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears the exit flag that weChatLogin sets before leaving for WeChat. Coming back to
        // this screen resets it.
        AppUtils.setIsExit(false);
    }

    //获取验证码冷却时间
    private void setCodeTime() {
        // Disabling clicks keeps a second tap from sending another request and stacking a second
        // timer; onFinish restores it.
        tv_get_code.setClickable(false);
        // Runs 60000 ms in 1000 ms ticks. Integer division shows whole seconds left, so a tick at
        // 59999 ms reads "59秒" and the label counts down from about 59.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_get_code.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                tv_get_code.setText("重新获取");
                tv_get_code.setClickable(true);
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from writing to the button after the screen is gone; timer is
        // null if no code was ever sent.
        if (timer != null) {
            timer.cancel();
        }
    }

    //设置是否可以登录
    private void setLoginStatus() {
        // The highlighted background needs all three: phone of at least 11 characters, code of at
        // least 6, and the box ticked. For example, an 11-digit phone with a 5-digit code keeps
        // the plain background.
        if (et_phone.getText().toString().length() >= 11 && et_code.getText().toString().length() >= 6 && isSelected) {
            tv_login.setBackgroundResource(R.drawable.shape_login_btn_bg_ble);
        } else {
            tv_login.setBackgroundResource(R.drawable.shape_login_btn_bg);
        }
    }

    //设置选择框状态
    private void setPrivacy() {
        // Flips isSelected and swaps the checkbox icon to match.
        if (isSelected) {
            isSelected = false;
            iv_privacy.setImageBitmap(ImageUtils.resourceToBitmap(R.drawable.icon_is_not_selected_square, this));
        } else {
            isSelected = true;
            iv_privacy.setImageBitmap(ImageUtils.resourceToBitmap(R.drawable.icon_is_selected_square, this));
        }
        // Agreement is one of the button conditions, so the style is recomputed after every
        // toggle.
        setLoginStatus();
    }

    //微信登录调用
    private void weChatLogin() {
        // Raised just before control leaves for WeChat; onRestart clears it when this screen comes
        // back.
        AppUtils.setIsExit(true);
        UMShareAPI mShareAPI = UMShareAPI.get(getApplicationContext());
        UMShareConfig config = new UMShareConfig();
        // Asks the SDK to run authorization when fetching user info; the config is set on the
        // shared instance before getPlatformInfo uses it.
        config.isNeedAuthOnGetUserInfo(true);
        mShareAPI.setShareConfig(config);
        mShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            //授权成功
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // The returned profile map goes straight to loginWX. onStart and onCancel are
                // empty, so a cancelled authorization leaves the screen unchanged.
                loginWX(getLoginWXRequest(LoginActivity.this, data));
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Toast.makeText(LoginActivity.this, "登录失败，请稍候再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
            }
        });
    }

    //微信登录网络请求
    public void loginWX(LoginWXRequest loginWXRequest) {
        HttpHelper.getServices(RequestApi.class)
                .wechatLogin(loginWXRequest)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new CommonObserver<UserInfo>() {

                    @Override
                    public void success(UserInfo userInfo) {
                        // Unlike the phone path, success only saves the user and closes, returning
                        // to whichever screen opened login.
                        UserManager.saveUser(userInfo);
                        finish();
                    }

                    @Override
                    public void failed(String error) {
                        Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                        // On failure the stored user is replaced with null and the screen still
                        // closes.
                        UserManager.saveUser(null);
                        finish();
                    }
                });
    }

    //初始化微信登录结构体
    private LoginWXRequest getLoginWXRequest(Context context, Map<String, String> data) {
        // Each call builds a new request and also stores it in loginRequest. A key absent from the
        // map yields a null field, because Map.get returns null.
        loginRequest = new LoginWXRequest();
        loginRequest.setOpenid(data.get("openid"));
        loginRequest.setUid(data.get("uid"));
        loginRequest.setName(data.get("name"));
        loginRequest.setGender(data.get("gender"));
        loginRequest.setIconurl(data.get("iconurl"));
        return loginRequest;
    }


}
