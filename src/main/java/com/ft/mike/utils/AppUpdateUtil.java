/*
 * Downloads an update APK while showing a horizontal progress dialog, then launches the system
 * installer. startUpdate stores the context and the dialog and passes itself to FileDownloadUtil
 * as the listener, using downloadFileQ on Android 10 and above. onProgress, onComplete and
 * onFailed all read that shared state, so startUpdate must run first. On success the installer
 * starts and the activity finishes two seconds later; on failure the user sees a dialog or a
 * toast.
 */
package com.ft.mike.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.ft.mike.dialog.CustomDialog;
import com.ft.mike.listener.OnDownloadFileCompleteListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class AppUpdateUtil implements OnDownloadFileCompleteListener {

    private ProgressDialog pd;
    private Context mContext;

    public void startUpdate(Context context, String url, String version) {
        this.mContext = context;
        pd = new ProgressDialog(context);
        pd.setCanceledOnTouchOutside(false);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.setProgressNumberFormat("%1d kb/%2d kb");
        pd.setCancelable(false);
        pd.show();
        // The file name comes from the given version, so version 2.1 gives office_2.1.apk.
        String fileName = "office_" + version + ".apk";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            FileDownloadUtil.downloadFileQ(url, FileUtils.getFormatFromUrl(url), context, this, fileName);
        } else {
            FileDownloadUtil.downloadFile(url, FileUtils.getFormatFromUrl(url), this, fileName);
        }
    }

    @Override
    public void onComplete(String apkPath, String errMsg) {
        if(!TextUtils.isEmpty(apkPath)) {
            File file = new File(apkPath);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //android 7.0以上必须通过FileProvider加固权限
            Uri urinew = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileProvider", file);
            LogUtils.i("onComplete = " + urinew.getPath());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(urinew, "application/vnd.android.package-archive");
            mContext.startActivity(intent);
            pd.dismiss();
            // Finishes the activity 2000 ms after the installer is launched; mContext has to be an
            // AppCompatActivity or the cast throws.
            Schedulers.computation().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    ((AppCompatActivity) mContext).finish();
                }
            }, 2000, TimeUnit.MILLISECONDS);
        } else {
            pd.dismiss();
            CustomDialog dialog = new CustomDialog(mContext);
            dialog.show();
            dialog.setMessage("应用下载失败");
        }
    }

    /**
     * Bytes loaded at the last dialog refresh, used to throttle refreshes.
     */
    int lastProgress = 0;

    @Override
    public void onProgress(int totalSize, int bytesLoaded) {
        // Refreshes only once more than 513 * 1024 bytes have arrived since the last refresh.
        // Values are divided by 1000 to suit the kb format, so 2,000,000 of 5,000,000 bytes shows
        // 2000 kb/5000 kb.
        if (bytesLoaded - lastProgress > 513 * 1024) {
            lastProgress = bytesLoaded;
            pd.setMax(totalSize / 1000);
            pd.setProgress(bytesLoaded / 1000);
        }
    }

    @Override
    public void onFailed() {
        // Moves to the main thread before touching the dialog and the toast, then exits the app.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                pd.cancel();
                Toast.makeText(mContext, "下载失败, 请重试", Toast.LENGTH_SHORT).show();
                AppUtils.exitApp();
            }
        });
    }
}
