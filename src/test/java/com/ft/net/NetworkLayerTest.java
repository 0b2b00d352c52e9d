/*
 * Exercises the app's HTTP layer, RequestApi built by HttpHelper, against BackendServer. call()
 * subscribes a Result through the app's own scheduler transformer, waits until success or failure
 * has fired and asserts that the callback ran on the main looper. Each test then checks the data
 * or the backend's error message. The cases cover a plain read, code-based phone login, an order
 * that stays unpaid until markPaid, the preference cache with JSON parsing, and the message given
 * when the server is down.
 */
package com.ft.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.ft.mike.BackendRule;
import com.ft.mike.service.RequestApi;
import com.ft.mike.ui.vip_recharge.bean.GoodsInfo;
import com.ft.mike.ui.vip_recharge.bean.VipResponse;
import com.ft.net.base.BaseResponse;
import com.ft.net.preference.SPDataManager;
import com.ft.net.schedulers.SchedulerProvider;
import com.ft.net.user.UserInfo;
import com.ft.net.user.UserManager;
import com.ft.net.utils.JsonUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.Observable;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    private static final String PHONE = "13800138000";

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Records either the payload or the error message, plus whether the callback ran on the main
     * looper.
     */
    static class Result<T> extends CommonObserver<T> {
        T data;
        String error;
        boolean onMain;

        @Override
        public void success(T d) {
            data = d;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void failed(String message) {
            error = message;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    private static RequestApi api() {
        return HttpHelper.getServices(RequestApi.class);
    }

    private static <T> Result<T> call(Observable<BaseResponse<T>> request) {
        Result<T> r = new Result<>();
        // applySchedulers must deliver callbacks on the main thread, and onMain is checked for
        // both success and failure. A success carrying null data would never end the wait.
        request.compose(SchedulerProvider.getInstance().<BaseResponse<T>>applySchedulers()).subscribe(r);
        BackendRule.await(() -> r.data != null || r.error != null);
        assertTrue(r.onMain);
        return r;
    }

    private UserInfo login() {
        call(api().getCode(PHONE, "reg_login"));
        // login-phone removes the code it accepts, so every login needs a fresh phone-code call;
        // lastCode reads the code from the server.
        UserInfo user = call(api().login(PHONE, backend.server.lastCode(PHONE))).data;
        UserManager.saveUser(user);
        return user;
    }

    @Test
    public void successReachesSuccessWithData() {
        Result<GoodsInfo> r = call(api().getGoodsInfo());
        assertNull(r.error);
        assertEquals(3, r.data.getList().size());
        assertEquals("年度会员", r.data.getList().get(1).getTitle());
        assertEquals(1, r.data.getList().get(1).getIs_def());
    }

    @Test
    public void loginPhoneAcceptsOnlyTheIssuedCode() {
        // Before any phone-code request the server holds no code for this number, so any code is
        // refused with 验证码错误.
        Result<UserInfo> noCode = call(api().login(PHONE, "123456"));
        assertEquals("验证码错误", noCode.error);
        assertNull(noCode.data);

        call(api().getCode(PHONE, "reg_login"));
        String code = backend.server.lastCode(PHONE);
        // Chooses a six-digit code sure to differ from the issued one: 000000, or 111111 when
        // 000000 happened to be issued.
        String wrong = code.equals("000000") ? "111111" : "000000";
        Result<UserInfo> bad = call(api().login(PHONE, wrong));
        assertEquals("验证码错误", bad.error);
        assertNull(bad.data);

        UserInfo user = call(api().login(PHONE, code)).data;
        // On BackendServer, login_type 1 marks a phone user, 0 a device guest and 2 a WeChat user.
        assertEquals(1, user.getLogin_type());
        assertFalse(user.getToken().isEmpty());
    }

    @Test
    public void orderStaysUnpaidUntilTheTestMarksItPaid() {
        // Before login the device's guest user is used, so the backend answers 401 with 请先登录.
        assertEquals("请先登录", call(api().pay(2, 1, 3, 0)).error);
        login();
        VipResponse order = call(api().pay(2, 1, 3, 0)).data;
        assertEquals(backend.server.lastOrder(), order.getOut_trade_no());

        // order-status answers 402 and 订单未支付 until markPaid is called, and getUserInfo still
        // reports no VIP.
        assertEquals("订单未支付", call(api().checkOrder(order.getOut_trade_no())).error);
        UserInfo unpaid = call(api().getUserInfo()).data;
        assertFalse(unpaid.isVip());

        backend.server.markPaid(order.getOut_trade_no());
        assertNull(call(api().checkOrder(order.getOut_trade_no())).error);
        UserInfo paid = call(api().getUserInfo()).data;
        assertTrue(paid.isVip());
        // markPaid sets the SVIP expiry only for the SVIP goods, so both flags being on shows this
        // order was for that plan.
        assertTrue(paid.isSVip());
    }

    @Test
    public void cachedUserTypeAndVipKeepTheirOwnKeysAndJsonTextParses() {
        // Type and VIP flag are written one after the other, so a shared key would make the first
        // read return the wrong value.
        SPDataManager.saveCacheUserType("wechat");
        SPDataManager.saveCacheUserVIP(1);
        assertEquals("wechat", SPDataManager.getCacheUserType());
        assertEquals(1, SPDataManager.getCacheUserVIP());
        UserInfo user = JsonUtil.fromJsonObject("{\"id\":\"7\"}", UserInfo.class);
        assertEquals("7", user.getId());
    }

    @Test
    public void serverDownGivesNetworkError() {
        // Stopping the server first makes the connection itself fail, which the observer reports
        // as 网络连接错误 rather than as a backend message.
        backend.server.stop();
        Result<GoodsInfo> r = call(api().getGoodsInfo());
        assertEquals("网络连接错误", r.error);
        assertNull(r.data);
    }
}
