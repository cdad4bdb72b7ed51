// Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf.unicorn:unicorn, which no registry serves:
// the bot-message event listener.
package com.qiyukf.unicorn.api;

import android.content.Context;

/**
 * Told when a link in a bot message is tapped; returns true when it handled the link.
 */
public interface OnBotEventListener {

    boolean onUrlClick(Context context, String url);
}
