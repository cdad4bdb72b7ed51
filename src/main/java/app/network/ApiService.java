/*
 * Declares the HTTP endpoints the app calls, as a Retrofit interface that BasePresenter turns into
 * proxies for both the primary and the secondary base URL. Each method returns an RxJava
 * Observable of HttpResponse wrapping the typed payload, and the request is made only when that
 * Observable is subscribed. Endpoints under the v2 prefix send a BaseBody-derived object, which
 * the Gson converter serializes to JSON. The older endpoints put every argument in the URL query.
 * Session id, language, time zone and signature are not parameters here, because the interceptor
 * in RetrofitClient attaches them to each request it handles.
 */
package app.network;

import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;
import com.dalsatro.bt2000_app.mvp.model.BatteryReal;
import com.dalsatro.bt2000_app.mvp.model.BatteryTest;
import com.dalsatro.bt2000_app.mvp.model.BindUser;
import com.dalsatro.bt2000_app.mvp.model.ChargeTest;
import com.dalsatro.bt2000_app.mvp.model.CrankTest;
import com.dalsatro.bt2000_app.mvp.model.DayItemStatus;
import com.dalsatro.bt2000_app.mvp.model.FtpBean;
import com.dalsatro.bt2000_app.mvp.model.HistoryBeanNet;
import com.dalsatro.bt2000_app.mvp.model.MonthItemStatus;
import com.dalsatro.bt2000_app.mvp.model.OtherCar;
import com.dalsatro.bt2000_app.mvp.model.SignData;
import com.dalsatro.bt2000_app.mvp.model.SyncTimeBean;
import com.dalsatro.bt2000_app.mvp.model.TripBean;
import com.dalsatro.bt2000_app.mvp.model.body.BaseBody;
import com.dalsatro.bt2000_app.mvp.model.body.UploadHistoryBody;
import com.dalsatro.bt2000_app.mvp.model.body.UploadStartBody;
import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;
import com.dalsatro.bt2000_app.mvp.model.response.UpgradeRespo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 用于定义网络请求
 */

public interface ApiService {
    /**
     * Posts live battery readings as a JSON body. The reply payload is untyped, so callers only
     * look at the HttpResponse success flag, code and message.
     */
    @POST("v2/batteryRealInterface/uploadBatteryReal")
    Observable<HttpResponse<Object>> uploadBatteryReal(@Body BaseBody params);

    //上传启动试验数据
    @POST("v2/startTestInterface/uploadStartTest")
    Observable<HttpResponse<Object>> uploadStartTest(@Body UploadStartBody params);

    /**
     * Posts a battery test result. As with the other v2 uploads, only the success or failure of
     * the reply matters.
     */
    @POST("v2/batteryTestInterface/uploadBatteryTest")
    Observable<HttpResponse<Object>> uploadBatteryTest(@Body BaseBody params);

    /**
     * Posts a charge test result in the same JSON-body form as the battery test upload.
     */
    @POST("v2/chargeTestInterface/uploadChargeTest")
    Observable<HttpResponse<Object>> uploadChargeTest(@Body BaseBody params);

    //上传历史数据
    @POST("v2/historyRecordInterface/uploadHistoryRecord")
    Observable<HttpResponse<Object>> uploadHistoryRecord(@Body UploadHistoryBody params);

    //获取启动试验列表
    @POST("v2/startTestInterface/getStartTestList")
    Observable<HttpResponse<List<CrankTest>>> getStartTestList(@Body BaseBody params);

    /**
     * Returns only the single latest crank test, selected by what the BaseBody carries, while the
     * call above returns a list.
     */
    @POST("v2/startTestInterface/getNewestStartTest")
    Observable<HttpResponse<CrankTest>> getNewestStartTest(@Body BaseBody params);

    /**
     * Returns a list of battery tests filtered by the BaseBody contents.
     */
    @POST("v2/batteryTestInterface/getBatteryTestList")
    Observable<HttpResponse<List<BatteryTest>>> getBatteryTestList(@Body BaseBody params);

