/*
 * Wraps a click listener so it runs only for a logged-in user. Otherwise the click opens login,
 * passing MainActivityAll's class name, and finishes the hosting activity when that host is
 * MainActivityAll.
 */
package com.renmera.litta.home;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.common.business.manager.UserInfoManager;
import com.common.business.router.RouterHelper;
import com.renmera.litta.MainActivityAll;
import com.renmera.sdk.common.manager.AppManagerHolder;

/**
 * 登录态判断代理
 *
 */

public class LoginClickGuard implements View.OnClickListener {

  private final View.OnClickListener clickListener;

  public static LoginClickGuard poxy(View.OnClickListener listener) {
    return new LoginClickGuard(listener);
  }

  public LoginClickGuard(View.OnClickListener listener) {
    this.clickListener = listener;
  }

  @Override public void onClick(View view) {
    if (UserInfoManager.isLogin()) {
      clickListener.onClick(view);
    } else {
      // The login route is handed MainActivityAll's class name; the activity is then finished
      // through the app manager only when the view's context is that activity.
      RouterHelper.goToLogin(view.getContext(), MainActivityAll.class.getName());
      Context context = view.getContext();
      if (context instanceof MainActivityAll) {
        AppManagerHolder.getAppManager().finishActivity((Activity) context);
      }
    }
  }
}
