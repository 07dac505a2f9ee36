package com.renmera.login.activity;

import com.common.business.base.BaseActivity;

/**
 * Only named by LoginNavigator, whose entries nothing in the app calls; the screen is not rebuilt.
 */
public class CompleteInfoActivity extends BaseActivity {
}
