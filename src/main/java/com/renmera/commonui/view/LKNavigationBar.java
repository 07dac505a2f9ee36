/*
 * Builds a title bar by inflating a fixed layout into itself and styling it from XML attributes: a
 * light or dark scheme, a back icon, a centre title, and a right-hand text and icon. The back
 * button finishes the hosting Activity when the context is one. The right text and the right click
 * area both forward taps to a single-button listener, while setRightButtons fills a horizontal
 * list whose item taps go to a separate position-based listener. Setters called after construction
 * overwrite what init applied, and they rely on init having already looked up the child views.
 */
package com.renmera.commonui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmera.commonui.R;
import com.renmera.commonui.adapter.RightOptionAdapter;
import com.renmera.commonui.model.RightOptionInfo;

public class LKNavigationBar extends RelativeLayout {

    private View rootview;
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_righttitle;
    private ImageView iv_right;
    private View iv_right_click;
    private RecyclerView lv_right_option;
    private String title="";
    private String rightTitle="";
    /**
     * -1 marks that no leftIcon attribute was given; init and setLeftIconColor test for it to
     * decide whether to pick a style-based back arrow.
     */
    private int leftIcon=-1;
    private int rightIcon=-1;
    /**
     * Read from navbarStyle and defaults to 0 (WHITE_STYLE); values other than 0 or 1 match no
     * switch case, so the background and title colour stay as the layout sets them.
     */
    private int navbarStyle;

    private final int WHITE_STYLE=0;
    private final int DARK_STYLE=1;

    /**
     * Receives the index of a tapped item in the list built by setRightButtons; while it is null
     * those taps are ignored.
     */
    public RightButtonsClickListener rightOptionsClickListener;
    /**
     * Shared by the right text and the right click area; while it is null those taps do nothing.
     */
    public RightButtonClickListener rightOptionClickListener;

    public interface RightButtonsClickListener{
        void rightButtonsClick(int position);
    }
    public interface RightButtonClickListener{
        void rightButtonClick();
    }

    public LKNavigationBar(Context context) {
        this(context,null);
    }

    public LKNavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public LKNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // Attributes missing from the XML give null for the two strings and -1 for the two icons;
        // recycle must come after the last read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LKNavigationBar);
        title=typedArray.getString(R.styleable.LKNavigationBar_title);
        rightTitle=typedArray.getString(R.styleable.LKNavigationBar_rightTitle);
        leftIcon=typedArray.getResourceId(R.styleable.LKNavigationBar_leftIcon,-1);
        rightIcon=typedArray.getResourceId(R.styleable.LKNavigationBar_rightIcon,-1);
        navbarStyle=typedArray.getInt(R.styleable.LKNavigationBar_navbarStyle,0);
        typedArray.recycle();
        // Children must be inflated before any findViewById below, and every setter in this class
        // depends on these lookups having run.
        inflate(getContext(), R.layout.commonui_lknavbar, this);
        rootview = findViewById(R.id.rootview);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_righttitle=(TextView)findViewById(R.id.tv_righttitle);
        iv_right=(ImageView)findViewById(R.id.iv_right);
        iv_right_click=findViewById(R.id.iv_right_click);
        lv_right_option=(RecyclerView)findViewById(R.id.lv_right_option);

        switch (navbarStyle){
            case WHITE_STYLE:
                // 设置navbar样式为白色背景，黑色标题
                rootview.setBackgroundColor(Color.WHITE);
                iv_back.setImageResource(R.drawable.navbar_icon_back_black);
                tv_title.setTextColor(Color.BLACK);
                break;
            case DARK_STYLE:
                rootview.setBackgroundColor(Color.parseColor("#322D46"));
                iv_back.setImageResource(R.drawable.navbar_icon_back_white);
                tv_title.setTextColor(Color.WHITE);
                break;
        }
        // An explicit leftIcon wins over the style arrow; otherwise the arrow is set again to
        // match the style, so style values outside 0 and 1 also get the black arrow.
        if(leftIcon!=-1){
            iv_back.setImageResource(leftIcon);
        }else{
            if(navbarStyle==DARK_STYLE){
                iv_back.setImageResource(R.drawable.navbar_icon_back_white);
            }else{
                iv_back.setImageResource(R.drawable.navbar_icon_back_black);
            }
        }

        tv_title.setText(title);
        tv_righttitle.setText(rightTitle);
        // Without a rightIcon attribute the image from the layout, if any, is kept.
        if(rightIcon!=-1){
            iv_right.setImageResource(rightIcon);
        }


