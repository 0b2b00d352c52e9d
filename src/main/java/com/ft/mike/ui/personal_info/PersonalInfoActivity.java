/*
 * Shows the signed-in user's name, id, avatar and VIP time read from UserManager, and lets the
 * user change the avatar or the name. A bottom sheet offers gallery or camera; the chosen image
 * path goes to uploadPicture, where UploadFileUtil uploads the file and the returned string is
 * sent with RequestApi.uploadHeadImage, and the UserInfo reply is saved and redrawn by initStatus.
 * A successful name edit refetches the user through getUserStatus, which also saves and redraws.
 * The isLoading flag pairs each show of the loading dialog with one dismiss across the camera,
 * progress, success and failure paths.
 */
package com.ft.mike.ui.personal_info;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ft.mike.R;
import com.ft.mike.base.BaseActivity;
import com.ft.mike.dialog.LoadingDialog;
import com.ft.mike.dialog.PermissionExplainDialog;
import com.ft.mike.engine.GlideEngine;
import com.ft.mike.listener.CallbackForUpload;
import com.ft.mike.service.RequestApi;
import com.ft.mike.ui.personal_info.dialog.EditNameDialog;
import com.ft.mike.ui.vip_recharge.VipRechargeActivity;
import com.ft.mike.utils.AppUtils;
import com.ft.mike.utils.RxUtils;
import com.ft.mike.utils.TimeStampUtils;
import com.ft.mike.utils.UploadFileUtil;
import com.ft.mike.widget.TitleBar;
import com.ft.net.CommonObserver;
import com.ft.net.HttpHelper;
import com.ft.net.user.UserInfo;
import com.ft.net.user.UserManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;

public class PersonalInfoActivity extends BaseActivity {

    private RelativeLayout rl_name, rl_vip;

    private BottomSheetDialog bottomSheetDialog;

    private ImageView iv_head;

    private TextView tv_user_name, tv_user_id, tv_vip_time;

    private LoadingDialog loadingDialog;

    /**
     * True while loadingDialog is showing; set on the first show and cleared on dismiss, so later
     * progress callbacks do not show it again and failures do not dismiss a dialog that was never
     * shown.
     */
    private boolean isLoading = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    public void initView() {
        // The TitleBar wraps the included title view; the instance is not kept.
        new TitleBar(findViewById(R.id.title_bar), this, "个人信息");
        iv_head = findViewById(R.id.iv_head);
        rl_name = findViewById(R.id.rl_name);
        rl_vip = findViewById(R.id.rl_vip);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_user_id = findViewById(R.id.tv_user_id);
        tv_vip_time = findViewById(R.id.tv_vip_time);

        // Created once and reused for every upload, always shown with the tag "LOADING".
        loadingDialog = new LoadingDialog();

        rl_vip.setOnClickListener(v -> {
            startActivity(new Intent(this , VipRechargeActivity.class));
        });

        initDialog();
        initStatus();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears the exit flag the camera option sets before the camera app takes over.
        AppUtils.setIsExit(false);
    }

