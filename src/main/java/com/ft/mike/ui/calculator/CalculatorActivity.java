/*
 * Disguises the app as a two-operand calculator whose digit keys double as password entry.
 * onCreate sets up login and network state through LoginUtils. If this is the first run, or the
 * stored password is shorter than six characters, it sends the user to SetPasswordActivity.
 * initView wires the views, shows the stored password in a dismissible tip and swaps the
 * calculator icon according to the stored package name. oneOnClick handles every key by its label,
 * building input1, oper and input2 and mirroring them in the input view; after each digit,
 * checkPassword compares that view with the stored password and, on a match, finishes this screen,
 * first starting MainActivity when nothing is behind it.
 */
package com.ft.mike.ui.calculator;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ft.mike.R;
import com.ft.mike.base.BaseActivity;
import com.ft.mike.models.UserLocalInfo;
import com.ft.mike.ui.MainActivity;
import com.ft.mike.ui.set_password.SetPasswordActivity;
import com.ft.mike.utils.AppUtils;
import com.ft.mike.utils.ImageUtils;
import com.ft.mike.utils.LoginUtils;

public class CalculatorActivity extends BaseActivity {
    /**
     * input shows the expression being typed and is also the text checkPassword compares with the
     * password; result shows only the output of "=" and of the "+/-" toggle.
     */
    private TextView input, result;
    private Button btn_start_app;
    private RelativeLayout rl_page;
    private TextView tv_password;
    private LinearLayout ll_tips;
    private ImageView iv_settings, iv_calculator;
    private long preBackTimeMillis;

    /**
     * Operand text and operator as typed; while isSecondInput is false, digits go to input1, and
     * after any operator key they go to input2.
     */
    String input1 = "", oper = "", input2 = "";
    boolean hasResult = false, isSecondInput = false;

    private boolean isPointInput1 = false, isPointInput2 = false;//判断是否已经点击过一次小数点,如果是，则无需在执行任何动作


    @Override
    public int getLayoutId() {
        return R.layout.activity_calculator;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化
        LoginUtils loginUtils = new LoginUtils(this);
        loginUtils.initHttpEnv();
        loginUtils.initInfo();

        // A password of fewer than six characters counts as unset, so the user is sent to
        // SetPasswordActivity even when this is not the first run; setFirstRun is recorded before
        // navigating.
        if (UserLocalInfo.isFirstRun(this) || UserLocalInfo.getPassword(this).length() < 6) {
            UserLocalInfo.setFirstRun(this);
            startActivity(new Intent(CalculatorActivity.this, SetPasswordActivity.class));
        } else {
            startActivity(new Intent(CalculatorActivity.this, CalculatorActivity.class));
        }
    }

    @Override
    public void initView() {
        input = findViewById(R.id.input);
        result = findViewById(R.id.result);
        btn_start_app = findViewById(R.id.btn_start_app);
        rl_page = findViewById(R.id.rl_page);
        tv_password = findViewById(R.id.tv_password);
        ll_tips = findViewById(R.id.ll_tips);
        iv_settings = findViewById(R.id.iv_settings);
        iv_calculator = findViewById(R.id.iv_calculator);

        // Hides the rl_page cover layer, exposing the calculator beneath it.
        btn_start_app.setOnClickListener(v -> rl_page.setVisibility(View.GONE));

        iv_settings.setOnClickListener(v -> joinQQ());

        setPassword();
        setIcon();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears the exit flag that joinQQ sets before leaving for another app, so coming back to
        // this screen resets it.
        AppUtils.setIsExit(false);
    }

    /**
     * 显示密码提示
     */
    private void setPassword() {
        // Once the tip is dismissed, the flag persists in UserLocalInfo and the password is not
        // shown again on later launches.
        if (UserLocalInfo.isCloseTips(this)) {
            ll_tips.setVisibility(View.GONE);
        } else {
            tv_password.setText(UserLocalInfo.getPassword(this));
            ll_tips.setOnClickListener(v -> {
                ll_tips.setVisibility(View.GONE);
                UserLocalInfo.setIsCloseTips(this, true);
            });
        }
    }

    /**
     * 设置计算器图标
     */
    private void setIcon() {
        // Package names not listed fall through to default and keep whatever image the layout
        // declares.
        switch (UserLocalInfo.getCurrentPackageName(this)) {
            case "com.ft.mike.calculator_1":
                iv_calculator.setImageBitmap(ImageUtils.resourceToBitmap(R.drawable.icon_calculator_blue, this));
                break;
            case "com.ft.mike.calculator_2":
                iv_calculator.setImageBitmap(ImageUtils.resourceToBitmap(R.drawable.icon_jisuanqi, this));
                break;
            case "com.ft.mike.calculator_3":
                iv_calculator.setImageBitmap(ImageUtils.resourceToBitmap(R.drawable.icon_calculator_red, this));
                break;
            case "com.ft.mike.calculator_4":
                iv_calculator.setImageBitmap(ImageUtils.resourceToBitmap(R.drawable.icon_calculator_purple, this));
                break;
            default:
                break;
        }
    }

