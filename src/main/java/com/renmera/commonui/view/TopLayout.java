/*
 * A configurable title bar. The constructor reads a style number and two titles from XML
 * attributes, inflates one layout, and uses the style to turn on a fixed set of child views.
 * Optional parts (second title, record and help icons, time range, right-side city, join button)
 * live in ViewStubs that are inflated on demand by their show or init methods. Their setters check
 * for null, so they do nothing until those parts exist. Every clickable child reports to this
 * class's onClick. There the back and cancel views finish the host Activity, and every click is
 * also passed to the optional listener.
 */
package com.renmera.commonui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.renmera.commonui.R;

public class TopLayout extends RelativeLayout implements View.OnClickListener {
    RelativeLayout rl_top;
    RelativeLayout rl_message;
    ImageView iv_back;
    ImageView iv_function;
    TextView tv_title;
    TextView tv_message_num;
    LinearLayout ll_center_city;
    TextView tv_web_title;
    TextView tv_center_city;
    TextView tv_cancel;
    FrameLayout layout_search;
    EditText et_search;
    TextView tv_function;
    TextView btn_goto_private;
    TextView function_confirm;
    Activity activity;
    TextView tv_title2;
    BadgeView badgeView;

    Button btn_join_circle;
    ImageView iv_electronic_history;
    ImageView iv_top_question;
    LinearLayout ll_time_range;
    LinearLayout ll_right_city_or_store;
    TextView tv_right_city_or_store;
    TextView tv_time_range;
    /**
     * Optional. When set, it receives every click that reaches onClick, including the ones that
     * also finish the Activity.
     */
    private TopLayoutClickListener callBack;

