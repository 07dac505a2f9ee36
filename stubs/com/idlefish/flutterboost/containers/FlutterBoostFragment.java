// Stand-in for FlutterBoostFragment (com.idlefish.flutterboost.containers, not served): the fragment container of one
// Flutter page on a cached engine. The page is an empty view; the engine is handed to configureFlutterEngine when the
// fragment is attached, and attached to the host activity while the fragment is resumed.
package com.idlefish.flutterboost.containers;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterBoostFragment extends Fragment {

    static final String ARG_CACHED_ENGINE_ID = "cached_engine_id";
    static final String ARG_URL = "url";

    private FlutterEngine engine;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        engine = FlutterEngineCache.getInstance().get(requireArguments().getString(ARG_CACHED_ENGINE_ID));
        configureFlutterEngine(engine);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        engine.attachToActivity(requireActivity());
    }

    @Override
    public void onDestroy() {
        engine.detachFromActivity(getActivity());
        super.onDestroy();
    }

    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
    }

    /** Hands the back key to the Flutter page, which has no Dart side here to pop. */
    public void onBackPressed() {
    }

    /** Builds a FlutterBoostFragment (subclass) showing a page on a cached engine. */
    public static class CachedEngineFragmentBuilder {
        private final Class<? extends FlutterBoostFragment> fragmentClass;
        private final String engineId;
        private String url;

        public CachedEngineFragmentBuilder(Class<? extends FlutterBoostFragment> subclass, String engineId) {
            this.fragmentClass = subclass;
            this.engineId = engineId;
        }

        public CachedEngineFragmentBuilder url(String url) {
            this.url = url;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterBoostFragment> T build() {
            try {
                T fragment = (T) fragmentClass.getDeclaredConstructor().newInstance();
                Bundle args = new Bundle();
                args.putString(ARG_CACHED_ENGINE_ID, engineId);
                args.putString(ARG_URL, url);
                fragment.setArguments(args);
                return fragment;
            } catch (Exception e) {
                throw new RuntimeException("Could not instantiate FlutterBoostFragment subclass (" + fragmentClass.getName() + ")", e);
            }
        }
    }
}
