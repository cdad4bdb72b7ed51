// Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf.unicorn:unicorn, which no registry serves:
// where a consultation starts from.
package com.qiyukf.unicorn.api;

/**
 * The page a consultation is opened from, plus greeting texts.
 */
public class ConsultSource {

    public String uri;

    public String title;

    public String custom;

    public String prompt;

    public String vipStaffName;

    public String vipStaffWelcomeMsg;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