    /**
     * 初始化弹窗
     */
    private void initDialog() {

        bottomSheetDialog = new BottomSheetDialog(this, R.style.OneButtonDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_pic, null);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.getWindow().setWindowAnimations(R.style.dialogBottomAnim);

        view.findViewById(R.id.tv_photo).setOnClickListener(v -> {
            // The explanation dialog stays up while the system prompt is shown and is closed
            // inside the result callback.
            PermissionExplainDialog permissionExplainDialog = new PermissionExplainDialog(this, "需要开启访问媒体文件权限", "用于访问您的媒体文件以上传头像");
            permissionExplainDialog.show();
            // Media permissions and storage permissions are asked together; the lambda receives
            // the granted list and whether every requested permission was granted, and
            // choosePicture runs only when all were.
            XXPermissions.with(this)
                    .permission("android.permission.READ_MEDIA_VIDEO",
                            "android.permission.READ_MEDIA_AUDIO",
                            "android.permission.READ_MEDIA_IMAGES",
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE")
                    .request((permissions, all) -> {
                        if (all) {
                            choosePicture();
                        } else {
                            Toast.makeText(this, "无法打开相册，请检查权限", Toast.LENGTH_SHORT).show();
                        }
                        permissionExplainDialog.dismiss();
                    });
        });

        view.findViewById(R.id.tv_take_photo).setOnClickListener(v -> {
            // Set before the camera app opens; onRestart resets it to false when this screen
            // returns.
            AppUtils.setIsExit(true);
            PermissionExplainDialog permissionExplainDialog = new PermissionExplainDialog(this, "需要开启摄像头权限", "用于访问您的手机摄像头以拍摄照片");
            permissionExplainDialog.show();
            XXPermissions.with(this)
                    .permission("android.permission.CAMERA")
                    .request((permissions, all) -> {
                        takePhoto();
                        permissionExplainDialog.dismiss();
                    });
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
        });

        iv_head.setOnClickListener(v -> {
            bottomSheetDialog.show();
        });

        EditNameDialog dialog = new EditNameDialog(this);
        // Clearing the window background leaves only the dialog layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(null);

        dialog.setCallback(new EditNameDialog.EditNameCallback() {
            @Override
            public void onSuccess() {
                // A saved name change is read back from the server rather than patched locally, so
                // the shown name matches the server's copy.
                getUserStatus();
            }

            @Override
            public void onFailed() {

            }
        });

        // One EditNameDialog is built in initDialog and reused on every tap.
        rl_name.setOnClickListener(v -> {
            dialog.show();
        });
    }

    /**
     * 初始化状态
     */
    private void initStatus() {
        // Reads everything from the cached UserManager user, so callers save a fresh UserInfo
        // first and then call this to redraw.
        if (UserManager.getUser().getUserName() != null) {
            tv_user_name.setText(UserManager.getUser().getUserName());
        }
        // A non-empty icon URL is loaded circle-cropped and the placeholder background removed; an
        // empty one falls back to the bundled icon_head drawable.
        if (UserManager.getUser().getIconurl().length() > 0) {
            String iconUrl = UserManager.getUser().getIconurl();
            Glide.with(iv_head).load(iconUrl).circleCrop().into(iv_head);
            iv_head.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv_head.setBackground(null);
        } else {
            Glide.with(this).load(R.drawable.icon_head).circleCrop().into(iv_head);
        }
        if (UserManager.getUser().getUser_id() != null) {
            tv_user_id.setText(UserManager.getUser().getId());
        }
        // VIP time is written only for VIP users; otherwise tv_vip_time keeps whatever text it
        // already has.
        if (UserManager.isVip()){
            tv_vip_time.setText(TimeStampUtils.countVipTime());
        }
    }

    /**
     * 选择照片
     */
    private void choosePicture() {
        // Gallery limited to one image with no camera tile, so onResult gets a single item, read
        // at index 0 and passed to uploadPicture by its real file path.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setMaxSelectNum(1)
                .isDisplayCamera(false)
                .setImageEngine(GlideEngine.createGlideEngine()).forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        uploadPicture(result.get(0).getRealPath());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // The camera path shows the loading dialog at once and sets isLoading, so
                        // the first onProgress call does not show it a second time.
                        loadingDialog.show(getSupportFragmentManager(), "LOADING");
                        isLoading = true;
                        uploadPicture(result.get(0).getRealPath());
                    }
                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * 上传文件
     */
    private void uploadPicture(String realPath) {
        // Two steps: the file upload yields a string s, then uploadHeadImage sends s to the
        // server; the loading dialog and bottom sheet close only when the second step succeeds.
        UploadFileUtil.uploadFile(realPath, new CallbackForUpload<String>() {
            @Override
            public void onSuccess(String s) {
                HttpHelper.getServices(RequestApi.class)
                        .uploadHeadImage(s)
                        .compose(RxUtils.commonThread())
                        .subscribe(new CommonObserver<UserInfo>() {
                            @Override
                            public void success(UserInfo response) {
                                // Saving before initStatus matters because initStatus reads the
                                // avatar URL from UserManager.
                                UserManager.saveUser(response);
                                initStatus();
                                bottomSheetDialog.dismiss();
                                loadingDialog.dismiss();
                                isLoading = false;
                            }

                            @Override
                            public void failed(String errorMessage) {
                                Log.i("-----http", "failed: " + errorMessage);
                                // Both failure paths, the server call here and the file upload
                                // below, go through uploadFailed, which closes the dialog if open
                                // and shows the message as a toast.
                                uploadFailed(errorMessage);
                            }
                        });
            }

            @Override
            public void onFailed() {
                Log.i("-----http", "failed: ");
                uploadFailed("上传失败");
            }

            @Override
            public void onProgress(String path, double progress) {
                // Gallery uploads have no dialog yet, so the first progress callback opens it;
                // later callbacks see isLoading and skip.
                if (!isLoading) {
                    loadingDialog.show(getSupportFragmentManager(), "LOADING");
                    isLoading = true;
                }
            }

            @Override
            public boolean isCancel() {
                return false;
            }
        });
    }

    private void uploadFailed(String message) {
        // The guard avoids dismissing a dialog that was never shown, e.g. when the upload fails
        // before any progress callback.
        if (isLoading) {
            loadingDialog.dismiss();
            isLoading = false;
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Refetches the user after a name edit; on success the fresh UserInfo is saved and redrawn,
     * and a failure leaves the current display unchanged.
     */
    private void getUserStatus() {
        HttpHelper.getServices(RequestApi.class)
                .getUserInfo()
                .compose(RxUtils.commonThread())
                .subscribe(new CommonObserver<UserInfo>() {
                    @Override
                    public void success(UserInfo response) {
                        UserManager.saveUser(response);
                        initStatus();
                    }

                    @Override
                    public void failed(String errorMessage) {
                    }
                });
    }
}
