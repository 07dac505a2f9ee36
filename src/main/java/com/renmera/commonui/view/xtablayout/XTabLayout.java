/*
 * Keeps tabs as TextViews in a private LinearLayout strip, the scroll view's single child; the
 * tabs list, the strip's children and each Tab's position share the same index. Every selection,
 * from a click, Tab.select, addTab or a pager, goes through selectTab, which flips the views'
 * selected state, slides the indicator, scrolls the tab toward the middle and notifies a copy of
 * the listener list. The strip keeps the indicator's left and right edges, set directly on layout
 * or frame by frame by an animator. Tab widths are rewritten on every measure from mode,
 * tabGravity and displayNum.
 */
package com.renmera.commonui.view.xtablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renmera.commonui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of text tabs with a sliding indicator under the selected one. The first tab added is
 * selected. Tabs can also come from a ViewPager (setupWithViewPager), after which tab and page
 * selection follow each other. TabItem children declared in XML become tabs.
 */
public class XTabLayout extends HorizontalScrollView {

    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;
    public static final int GRAVITY_FILL = 0;
    public static final int GRAVITY_CENTER = 1;

    /**
     * Indicator slide length in milliseconds.
     */
    private static final int ANIMATION_DURATION = 300;
    private static final int TEXT_COLOR_NORMAL = Color.parseColor("#999999");
    private static final int TEXT_COLOR_SELECTED = Color.parseColor("#333333");

    /**
     * The index in this list equals the tab's position and its child index in tabStrip, since tabs
     * are only appended or all cleared.
     */
    private final ArrayList<Tab> tabs = new ArrayList<>();
    /**
     * Notified in the order added, with no duplicates.
     */
    private final ArrayList<OnTabSelectedListener> selectedListeners = new ArrayList<>();
    private final SlidingTabStrip tabStrip;
    private Tab selectedTab;
    /**
     * Remembered only so the next setOnTabSelectedListener can remove it.
     */
    private OnTabSelectedListener setListener;
    private int mode = MODE_FIXED;
    private int tabGravity = GRAVITY_FILL;
    /**
     * 0 means off; above 0 it overrides mode in onMeasure.
     */
    private int displayNum;

    /**
     * Kept so setupWithViewPager can detach both links from the previous pager before attaching a
     * new one.
     */
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabSelectedListener pagerTabListener;

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        tabStrip = new SlidingTabStrip(context);
        // The strip becomes the one child a HorizontalScrollView accepts; this overload bypasses
        // the addView override below.
        super.addView(tabStrip, 0, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * A TabItem from XML becomes a tab with its text and icon.
     */
    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // LayoutInflater adds XML children through this overload, so TabItem elements become tabs
        // and never become child views; their icon is placed above the text.
        if (child instanceof TabItem) {
            TabItem item = (TabItem) child;
            Tab tab = newTab();
            if (item.mText != null) {
                tab.setText(item.mText);
            }
            if (item.mIcon != null) {
                tab.view.setCompoundDrawablesWithIntrinsicBounds(null, item.mIcon, null, null);
            }
            addTab(tab);
        } else {
            super.addView(child, params);
        }
    }

    public Tab newTab() {
        Tab tab = new Tab();
        tab.parent = this;
        // The view exists from here, so setText works before the tab is added; position stays -1,
        // so select() does nothing until addTab.
        tab.view = createTabView(tab);
        return tab;
    }

    public void addTab(Tab tab) {
        // Only the first tab added to an empty layout is selected automatically.
        addTab(tab, tabs.isEmpty());
    }

