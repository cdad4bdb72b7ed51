// Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf.unicorn:unicorn, which no registry serves:
// the user info handed to the service.
package com.qiyukf.unicorn.api;

/**
 * The chat user: an id and a JSON array of key/value items.
 */
public class YSFUserInfo {

    public String userId;

    public String data;
}
