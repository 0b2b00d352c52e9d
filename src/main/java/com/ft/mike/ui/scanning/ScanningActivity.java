/*
 * Runs a three-second scan animation with a percentage counter while app info loads through
 * LocalAppUtils. It returns RESULT_OK to the caller and closes only once two things are true: the
 * counter has reached 100 and the load has reported completion. Either the animator listener or
 * the load callback can finish the screen, depending on which of them happens second.
 */
package com.ft.mike.ui.scanning;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.ft.mike.R;
import com.ft.mike.base.BaseActivity;
import com.ft.mike.utils.LocalAppUtils;

public class ScanningActivity extends BaseActivity {
    private View scanView;
    private TextView tvProgress;
    /**
     * Set by the load callback and read by the animator listener, so the side that happens second
     * can see that the other is done.
     */
    private boolean loadComplete = false;
    private Integer currentProgress = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scanning;
    }

    @Override
    public void initView() {
        scanView = findViewById(R.id.scanning_view_scan);
        tvProgress = findViewById(R.id.scanning_tv_progress);

        goScan();
    }


    private void goScan() {
        // 进度条
        ValueAnimator mProgressAnim = ValueAnimator.ofInt(0, 100);
        mProgressAnim.setDuration(3000);
        mProgressAnim.addUpdateListener(animation -> {
            currentProgress = (Integer) animation.getAnimatedValue();
            String progressText = currentProgress + "%";
            tvProgress.setText(progressText);
            // If loading is still running at 100%, the screen stays open and onLoadComplete
            // finishes it later.
            if (currentProgress == 100) {
                scanView.setVisibility(View.GONE);

                if (loadComplete) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        mProgressAnim.start();

        // Horizontal position is fixed at 0. Vertically the view moves from one parent height
        // above its spot to one parent height below it, over the same 3000 ms as the counter.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_PARENT
                , -1.0f, Animation.RELATIVE_TO_PARENT, 1.0f
        );
        translateAnimation.setDuration(3 * 1000);
        scanView.setVisibility(View.VISIBLE);
        scanView.startAnimation(translateAnimation);

        LocalAppUtils.loadAppInfo(new LocalAppUtils.OnLoadAppCompleteListener() {
            @Override
            public void onLoadComplete() {
                loadComplete = true;
                // If the counter has not yet reached 100, nothing happens here and the animator
                // listener finishes the screen when it gets there.
                if (currentProgress == 100) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    public static void start(Activity activity) {
        // The caller sees request code 10001 in onActivityResult.
        activity.startActivityForResult(new Intent(activity, ScanningActivity.class), 10001);
    }
}