    private void addTab(Tab tab, boolean setSelected) {
        // Appending keeps position equal to the list and strip index.
        tab.position = tabs.size();
        tabs.add(tab);
        tabStrip.addView(tab.view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (setSelected) {
            // Goes through Tab.select, so listeners hear of this selection.
            tab.select();
        }
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public int getSelectedTabPosition() {
        return selectedTab != null ? selectedTab.position : -1;
    }

    /**
     * Removes every tab without telling the listeners; no tab is selected afterwards.
     */
    public void removeAllTabs() {
        // Clearing parent and position turns select() on the removed Tab objects into a no-op.
        for (Tab tab : tabs) {
            tab.parent = null;
            tab.position = -1;
        }
        tabs.clear();
        tabStrip.removeAllViews();
        // Unless an indicator animation is still running, the strip's next layout sees no
        // selection and sets the indicator to -1, -1, which draw skips.
        selectedTab = null;
    }

    /**
     * Height of the indicator in pixels; 0 hides it.
     */
    public void setSelectedTabIndicatorHeight(int height) {
        tabStrip.setIndicatorHeight(height);
    }

    /**
     * MODE_SCROLLABLE (0): tabs as wide as their text, scrolling when they do not fit.
     * MODE_FIXED (1): tabs share the width (see setTabGravity).
     */
    public void setTabMode(int mode) {
        this.mode = mode;
        // Widths are worked out in onMeasure, so a new layout pass is needed.
        requestLayout();
    }

    /**
     * For MODE_FIXED: GRAVITY_FILL (0) gives every tab an equal share of the width,
     * GRAVITY_CENTER (1) keeps them as wide as their text, centred.
     */
    public void setTabGravity(int gravity) {
        this.tabGravity = gravity;
        requestLayout();
    }

    /**
     * Makes each tab 1/num of this view's width, whatever the mode; 0 turns it off.
     */
    public void setxTabDisplayNum(int num) {
        this.displayNum = num;
        requestLayout();
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        // null and a listener already added are ignored.
        if (listener != null && !selectedListeners.contains(listener)) {
            selectedListeners.add(listener);
        }
    }

    /**
     * Replaces the listener set through this method before; listeners added with
     * addOnTabSelectedListener stay.
     */
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        // Example: setting A and then B leaves only B of the two, plus any listeners added
        // separately.
        if (setListener != null) {
            selectedListeners.remove(setListener);
        }
        setListener = listener;
        addOnTabSelectedListener(listener);
    }

    /**
     * Rebuilds the tabs from the pager's page titles and selects the current page's tab. Selecting a
     * tab then shows its page, and a page swiped to selects its tab. null unlinks the pager.
     */
    public void setupWithViewPager(ViewPager pager) {
        // Both links to the previous pager are removed first, even when pager is null.
        if (viewPager != null && pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        if (pagerTabListener != null) {
            selectedListeners.remove(pagerTabListener);
            pagerTabListener = null;
        }
        viewPager = pager;
        if (pager == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            // Thrown after the old links are removed but before the tabs are touched, so the old
            // tabs remain.
            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
        }
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // selectTab sets selectedTab before telling listeners, so the page change caused
                // by a tab click arrives here with its position already selected and is skipped,
                // which ends the round trip; pages beyond the tab count are ignored.
                if (position != getSelectedTabPosition() && position < getTabCount()) {
                    selectTab(tabs.get(position));
                }
            }
        };
        pager.addOnPageChangeListener(pageChangeListener);
        pagerTabListener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if (viewPager != null) {
                    // A tab's position doubles as the page index.
                    viewPager.setCurrentItem(tab.position);
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        };
        addOnTabSelectedListener(pagerTabListener);

        // Tabs are rebuilt unselected (addTab with false) so only the current page's tab gets a
        // selection, which also makes pagerTabListener set the pager to the item it already shows.
        removeAllTabs();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(newTab().setText(adapter.getPageTitle(i)), false);
        }
        int current = pager.getCurrentItem();
        if (current >= 0 && current < tabs.size()) {
            selectTab(tabs.get(current));
        }
    }

    void selectTab(Tab tab) {
        Tab current = selectedTab;
        // A copy, so a listener may add or remove listeners during the callbacks.
        List<OnTabSelectedListener> listeners = new ArrayList<>(selectedListeners);
        // Selecting the selected tab only fires onTabReselected; null over null does nothing.
        if (current == tab) {
            if (current != null) {
                for (OnTabSelectedListener listener : listeners) {
                    listener.onTabReselected(tab);
                }
            }
            return;
        }
        // The old tab's unselection is reported before the new tab is set.
        if (current != null) {
            current.view.setSelected(false);
            for (OnTabSelectedListener listener : listeners) {
                listener.onTabUnselected(current);
            }
        }
        // A null tab just clears the selection, with no onTabSelected.
        selectedTab = tab;
        if (tab != null) {
            tab.view.setSelected(true);
            tabStrip.animateIndicatorTo(tab.position);
            scrollToTab(tab.position);
            for (OnTabSelectedListener listener : listeners) {
                listener.onTabSelected(tab);
            }
        }
    }

    private void scrollToTab(int position) {
        View child = tabStrip.getChildAt(position);
        if (child == null || getWidth() == 0) {
            return;
        }
        // Centers the tab: left 300, width 100 and view width 400 scroll to 150. Skipped before
        // the first layout, while width is 0.
        smoothScrollTo(child.getLeft() + child.getWidth() / 2 - getWidth() / 2, 0);
    }

    private TextView createTabView(final Tab tab) {
        TextView view = new TextView(getContext());
        int padding = dp(12);
        view.setPadding(padding, 0, padding, 0);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // The first state set that matches wins: selected gets TEXT_COLOR_SELECTED, and the empty
        // set catches every other state.
        view.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{TEXT_COLOR_SELECTED, TEXT_COLOR_NORMAL}));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tab.select();
            }
        });
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        boolean fill = mode == MODE_FIXED && tabGravity == GRAVITY_FILL;
        // Params are rewritten on every measure before the strip is measured, with displayNum
        // first, then fill, then wrap; e.g. displayNum 4 on 1080 px gives each tab 270 px.
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabStrip.getChildAt(i).getLayoutParams();
            // width > 0 skips displayNum when the spec carries no size.
            if (displayNum > 0 && width > 0) {
                lp.width = width / displayNum;
                lp.weight = 0;
            } else if (fill) {
                // Zero width with weight 1 splits the strip's width equally; this needs the strip
                // stretched to the view width, which setFillViewport below does in MODE_FIXED.
                lp.width = 0;
                lp.weight = 1;
            } else {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.weight = 0;
            }
        }
        tabStrip.setGravity(mode == MODE_FIXED && tabGravity == GRAVITY_CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.START);
        // In MODE_SCROLLABLE the strip is as wide as its tabs and can scroll.
        setFillViewport(mode == MODE_FIXED);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int dp(float dp) {
        // Rounds to nearest: 12 dp at density 2.625 is 31.5 + 0.5, so 32 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The row of tab views; draws the indicator along its bottom edge.
     */
    private class SlidingTabStrip extends LinearLayout {

        private final Paint indicatorPaint = new Paint();
        private int indicatorHeight;
        /**
         * -1 means no position yet; animateIndicatorTo then waits for a layout instead of sliding.
         */
        private int indicatorLeft = -1;
        private int indicatorRight = -1;
        private ValueAnimatorCompat animator;

        SlidingTabStrip(Context context) {
            super(context);
            // A LinearLayout with no background is otherwise skipped in drawing, and the indicator
            // drawn in draw would never show.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            indicatorPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
            // Default thickness is 2 dp; indicatorPaint uses the app's colorAccent.
            indicatorHeight = dp(2);
        }

        void setIndicatorHeight(int height) {
            indicatorHeight = height;
            invalidate();
        }

        /**
         * Slides the indicator from where it is to the tab at position; without a laid out
         * position to start from, it jumps there on the next layout.
         */
        void animateIndicatorTo(int position) {
            final View target = getChildAt(position);
            // A running slide is stopped so the new one starts from where the indicator is now.
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
            // Without a laid out target or a start position, the next onLayout places the
            // indicator straight under the selected tab.
            if (target == null || target.getWidth() == 0 || indicatorLeft < 0) {
                requestLayout();
                return;
            }
            final int startLeft = indicatorLeft;
            final int startRight = indicatorRight;
            if (animator == null) {
                animator = ViewOutlineCompat.createAnimator();
            }
            // The animator runs 0 to 1 and serves as a fraction; end edges are read from target on
            // each frame. Example: from 0-100 toward 200-300, fraction 0.5 gives 100-200.
            animator.setFloatValues(0, 1);
            animator.setDuration(ANIMATION_DURATION);
            animator.setUpdateListener(new ValueAnimatorCompat.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimatorCompat a) {
                    float fraction = a.getAnimatedFloatValue();
                    setIndicator(Math.round(startLeft + (target.getLeft() - startLeft) * fraction),
                            Math.round(startRight + (target.getRight() - startRight) * fraction));
                }
            });
            animator.start();
        }

        private void setIndicator(int left, int right) {
            // Redraws only when an edge changes.
            if (left != indicatorLeft || right != indicatorRight) {
                indicatorLeft = left;
                indicatorRight = right;
                invalidate();
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // While sliding, the animation owns the indicator; otherwise layout snaps it under the
            // selected tab, e.g. after tab widths change.
            if (animator != null && animator.isRunning()) {
                return;
            }
            View selected = selectedTab != null ? getChildAt(selectedTab.position) : null;
            if (selected != null) {
                setIndicator(selected.getLeft(), selected.getRight());
            } else {
                setIndicator(-1, -1);
            }
        }

        @Override
        public void draw(Canvas canvas) {
            // Drawn after the children, along the bottom indicatorHeight pixels.
            super.draw(canvas);
            if (indicatorHeight > 0 && indicatorLeft >= 0 && indicatorRight > indicatorLeft) {
                canvas.drawRect(indicatorLeft, getHeight() - indicatorHeight, indicatorRight, getHeight(), indicatorPaint);
            }
        }
    }

    /**
     * One tab: its text and a tag of the caller's choosing.
     */
    public static final class Tab {

        /**
         * Set by newTab and cleared by removeAllTabs.
         */
        private XTabLayout parent;
        private TextView view;
        private Object tag;
        /**
         * -1 until added, and again after removeAllTabs.
         */
        private int position = -1;

        /**
         * Only XTabLayout.newTab creates tabs, so each one has a view and a parent.
         */
        private Tab() {
        }

        public Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }

        public Tab setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Object getTag() {
            return tag;
        }

        /**
         * Selects this tab in its layout; a tab not (or no longer) added is ignored.
         */
        public void select() {
            if (parent != null && position >= 0) {
                parent.selectTab(this);
            }
        }
    }
}
