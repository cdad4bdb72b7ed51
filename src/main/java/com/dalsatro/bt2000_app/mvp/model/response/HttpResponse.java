package com.dalsatro.bt2000_app.mvp.model.response;

/**
 * The server's envelope around every answer. Code 200 is success; sign-in answers also carry the
 * session (ssid), the user's theme and id, and the device check its verdict (valid).
 */
public class HttpResponse<T> {

    private int code;
    private String info;
    private T data;
    private String ssid;
    private String theme;
    private String userId;
    private int valid;

    public boolean isSuccess() {
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public T getData() {
        return data;
    }

    public String getSsid() {
        return ssid;
    }

    public String getTheme() {
        return theme;
    }

    public String getUserId() {
        return userId;
    }

    public int valid() {
        return valid;
    }
}
