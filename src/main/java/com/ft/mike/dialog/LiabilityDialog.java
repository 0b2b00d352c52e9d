/*
 * Consent dialog for the user agreement and privacy policy; it cannot be dismissed with back or an
 * outside tap. The prompt is built in a SpannableStringBuilder with two inline links. Each link
 * opens PrivacyPolicyActivity with an isPrivacy extra: 1 for the user agreement and 0 for the
 * privacy policy. The agree and disagree buttons run the caller's listeners, so closing the dialog
 * is left to those listeners.
 */
package com.ft.mike.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ft.mike.R;
import com.ft.mike.ui.privacy_policy.PrivacyPolicyActivity;

/**
 * 隐私政策与用户协议授权弹窗
 */
public class LiabilityDialog extends Dialog {

    public LiabilityDialog(@NonNull Context context, View.OnClickListener agree, View.OnClickListener disagree, int type) {
        super(context, R.style.CustomDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_liability);
        setCancelable(false);
        SpannableStringBuilder text = new SpannableStringBuilder("欢迎使用秘客！我们非常重视您的个人信息和隐私保护。在您使用本应用前，请仔细阅读并同意");
        appendLink(text, "《用户协议》", 1);
        text.append("和");
        appendLink(text, "《隐私政策》", 0);
        text.append("，了解我们如何收集、使用和保护您的个人信息。点击“同意”即表示您已阅读并同意上述协议。");
        TextView tvTips = findViewById(R.id.liability_tv_protocol_tips);
        tvTips.setText(text);
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the links would
        // show but do nothing. The transparent highlight hides the selection colour on tap.
        tvTips.setMovementMethod(LinkMovementMethod.getInstance());
        tvTips.setHighlightColor(Color.TRANSPARENT);
        findViewById(R.id.agree_tv).setOnClickListener(agree);
        findViewById(R.id.dont_agree_tv).setOnClickListener(disagree);
    }

    private void appendLink(SpannableStringBuilder text, String name, int isPrivacy) {
        // start is taken before appending, so the span covers exactly the new name. For example,
        // appending a 6-character name at length 40 spans 40 to 46.
        int start = text.length();
        text.append(name);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(getContext(), PrivacyPolicyActivity.class);
                intent.putExtra("isPrivacy", isPrivacy);
                getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Overrides the default link style with a fixed blue and no underline.
                ds.setColor(0xFF2F7BFF);
                ds.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
