/*
 * A Retrofit interface declaring the app's HTTP endpoints; every call returns an RxJava Observable
 * of a BaseResponse that wraps the typed payload, and the request runs when the Observable is
 * subscribed. The paths start with a slash, so they resolve against the host of the base URL and
 * replace any path that URL has. @Body methods send an object through the configured converter,
 * while @FormUrlEncoded methods send their @Field values as form data.
 */
package com.ft.mike.service;

import com.ft.mike.bean.LoginWXRequest;
import com.ft.mike.bean.QiNiuToken;
import com.ft.mike.ui.icons.models.IconInfo;
import com.ft.mike.ui.icons.models.IconType;
import com.ft.mike.ui.privacy_policy.bean.Policy;
import com.ft.mike.ui.translate.bean.AliTranslateRequest;
import com.ft.mike.ui.translate.bean.TranslateResponse;
import com.ft.mike.ui.vip_recharge.bean.GoodsInfo;
import com.ft.mike.ui.vip_recharge.bean.VipResponse;
import com.ft.net.base.BaseResponse;
import com.ft.net.bean.request.RegisterRequest;
import com.ft.net.bean.response.AppInitInfo;
import com.ft.net.user.UserInfo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RequestApi {
    /**
     * The RegisterRequest is serialized into the request body by whichever converter the Retrofit
     * instance was built with.
     */
    @POST("/api/v1/hacker/device-init")
    Observable<BaseResponse<UserInfo>> deviceInit(@Body RegisterRequest requestBody);

    @FormUrlEncoded
    @POST("/api/v1/hacker/up-avatar")
    Observable<BaseResponse<UserInfo>> uploadHeadImage(@Field("avatar") String image);

    @FormUrlEncoded
    @POST("/api/v1/hacker/up-name")
    Observable<BaseResponse<UserInfo>> changeUserName(@Field("name") String name);

    @POST("/api/v1/hacker/pay-info")
    Observable<BaseResponse<GoodsInfo>> getGoodsInfo();

    /**
     * typeId is appended as the type_id query parameter, and Retrofit leaves the parameter out
     * when the value is null.
     */
    @GET("/api/v1/hacker/icon-list")
    Observable<BaseResponse<List<IconInfo>>> icons(@Query("type_id") String typeId);

    @GET("/api/v1/hacker/icon-type-list")
    Observable<BaseResponse<List<IconType>>> iconsTypes();

    /**
     * 检查状态
     */
    @FormUrlEncoded
    @POST("/api/v1/hacker/order-status")
    Observable<BaseResponse<Object>> checkOrder(@Field("out_trade_no") String orderId);

    @GET("/api/v1/hacker/qiniu-uptoken")
    Observable<BaseResponse<QiNiuToken>> getQiNiuToken();

    @GET("/api/v1/hacker/init-info")
    Observable<BaseResponse<AppInitInfo>> loadInitInfo();

    @GET("/api/v1/hacker/ali-uptoken")
    Observable<BaseResponse<Object>> getALiToken();

    /**
     * A POST with no body or fields that still returns a UserInfo payload.
     */
    @POST("/api/v1/hacker/device-info")
    Observable<BaseResponse<UserInfo>> getUserInfo();
    /**
     * 取消
     */
    @POST("/api/v1/hacker/user-cancel")
    Observable<BaseResponse<Object>> cancelUser();

    /**
     * 支付接口
     */
    @FormUrlEncoded
    @POST("/api/v1/hacker/unified")
    Observable<BaseResponse<VipResponse>> pay(@Field("trade_type") int tradeType,
                                              @Field("pay_type") int payType,
                                              @Field("order_type") int orderType,
                                              @Field("transaction_type") int transactionType
    );

    @POST("/api/v1/hacker/logout")
    Observable<BaseResponse<Object>> logout();

    /**
     * The phone number and the code are sent as the form fields phone and code.
     */
    @FormUrlEncoded
    @POST("/api/v1/hacker/login-phone")
    Observable<BaseResponse<UserInfo>> login(@Field("phone") String phone,@Field("code")String code);

    @FormUrlEncoded
    @POST("/api/v1/hacker/phone-code")
    Observable<BaseResponse<Object>> getCode(@Field("phone") String phone, @Field("scene")String scene);

    /**
     * Uses the same type_id query name as icons, here to choose which policy is returned.
     */
    @GET("/api/v1/hacker/policy/info")
    Observable<BaseResponse<Policy>> getPolicy(@Query("type_id") String typeId);

    /**
     * This path is the only one under /api/v1/mogu rather than /api/v1/hacker.
     */
    @POST("/api/v1/mogu/translate")
    Observable<BaseResponse<TranslateResponse>> translate(@Body AliTranslateRequest request);

    /**
     * Sends a LoginWXRequest as the body, unlike the form-encoded phone login.
     */
    @POST("/api/v1/hacker/login-wechat")
    Observable<BaseResponse<UserInfo>> wechatLogin(@Body LoginWXRequest requestBody);
}
