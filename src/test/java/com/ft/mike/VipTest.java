/*
 * Checks VIP purchase and VIP display against the in-process backend. paidOrderTurnsUserVip first
 * shows that Alipay is refused until its package is installed. It then checks that WeChat is
 * launched with the prepay id the backend issued. Next it marks the order paid on the server and
 * delivers WeChat's pay reply to WXPayEntryActivity through the SDK's own message call. After
 * that, the user, the open screen and a fresh screen must all show VIP. vipAndNonVipViews signs in
 * with false and then true and compares the home, mine, personal-info and recharge screens in each
 * state.
 */
package com.ft.mike;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ft.mike.ui.MainActivity;
import com.ft.mike.ui.mine.MineActivity;
import com.ft.mike.ui.personal_info.PersonalInfoActivity;
import com.ft.mike.ui.vip_recharge.VipRechargeActivity;
import com.ft.mike.utils.TimeStampUtils;
import com.ft.mike.wxapi.WXPayEntryActivity;
import com.ft.net.user.UserManager;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class VipTest {
    @Rule public BackendRule backend = new BackendRule();

    /** Installs a package as the payment app's own would look; WeChat's carries the signature its SDK checks. */
    static void install(String pkg, boolean wechat) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        if (wechat) {
            // The signature is read from the SDK's private constant by reflection rather than
            // copied, so it matches the SDK on the classpath.
            Field sign = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
            sign.setAccessible(true);
            info.signatures = new Signature[]{new Signature((String) sign.get(null))};
            info.applicationInfo.metaData = new Bundle();
            info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayUI");
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Compares pixels rather than drawable identity: the view's current bitmap is matched against
     * a fresh decode of the resource. It needs a BitmapDrawable in the view, since anything else
     * throws ClassCastException.
     */
    static boolean shows(View screen, int view, int drawable) {
        ImageView v = screen.findViewById(view);
        return ((BitmapDrawable) v.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeResource(v.getResources(), drawable));
    }

    @Test
    public void paidOrderTurnsUserVip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sticky events live in the static default EventBus across tests; clearing them keeps an
        // earlier posting from reaching subscribers registered by this screen.
        EventBus.getDefault().removeAllStickyEvents();
        HomeTest.signIn(backend, false);
        VipRechargeActivity a = Robolectric.buildActivity(VipRechargeActivity.class).setup().get();
        RecyclerView goods = a.findViewById(R.id.rv_vip_type);
        // Three children means the three goods from pay-info have been bound.
        BackendRule.await(() -> goods.getChildCount() == 3);
        assertEquals("￥68.00", ProfileTest.text(a, R.id.tv_price_bottom)); // 年度会员, highlighted by is_def

        a.findViewById(R.id.iv_zhifubao_select).performClick();
        a.findViewById(R.id.tv_pay_now).performClick();
        // With no Alipay package installed, the pay tap only produces this toast.
        assertEquals("请先安装支付宝", ShadowToast.getTextOfLatestToast());
        install("com.eg.android.AlipayGphone", false);
        a.findViewById(R.id.tv_pay_now).performClick();
        // The wait ends once a different toast replaces the install prompt; by then the backend
        // must have recorded an order.
        BackendRule.await(() -> !"请先安装支付宝".equals(ShadowToast.getTextOfLatestToast()));
        String alipayOrder = backend.server.lastOrder();
        assertNotNull(alipayOrder);

        a.findViewById(R.id.iv_wechat_select).performClick();
        install("com.tencent.mm", true);
        a.findViewById(R.id.tv_pay_now).performClick();
        // Order numbers combine the time with an ever-increasing counter, so a changed lastOrder()
        // means the WeChat order now exists.
        BackendRule.await(() -> !alipayOrder.equals(backend.server.lastOrder()));
        Intent toWechat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
        // The backend's prepayid is prepay_ followed by the order number, and the SDK carries it
        // to WeChat in this extra.
        assertEquals("prepay_" + backend.server.lastOrder(), toWechat.getStringExtra("_wxapi_payreq_prepayid"));
        assertFalse(UserManager.isVip());

        // The server must see the order as paid before the reply reaches the app; until then
        // BackendServer answers order-status with 402 and 订单未支付.
        backend.server.markPaid(backend.server.lastOrder());
        // Builds WeChat's reply as WeChat would send it: a fresh PayResp, whose errCode defaults
        // to 0 (success), is written into a bundle and addressed to WXPayEntryActivity.
        PayResp resp = new PayResp();
        Bundle result = new Bundle();
        resp.toBundle(result);
        result.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = result;
        args.content = "pay";
        MMessageActV2.send(app, args);
        // Under Robolectric, send() only records a started activity. Building WXPayEntryActivity
        // from that intent is what runs its handler, and the activity finishing shows it handled
        // the reply.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get().isFinishing());
        BackendRule.await(UserManager::isVip);
        BackendRule.await(() -> ProfileTest.text(a, R.id.tv_is_vip).startsWith("VIP有效期至："));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // vip_expire_time is in milliseconds: an expiry one year from now divides to about 365.0
        // days and rounds to 365, whereas the monthly plan would give 30.
        double days = (UserManager.getUser().getVip_expire_time() - System.currentTimeMillis()) / 86_400_000.0;
        assertEquals(365, Math.round(days)); // the plan ordered is the one highlighted
        // Tapping the first row, 月度会员, still moves the bottom price after payment.
        goods.getChildAt(0).performClick();
        assertEquals("￥18.00", ProfileTest.text(a, R.id.tv_price_bottom));

        ShadowToast.reset();
        // A fresh recharge screen opened by a user who is already VIP must load its goods without
        // showing any toast.
        VipRechargeActivity again = Robolectric.buildActivity(VipRechargeActivity.class).setup().get();
        BackendRule.await(() -> ((RecyclerView) again.findViewById(R.id.rv_vip_type)).getChildCount() == 3);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void vipAndNonVipViews() {
        HomeTest.signIn(backend, false);
        // Only the decor view is kept, because shows() searches a view tree.
        View home = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertTrue(shows(home, R.id.iv_vip, R.drawable.icon_is_vip));
        assertFalse(shows(home, R.id.iv_vip, R.drawable.icon_is_not_vip));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.layout_is_not_vip).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.layout_vip_card).getVisibility());
        assertEquals("未开通", ProfileTest.text(Robolectric.buildActivity(PersonalInfoActivity.class).setup().get(), R.id.tv_vip_time));

        HomeTest.signIn(backend, true);
        home = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertTrue(shows(home, R.id.iv_vip, R.drawable.icon_is_not_vip));
        assertEquals(View.GONE, mine.findViewById(R.id.layout_is_not_vip).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.layout_vip_card).getVisibility());
        // countVipTime gives the signed-in user's expiry text; each screen must show that same
        // string, with or without the VIP有效期至： prefix.
        String until = TimeStampUtils.countVipTime();
        assertEquals("VIP有效期至：" + until, ProfileTest.text(mine, R.id.tv_vip_time));
        assertEquals(until, ProfileTest.text(Robolectric.buildActivity(PersonalInfoActivity.class).setup().get(), R.id.tv_vip_time));
        assertEquals("VIP有效期至：" + until, ProfileTest.text(Robolectric.buildActivity(VipRechargeActivity.class).setup().get(), R.id.tv_is_vip));
    }
}
