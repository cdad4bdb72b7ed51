/*
 * Describes one third-party account binding: a grant type, a user key, a display name, an email
 * and an avatar string. Identity rests on the grant type alone, compared without regard to case,
 * and equals and hashCode follow the same rule. Collections of BindUser can therefore be searched
 * by grant type using a bare instance such as new BindUser(type).
 */
package com.dalsatro.bt2000_app.mvp.model;

import androidx.annotation.Nullable;

public class BindUser {

    private String grantType;
    private String userKey;
    private String name;
    private String email;
    private String avater;

    public BindUser() {
    }

    public BindUser(String grantType) {
        this.grantType = grantType;
    }

    public BindUser(String grantType, String userKey, String name) {
        this.name = name;
        this.grantType = grantType;
        this.userKey = userKey;
    }


    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGrantType() {
        return grantType;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // instanceof rejects null and foreign types before the identity check, and it accepts
        // subclasses.
        if (!(obj instanceof BindUser)) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        // Bindings are equal when their grant types match, ignoring case.
        BindUser bindUser = (BindUser) obj;
        // A null grant type equals only another null grant type. Otherwise equalsIgnoreCase
        // handles a null on the other side by returning false.
        return grantType == null ? bindUser.getGrantType() == null : grantType.equalsIgnoreCase(bindUser.getGrantType());
    }

    @Override
    public int hashCode() {
        // Lowercases with Locale.ROOT so that, for example, "WX" and "wx", which equals treats as
        // one, produce the same hash regardless of the device locale.
        return grantType == null ? 0 : grantType.toLowerCase(java.util.Locale.ROOT).hashCode();
    }
}
