/*
 * ARouter interceptor that lets ExercisePlanInterceptorHelper decide every navigation: true
 * continues the original route, false interrupts it. The helper also returns false after it has
 * already opened a replacement route, and when there is no top activity or no postcard. An
 * interruption here is therefore not an error by itself.
 */
package com.renmera.litta.interceptor;

import android.content.Context;

import com.alibaba.android.arouter.exception.HandlerException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.renmera.litta.interceptor.helper.ExercisePlanInterceptorHelper;
import com.renmera.sdk.common.utils.LogUtils;

@Interceptor(priority = 3)
public class RedirectInterceptor implements IInterceptor {
    public static final String TAG = "RedirectInterceptor";
    public Context mContext = null;


    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        boolean needContinue = ExercisePlanInterceptorHelper.dealRouter(postcard);

        if (needContinue) {
            LogUtils.e(TAG, " ============ 进行了拦截处理！没拦截到");
            // Exactly one of onContinue or onInterrupt runs per process call, which is what lets
            // ARouter's interceptor chain finish for this postcard.
            callback.onContinue(postcard);

        } else { // Interrupt, if config error, please use #onInterrupt(String msg) method or use #onInterrupt(Throwable exception) method.
            try {
                // Interrupting carries an exception with this fixed message for every false
                // result, including the normal redirect case.
                callback.onInterrupt(new HandlerException("The interceptor processing timed out."));
                LogUtils.d("AAAAAAAAAAA", "The interceptor processing timed out,RedirectInterceptor拦截器问题");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void init(Context context) {
        // ARouter calls init once before process; the context is kept in a public field.
        mContext = context;
        LogUtils.e(TAG, "============rpc中的 RedirectInterceptor 拦截器初始化了");
    }

}
