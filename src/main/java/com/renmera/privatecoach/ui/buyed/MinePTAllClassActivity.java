/*
 * Shows a coach's private lessons split into status tabs, with a header giving the completed and
 * total lesson counts as text and as a progress bar. initView reads the lesson counts and the
 * coach and appointment IDs from the intent, then bindTopTimeData builds one fragment page per tab
 * from CourseUtils.getTabList. Each page gets its status and both IDs in a bundle. The activity
 * registers on the event bus in onCreate and unregisters in onDestroy. Between those calls, each
 * ClassCourseWrapper event refreshes the header. onNewIntent reads the IDs again and rebuilds the
 * pages, reusing the existing adapter.
 */
package com.renmera.privatecoach.ui.buyed;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.business.base.BaseActivity;
import com.renmera.privatecoach.R;
import com.renmera.privatecoach.adapter.FragmentStatePagerItemAdapter;
import com.renmera.privatecoach.bean.PageItem;
import com.renmera.privatecoach.bean.PTClassStatusBean;
import com.renmera.privatecoach.constants.ParamKeys;
import com.renmera.privatecoach.event.ClassCourseWrapper;
import com.renmera.privatecoach.util.CourseUtils;
import com.renmera.privatecoach.util.PrivateCoachUtils;
import com.renmera.webview.StatusBarUtils;
import com.renmera.privatecoach.view.MagicViewPager;
import com.renmera.privatecoach.view.SmartTabLayout;
import com.renmera.sdk.common.event.bus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Summary:私教全部课程
 */