    /**
     * Returns only the latest battery test, as the counterpart of the list call above.
     */
    @POST("v2/batteryTestInterface/getNewestBatteryTest")
    Observable<HttpResponse<BatteryTest>> getNewestBatteryTest(@Body BaseBody params);

    /**
     * Returns a list of charge tests filtered by the BaseBody contents.
     */
    @POST("v2/chargeTestInterface/getChargeTestList")
    Observable<HttpResponse<List<ChargeTest>>> getChargeTestList(@Body BaseBody params);

    /**
     * Returns only the latest charge test, as the counterpart of the list call above.
     */
    @POST("v2/chargeTestInterface/getNewestChargeTest")
    Observable<HttpResponse<ChargeTest>> getNewestChargeTest(@Body BaseBody params);

    //获取实时数据
    @POST("batteryRealInterface/getBatteryReal")
    Observable<HttpResponse<BatteryReal>> getBatteryReal(@Query("mac") String mac);

    //获取行车信息列表
    @POST("v2/tripInterface/getTripList")
    Observable<HttpResponse<List<TripBean>>> getTripList(@Body BaseBody params);

    //上传行车信息
    @POST("v2/tripInterface/uploadTrip")
    Observable<HttpResponse<Object>> uploadTrip(@Body BaseBody params);

    //新增电瓶
    @POST("batteryInterface/addBattery")
    Observable<HttpResponse<Object>> addBattery(@Query("mac") String mac,
                                                @Query("batteryName") String bName,
                                                @Query("batteryType") int bType,
                                                @Query("ratedSys") int bRatedSys,
                                                @Query("ratedCap") int bCapV,
                                                @Query("buyTimestamp") long buyTime);

    /**
     * Takes the same six query parameters as addBattery. buyTime is sent as a long, so the caller
     * decides the timestamp unit.
     */
    @POST("batteryInterface/updateBattery")
    Observable<HttpResponse<Object>> updateBattery(@Query("mac") String mac,
                                                   @Query("batteryName") String bName,
                                                   @Query("batteryType") int bType,
                                                   @Query("ratedSys") int bRatedSys,
                                                   @Query("ratedCap") int bCapV,
                                                   @Query("buyTimestamp") long buyTime);

    /**
     * Sends only a MAC in the query. The outcome is read from the HttpResponse code and message,
     * because the payload is untyped.
     */
    @POST("batteryInterface/checkBatteryMac")
    Observable<HttpResponse<Object>> checkBatteryMac(@Query("mac") String mac);

    //删除电瓶
    @POST("batteryInterface/deleteBattery")
    Observable<HttpResponse<Object>> deleteBattery(@Query("mac") String mac);

    /**
     * A GET with no arguments. It depends on the ssid that the interceptor adds as both a header
     * and a query parameter.
     */
    @GET("batteryInterface/getBatteryList")
    Observable<HttpResponse<List<BatteryInfo>>> getBatteryList();

    /**
     * Exchanges third-party sign-in values for SignData. All five values travel as URL query
     * parameters, and Retrofit leaves out any that are null.
     */
    @POST("signInWithInterface/signInWith")
    Observable<HttpResponse<SignData>> signInWith(@Query("userKey") String userKey,
                                                  @Query("idToken") String idToken,
                                                  @Query("token") String token,
                                                  @Query("tokenSecret") String tokenSecret,
                                                  @Query("grantType") String grantType);

    /**
     * A shorter sign-in call that carries only the user key and grant type. It also returns
     * SignData.
     */
    @POST("signInWithInterface/signInWithInfo")
    Observable<HttpResponse<SignData>> signInWithInfo(@Query("userKey") String userKey,
                                                      @Query("grantType") String grantType);

    /**
     * Posts to the same deviceInterface path as the two methods below. Here an arbitrary map
     * becomes the query parameters, so any method selector has to be placed in the map.
     */
    @POST("deviceInterface")
    Observable<HttpResponse<Object>> postDeviceMap(@QueryMap Map<String, String> params);

