package com.dalsatro.bt2000_app.mvp.model;

/**
 * The data of a third-party sign-in answer: the linked e-mail and the provider's user key.
 */
public class SignData {

    private String email;
    private String userKey;

    public String getEmail() {
        return email;
    }

    public String getUserKey() {
        return userKey;
    }
}
