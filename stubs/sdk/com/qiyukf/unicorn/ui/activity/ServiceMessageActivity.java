// Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf.unicorn:unicorn, which no registry serves:
// its chat screen. Without the service there is no conversation to show, so it closes at once.
package com.qiyukf.unicorn.ui.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * The chat screen that the SDK's message notifications open.
 */
public class ServiceMessageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
