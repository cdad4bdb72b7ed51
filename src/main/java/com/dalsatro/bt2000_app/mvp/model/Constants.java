/*
 * Collects app-wide strings: app identifiers, the terms and privacy page addresses in a default
 * and a Chinese form, preference key names, and a FAQ address.
 */
package com.dalsatro.bt2000_app.mvp.model;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.dalsatro.bt2000_app.R;

public interface Constants {

    String WX_APP_ID = "YOUR_WX_APP_ID";
    //appKey
    String TYPE_CODE = "YOUR_TYPE_CODE";


    String SERVICE_URL = "https://doc.vendor.example/bt2000/terms-of-service/index.html";
    String SERVICE_URL_CN = "https://doc.vendor.example/bt2000/terms-of-service/cn/index.html";
    String PRIVACY_URL = "https://doc.vendor.example/bt2000/privacy-policy/index.html";
    String PRIVACY_URL_CN = "https://doc.vendor.example/bt2000/privacy-policy/cn/index.html";

    /**
     * Unlike FIRST_TIP_SOFTWARE, this key has no version suffix, so it stays the same across app
     * versions.
     */
    String FIRST_TIP_PRIVACY = "first_tip_privacy";

    /**
     * The suffix comes from AppUtils.getAppVersionCode() and is evaluated once, when the interface is initialised.
     */
    String FIRST_TIP_SOFTWARE = "FIRST_TIP_SOFTWARE_"+AppUtils.getAppVersionCode();

    /**
     * This is not a compile-time constant, so reading it initialises the interface, and Utils must
     * already hold the application by then. The language code is fixed at that moment.
     */
    String FAQ = "https://erp.vendor.example/vendor-erp/faq_co/list/YOUR_TYPE_CODE/"+Utils.getApp().getString(R.string.code_lang);

}
