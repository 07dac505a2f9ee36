/*
 * Test page that fills its container with a plain layout in a random solid colour each time its
 * view is created.
 */
package com.renmera.litta.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Random;

/**
 * Desc: 测试Fragment
 */
public class TestFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout linearLayout = new LinearLayout(getActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        Random rand_num  = new Random();
//        随机颜色
        int v = rand_num.nextInt(16777215)| 0xff000000;
        linearLayout.setBackgroundColor(v);
        linearLayout.setLayoutParams(layoutParams);

        return linearLayout;
    }
}