    /**
     * 计算
     */
    public void oneOnClick(View view) {
        // Each key is identified by its visible label, so a label changed in the layout must be
        // mirrored in these case strings or that key does nothing.
        if (view instanceof TextView) {
            String operaType = ((TextView) view).getText().toString();
            switch (operaType) {
                // Resets every piece of expression state, including both decimal-point flags, so
                // the next digit starts a fresh input1.
                case "AC":
                    input.setText("");
                    result.setText("");
                    input1 = "";
                    input2 = "";
                    oper = "";
                    isSecondInput = false;
                    hasResult = false;
                    isPointInput2 = false;
                    isPointInput1 = false;
                    break;
                case "DE":
                    if (!isSecondInput) {//判断是否输入第二个数字
                        if (input.getText().length() > 0) {
                            // Reads the last character of the displayed expression to decide which
                            // flag to undo before that character is removed.
                            switch (input.getText().subSequence(input.getText().length() - 1, input.getText().length()).toString()) {
                                case ".":
                                    isPointInput1 = false;
                                    break;
                                case "+":
                                case "-":
                                case "x":
                                case "÷":
                                case "%":
                                    oper = "";
                                    isSecondInput = false;
                                    break;
                            }
                            input.setText(input.getText().subSequence(0, input.getText().length() - 1));
                            // input1 is rebuilt from the shortened display rather than trimmed
                            // separately, keeping the two in step while only the first operand is
                            // shown.
                            input1 = input.getText().toString();
                        }
                    } else if (input.getText().length() > 0) {
                        switch (input.getText().subSequence(input.getText().length() - 1, input.getText().length()).toString()) {
                            case ".":
                                isPointInput2 = false;
                                break;
                            case "+":
                            case "-":
                            case "x":
                            case "÷":
                            case "%":
                                isSecondInput = false;
                                oper = "";
                                break;
                        }
                        input.setText(input.getText().subSequence(0, input.getText().length() - 1));
                        // The display and input2 are trimmed separately here; the length check
                        // keeps substring from being called with a negative end on an empty
                        // input2.
                        if (input2.length() != 0) {
                            input2 = input2.substring(0, input2.length() - 1);
                        }
                    }
                    break;
                case "+/-":
                    // Toggles a leading minus on the shown result text only, leaving the operands
                    // unchanged, so "3.0" becomes "-3.0" and pressing again gives "3.0".
                    if (result.getText().length() > 0) {
                        char firstChar = result.getText().toString().charAt(0);
                        if (firstChar == '-') {
                            result.setText(result.getText().subSequence(1, result.getText().length()));
                        } else {
                            StringBuffer sb = new StringBuffer(result.getText().toString());
                            sb.insert(0, "-");
                            result.setText(sb.toString());
                        }
                    }
                    break;
                case ".":
                    if (!isSecondInput) {//判断是否输入第二个数字
                        // A second point in the same operand is ignored, so pressing "." after
                        // "1.2" leaves input1 as "1.2"; DE clears the flag only when it removes
                        // the point itself.
                        if (!isPointInput1) {
                            input1 += ".";
                            input.setText(input1);
                            isPointInput1 = true;
                        }
                    } else {
                        if (!isPointInput2) {
                            input2 += ".";
                            input.setText(input1 + oper + input2);
                            isPointInput2 = true;
                        }
                    }
                    break;
                case "1":
                    if (!isSecondInput) {//判断是否输入第二个数字
                        input1 += "1";
                        input.setText(input1);
                    } else {
                        input2 += "1";
                        input.setText(input1 + oper + input2);
                    }
                    // Only digit keys trigger the password check, so the password is entered as
                    // digits typed after AC; with a stored "123456", pressing 1 through 6 from an
                    // empty display matches.
                    checkPassword();
                    break;
                case "2":
                    if (!isSecondInput) {//判断是否输入第二个数字
                        input1 += "2";
                        input.setText(input1);
                    } else {
                        input2 += "2";
                        input.setText(input1 + oper + input2);
                    }
                    checkPassword();
                    break;

                case "3":
                    if (!isSecondInput) {//判断是否输入第二个数字
                        input1 += "3";
                        input.setText(input1);
                    } else {
                        input2 += "3";
                        input.setText(input1 + oper + input2);
                    }
                    checkPassword();
                    break;
                case "4":
                    if (!isSecondInput) {//判断是否输入第二个数字
                        input1 += "4";
                        input.setText(input1);
                    } else {
                        input2 += "4";
                        input.setText(input1 + oper + input2);
                    }
                    checkPassword();
                    break;
                case "5":
                    if (!isSecondInput) {//判断是否输入第二个数字
                        input1 += "5";
                        input.setText(input1);
                    } else {
                        input2 += "5";
                        input.setText(input1 + oper + input2);
                    }
                    checkPassword();
                    break;
                case "6":
                    if (!isSecondInput) {//判断是否输入第二个数字
                        input1 += "6";
                        input.setText(input1);
                    } else {
                        input2 += "6";
                        input.setText(input1 + oper + input2);
                    }
                    checkPassword();
                    break;
                case "7":
                    if (!isSecondInput) {//判断是否输入第二个数字
                        input1 += "7";
                        input.setText(input1);
                    } else {
                        input2 += "7";
                        input.setText(input1 + oper + input2);
                    }
                    checkPassword();
                    break;
                case "8":
                    if (!isSecondInput) {//判断是否输入第二个数字
                        input1 += "8";
                        input.setText(input1);
                    } else {
                        input2 += "8";
                        input.setText(input1 + oper + input2);
                    }
                    checkPassword();
                    break;
                case "9":
                    if (!isSecondInput) {//判断是否输入第二个数字
                        input1 += "9";
                        input.setText(input1);
                    } else {
                        input2 += "9";
                        input.setText(input1 + oper + input2);
                    }
                    checkPassword();
                    break;
                case "0":
                    if (!isSecondInput) {//判断是否输入第二个数字
                        input1 += "0";
                        input.setText(input1);
                    } else {
                        input2 += "0";
                        input.setText(input1 + oper + input2);
                    }
                    checkPassword();
                    break;
                case "+":
                    // Pressing another operator replaces the previous one instead of chaining,
                    // because only one oper is kept; the display is rebuilt as input1+oper+input2.
                    oper = "+";
                    isSecondInput = true;
                    input.setText(input1 + oper + input2);
                    break;
                case "-":
                    oper = "-";
                    isSecondInput = true;
                    input.setText(input1 + oper + input2);
                    break;
                case "x":
                    oper = "x";
                    isSecondInput = true;
                    input.setText(input1 + oper + input2);
                    break;
                case "÷":
                    oper = "÷";
                    isSecondInput = true;
                    input.setText(input1 + oper + input2);
                    break;
                case "%":
                    oper = "%";
                    isSecondInput = true;
                    input.setText(input1 + oper + input2);
                    break;
                case "=":
                    try {
                        // An empty operand or a lone "." makes parseFloat throw, which lands in
                        // the catch below and shows the input-error toast instead of a result.
                        float input1Float = Float.parseFloat(input1);
                        float input2Float = Float.parseFloat(input2);
                        if (oper.equals("+")) {
                            hasResult = true;
                            // String.valueOf on a float always shows a decimal part, so "1" + "2"
                            // gives "3.0".
                            result.setText(String.valueOf(input1Float + input2Float));
                        } else if (oper.equals("-")) {
                            hasResult = true;
                            result.setText(String.valueOf(input1Float - input2Float));
                        } else if (oper.equals("x")) {
                            hasResult = true;
                            result.setText(String.valueOf(input1Float * input2Float));
                        }
                        if (oper.equals("÷") || oper.equals("%")) {
                            // Both division and remainder refuse a zero second operand and show a
                            // toast, leaving the previous result in place; otherwise 7 % 3 gives
                            // "1.0" and 7 ÷ 2 gives "3.5".
                            if (input2Float == 0.0) {
                                Toast.makeText(this, "除数不能为0", Toast.LENGTH_LONG).show();
                            } else {
                                if (oper.equals("÷")) {
                                    hasResult = true;
                                    result.setText(String.valueOf(input1Float / input2Float));
                                } else {
                                    hasResult = true;
                                    result.setText(String.valueOf(input1Float % input2Float));
                                }
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(this, "输入有误", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }


    // 密码验证方法
    private void checkPassword() {
        String password = UserLocalInfo.getPassword(this);
        if (input.getText().toString().equals(password)) {
            // When this is the only tracked activity there is nothing behind it to return to, so
            // MainActivity is started first; otherwise finishing alone reveals the screen already
            // below.
            if (AppUtils.activityList.size() == 1) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else {
                finish();
            }
        }
    }

    /**
     * 打开QQ聊天
     */
    private void joinQQ() {
        // Marks the app as deliberately leaving before handing control to another app; onRestart
        // clears the mark on return.
        AppUtils.setIsExit(true);

        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The mqqwpa scheme is handled by the QQ client, and the uin parameter selects the
            // chat target.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789";
            intent.setData(Uri.parse(url));
            // With no app registered for this scheme, startActivity throws, and the catch turns
            // that into a toast asking the user to check that QQ is installed.
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "请检查是否安装QQ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The empty body swallows the back key, so this screen can be left only through the password
     * or other navigation.
     */
    @Override
    public void onBackPressed() {
    }
}