        // Only finishes when the view was created with an Activity context; under any other
        // context the tap does nothing.
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回按钮的点击事件处理
                if(getContext() instanceof Activity){
                    ((Activity)getContext()).finish();
                }
            }
        });


        tv_righttitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rightOptionClickListener !=null){
                    rightOptionClickListener.rightButtonClick();

                }
            }
        });

        // Same action as the text tap, so either target triggers rightButtonClick.
        iv_right_click.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rightOptionClickListener !=null){
                    rightOptionClickListener.rightButtonClick();

                }
            }
        });

    }

    /**
     * Colours the text to match the navbar style before setting it; for style values outside 0 and
     * 1 the current colour is kept.
     */
    public void setRightTitle(String rightTitle){
        if(navbarStyle==WHITE_STYLE){
            tv_righttitle.setTextColor(Color.BLACK);
        }else if(DARK_STYLE==navbarStyle){
            tv_righttitle.setTextColor(Color.WHITE);
        }
        tv_righttitle.setText(rightTitle);
    }
    /**
     * Only the text colour changes; textColor is a colour value, not a resource id.
     */
    public void setRightTitleColorAndText(int textColor){
        try {
            tv_righttitle.setTextColor(textColor);
        }catch (Exception e){
        }
    }

    /**
     * Converts a 1 dp default height to pixels with dip2px and delegates to the two-argument
     * overload.
     */
    public void setLineColor(int lineColor){
        setLineColor(lineColor,dip2px(getContext(),1));
    }

    public void setLineColor(int lineColor ,int lineHeight){
    }

    /**
     * Only acts when no leftIcon attribute was set; resID is compared as a colour value, so
     * exactly Color.WHITE picks the white arrow and any other value the black one.
     */
    public void setLeftIconColor(int resID){
        if(leftIcon==-1){
            if(resID==Color.WHITE){
                iv_back.setImageResource(R.drawable.navbar_icon_back_white);
            }else{
                iv_back.setImageResource(R.drawable.navbar_icon_back_black);
            }

        }
    }
    public void setTitle(String title){
        tv_title.setText(title);
    }
    public void setTitleColor(int titleColor){
        tv_title.setTextColor(titleColor);
    }
    /**
     * titleTextStyle is a Typeface style constant such as Typeface.BOLD, used to pick a default
     * typeface.
     */
    public void setTitleTextStyle(int titleTextStyle){
        tv_title.setTypeface(Typeface.defaultFromStyle(titleTextStyle));
    }
    public void setBarColor(int color){
        rootview.setBackgroundColor(color);

    }
    public void setLeftIcon(int resID){
        iv_back.setImageResource(resID);
    }
    public void setRightIcon(int resID){
        iv_right.setImageResource(resID);
    }

    public void setRightButtons(RightOptionInfo rightOptionInfo) {

        // The context is cast to Activity, so this needs a view created with an Activity context;
        // each call replaces both the adapter and the layout manager.
        RightOptionAdapter adapter = new RightOptionAdapter((Activity) getContext(), rightOptionInfo);
        // Horizontal with reverseLayout set to true, so the first item sits at the right end and
        // later items extend leftward.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,true);
        lv_right_option.setLayoutManager(layoutManager);
        lv_right_option.setAdapter(adapter);
        // The listener field is read at tap time, so setRightOptionsClickListener may be called
        // before or after this method.
        adapter.setOnItemClicklistener(new RightOptionAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                if(rightOptionsClickListener !=null){
                    rightOptionsClickListener.rightButtonsClick(position);
                }
            }
        });
    }

    public void setRightOptionsClickListener(RightButtonsClickListener rightOptionsClickListener){
        this.rightOptionsClickListener=rightOptionsClickListener;
    }

    public void setRightOptionClickListener(RightButtonClickListener rightOptionClickListener){
        this.rightOptionClickListener=rightOptionClickListener;
    }

  /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, int dpValue) {
        // Example: 24 dp at density 2.75 gives 66.0 + 0.5 = 66.5, which the cast truncates to 66;
        // adding 0.5 rounds positive values to the nearest pixel.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 通过系统资源标识获取状态栏高度 (单位像素)
     */

        public static int getStatusBarHeight(Context context) {
        // Resolves the platform's status_bar_height dimen by name at runtime, and the next line
        // returns it already converted to pixels.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int value = context.getResources().getDimensionPixelSize(resourceId);
        return value;
    }

}
