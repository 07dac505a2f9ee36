/*
 * Fills the annotated fields of a WebviewActivity from the extras of its launching intent when
 * inject is called with that activity. String extras are copied as they are, so a missing key
 * leaves the field null. Each boolean extra uses the field's current value as its default, so a
 * missing key keeps the field unchanged.
 */
package com.renmera.webview.page;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WebviewActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        // target must be a WebviewActivity; any other object fails this cast.
        WebviewActivity substitute = (WebviewActivity)target;
        substitute.detail = substitute.getIntent().getStringExtra("url");
        substitute.backBehavior = substitute.getIntent().getStringExtra("backBehavior");
        substitute.supportNativePullToRefresh = substitute.getIntent().getBooleanExtra("pullRefresh", substitute.supportNativePullToRefresh);
        substitute.showProgress = substitute.getIntent().getBooleanExtra("showProgress", substitute.showProgress);
        substitute.prefetchLocation = substitute.getIntent().getBooleanExtra("prefetchLocation", substitute.prefetchLocation);
        substitute.backgroundColor = substitute.getIntent().getStringExtra("backgroundColor");
        substitute.showOptionMenu = substitute.getIntent().getBooleanExtra("showOptionMenu", substitute.showOptionMenu);
        substitute.canPullDown = substitute.getIntent().getBooleanExtra("canPullDown", substitute.canPullDown);
        substitute.showClose = substitute.getIntent().getStringExtra("showClose");
    }
}
