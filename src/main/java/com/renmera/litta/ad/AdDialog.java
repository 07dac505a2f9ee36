/*
 * A pop-up dialog that shows one image scaled to the screen width, with an optional button under
 * it, and reports image, button and close taps to a single listener. The caller sets the image
 * path and button text first, then the dialog queue calls showSuspend. showSuspend shows the
 * dialog, which inflates the layout in onCreate, then looks up the views, sizes them and binds the
 * clicks. Every tap dismisses the dialog before it is forwarded, and the listener may be null.
 */
package com.renmera.litta.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.common.business.button.StateButton;
import com.common.business.dialog.BaseQueueDialog;
import com.common.business.listener.CloseClickListener;
import com.renmera.commonui.utils.ImageLoadUtils;
import com.renmera.commonui.utils.fresco.ImageLoadFactory;
import com.renmera.commonui.utils.image.IImage;
import com.renmera.commonui.view.CustomImageView;
import com.renmera.litta.R;
import com.renmera.sdk.common.utils.DensityUtils;

public class AdDialog extends BaseQueueDialog {

    private View view;

    /**
     * 展示图片
     */
    private CustomImageView img;

    /**
     * 点击按钮
     */
    private StateButton button;

    private View   rootView;



    @SuppressLint("ResourceType")
    public AdDialog(@NonNull Context context) {
        super(context, 0);
    }

    @SuppressLint("ResourceType")
    public AdDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private String path = "";
    private String btnStr = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated straight into the base dialog's content container, so view is set
        // only once show() has run onCreate.
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_ad_image, mDialogBaseContentRel);
    }

    @Override
    public void showSuspend() {
        // show() has to come first: it runs onCreate, which sets view, and every findViewById
        // below depends on view.
        show();
        // The margins are posted so they are applied after the container has been laid out; 38dp
        // is the same inset used for the width below.
        mDialogBaseContentRel.post(new Runnable() {
            @Override
            public void run() {
                setContentMarginLeftRight(DensityUtils.dip2px(38),DensityUtils.dip2px(38));
            }
        });
        this.setCancelable(false);
        img = view.findViewById(R.id.dialog_nps_img);
        button = view.findViewById(R.id.dialog_nps_btn);
        rootView = view.findViewById(R.id.dialog_nps_rootview);


        // The image fills the screen width less 38dp on each side; for example, a 1080px display
        // at density 3 gives 1080 - 114*2 = 852px.
        int    width = DensityUtils.getDisplayWidth() - DensityUtils.dip2px(38)*2;


        RelativeLayout.LayoutParams     params =    (RelativeLayout.LayoutParams) img.getLayoutParams();
        // The height is width / 3 * 4, a 3:4 portrait frame: 852px wide gives 1136px high. The
        // root view gets the same height so it fits the image exactly.
        int     imgHeight = (int) ((float)width/3*4);

        params.height = imgHeight;
        params.width = width;
        img.setLayoutParams(params);


        LinearLayout.LayoutParams  paramsRoot = (LinearLayout.LayoutParams) rootView.getLayoutParams();
        paramsRoot.height= imgHeight;
        rootView.setLayoutParams(paramsRoot);


        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null){
                    listener.imgClick();
                }
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null){
                    listener.btnClick();
                }
            }
        });
        AdDialog.this.setDialogListener(new CloseClickListener() {
            @Override
            public void closeClick() {
                dismiss();
                if (listener != null){
                    listener.closeClick();
                }
            }
        });
        // The path is read here, when the dialog is shown, so imgShow must be called before
        // showSuspend; a later call has no effect on this dialog.
        ImageLoadFactory.getLoad().loadGifImage(img.getImageView(), ImageLoadUtils.handleUrl(IImage.OriginSize.LARGE,path));
        button.setText(""+btnStr);
    }

    public void imgShow(String resId){
        this.path = resId;
    }


    public void btnTitle(String btnStr){
        this.btnStr = btnStr;
    }


    public void    setBtnVisible(int  value){
        // The button is looked up only in showSuspend, so a call made before then is dropped, not
        // saved.
        if (button==null){
           return;
        }
        button.setVisibility(value);
    }



    @Override
    public void dismissSuspend() {
        this.dismiss();
    }


    AdDialogListener listener;
    public void setCustomeClickListener( AdDialogListener listener){
        this.listener = listener;
    }

    /**
     * Adds image and button taps to the inherited close callback, so one object receives all three
     * events.
     */
    public  interface    AdDialogListener  extends  CloseClickListener {
        void    imgClick();
        void    btnClick();
    }

}
