/*
 * Shows one tutorial picture, chosen by the "type" string extra of the launching intent, with a
 * progress bar until the picture arrives. initView maps the type to one of the picture addresses.
 * setImg loads that picture with Glide as a bitmap, hides the progress bar and puts the bitmap
 * into the image view once it is decoded.
 */
package com.ft.mike.ui.tutorial;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ft.mike.R;
import com.ft.mike.base.BaseActivity;

public class TutorialActivity extends BaseActivity {
    /**
     * There is one picture address per type key handled in initView, and setImg can swap their
     * shared host before loading.
     */
    private String XIAOMI_URL = "https://resource.example/tutorial/ft-mike/mike_tutorial_xiaomi.png";
    private String HUAWEI_URL = "https://resource.example/tutorial/ft-mike/mike_tutorial_huawei.png";
    private String OPPO_URL = "https://resource.example/tutorial/ft-mike/mike_tutorial_oppo.png";
    private String VIVO_URL = "https://resource.example/tutorial/ft-mike/mike_tutorial_vivo.png";
    private String SHORT_URL = "https://resource.example/tutorial/ft-mike/mike_tutorial_shortcut.png";
    private String PERMISSION_URL = "https://resource.example/tutorial/ft-mike/mike_tutorial_close.png";
    private String type;
    private ImageView iv_main;
    private ProgressBar pb;
    /**
     * Keeps a reference to the last bitmap Glide delivered.
     */
    private Bitmap tempBitmap;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tutorial;
    }

    @Override
    public void initView() {
        findViewById(R.id.title_bar_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pb = findViewById(R.id.tutorial_pic_pb);
        iv_main = findViewById(R.id.tutorial_pic_iv);
        // Read only after the views are found, because setImg uses iv_main and the load callback
        // uses pb.
        type = getIntent().getStringExtra("type");
        // Six keys are handled; for any other string nothing is loaded and the progress bar stays
        // visible.
        switch (type) {
            case "short":
                setImg(SHORT_URL);
                break;
            case "permission":
                setImg(PERMISSION_URL);
                break;
            case "xiaomi":
                setImg(XIAOMI_URL);
                break;
            case "huawei":
                setImg(HUAWEI_URL);
                break;
            case "oppo":
                setImg(OPPO_URL);
                break;
            case "vivo":
                setImg(VIVO_URL);
                break;
        }
    }

    private void setImg(String url) {
        // The system property ft.resource.url, like ft.api.url, points the pictures' host at
        // another server; unset, the given host stays.
        url = url.replace("https://resource.example/", System.getProperty("ft.resource.url", "https://resource.example/"));
        // Loading into a CustomTarget instead of the ImageView hands the decoded bitmap to this
        // code, so the same callback can hide the progress bar and show the picture.
        Glide.with(iv_main).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                tempBitmap = resource;
                pb.setVisibility(View.GONE);
                iv_main.setImageBitmap(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }
}