    public static final String TAG = "TopLayout.java";
    public TopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopLayout);
        // A style number outside 1–8 matches no case in setUi, so none of the views listed there
        // change visibility.
        Integer ui = typedArray.getInteger(R.styleable.TopLayout_uiStyle, 1);
        String title = typedArray.getString(R.styleable.TopLayout_top_title);
        String title2 = typedArray.getString(R.styleable.TopLayout_top_title2);

        View view = inflate(getContext(), R.layout.top_layout, this);
        // The attribute values were already copied into locals above, so the TypedArray can be
        // recycled right after the inflate.
        typedArray.recycle();

        rl_top = view.findViewById(R.id.rl_top);
        rl_message = view.findViewById(R.id.rl_message);
        iv_back = view.findViewById(R.id.iv_back);
        iv_function =  view.findViewById(R.id.iv_function);
        tv_title = view.findViewById(R.id.tv_title);
        tv_message_num = view.findViewById(R.id.tv_message_num);
        ll_center_city = view.findViewById(R.id.ll_center_city);
        tv_web_title = view.findViewById(R.id.tv_web_title);
        tv_center_city = view.findViewById(R.id.tv_center_city);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        layout_search = view.findViewById(R.id.layout_search);
        et_search = (EditText) view.findViewById(R.id.et_search);
        tv_function = (TextView) view.findViewById(R.id.tv_function);
        btn_goto_private = (TextView) view.findViewById(R.id.btn_goto_private);
        function_confirm = (TextView) view.findViewById(R.id.function_confirm);

        // The cast assumes the Context is an Activity itself. Any other Context type makes
        // construction throw ClassCastException.
        activity = (Activity) context;
        tv_title.setText(title);
        // The second-title stub is inflated only when the attribute is present. Otherwise
        // tv_title2 stays null, and setTitle2 would fail on it.
        if (title2 != null) {
            ViewStub stub = view.findViewById(R.id.vs_title2);
            stub.inflate();
            tv_title2 = (TextView) view.findViewById(R.id.tv_title2);
            tv_title2.setText(title2);
        }
        // setUi only makes views VISIBLE and never hides any, so the starting visibility of each
        // child comes from the inflated layout.
        setUi(ui);
        function_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        iv_function.setOnClickListener(this);
        tv_function.setOnClickListener(this);
        rl_message.setOnClickListener(this);
        ll_center_city.setOnClickListener(this);
        btn_goto_private.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        // The badge is built on the message count view and colored once here. setMsg_num only
        // shows, hides or updates its text.
        badgeView = new BadgeView(context, tv_message_num);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setBadgeBackgroundColor(ContextCompat.getColor(context,R.color.text_color_red));
    }

    /**
     * Zero calls hide. Any other value, negatives included, calls show and writes the number as
     * text, so 12 becomes "12".
     */
    public void setMsg_num(int number) {
        if (number == 0) {
            badgeView.hide();
        } else {
            badgeView.show();
            badgeView.setText(number + "");
        }
    }

    public void setBgAlpha(int alpha) {
        // mutate gives this view its own copy of the background's state, so the alpha does not
        // leak into other views that share the drawable. alpha runs from 0 to 255. At 128, the
        // background and the black title text become about half transparent.
        rl_top.getBackground().mutate().setAlpha(alpha);
        tv_title.setTextColor(Color.argb(alpha, 0, 0, 0));
        if (tv_title2 != null) {
            tv_title2.setTextColor(Color.argb(alpha, 0, 0, 0));
        }

    }

    //哪里样式，只要设置一次就好了
    private void setUi(Integer ui) {
        // The style number only turns views on. For example, 4 shows the back arrow, the title and
        // the text function button. Repeated calls add to whatever earlier calls made visible.
        switch (ui) {
            case 1:
                ll_center_city.setVisibility(VISIBLE);
                iv_function.setVisibility(VISIBLE);
                break;
            case 2:
                tv_title.setVisibility(VISIBLE);
                break;
            case 3:
                iv_back.setVisibility(VISIBLE);
                tv_title.setVisibility(VISIBLE);
                break;
            case 4:
                iv_back.setVisibility(VISIBLE);
                tv_title.setVisibility(VISIBLE);
                tv_function.setVisibility(VISIBLE);
                break;
            case 5:
                layout_search.setVisibility(VISIBLE);
                break;
            case 6:
                rl_message.setVisibility(VISIBLE);
                tv_message_num.setVisibility(VISIBLE);
                tv_title.setVisibility(VISIBLE);
                break;
            case 7:
                iv_back.setVisibility(VISIBLE);
                break;
            case 8:
                iv_back.setVisibility(VISIBLE);
                tv_title.setVisibility(VISIBLE);
                iv_function.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Multiplies by the screen density and adds 0.5 so the cast rounds to the nearest pixel
     * instead of dropping the fraction. At density 1.5, 10.3dp gives 15.45, plus 0.5 is 15.95,
     * which truncates to 15.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void setCenterCity(String text) {
        tv_center_city.setText(text);
    }

    /**
     * tv_title2 exists only when the title2 attribute was set in XML.
     */
    public void setTitle2(String text) {
        tv_title2.setText(text);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * Forces the web title visible on every call, whatever the style chose.
     */
    public void setWebTitle(String webTitle) {
        tv_web_title.setVisibility(View.VISIBLE);
        tv_web_title.setText(webTitle);
    }

    public void setFunction(String text) {
        tv_function.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Cancel finishes the Activity with no enter animation and R.anim.out as the exit
        // animation, before the listener runs.
        if (v.getId() == R.id.tv_cancel) {
            activity.finish();
            activity.overridePendingTransition(0, R.anim.out);
        }
        // The listener sees every click in between the two finish checks, so it runs after a
        // cancel's finish has been requested but before a back's.
        if (callBack != null) callBack.onClick(v);
        if (v.getId() == R.id.iv_back) {
            activity.finish();
        }
    }

    /**
     * Only the first vararg is used, as the button label. Passing none sets the fixed default
     * label, and any extra values are ignored.
     */
    public void isShowConfirmBtn(boolean show, String... text) {
        if (show) {
            function_confirm.setVisibility(View.VISIBLE);
            if (text.length > 0) {
                function_confirm.setText(text[0]);
            } else {
                function_confirm.setText("确定");
            }
        } else {
            function_confirm.setVisibility(View.GONE);
        }
    }

    /**
     * The button exists only after showCircleJoin, so calls made earlier do nothing.
     */
    public void setJoinCircle(String text) {
        if (btn_join_circle != null) {
            btn_join_circle.setText(text);
        }
    }

    public void showElectronicHistory(boolean canclick) {
        View view = this;
        ViewStub stub = view.findViewById(R.id.vs_electronic_btn);
        // ViewStub.inflate replaces the stub in the hierarchy, so a second call finds no stub and
        // fails. The same holds for showTimeRange, initRightCity and showCircleJoin. With canclick
        // false, the help icon is hidden, and only the record icon gets a click handler.
        stub.inflate();
        iv_top_question = view.findViewById(R.id.iv_top_question);
        iv_electronic_history = view.findViewById(R.id.iv_electronic_history);
        iv_electronic_history.setOnClickListener(this);
        if (canclick) {
            iv_top_question.setOnClickListener(this);
        } else {
            iv_top_question.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any earlier listener. Passing null turns off forwarding, but the built-in finish
     * behavior stays.
     */
    public void setTopLayoutClickCallBack(TopLayoutClickListener callBack) {
        this.callBack = callBack;
    }

    /**
     * Inflates the time-range stub and wires its container to onClick. setTimeRange only takes
     * effect after this.
     */
    public void showTimeRange() {
        View view = this;
        ViewStub stub = view.findViewById(R.id.vs_time_range);
        stub.inflate();
        ll_time_range = view.findViewById(R.id.ll_time_range);
        tv_time_range = view.findViewById(R.id.tv_time_range);
        ll_time_range.setOnClickListener(this);
    }

    /**
     * Shows the icon even if the style left it hidden, then swaps its image to the given drawable
     * resource.
     */
    public void showIvFunction(int resId) {
        if (iv_function.getVisibility() == GONE) {
            iv_function.setVisibility(VISIBLE);
        }
        iv_function.setImageResource(resId);
    }
    public void goneIvFunction() {
        iv_function.setVisibility(GONE);
    }

    /**
     * Inflates the right-side city stub, wires its click, and sets its starting visibility from
     * the flag. showRightCity and setRightCity depend on this having run.
     */
    public void initRightCity(boolean canlick) {
        View view = this;
        ViewStub stub = view.findViewById(R.id.vs_right_city_or_store);
        stub.inflate();
        ll_right_city_or_store = view.findViewById(R.id.ll_right_city_or_store);
        tv_right_city_or_store = view.findViewById(R.id.tv_right_city_or_store);
        ll_right_city_or_store.setOnClickListener(this);

        ll_right_city_or_store.setVisibility(canlick ? VISIBLE : GONE);
    }

    /**
     * Does nothing before initRightCity, because the container is still null then.
     */
    public void showRightCity(boolean canlick) {
        if (ll_right_city_or_store != null)
            ll_right_city_or_store.setVisibility(canlick ? VISIBLE : GONE);
    }

    public void setRightCity(String s) {
        if (tv_right_city_or_store != null)
            tv_right_city_or_store.setText(s);
    }

    /**
     * Inflates the join-circle stub and stores the button, which gives setJoinCircle something to
     * update.
     */
    public void showCircleJoin() {
        ViewStub stub2 = findViewById(R.id.vs_join_circle);
        stub2.inflate();
        btn_join_circle = (Button) findViewById(R.id.btn_join_circle);
        btn_join_circle.setOnClickListener(this);
    }

    public void setTimeRange(String s) {
        if (tv_time_range != null) {
            tv_time_range.setText(s);
        }
    }

    public EditText getSearchEditText() {
        return et_search;
    }

    /**
     * Takes a color resource id, not a packed color, and resolves it against the Activity's
     * resources.
     */
    public void setTitleColor(@ColorRes int color) {
        tv_title.setTextColor(ContextCompat.getColor(activity, color));
    }

    public void isShowTvFunction(boolean b) {
        tv_function.setVisibility(b ? VISIBLE : GONE);
    }

    public void showBack(boolean b) {
        if (b) {
            iv_back.setVisibility(View.VISIBLE);
        } else {
            iv_back.setVisibility(View.GONE);
        }
    }

    public void showGotoPrivate() {
        btn_goto_private.setVisibility(VISIBLE);
    }


    /**
     * Callback handed to setTopLayoutClickCallBack. Its onClick gets the clicked child view from
     * TopLayout's own onClick, so callers can branch on getId.
     */
    public interface TopLayoutClickListener {
        void onClick(View view);
    }

}
