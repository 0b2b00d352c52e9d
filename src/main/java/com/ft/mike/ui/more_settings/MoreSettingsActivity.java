/*
 * Shows the settings screen for BaseActivity: getLayoutId supplies the layout, and initView sets
 * the title bar, the logout button and a four-row list driven by MoreSettingsAdapter. Logout calls
 * the logout API on the threads chosen by RxUtils.commonThread. On success it opens MainActivity,
 * finishes this screen and clears the saved user. onRestart resets the exit flag that the
 * adapter's update path sets just before the app may leave for another screen.
 */
package com.ft.mike.ui.more_settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ft.mike.R;
import com.ft.mike.base.BaseActivity;
import com.ft.mike.service.RequestApi;
import com.ft.mike.ui.MainActivity;
import com.ft.mike.ui.more_settings.adapter.MoreSettingsAdapter;
import com.ft.mike.utils.AppUtils;
import com.ft.mike.utils.ImageUtils;
import com.ft.mike.utils.RxUtils;
import com.ft.mike.widget.TitleBar;
import com.ft.net.CommonObserver;
import com.ft.net.HttpHelper;
import com.ft.net.user.UserManager;

import java.util.ArrayList;
import java.util.List;

public class MoreSettingsActivity extends BaseActivity {

    private RecyclerView rv_more_settings;
    private TextView tv_logout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_more_settings;
    }

    @Override
    public void initView() {
        new TitleBar(findViewById(R.id.title_bar), this, "更多设置");
        rv_more_settings = findViewById(R.id.rv_more_settings);
        tv_logout = findViewById(R.id.tv_quit);
        tv_logout.setOnClickListener(view -> {
            // Only the success callback changes anything; the failed callback leaves the user and
            // this screen as they are.
            HttpHelper.getServices(RequestApi.class).logout()
                    .compose(RxUtils.commonThread())
                    .subscribe(new CommonObserver<Object>(){
                        @Override
                        public void success(Object data) {
                            Intent intent = new Intent(MoreSettingsActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                            // finish() does not end this method, so the saved user is still
                            // cleared after the screen is asked to close.
                            UserManager.saveUser(null);
                        }

                        @Override
                        public void failed(String message) {

                        }
                    });
        });
        initList();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears the flag set to true by MoreSettingsAdapter's update confirmation, so returning
        // here counts as a normal return.
        AppUtils.setIsExit(false);
    }

    /**
     * The two lists are built in the same order, so that icon i matches label i. That order must
     * also match the position switch in MoreSettingsAdapter: 0 agreement, 1 privacy, 2 update
     * check, 3 account cancellation. This activity is passed as both the Context and the Activity.
     */
    private void initList() {
        List<Bitmap> bitmapList = new ArrayList<>();
        bitmapList.add(ImageUtils.resourceToBitmap(R.drawable.icon_user_agreement, this));
        bitmapList.add(ImageUtils.resourceToBitmap(R.drawable.icon_privacy, this));
        bitmapList.add(ImageUtils.resourceToBitmap(R.drawable.icon_update, this));
        bitmapList.add(ImageUtils.resourceToBitmap(R.drawable.icon_cancel_account, this));
        List<String> nameList = new ArrayList<>();
        nameList.add("用户协议");
        nameList.add("隐私政策");
        nameList.add("检查更新");
        nameList.add("注销账号");
        MoreSettingsAdapter adapter = new MoreSettingsAdapter(bitmapList, nameList, this, this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_more_settings.setLayoutManager(manager);
        rv_more_settings.setAdapter(adapter);
    }
}
