/*
 * Fetches the signed-in user's orders from a local test server through PayApi, puts them into an
 * OrderListAdapter, and checks how each row is bound by status, discount and goods count. It then
 * drives the row buttons: pay starts the cashier for that row's order number, and cancel asks the
 * server to cancel and posts a PayStatusEvent. A second cancel shows the server's refusal toast
 * and posts no further event. Finally a used row view is rebound to an order without goods, which
 * checks that old goods views are cleared.
 */
package com.renmera.renmera_pay_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.common.business.BusinessTestSupport;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.common.business.bean.UserInfoBean;
import com.common.business.config.H5Config;
import com.common.business.manager.UserInfoManager;
import com.renmera.net.ApiCallback;
import com.renmera.net.api.ApiConstant;
import com.renmera.renmera_pay_center.bean.OrderListInfoResult;
import com.renmera.renmera_pay_center.bus.event.PayStatusEvent;
import com.renmera.sdk.common.tools.json.JsonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.LittaServer;

/** The signed-in user's orders from the server, one row each, and cancelling an unpaid one. */
@RunWith(RobolectricTestRunner.class)
public class OrderListAdapterTest {

    /**
     * Started on port 0 so a free port is picked; its pay state is read to confirm that the cancel
     * reached it.
     */
    private LittaServer server;
    /**
     * Kept so tearDown can take the activity through pause, stop and destroy.
     */
    private ActivityController<AppCompatActivity> controller;
    /**
     * Collects every PayStatusEvent posted while the test is registered; the asserts check both
     * the first event and the total count.
     */
    private final List<PayStatusEvent> statusEvents = new ArrayList<>();

    /**
     * Registered in setUp and unregistered in tearDown, so only events from the running test are
     * recorded.
     */
    @Subscribe
    public void onPayStatus(PayStatusEvent event) {
        statusEvents.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server = LittaServer.start(0);
        BusinessTestSupport.startPlatform(RuntimeEnvironment.getApplication());
        // Both the H5 platform host and the public API host are pointed at the local server in one
        // chained assignment, after the platform has started.
        H5Config.HOST_PLATFORM_API = ApiConstant.PUBLIC_HOST = server.url();
        // Signs in u1 so the API calls run as that user; tearDown removes the user so the next
        // test starts signed out.
        UserInfoManager.getInstance().setUserInfo(JsonUtils.deserialize("{\"user_id\":\"u1\",\"phone\":\"13800000001\"}", UserInfoBean.class));
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        controller.pause().stop().destroy();
        UserInfoManager.getInstance().reomveUserInfo();
        server.stop();
    }

    @Test
    public void listsTheOrdersAndCancelsAnUnpaidOne() throws Exception {
        List<OrderListInfoResult.Data> orders = new ArrayList<>();
        // The callback only records the data, so a call that never succeeds leaves orders empty
        // and the await below never passes.
        PayApi.getOrderList(-1, 1, 10, new ApiCallback<OrderListInfoResult>() {
            @Override
            public void onSuccess(OrderListInfoResult result) {
                orders.addAll(result.getData());
            }
        });
        BusinessTestSupport.await(() -> !orders.isEmpty());

        AppCompatActivity activity = controller.get();
        // An anonymous subclass whose instance initializer fills the inherited mDatas with the
        // fetched orders before any getView call.
        OrderListAdapter adapter = new OrderListAdapter(activity, R.layout.paycenter_item_order) {
            {
                mDatas.addAll(orders);
            }
        };
        // -1 is the same status value the list was fetched with.
        adapter.setListOrderStatus(-1);
        // Only a parent for getView; it is never given the adapter.
        ListView list = new ListView(activity);

        // u1's three orders, newest first: two waiting for payment (one discounted, with two goods), one paid
        assertEquals(3, adapter.getCount());
        // A null convertView makes getView inflate a fresh row; position 0 is the first order as
        // the server sent it.
        View unpaid = adapter.getView(0, null, list);
        assertEquals("私教课程包", text(unpaid, R.id.tv_order_name));
        assertEquals("待支付", text(unpaid, R.id.tv_order_status));
        assertEquals("共1件商品", text(unpaid, R.id.tv_count_desc));
        assertEquals(View.GONE, unpaid.findViewById(R.id.tv_discount_price).getVisibility());
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.btn_cancel_order).getVisibility());
        assertTrue(text(unpaid, R.id.tv_count_down).startsWith("剩余"));
        View discounted = adapter.getView(1, null, list);
        // On the discounted row the name is hidden, and the prices show as "¥ 10.00" (sign and
        // space) for the discount and "50.00" (no sign) for the amount to pay.
        assertEquals(View.GONE, discounted.findViewById(R.id.tv_order_name).getVisibility());
        assertEquals("¥ 10.00", text(discounted, R.id.tv_discount_price));
        assertEquals("50.00", text(discounted, R.id.tv_pay_price));
        assertEquals("共2件商品", text(discounted, R.id.tv_count_desc));
        View paid = adapter.getView(2, null, list);
        assertEquals("已支付", text(paid, R.id.tv_order_status));
        assertEquals(View.GONE, paid.findViewById(R.id.lay_btns).getVisibility());

        // paying opens the cashier for that order
        discounted.findViewById(R.id.btn_pay_order).performClick();
        // The pay click was on the second row, so the extra is its order number, ending in 0002;
        // cancel below acts on the first row, ending in 0001.
        Intent cashier = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectPayTypeActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("LK202401010002", cashier.getStringExtra(PayCenter.EXTRA_ORDER_NO));

        // cancelling: the server marks the order cancelled and the list is told to reload
        unpaid.findViewById(R.id.btn_cancel_order).performClick();
        // Cancelling is asynchronous, so the test waits for the event before reading it.
        BusinessTestSupport.await(() -> !statusEvents.isEmpty());
        // The event carries -1, the list-wide status value set on the adapter, not the cancelled
        // order's own status.
        assertEquals(-1, statusEvents.get(0).orderStatus);
        // The server now holds status 4 for the first order.
        assertEquals(4, server.pay().orderStatus("LK202401010001"));

        // a cancelled order cannot be cancelled again: the server's message is shown
        unpaid.findViewById(R.id.btn_cancel_order).performClick();
        // The same button still points at the first order, now cancelled, so the server refuses
        // and its message becomes the latest toast.
        BusinessTestSupport.await(() -> "订单状态已变更，无法取消".equals(ShadowToast.getTextOfLatestToast()));
        // Still exactly one event: the refused cancel posts none.
        assertEquals(1, statusEvents.size());

        // the two-goods row reused for an order without goods shows none of them
        Gson gson = new Gson();
        // Copies the discounted order through a Gson tree, swaps goodsList for an empty array and
        // reads it back as a new Data, so the entry in orders is left unchanged.
        JsonObject bare = gson.toJsonTree(orders.get(1)).getAsJsonObject();
        bare.add("goodsList", new JsonArray());
        OrderListInfoResult.Data noGoods = gson.fromJson(bare, OrderListInfoResult.Data.class);
        OrderListAdapter reused = new OrderListAdapter(activity, R.layout.paycenter_item_order) {
            {
                mDatas.add(noGoods);
            }
        };
        // Passing discounted as convertView rebinds the old two-goods row, so the asserts show
        // that binding removes the earlier goods views instead of adding to them.
        reused.getView(0, discounted, list);
        assertEquals("共0件商品", text(discounted, R.id.tv_count_desc));
        assertEquals(0, ((ViewGroup) discounted.findViewById(R.id.lay_goods)).getChildCount());
    }

    /**
     * Reads a TextView's text by id from a row; it throws ClassCastException if that id is not a
     * TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
