/*
 * Transient prompt with an icon and a message that closes itself five seconds after its latest
 * show. Text and icon are stored first and only applied to the views in onCreate.
 */
package com.common.business.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.business.R;

public class PromptDialog extends Dialog {
    TextView textView;
    ImageView imageView;
    String content = "";
    int image = R.mipmap.icon_finished;
    /**
     * Volatile, so the timer threads read the count written by the thread that called show.
     */
    private volatile int showCount;

    public PromptDialog(Context context) {
        super(context, R.style.commonui_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prompt);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A dim amount of zero leaves the screen behind the prompt undarkened.
        lp.dimAmount = 0.0f;
        getWindow().setAttributes(lp);
        initView();
    }

    private void initView() {
        textView = findViewById(R.id.tv_dialog);
        imageView =  findViewById(R.id.iv_dialog);
        textView.setText(content);
        imageView.setImageResource(image);
    }

    /**
     * Has an effect only before the first show, because initView, which copies the value to the
     * view, runs only from onCreate.
     */
    public void setContent(String content){
        this.content = content;
    }

    public void setImageView(int image){
        this.image = image;
    }
    
    @Override
    public void show() {
        super.show();
        // Each show starts its own 5-second timer; only the timer of the latest show dismisses.
        final int shown = ++showCount;
        Thread thread = new Thread(){
          public void run() {
              try {
                  Thread.sleep(5000);
                  // For example, a show at 0s sets count 1 and a show at 2s sets count 2. At 5s
                  // the first timer sees 1 ≠ 2 and does nothing, and at 7s the second timer
                  // dismisses the prompt.
                  if (shown == showCount) {
                      PromptDialog.this.dismiss();
                  }
              } catch(InterruptedException ie){
                  ie.printStackTrace();
              }
          }
        };
        thread.start();
    }
}
