package com.dalsatro.bt2000_app.mvp.model;

import com.blankj.utilcode.util.d_2;
import com.blankj.utilcode.util.g0_2;
import com.dalsatro.bt2000_app.R;

public interface Constants {

    String WX_APP_ID = "YOUR_WX_APP_ID";
    //appKey
    String TYPE_CODE = "YOUR_TYPE_CODE";


    String SERVICE_URL = "https://doc.vendor.example/bt2000/terms-of-service/index.html";
    String SERVICE_URL_CN = "https://doc.vendor.example/bt2000/terms-of-service/cn/index.html";
    String PRIVACY_URL = "https://doc.vendor.example/bt2000/privacy-policy/index.html";
    String PRIVACY_URL_CN = "https://doc.vendor.example/bt2000/privacy-policy/cn/index.html";

    String FIRST_TIP_PRIVACY = "first_tip_privacy";

    /**
     * The suffix comes from d_2.b() and is evaluated once, when the interface is initialised.
     */
    String FIRST_TIP_SOFTWARE = "FIRST_TIP_SOFTWARE_"+d_2.b();

    /**
     * Built once at initialisation from the language code resource, so a later locale change does
     * not update it.
     */
    String FAQ = "https://erp.vendor.example/vendor-erp/faq_co/list/YOUR_TYPE_CODE/"+g0_2.a().getString(R.string.code_lang);

}