    /**
     * Shares the deviceInterface path and query shape with getDeviceFtp. The method value selects
     * the operation, and the reply here is left untyped.
     */
    @POST("deviceInterface")
    Observable<HttpResponse<Object>> deviceOperation(@Query("mac") String mac,
                                                @Query("method") String method,
                                                @Query("typeCode") String typeCode);

    /**
     * Sends the same three query values as deviceOperation, but decodes the reply into FtpBean.
     * The method value passed must therefore produce a reply of that shape.
     */
    @POST("deviceInterface")
    Observable<HttpResponse<FtpBean>> getDeviceFtp(@Query("mac") String mac,
                                                   @Query("method") String method,
                                                   @Query("typeCode") String typeCode);

    //邮箱登录
    @POST("userInterface/userLogin")
    Observable<HttpResponse<Object>> userLogin(@Query("email") String email,
                                               @Query("password") String password,
                                               @Query("token") String token);

    //注册
    @POST("userInterface/userRegiste")
    Observable<HttpResponse<Object>> registerUser(@Query("imei") String imei,
                                                  @Query("email") String email,
                                                  @Query("authCode") String authCode,
                                                  @Query("password") String password,
                                                  @Query("token") String token);

    //密码找回设置
    @POST("userInterface/resetPwd")
    Observable<HttpResponse<Object>> resetPassword(@Query("email") String email,
                                                   @Query("authCode") String authCode,
                                                   @Query("newPwd") String newPwd);

    //验证码验证
    @POST("userInterface/checkAuthCode")
    Observable<HttpResponse<Object>> checkAuthCode(@Query("email") String email,
                                                   @Query("authCode") String authCode,
                                                   @Query("authType") int authType,
                                                   @Query("imei") String imei);

    //发送邮箱验证码
    @POST("userInterface/sendAuthCodeMail")
    Observable<HttpResponse<Object>> sendAuthCodeMail(@Query("email") String email);

    //发送注册验证码
    @POST("userInterface/sendRegisteAuthCodeMail")
    Observable<HttpResponse<Object>> sendRegisteAuthCodeMail(@Query("email") String email,
                                                             @Query("imei") String imei);

    //发送登录验证码
    @POST("userInterface/sendLoginAuthCodeMail")
    Observable<HttpResponse<Object>> sendLoginAuthCodeMail(@Query("email") String email,
                                                           @Query("imei") String imei);

    //发送绑定验证码
    @POST("userInterface/sendBindAuthCodeMail")
    Observable<HttpResponse<Object>> sendBindAuthCodeMail(@Query("email") String email,
                                                          @Query("imei") String imei);

    //发送授权码授权
    @POST("userInterface/sendGrantAuthCodeMail")
    Observable<HttpResponse<Object>> sendGrantAuthCodeMail(@Query("email") String email,
                                                           @Query("imei") String imei);

    /**
     * Logs in with an emailed authCode instead of a password, sending imei and token along with
     * it.
     */
    @POST("userInterface/emailLogin")
    Observable<HttpResponse<Object>> emailLogin(@Query("email") String email,
                                                @Query("authCode") String authCode,
                                                @Query("imei") String imei,
                                                @Query("token") String token);

    /**
     * Binds an email and requires both the password and an emailed authCode in the same request.
     */
    @POST("userInterface/bindEmail")
    Observable<HttpResponse<Object>> bindEmail(@Query("email") String email,
                                               @Query("password") String password,
                                               @Query("authCode") String authCode,
                                               @Query("imei") String imei,
                                               @Query("token") String token);

    //删除账号
    @POST("userInterface/destroy")
    Observable<HttpResponse<Object>> destroy();

    /**
     * Links a third-party account to the current user, sending name alongside the provider token
     * values.
     */
    @POST("signInWithInterface/bindInWith")
    Observable<HttpResponse<Object>> bindWith(@Query("userKey") String userKey,
                                              @Query("idToken") String idToken,
                                              @Query("token") String token,
                                              @Query("name") String name,
                                              @Query("tokenSecret") String tokenSecret,
                                              @Query("grantType") String grantType);

