// Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf.unicorn:unicorn, which no registry serves:
// the message link listener.
package com.qiyukf.unicorn.api;

import android.content.Context;

/**
 * Told when a link in a chat message is tapped.
 */
public interface OnMessageItemClickListener {

    void onURLClicked(Context context, String url);
}
