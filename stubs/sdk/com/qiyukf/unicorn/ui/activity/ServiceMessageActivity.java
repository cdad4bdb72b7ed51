// Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf.unicorn:unicorn, which no registry serves:
// its chat screen. It shows the title it is opened with; without the service there is no conversation.
package com.qiyukf.unicorn.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The chat screen, opened by Unicorn.openServiceActivity and by the SDK's message notifications.
 */
public class ServiceMessageActivity extends Activity {

    /** Extra: the title the app passes. */
    public static final String EXTRA_TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(title);
        TextView titleView = new TextView(this);
        titleView.setText(title);
        setContentView(titleView);
    }
}
