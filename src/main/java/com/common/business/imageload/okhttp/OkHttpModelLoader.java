/*
 * Pairs a Glide ModelLoader from GlideUrl to InputStream, which holds an OkHttpClient, with a
 * nested factory that supplies that client. The factory keeps an injected client or creates a
 * default one on first use.
 */
package com.common.business.imageload.okhttp;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public class OkHttpModelLoader implements ModelLoader<GlideUrl, InputStream> {
    private OkHttpClient okHttpClient;

    public OkHttpModelLoader(OkHttpClient client){
        this.okHttpClient = client;
    }

    @Nullable
    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        return null;
    }

    @Override
    public boolean handles(GlideUrl model) {
        return false;
    }

    public static class OkHttpLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream>{
        private OkHttpClient client;

        public OkHttpLoaderFactory(OkHttpClient client) {
            this.client = client;
        }

        /**
         * Leaves client null, so getOkHttpClient creates the default client later.
         */
        public OkHttpLoaderFactory() {
        }

        /**
         * Synchronized so concurrent first callers share one lazily created client. A null passed
         * to the other constructor also falls back to a default client here.
         */
        private synchronized OkHttpClient getOkHttpClient() {
            if (client == null) {
                client = new OkHttpClient();
            }
            return client;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return null;
        }

        @Override
        public void teardown() {

        }
    }
}
