/*
 * Runs the membership purchase screen: it shows the user's name, avatar and VIP state, loads the
 * goods list into a horizontal row and pays for the selected goods through WeChat or Alipay.
 * Tapping pay checks that the chosen app is installed, asks the server for an order in buy, then
 * hands the returned sdk_param to the matching SDK in checkSuccess. An Alipay result is checked in
 * checkAliNativePay and confirmed with the server in getOrderStatus, and a PaySuccessEvent on the
 * EventBus also marks a success. Both success paths end in getUserStatus, which fetches the user
 * again, saves it and redraws the header.
 */
package com.ft.mike.ui.vip_recharge;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.ft.mike.R;
import com.ft.mike.base.BaseActivity;
import com.ft.mike.dialog.LoadingDialog;
import com.ft.mike.event.PaySuccessEvent;
import com.ft.mike.service.RequestApi;
import com.ft.mike.ui.vip_recharge.adapter.VipRechargeAdapter;
import com.ft.mike.ui.vip_recharge.bean.GoodsInfo;
import com.ft.mike.ui.vip_recharge.bean.PayResult;
import com.ft.mike.ui.vip_recharge.bean.VipResponse;
import com.ft.mike.ui.vip_recharge.bean.WxPayModel;
import com.ft.mike.utils.AppUtils;
import com.ft.mike.utils.ImageUtils;
import com.ft.mike.utils.LogUtils;
import com.ft.mike.utils.RxUtils;
import com.ft.mike.utils.TimeStampUtils;
import com.ft.mike.widget.TitleBar;
import com.ft.net.CommonObserver;
import com.ft.net.HttpHelper;
import com.ft.net.user.UserInfo;
import com.ft.net.user.UserManager;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipRechargeActivity extends BaseActivity {
    /**
     * Holds either "wechat" or "zhifubao". It decides the install check, the payType that toPay
     * sends (2 or 1) and the branch checkSuccess takes.
     */
    private String PAY_CHANNEL = "wechat";
    private RecyclerView rv_vip_type;
    private TextView tv_price, tv_original_price, tv_user_name, tv_is_vip, tv_pay;
    private ImageView iv_wechat, iv_zhifubao, iv_head, iv_is_vip;
    private VipRechargeAdapter.GoodsClickCallback callback;
    private List<GoodsInfo.ListDTO> goodsList;
    /**
     * The goods whose price is shown at the bottom; buy sends its id.
     */
    private GoodsInfo.ListDTO goods;
    private LoadingDialog loadingDialog;
    /**
     * The order returned by the last buy call; getOrderStatus reads its out_trade_no.
     */
    private VipResponse vipResponse;
    private IWXAPI api;
    private ScrollView sv_main;
    /**
     * Set by paySuccess and cleared by getOrderStatus; while it is true, each onResume redraws the
     * user header from UserManager.
     */
    private boolean paySuccess = false;


    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_recharge;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paySuccess){
            initUserStatus();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resets the flag that checkSuccess sets to true just before a payment app opens, so it
        // goes back to false when this screen returns.
        AppUtils.setIsExit(false);
    }

    @Override
    public void initView() {
        new TitleBar(findViewById(R.id.title_bar), this, "会员充值");
        rv_vip_type = findViewById(R.id.rv_vip_type);
        tv_price = findViewById(R.id.tv_price_bottom);
        tv_original_price = findViewById(R.id.tv_price_bottom_before);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_is_vip = findViewById(R.id.tv_is_vip);
        iv_head = findViewById(R.id.iv_head);
        iv_is_vip = findViewById(R.id.iv_vip);
        iv_wechat = findViewById(R.id.iv_wechat_select);
        iv_zhifubao = findViewById(R.id.iv_zhifubao_select);
        tv_pay = findViewById(R.id.tv_pay_now);
        sv_main = findViewById(R.id.sv_main);
        //创建对话框
        loadingDialog = new LoadingDialog();
        tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        iv_wechat.setOnClickListener(v -> {
            PAY_CHANNEL = "wechat";
            changePayChannel();
        });
        iv_zhifubao.setOnClickListener(v -> {
            PAY_CHANNEL = "zhifubao";
            changePayChannel();
        });
        tv_pay.setOnClickListener(v -> toPay());
        // initUserStatus draws from the stored user at once, while the goods list arrives later
        // from the network and fills the row in getGoodsInfo's callback.
        initUserStatus();
        getGoodsInfo();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Registration comes last, so a sticky PaySuccessEvent that was already posted is
        // delivered only after the views and api are ready.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initList() {
        callback = new VipRechargeAdapter.GoodsClickCallback() {
            @Override
            public void onGoodsClick(GoodsInfo.ListDTO goods) {
                setBottomPay(goods);
            }
        };

        // Each item with is_def 1 is marked selected and becomes the payment goods, so if several
        // match, the last one wins, and if none match, the first item set in getGoodsInfo stays.
        // For example, with [A is_def 0, B is_def 1], goods ends as B.
        for (GoodsInfo.ListDTO good : goodsList) {
            if (good.getIs_def() == 1) {
                good.setSelected(true);
                setBottomPay(good);
            }
        }
        // Scrolling is turned off in both directions, so the row never scrolls by touch.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

        };
        mLinearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        VipRechargeAdapter adapter = new VipRechargeAdapter(this, goodsList);
        adapter.setCallback(callback);
        rv_vip_type.setLayoutManager(mLinearLayoutManager);
        rv_vip_type.setAdapter(adapter);
    }

    private void changePayChannel() {
        // Swaps the two selection icons; any value other than "wechat" shows Alipay as selected.
        if (PAY_CHANNEL.equals("wechat")) {
            iv_wechat.setImageBitmap(ImageUtils.resourceToBitmap(R.drawable.icon_is_selected, this));
            iv_zhifubao.setImageBitmap(ImageUtils.resourceToBitmap(R.drawable.icon_is_not_selected, this));
        } else {
            iv_zhifubao.setImageBitmap(ImageUtils.resourceToBitmap(R.drawable.icon_is_selected, this));
            iv_wechat.setImageBitmap(ImageUtils.resourceToBitmap(R.drawable.icon_is_not_selected, this));
        }
    }

    private void getGoodsInfo() {
        HttpHelper.getServices(RequestApi.class).getGoodsInfo().compose(RxUtils.commonThread()).subscribe(new CommonObserver<GoodsInfo>() {
            @Override
            public void success(GoodsInfo response) {
                goodsList = response.getList();
                // The bottom price starts from the first item, then from the one initList
                // highlights through is_def.
                setBottomPay(response.getList().get(0));
                initList();
            }

            @Override
            public void failed(String error) {
            }
        });
    }

    private void setBottomPay(GoodsInfo.ListDTO goods) {
        // Prices are shown as received, prefixed with the yuan sign, with no formatting or
        // rounding.
        tv_price.setText("￥"+goods.getActivity_price());
        tv_original_price.setText("￥"+goods.getOriginal_price());
        this.goods = goods;
    }

    private void initUserStatus() {
        tv_user_name.setText(UserManager.getUser().getUserName());
        // For a VIP the expiry from TimeStampUtils.countVipTime is shown. For a non-VIP, tv_is_vip
        // keeps whatever text it already has and only the icon changes.
        if (UserManager.isVip()) {
            tv_is_vip.setText("VIP有效期至："+ TimeStampUtils.countVipTime());
            iv_is_vip.setImageBitmap(ImageUtils.resourceToBitmap(R.drawable.icon_is_not_vip, this));
        } else {
            iv_is_vip.setImageBitmap(ImageUtils.resourceToBitmap(R.drawable.icon_is_vip, this));
        }
        // An empty icon URL falls back to the bundled head drawable, and both are cropped to a
        // circle.
        if (UserManager.getUser().getIconurl().length() > 0) {
            Glide.with(iv_head).load(UserManager.getUser().getIconurl()).circleCrop().into(iv_head);
        } else {
            Glide.with(this).load(R.drawable.icon_head).circleCrop().into(iv_head);
        }
    }

    private boolean isUnAvailable(Context context, String pkgName) {
        final PackageManager packageManager = context.getPackageManager();
        // Only package names are collected. A null list leaves pName empty, so the method then
        // reports the app as unavailable.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return !pName.contains(pkgName);
    }

    private void toPay() {
        // The install check for the chosen channel comes first; if the app is missing, a toast
        // appears and no order is requested.
        if (PAY_CHANNEL.equals("zhifubao")) {
            if (isUnAvailable(this, "com.eg.android.AlipayGphone")) {
                Toast.makeText(this, "请先安装支付宝", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (isUnAvailable(this, "com.tencent.mm")) {
                Toast.makeText(this, "请先安装微信", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (PAY_CHANNEL.equals("wechat")) {
            buy(2);
        } else {
            buy(1);
        }
    }


    private void buy(int payType) {
        // goods must already hold a selection, which happens once the goods list has loaded.
        HttpHelper.getServices(RequestApi.class).pay(payType, 1, goods.getId(), 0).compose(RxUtils.commonThread()).subscribe(new CommonObserver<VipResponse>() {
            @Override
            public void success(VipResponse response) {
                // checkSuccess runs before vipResponse is assigned. The Alipay result is posted
                // back to this main thread, though, so it runs only after the assignment below,
                // and getOrderStatus then reads it.
                checkSuccess(response);
                vipResponse = response;
            }

            @Override
            public void failed(String error) {
                Log.i("-----http", "failed: " + error);
            }
        });
    }

    private void checkSuccess(VipResponse response) {
        if (response != null) {
            if (PAY_CHANNEL.equals("zhifubao")) {
                // For Alipay, sdk_param is the order string passed unchanged to PayTask.payV2.
                if (!TextUtils.isEmpty(response.getSdk_param())) {
                    String orderInfo = response.getSdk_param();
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Set before the payment app opens; onRestart sets it back to false
                            // when the screen returns.
                            AppUtils.setIsExit(true);
                            PayTask alipay = new PayTask(VipRechargeActivity.this);
                            // payV2 blocks until the Alipay flow ends, which is why it runs on its
                            // own thread. The result is handled on the UI thread because
                            // checkAliNativePay shows toasts and starts a request.
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            runOnUiThread(() -> {
                                checkAliNativePay(result);
                            });
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    Toast.makeText(this, "购买失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                PayReq request = new PayReq();
                // For WeChat, sdk_param is JSON whose fields are copied into a PayReq. Gson
                // returns null for a null or empty string, and the check below catches that case.
                WxPayModel model = new Gson().fromJson(response.getSdk_param(), WxPayModel.class);
                // no payment parameters returned
                if (model == null) {
                    Toast.makeText(this, "购买失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                request.appId = model.getAppid();
                request.partnerId = model.getPartnerid();
                request.prepayId = model.getPrepayid();
                request.nonceStr = model.getNoncestr();
                request.timeStamp = model.getTimestamp();
                request.packageValue = model.getPackageName();
                request.sign = model.getSign();
                request.extData = "app data";
                // sendReq hands the request to the WeChat app, and its outcome is not read in this
                // method.
                api.sendReq(request);
                AppUtils.setIsExit(true);
            }
        } else {
            Toast.makeText(this, "购买失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sticky, so the last posted event is also delivered when the subscriber registers, even if it
     * was posted earlier. It is removed once handled, so it comes once per payment.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void paySuccess(PaySuccessEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        // Set before the refresh so that each later onResume also redraws the header.
        paySuccess = true;
        getUserStatus();
        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
    }

    private void checkAliNativePay(Map<String, String> result) {
        PayResult payResult = new PayResult(result);
        // Only status 9000 leads to the server order check; any other status shows the memo that
        // PayResult carries.
        if (payResult.getResultStatus().equals("9000")) {
            LogUtils.i("VIP --checkAliNativePay");
            getOrderStatus();
        } else {
            Toast.makeText(this, payResult.getMemo(), Toast.LENGTH_SHORT).show();
            LogUtils.i("payResult = " + payResult);
        }
    }

    private void getOrderStatus() {
        // Cleared so that onResume stops redrawing from the stored user; the fresh user comes from
        // getUserStatus.
        paySuccess = false;
        // Asks the server about the order created by the last buy; a failure is only logged.
        HttpHelper.getServices(RequestApi.class).checkOrder(vipResponse.getOut_trade_no()).compose(RxUtils.commonThread()).subscribe(new CommonObserver<Object>() {
            @Override
            public void success(Object response) {
                Log.i("-----http", "success: " + response.toString());
                Toast.makeText(VipRechargeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                getUserStatus();
            }

            @Override
            public void failed(String error) {
                Log.i("-----http", "success: " + error);
            }
        });
    }

    private void getUserStatus() {
        HttpHelper.getServices(RequestApi.class).getUserInfo().compose(RxUtils.commonThread()).subscribe(new CommonObserver<UserInfo>() {
            @Override
            public void success(UserInfo response) {
                // The user is saved before initUserStatus runs, because that method reads from
                // UserManager and not from this response.
                UserManager.saveUser(response);
                initUserStatus();
            }

            // On failure the header keeps its current state.
            @Override
            public void failed(String error) {

            }
        });
    }


}
