/*
 * Receives WeChat's callback intent and hands it to the SDK's handleIntent, which calls onReq or
 * onResp with the decoded message. Each of those paths finishes the activity. onNewIntent repeats
 * the hand-off when an already running instance gets a new intent.
 */
package com.dalsatro.bt2000_app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalsatro.bt2000_app.mvp.model.Constants;
import com.dalsatro.bt2000_app.mvp.model.Events;
import com.dalsatro.bt2000_app.mvp.model.MsgEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import event.EventBusHelper;

/**
 * Receives WeChat's answer to the sign-in request: posts MsgEvent 16 with the auth code when the
 * user agreed, MsgEvent 17 otherwise, and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object is bound to the app id from Constants; handleIntent uses it to read the
        // callback.
        api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current for this latest callback.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful auth response carries a code; any other error code or response type
        // posts the failure event without data.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            EventBusHelper.getDefault().post(new MsgEvent<>(Events.WEICHAT_AUTH_SUCCESS, ((SendAuth.Resp) resp).code));
        } else {
            EventBusHelper.getDefault().post(new MsgEvent<>(Events.WEICHAT_AUTH_FAIL));
        }
        finish();
    }
}