    /**
     * Binds a third-party userKey to an email account that is verified by an emailed authCode.
     */
    @POST("signInWithInterface/bindWithUserByCode")
    Observable<HttpResponse<Object>> bindWithUserByCode(@Query("grantType") String grantType,
                                                        @Query("userKey") String userKey,
                                                        @Query("imei") String imei,
                                                        @Query("email") String email,
                                                        @Query("authCode") String authCode,
                                                        @Query("token") String token);

    /**
     * Binds a third-party userKey to an email account that is verified by its password instead of
     * a code.
     */
    @POST("signInWithInterface/bindWithUserByPwd")
    Observable<HttpResponse<Object>> bindWithUserByPwd(@Query("grantType") String grantType,
                                                       @Query("userKey") String userKey,
                                                       @Query("email") String email,
                                                       @Query("password") String password,
                                                       @Query("token") String token);

    /**
     * Removes a third-party binding identified only by its userKey.
     */
    @POST("signInWithInterface/unBindInWith")
    Observable<HttpResponse<Object>> unbindWithInterface(@Query("userKey") String userKey);

    //获得用户已绑定列表
    @GET("signInWithInterface/getBindWithUserList")
    Observable<HttpResponse<List<BindUser>>> getBindWithUserList();

    //获取版本信息
    @POST("versionInterface")
    Observable<HttpResponse<UpgradeRespo>> checkVersion(@Query("mac") String mac,
                                                        @Query("vflag") String vflag,
                                                        @Query("vm") String versionCode,
                                                        @Query("method") String method,
                                                        @Query("ptype") String pType);

    //反馈上报
    @Multipart
    @POST("reportInterface")
    Observable<HttpResponse<Object>> uploadReport(@Part("method") RequestBody method,
                                                  @Part("reportType") RequestBody reportType,
                                                  @Part("appVm") RequestBody appVm,
                                                  @Part("osType") RequestBody osType,
                                                  @Part("osVm") RequestBody osVm,
                                                  @Part("content") RequestBody content,
                                                  @Part("email") RequestBody email,
                                                  @Part("typeCode") RequestBody typeCode,
                                                  @Part("mac") RequestBody mac,
                                                  @Part("allMac") RequestBody allMac,
                                                  @Part List<MultipartBody.Part> files);

    //获取同步时间
    @POST("batteryInterface/getBatterySyncTimestamp")
    Observable<HttpResponse<SyncTimeBean>> getBatterySyncTimestamp(@Query("mac") String mac);

    //强制删除
    @POST("batteryInterface/forceDeleteBattery")
    Observable<HttpResponse<Object>> forceDeleteBattery(@Query("mac") String mac);

    //获取日历试验状态列表
    @POST("testCalcInterface/getTestCalcByYear")
    Observable<HttpResponse<List<MonthItemStatus>>> getTestCalcByYear(@Query("mac") String mac, @Query("year") String year, @Query("type") int type);

    /**
     * The v2 calendar query. Its parameters move into the JSON body, and the reply is a list of
     * DayItemStatus instead of MonthItemStatus.
     */
    @POST("v2/historyCalcInterface/getHistoryCalcByYear")
    Observable<HttpResponse<List<DayItemStatus>>> getHistoryCalcByYear(@Body BaseBody params);

    /**
     * The trip version of the yearly calendar lookup. Unlike getTestCalcByYear, it has no type
     * selector.
     */
    @POST("tripCalcInterface/getTripCalcByYear")
    Observable<HttpResponse<List<MonthItemStatus>>> getTripCalcByYear(@Query("mac") String mac, @Query("year") String year);

    /**
     * Fetches the history records of one day, chosen through the BaseBody, as a single
     * HistoryBeanNet.
     */
    @POST("v2/historyRecordInterface/getHistoryRecordByDay")
    Observable<HttpResponse<HistoryBeanNet>> getHistoryRecordByDay(@Body BaseBody params);

    /**
     * A GET with no arguments that returns a list of OtherCar. Like getBatteryList, it relies on
     * the ssid attached by the interceptor.
     */
    @GET("batteryRealInterface/getOtherCars")
    Observable<HttpResponse<List<OtherCar>>> getOtherCars();
}
