/*
 * Keeps one observable string in a ViewModel, so it survives configuration changes and can be
 * watched for updates.
 */
package com.renmera.login.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class LoginRegisterViewModel extends ViewModel {

    /**
     *  记录动态输入的手机号
     */
    public MutableLiveData<String> phoneLiveData= new MutableLiveData<>();
}
