/*
 * Routes Glide's GlideUrl-to-InputStream loads through OkHttp with ProgressInterceptor attached,
 * so ProgressResponseBody can report download progress to listeners registered by URL. Glide's
 * builder options stay at their defaults.
 */
package com.common.business.imageload;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.common.business.imageload.okhttp.ProgressInterceptor;
import com.renmera.net.NetConfig;

import java.io.InputStream;

@GlideModule
public class CustomGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // 替换 Glide 内部的请求 http 的方式
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(NetConfig.getOkHttpClientInstance().newBuilder().addInterceptor(new ProgressInterceptor()).build()));
    }
}
