/*
 * A search bar that inflates its own layout into this FrameLayout and connects three pieces. The
 * close text finishes the hosting Activity. The delete icon clears the input. A text watcher shows
 * the delete icon only while the input holds text. The Activity is found once, at construction, by
 * unwrapping the Context.
 */
package com.renmera.commonui.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renmera.commonui.R;

public class SearchEditText extends FrameLayout {

    EditText et_search;
    ImageView iv_word_delete;
    Activity activity;
    public SearchEditText(@NonNull Context context) {
        super(context);
        init();
    }

    public SearchEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Resolved before inflation and kept for the close button. It stays null when the Context
        // leads to no Activity.
        activity = findActivity(this.getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.commonui_search_edit_text, this);
        et_search = (EditText) view.findViewById(R.id.et_search);
        TextView tv_close = (TextView) findViewById(R.id.tv_close);
        iv_word_delete = (ImageView) findViewById(R.id.iv_word_delete);
        tv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a Context with no Activity behind it, in which case tapping close
                // does nothing.
                if(activity!=null){
                    activity.finish();
                }
            }
        });
        iv_word_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires afterTextChanged below, which hides this same icon.
                et_search.setText("");
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks the current text length, so an empty field gives GONE and any character
                // gives VISIBLE. Until the first edit, the icon keeps whatever visibility the
                // layout gave it.
                if(et_search.getText().length()>0){
                    iv_word_delete.setVisibility(View.VISIBLE);
                }
                else{
                    iv_word_delete.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it reaches an Activity. A base
     * that is neither an Activity nor a wrapper ends the search with null.
     */
    private Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        else if(context instanceof  ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }
}
