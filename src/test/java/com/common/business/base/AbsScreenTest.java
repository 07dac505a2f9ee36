/*
 * Robolectric tests for AbsActivity and AbsFragment, which wrap a subclass's content layout with a
 * progress view, a main view and an empty view, and show one of them at a time. The test object
 * subscribes itself to the shared EventBus to record the app going to the foreground and the
 * background as an activity starts and stops. It also checks which view is visible and which texts
 * the net, page and empty error states show.
 */
package com.common.business.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.common.business.R;
import com.common.business.event.AppLifecycleEvents;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.preference.PreferenceStore;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AbsScreenTest {

    /** A screen whose own view is the framework's icon-and-text row. */
    public static class ScreenActivity extends AbsActivity {
        /**
         * Counts calls to reloadData, which the reload button in the error view triggers.
         */
        int reloads;

        @Override
        protected int getContentViewId() {
            return android.R.layout.activity_list_item;
        }

        @Override
        protected void afterCreate(Bundle savedInstanceState) {
        }

        @Override
        protected void reloadData() {
            reloads++;
        }
    }

    public static class ScreenFragment extends AbsFragment {
        @Override
        protected int getContentViewId() {
            return android.R.layout.activity_list_item;
        }

        @Override
        protected void afterCreate(Bundle savedInstanceState) {
        }
    }

    /**
     * Filled in delivery order; the assertions read only the last entry, so other posts before it
     * do not matter.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onForeground(AppLifecycleEvents.AppForegroundEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onBackground(AppLifecycleEvents.AppBackgroundEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        PreferenceStore.appContext(RuntimeEnvironment.getApplication());
        // The bus is reached through getInstance, so registration is shared state; the matching
        // unregister in tearDown keeps this object from hearing later tests' events.
        EventBus.getInstance().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getInstance().unregister(this);
    }

    @Test
    public void activityShowsProgressContentAndNetErrorAndReportsForegroundAndBackground() {
        // setup() runs create, start and resume, so the screen has already made its first
        // foreground report.
        ActivityController<ScreenActivity> controller = Robolectric.buildActivity(ScreenActivity.class).setup();
        ScreenActivity screen = controller.get();

        // Right after creation the progress view shows, and the main content stays hidden until
        // showContentView is called.
        assertEquals(View.VISIBLE, screen.mProgressView.getVisibility());
        assertEquals(View.GONE, screen.mMainView.getVisibility());
        assertTrue(events.get(events.size() - 1) instanceof AppLifecycleEvents.AppForegroundEvent);

        screen.showContentView();
        assertEquals(View.VISIBLE, screen.mMainView.getVisibility());
        assertEquals(View.GONE, screen.mProgressView.getVisibility());

        screen.showNetErrorView();
        assertEquals(View.VISIBLE, screen.mEmptyView.getVisibility());
        assertEquals(View.GONE, screen.mMainView.getVisibility());
        assertEquals("你的网络开小差了", ((TextView) screen.findViewById(R.id.tv_desc_top)).getText().toString());
        // Clicking reload in the net error view calls reloadData once, raising reloads from 0 to
        // 1.
        screen.findViewById(R.id.tv_reload).performClick();
        assertEquals(1, screen.reloads);

        // The page error has no second line.
        screen.showPageErrorView();
        assertEquals(View.GONE, screen.findViewById(R.id.tv_desc_below).getVisibility());

        // Pausing and stopping the only activity posts the background event.
        controller.pause().stop();
        assertTrue(events.get(events.size() - 1) instanceof AppLifecycleEvents.AppBackgroundEvent);
    }

    @Test
    public void fragmentShowsProgressNetErrorAndContent() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ScreenFragment fragment = new ScreenFragment();
        // commitNow attaches the fragment synchronously, so its views exist for the assertions
        // that follow.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertEquals(View.VISIBLE, fragment.mProgressView.getVisibility());

        fragment.showNetErrorView();
        assertEquals(View.VISIBLE, fragment.mEmptyView.getVisibility());
        assertEquals("你的网络开小差了", ((TextView) fragment.findViewById(R.id.tv_desc_top)).getText().toString());
        assertEquals("刷新", ((TextView) fragment.findViewById(R.id.tv_reload)).getText().toString());

        fragment.showContentView();
        assertEquals(View.VISIBLE, fragment.mMainView.getVisibility());
        assertEquals(View.GONE, fragment.mEmptyView.getVisibility());
    }

    @Test
    public void fragmentPageErrorAfterATitleOnlyEmptyViewOffersReload() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ScreenFragment fragment = new ScreenFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // An empty view with only a title hides the reload button; the page error must show it
        // again, with its own text.
        fragment.showEmptyView(0, "暂无数据");
        assertEquals(View.GONE, fragment.findViewById(R.id.tv_reload).getVisibility());

        fragment.showPageErrorView();
        assertEquals(View.VISIBLE, fragment.findViewById(R.id.error_pic).getVisibility());
        TextView reload = fragment.findViewById(R.id.tv_reload);
        assertEquals(View.VISIBLE, reload.getVisibility());
        assertEquals("重新加载", reload.getText().toString());
    }
}