@Route(path = "/LittaTrainer/courseList")
public class MinePTAllClassActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title, tv_finish,tv_total;
    private ProgressBar pb_progressbar;
    private LinearLayout llcontent;
    private ImageView ivback;
    /**
     * One page entry per non-null tab, cleared and refilled on every bindTopTimeData call.
     */
    private ArrayList<PageItem> pagerItems = new ArrayList<>();
    private FragmentStatePagerItemAdapter mVPAdapter;
    private SmartTabLayout mTabLayout;
    private MagicViewPager mViewPager;
    /**
     * Index of the tab to open, or -1 while no tab flagged "1" has been found.
     */
    private int selectpostion;
    /**
     * Non-null tabs in page order. Index i here matches page i in pagerItems, because both lists
     * are filled in the same loop.
     */
    private List<PTClassStatusBean> mtablist = new ArrayList<>();
    private int ivheaderHight=0;
    private int statusBarHight=0;
    private int toptimewidth;
    private String isInto="";
    /**
     * Lesson counts kept as text. getIntentData replaces them with the extras, which are null when
     * absent, and onEvent overwrites them later.
     */
    private String ClassSize = "0";
    private String CompletedClassSize = "0";
    private String appointmentId = "0";
    private String coachId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteStatusBar();
        setContentView(R.layout.activity_pt_all_class);
        initView();
        EventBus.getInstance().register(this);
    }

    private void initView() {
        llcontent = (LinearLayout) findViewById(R.id.ll_content);
        ivback = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("全部私教课程");
        pb_progressbar = (ProgressBar) findViewById(R.id.pb_progressbar);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_total = (TextView) findViewById(R.id.tv_total);
        mTabLayout = (SmartTabLayout) findViewById(R.id.tab_layout);
        mViewPager = (MagicViewPager) findViewById(R.id.vp_content);
        ivback.setOnClickListener(this);
        getIntentData();
        bindTopTimeData(CourseUtils.getTabList());
    }

    private void getIntentData() {
        if (null != getIntent()) {
            // The counts are only stored here. The header text is first drawn when a
            // ClassCourseWrapper event calls setTitleData.
            ClassSize = getIntent().getStringExtra(ParamKeys.CLASS_SIZE);
            CompletedClassSize = getIntent().getStringExtra(ParamKeys.COMPLETED_CLASS_SIZE);
            coachId = getIntent().getStringExtra(ParamKeys.COACH_ID);
            appointmentId = getIntent().getStringExtra(ParamKeys.APPOINTMENT_ID);
        }
    }

    private void setTitleData(String ClassSize, String CompletedClassSize) {

        // Wraps the completed count in a font tag so Html.fromHtml colors just the number.
        String finishSpan = String.format("已完成 <font color=\"#5BC9CA\">%s节", CompletedClassSize);
        tv_finish.setText(Html.fromHtml(finishSpan));
        tv_total.setText("课程共 " + ClassSize + "节");

        try {
            // The max is set before the progress so the progress is clamped against the new total.
            // With "10" and "4" the bar shows 4 of 10. A null or non-numeric count throws
            // NumberFormatException, which is caught, so the bar keeps its old values.
            pb_progressbar.setMax(Integer.valueOf(ClassSize));
            pb_progressbar.setProgress(Integer.valueOf(CompletedClassSize));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }



    private void bindTopTimeData(List<PTClassStatusBean> tabList) {
        // The adapter and page listener are created only on the first call. Calls from onNewIntent
        // reuse them and only replace the pages.
        if (null == mVPAdapter) {
            //每个课程显示的宽度
            toptimewidth = getResources().getDisplayMetrics().widthPixels / 4;

            if(ivheaderHight!=0){
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mTabLayout.getLayoutParams(); //取控件当前的布局参数
                mTabLayout.setLayoutParams(linearParams);
            }
            // Hands the pager its parent view group.
            mViewPager.setNestedpParent((ViewGroup) mViewPager.getParent());
            mVPAdapter = new FragmentStatePagerItemAdapter(getSupportFragmentManager(), null);
            mViewPager.setAdapter(mVPAdapter);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Restyles the tab labels whenever a swipe settles on a new page.
                    setCurrPosTextSize(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {}
            });
        }
        // Resetting both lists and selectpostion lets this method rebuild the tabs from scratch on
        // every call.
        pagerItems.clear();
        mtablist.clear();
        selectpostion = -1;
        for (int i = 0; i < tabList.size(); i++) {
            PTClassStatusBean tabObj = tabList.get(i);
            // Null tabs are skipped, so page indexes count only the tabs that are kept.
            if (PrivateCoachUtils.isNotNull(tabObj)) {
                mtablist.add(tabObj);
                Bundle bundle = new Bundle();
                bundle.putString(ParamKeys.CLASS_STATUS, tabObj.getStatus());
                bundle.putString(ParamKeys.APPOINTMENT_ID, appointmentId);
                bundle.putString(ParamKeys.COACH_ID, coachId);
                // Each page is a MinePTAllClassListFragment whose arguments carry the tab status
                // plus the current coach and appointment IDs.
                PageItem item = PageItem.of(this, tabObj.getStatusDesc(), MinePTAllClassListFragment.class, bundle, 0);

                pagerItems.add(item);
            }
        }
        mVPAdapter.setPages(pagerItems);
        // Five or more pages keep 5 neighbours alive on each side, otherwise 2. With the three
        // default tabs the limit is 2.
        if (pagerItems.size()>4){
            mViewPager.setOffscreenPageLimit(5);
        } else {
            mViewPager.setOffscreenPageLimit(2);
        }
        mTabLayout.setViewPager(mViewPager);

        for (int i = 0; i < mtablist.size(); i++) {
            View tab = mTabLayout.getTabAt(i);
            if (null != tab) {
                TextView tv_status = (TextView) tab.findViewById(R.id.tv_status);
                // If several tabs are flagged "1", the last one wins. Tabs with no tab view are
                // not checked.
                if ("1".equals(mtablist.get(i).getSelected())) {
                    selectpostion = i;
                }
                tv_status.setText(mtablist.get(i).getStatusDesc());
            }

        }
        // With no flagged tab, the pager falls back to the first page. With
        // CourseUtils.getTabList, tab 0 is flagged, so it opens on "全部".
        if (selectpostion != -1) {
            setCurrPosTextSize((int) selectpostion);
            mViewPager.setCurrentItem(selectpostion);
        } else {
            setCurrPosTextSize(0);
            mViewPager.setCurrentItem(0);
        }
        mTabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                // Clicking a tab restyles the labels right away, without waiting for
                // onPageSelected.
                setCurrPosTextSize(position);
            }
        });


    }

    /**
     * 设置当前字体样式
     *
     * @param currPos
     */
    private void setCurrPosTextSize(int currPos) {
        // Every tab is restyled on each call. The selected tab becomes 20sp, bold and
        // color_5BC9CA, and the rest become 14sp, normal and color_80333333 with their background
        // cleared. A currPos outside the tab range styles all tabs as unselected.
        for (int i = 0; i < mtablist.size(); i++) {
            View tabAt = mTabLayout.getTabAt(i);
            if (null != tabAt) {
                TextView tv_status = (TextView) tabAt.findViewById(R.id.tv_status);

                if (i == currPos) {
                    tv_status.setTextColor(getResources().getColor(R.color.color_5BC9CA));
                    tv_status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    tv_status.setTypeface(null, Typeface.BOLD);
                    tv_status.invalidate();

                } else {
                    tv_status.setTextColor(getResources().getColor(R.color.color_80333333));
                    tv_status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    tv_status.setTypeface(null, Typeface.NORMAL);
                    tv_status.invalidate();
                    tv_status.setBackground(null);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon has this activity as its click listener, and it closes the screen.
        if (v.getId() == R.id.iv_back) {
            this.finish();
        }
    }

    public void setToolBar() {
        StatusBarUtils.setTranslucentBar(this, true);
        // View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), so the flags are set
        // only on those versions. They lay the content out under the status bar and draw dark
        // status bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            if (window != null){
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

        }
    }

    @Subscribe
    public void onEvent(ClassCourseWrapper event){
        // The header updates only when both the event and its response are non-null. The new
        // counts are stored before setTitleData redraws the header.
        if(PrivateCoachUtils.isNotNull(event)){
            if(PrivateCoachUtils.isNotNull(event.getClassCourseResponse())){
                ClassSize = event.getClassCourseResponse().getClassSize();
                CompletedClassSize = event.getClassCourseResponse().getCompletedClassSize();
                setTitleData(ClassSize, CompletedClassSize);
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, which initExtras reads next.
        setIntent(intent);
        initExtras();
        // The pages are rebuilt so each fragment's bundle carries the updated IDs. The lesson
        // counts are not read again here.
        bindTopTimeData(CourseUtils.getTabList());
    }

    private void initExtras(){
        Bundle extras = this.getIntent().getExtras();
        if(extras != null){
            // An ID is replaced only when its key is present. A present key with a null value
            // falls back to "" for the coach ID and "0" for the appointment ID.
            if(extras.containsKey(ParamKeys.COACH_ID)) coachId = extras.getString(ParamKeys.COACH_ID, "");
            if(extras.containsKey(ParamKeys.APPOINTMENT_ID)) appointmentId = extras.getString(ParamKeys.APPOINTMENT_ID, "0");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops onEvent from being called on a destroyed activity.
        EventBus.getInstance().unregister(this);
    }
}
