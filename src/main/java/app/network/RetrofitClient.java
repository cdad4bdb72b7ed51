package app.network;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.g_2;
import com.blankj.utilcode.util.i_2;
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

import rxadapter.RxCallAdapterFactory;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import streams.SinkBuffer;

public class RetrofitClient {
    public static volatile Retrofit retrofit;
    public static volatile Retrofit retrofitSecondary;

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            synchronized (RetrofitClient.class) {
                if (retrofit == null) {
                    OkHttpClient.Builder sBuilder = new OkHttpClient.Builder();
                    sBuilder.a(new LoggingInterceptor());
                    sBuilder.d(15, TimeUnit.SECONDS);
                    sBuilder.L(15, TimeUnit.SECONDS);
                    sBuilder.X(15, TimeUnit.SECONDS);
                    sBuilder.proxy(Proxy.NO_PROXY);
                    OkHttpClient mClient = sBuilder.c();
                    retrofit = new Retrofit.Builder()
                            .baseUrl(ServerConfig.getInstance().getPrimaryBaseUrl())//接口地址
                            .addConverterFactory(GsonConverterFactory.create(new Gson()))//gson解析
                            .addCallAdapterFactory(RxCallAdapterFactory.create())  //支持RxJava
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
                    sBuilder.a(new LoggingInterceptor());
                    sBuilder.d(15, TimeUnit.SECONDS);
                    sBuilder.L(15, TimeUnit.SECONDS);
                    sBuilder.X(15, TimeUnit.SECONDS);
                    sBuilder.proxy(Proxy.NO_PROXY);
                    OkHttpClient mClient = sBuilder.c();
                    retrofitSecondary = new Retrofit.Builder()
                            .baseUrl(ServerConfig.getInstance().getSecondaryBaseUrl())//接口地址
                            .addConverterFactory(GsonConverterFactory.create(new Gson()))//gson解析
                            .addCallAdapterFactory(RxCallAdapterFactory.create())  //支持RxJava
                            .client(mClient)
                            .build();
                }
            }
        }
        return retrofitSecondary;
    }

    private static Request buildCommonParams(Request original) {
        HttpUrl.Builder builder = original.j().k();
        boolean isChinese = Locale.getDefault().getLanguage().equals(Locale.CHINA.getLanguage());
        builder.a("lang", !isChinese ? "en" : "cn");
        builder.a("osType", "1");
        builder.a("localZone", TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis()) / 60 / 60 / 1000 + "");
        builder.a("ssid", SPUtils.e().j("user_ssid"));
        return original.h().method(original.g(), original.a()).url(builder.c()).b();
    }

    private static String bodyToString(final RequestBody requestBody) {
        if (requestBody == null) return "";
        try {
            final SinkBuffer buffer = new SinkBuffer();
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
            request = applyCommonParams(request);
            String args = toLogString(request.a());
            LogUtils.K(String.format("发送请求%n参数:%s", args));

            long t1 = System.nanoTime();//请求发起的时间

            //签名: 时间戳加盐后取摘要
            String timestamp = t1 + "SIGN_SALT_PLACEHOLDER";
            byte[] bytes = timestamp.getBytes();
            byte[] digest = i_2.a(bytes);
            String md5 = g_2.b(digest, false);

            Response response = chain.proceed(request.h()
                    .a("Connection", "close")
                    .a("sign", md5)
                    .a("x-timestamp", t1 + "")
                    .a("ssid", SPUtils.e().j("user_ssid"))
                    .a("osType", "1")
                    .a("localZone", TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis()) / 60 / 60 / 1000 + "")
                    .a("lang", MyApp.getInstance().getString(R.string.language_cn))
                    .b());
            long t2 = System.nanoTime();//收到响应的时间
            ResponseBody responseBody = response.peekBody(1024 * 1024);
            long t3 = System.nanoTime();//读取响应体后的时间
            LogUtils.k(String.format(Locale.ENGLISH,
                    "接收响应:%n请求耗时:%.1fms %n解析耗时:%.1fms",
                    (float) (t2 - t1) / 1e6,
                    (float) (t3 - t2) / 1e6));
            LogUtils.log(5, "BT2000", responseBody.string());
            return response;
        }
    }

    static String toLogString(RequestBody body) {
        return bodyToString(body);
    }

    static Request applyCommonParams(Request request) {
        request = buildCommonParams(request);
        return request;
    }
}
