package com.dalsatro.bt2000_app.mvp.model;

/**
 * One entry of the user info handed to the support chat (Qiyu format: key, value, index, label, href).
 */
public class YSFUser {

    private String key;
    private String value;
    private Integer index;
    private String label;
    private String href;

    public YSFUser(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public YSFUser(String key, String value, int index, String label, String href) {
        this.key = key;
        this.value = value;
        this.index = index;
        this.label = label;
        this.href = href;
    }
}
