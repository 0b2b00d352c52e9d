/*
 * Collects a six-digit password from an on-screen keypad, asks for it twice, and on a match saves
 * it through UserLocalInfo and opens MainActivity. Each digit fills the first box showing "-" and
 * is appended to password, and delete clears the last filled box and drops the last character, so
 * the boxes and the string stay in step. OK acts only when the sixth box is filled. The first OK
 * keeps the entry as firstInput and clears the boxes, and a later OK compares the new entry
 * against it.
 */
package com.ft.mike.ui.set_password;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ft.mike.R;
import com.ft.mike.base.BaseActivity;
import com.ft.mike.models.UserLocalInfo;
import com.ft.mike.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class SetPasswordActivity extends BaseActivity {
    /**
     * A key's index is its meaning: 0–9 are the digits and 10 is OK. The click switch relies on
     * this order.
     */
    List<TextView> buttonList = new ArrayList<>();
    /**
     * The code treats a box showing "-" as empty; that is how entering and deleting find their
     * position.
     */
    List<TextView> passwordList = new ArrayList<>();
    private ImageView iv_delete;
    private TextView tv_set_password;
    /**
     * Holds the digits of the filled boxes, left to right, so its length equals the number of
     * boxes not showing "-".
     */
    private String password = "";
    private String firstInput = "";
    private String secondInput = "";
    /**
     * False during the first entry. It becomes true once a full first entry has been accepted, and
     * it is never reset afterwards.
     */
    private boolean isConfirmPassword;

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_password;
    }

    @Override
    public void initView() {
        // 删除
        iv_delete = findViewById(R.id.iv_button_delete);
        tv_set_password = findViewById(R.id.tv_set_password);
        // 输入密码按钮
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
        // 6个输入框
        passwordList.add(findViewById(R.id.tv_password_1));
        passwordList.add(findViewById(R.id.tv_password_2));
        passwordList.add(findViewById(R.id.tv_password_3));
        passwordList.add(findViewById(R.id.tv_password_4));
        passwordList.add(findViewById(R.id.tv_password_5));
        passwordList.add(findViewById(R.id.tv_password_6));

        for (int i = 0; i < buttonList.size(); i++) {
            int finalI = i;  // 适应lambda表达式
            buttonList.get(i).setOnClickListener(v -> {

                switch (finalI) {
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
                        confirmPassword();
                        break;
                }
            });
        }
        iv_delete.setOnClickListener(v -> deletePassword());

    }

    // 输入密码
    private void enterPassword(String value) {

        // Fills the leftmost empty box. When all six are filled nothing happens, so the password
        // never exceeds six digits.
        for (int i = 0; i < passwordList.size(); i++) {
            if (passwordList.get(i).getText().toString().equals("-")) {
                passwordList.get(i).setText(value);
                password += value;
                break;
            }
        }
    }

    // 删除密码
    private void deletePassword() {
        // Scans from the right to remove the most recent digit. When every box is empty nothing
        // changes, so substring is never called on an empty password.
        for (int i = passwordList.size() - 1; i >= 0; i--) {
            if (!passwordList.get(i).getText().toString().equals("-")) {
                passwordList.get(i).setText("-");
                password = password.substring(0, password.length() - 1);
                break;
            }
        }
    }

    // 确认密码
    private void confirmPassword() {
        // Checking only the sixth box is enough, because boxes fill left to right and a filled
        // sixth box means six digits.
        if (!(passwordList.get(5).getText().toString().equals("-"))) {
            // 设置确认密码
            if (isConfirmPassword) {
                secondInput = password;
                if (firstInput.equals(secondInput)) {
                    Toast.makeText(this, "密码设置成功", Toast.LENGTH_SHORT).show();
                    UserLocalInfo.setPassword(this, password);
                    // Opens MainActivity and finishes this screen, so the password screen is not
                    // left behind it.
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                } else {
                    Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                    // Six deletes empty every box and the string. isConfirmPassword stays true, so
                    // the next full entry is compared against firstInput again.
                    for (int i = 0; i < 6; i++)
                        deletePassword();
                }
            } else {
                isConfirmPassword = true;
                firstInput = password;
                tv_set_password.setText("确认你的密码");
                // Clears the boxes and the string so the confirmation starts empty, while
                // firstInput keeps the first entry.
                resetPassword();
            }
        }
    }

    // Reset密码
    private void resetPassword() {
        for (TextView textView : passwordList)
            textView.setText("-");

        password = "";
    }

    // 禁止返回键
    @Override
    public void onBackPressed() {
    }
}
