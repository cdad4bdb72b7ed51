/*
 * Builds and caches two Retrofit instances, one for each ServerConfig base URL. Each has its own
 * OkHttp client with 15-second timeouts, no proxy, Gson conversion and the RxJava 2 call adapter.
 * Every request on either client passes through LoggingInterceptor. The interceptor appends
 * language, OS type, time zone and session id as query parameters and logs the body. It then adds
 * a timestamp signature and the same context values as headers before sending. The response is
 * logged from a peeked copy, so callers still receive the whole body.
 */
package app.network;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.google.gson.Gson;
import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.app.MyApp;

import java.io.IOException;
import java.net.Proxy;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import config.ServerConfig;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    /**
     * Created lazily under the class lock. volatile lets the unsynchronized first null check in
     * the getters see a fully built instance.
     */
    public static volatile Retrofit retrofit;
    public static volatile Retrofit retrofitSecondary;

    /**
     * Uses double-checked locking. The outer check skips the lock once the instance exists, and
     * the inner check stops two threads that both saw null from building it twice.
     */
    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            synchronized (RetrofitClient.class) {
                if (retrofit == null) {
                    OkHttpClient.Builder sBuilder = new OkHttpClient.Builder();
                    sBuilder.addInterceptor(new LoggingInterceptor());
                    sBuilder.connectTimeout(15, TimeUnit.SECONDS);
                    sBuilder.readTimeout(15, TimeUnit.SECONDS);
                    sBuilder.writeTimeout(15, TimeUnit.SECONDS);
                    sBuilder.proxy(Proxy.NO_PROXY);
                    OkHttpClient mClient = sBuilder.build();
                    // The base URL is read only while building, so the cached instance keeps
                    // whatever URL was in effect at first use.
                    retrofit = new Retrofit.Builder()
                            .baseUrl(ServerConfig.getInstance().getPrimaryBaseUrl())//接口地址
                            .addConverterFactory(GsonConverterFactory.create(new Gson()))//gson解析
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())  //支持RxJava
                            .client(mClient)
                            .build();
                }
            }
        }
        return retrofit;
    }

    public static Retrofit getSecondaryRetrofit() {
        if (retrofitSecondary == null) {
            synchronized (RetrofitClient.class) {
                if (retrofitSecondary == null) {
                    OkHttpClient.Builder sBuilder = new OkHttpClient.Builder();
                    sBuilder.addInterceptor(new LoggingInterceptor());
                    sBuilder.connectTimeout(15, TimeUnit.SECONDS);
                    sBuilder.readTimeout(15, TimeUnit.SECONDS);
                    sBuilder.writeTimeout(15, TimeUnit.SECONDS);
                    sBuilder.proxy(Proxy.NO_PROXY);
                    OkHttpClient mClient = sBuilder.build();
                    retrofitSecondary = new Retrofit.Builder()
                            .baseUrl(ServerConfig.getInstance().getSecondaryBaseUrl())//接口地址
                            .addConverterFactory(GsonConverterFactory.create(new Gson()))//gson解析
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())  //支持RxJava
                            .client(mClient)
                            .build();
                }
            }
        }
        return retrofitSecondary;
    }

    /**
     * Returns a copy of the request with appended query parameters and the same method and body.
     * lang compares only the language part, so zh-TW also yields cn. localZone is the current UTC
     * offset, including daylight saving, cut to whole hours: +5:30 is 19800000 ms and gives 5.
     */
    private static Request buildCommonParams(Request original) {
        HttpUrl.Builder builder = original.url().newBuilder();
        boolean isChinese = Locale.getDefault().getLanguage().equals(Locale.CHINA.getLanguage());
        builder.addQueryParameter("lang", !isChinese ? "en" : "cn");
        builder.addQueryParameter("osType", "1");
        builder.addQueryParameter("localZone", TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis()) / 60 / 60 / 1000 + "");
        builder.addQueryParameter("ssid", SPUtils.getInstance().getString("user_ssid"));
        return original.newBuilder().method(original.method(), original.body()).url(builder.build()).build();
    }

    /**
     * Writes the body into a memory buffer and decodes it with the content-type charset, or with
     * UTF-8 when the content type names none. A null body or a write failure yields an empty
     * string.
     */
    private static String bodyToString(final RequestBody requestBody) {
        if (requestBody == null) return "";
        try {
            final Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            Charset charset = StandardCharsets.UTF_8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(StandardCharsets.UTF_8);
            }
            return buffer.readString(charset);
        } catch (final IOException e) {
            e.printStackTrace();
            return "";
        }
    }


    public static class LoggingInterceptor implements Interceptor {
        @SuppressLint("DefaultLocale")
        @NonNull
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Common query parameters are applied before anything else, so the request sent below
            // carries them.
            request = applyCommonParams(request);
            String args = toLogString(request.body());
            LogUtils.d(String.format("发送请求%n参数:%s", args));

            long t1 = System.nanoTime();//请求发起的时间

            //签名: 时间戳加盐后取摘要
            String timestamp = t1 + "SIGN_SALT_PLACEHOLDER";
            // The sign header is the MD5 hex of t1's decimal string with a fixed salt appended. t1
            // itself goes out as x-timestamp, so the signature can be recomputed from the two
            // headers.
            byte[] bytes = timestamp.getBytes();
            byte[] digest = EncryptUtils.encryptMD5(bytes);
            String md5 = ConvertUtils.bytes2HexString(digest, false);

            // Connection: close stops reuse of this connection. The ssid, osType and localZone
            // headers repeat the query values, but lang here comes from a string resource rather
            // than the locale check.
            Response response = chain.proceed(request.newBuilder()
                    .addHeader("Connection", "close")
                    .addHeader("sign", md5)
                    .addHeader("x-timestamp", t1 + "")
                    .addHeader("ssid", SPUtils.getInstance().getString("user_ssid"))
                    .addHeader("osType", "1")
                    .addHeader("localZone", TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis()) / 60 / 60 / 1000 + "")
                    .addHeader("lang", MyApp.getInstance().getString(R.string.language_cn))
                    .build());
            long t2 = System.nanoTime();//收到响应的时间
            // Copies at most 1048576 bytes without consuming the real body, which stays readable
            // for the caller. Longer bodies appear cut off in the log.
            ResponseBody responseBody = response.peekBody(1024 * 1024);
            long t3 = System.nanoTime();//读取响应体后的时间
            // Nanosecond differences divided by 1e6 give milliseconds, so 12345678 ns prints as
            // 12.3ms. The second figure times only the peek.
            LogUtils.i(String.format(Locale.ENGLISH,
                    "接收响应:%n请求耗时:%.1fms %n解析耗时:%.1fms",
                    (float) (t2 - t1) / 1e6,
                    (float) (t3 - t2) / 1e6));
            LogUtils.log(LogUtils.W, "BT2000", responseBody.string());
            return response;
        }
    }

    static String toLogString(RequestBody body) {
        return bodyToString(body);
    }

    static Request applyCommonParams(Request request) {
        return buildCommonParams(request);
    }
}
