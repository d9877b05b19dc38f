package com.nornerel.music.pay;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.event.ProductPaySuccessEvent;
import com.nornerel.music.event.WxPaySuccessEvent;
import com.nornerel.music.fragment.course.CourseHomeFragment;
import com.nornerel.music.fragment.pay.PayFragment;
import com.nornerel.music.fragment.pay.PayResultFragment;
import com.nornerel.music.fragment.user.MyOrderListFragment;
import com.nornerel.music.host.AppHost;
import com.nornerel.music.util.ComponentUriBrowseUtil;
import com.nornerel.music.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The jobs of the pay part. Payment goes to billing services that do not pay here (the served
 * Alipay SDK answers without a payment, WeChat is not installed), so every order stays unpaid;
 * only a test marks one paid, as the billing service's notify would.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    static final int ME = 3;

    @Before
    public void setUp() {
        AppHost.server();
        AppHost.loggedOut();
        PayScreens.reset();
        PayScreens.clearOrders(ME);
        AppHost.loginAs(ME);
    }

    @After
    public void tearDown() {
        PayScreens.leaveAll();
        PayScreens.clearOrders(ME);
    }

    /** A spec and a channel chosen on a course's pay page become an unpaid order, listed in my orders. */
    @Test
    public void chooseAProductAndCreateAnOrder() {
        Activity course = PayScreens.start(CourseHomeFragment.getLaunchIntent(PayScreens.app(), 3));
        assertTrue(AppHost.waitFor(() -> course.findViewById(R.id.yi_course_pay_btn).isShown(), 10000));
        PayScreens.tap(course, R.id.yi_course_pay_btn);
        Activity pay = PayScreens.followStarted();
        assertTrue(PayScreens.fragment(pay) instanceof PayFragment);
        JSONObject spec = AppHost.server().db().table("productItems").get(5);
        assertTrue(PayScreens.waitForText(pay, spec.getString("name")));
        PayScreens.tapText(pay, spec.getString("name"));
        assertFalse(pay.findViewById(R.id.yi_pay_amount_btn).isEnabled());
        PayScreens.tap(pay, R.id.yi_pay_wx_btn);
        assertTrue(PayScreens.text(pay).contains("确认支付 " + StringUtil.getFloatString(spec.getFloatValue("price")) + " 元"));
        PayScreens.tap(pay, R.id.yi_pay_amount_btn);

        Activity result = PayScreens.followStarted();
        assertTrue(PayScreens.fragment(result) instanceof PayResultFragment);
        assertEquals(1, PayScreens.orders(ME).size());
        JSONObject order = PayScreens.orders(ME).get(0);
        assertEquals(202, order.getIntValue("productId"));
        assertEquals(3, order.getIntValue("entityId"));
        assertEquals(5, order.getIntValue("productItemId"));
        assertEquals(2, order.getIntValue("channel"));
        assertEquals(1, order.getIntValue("status"));
        assertTrue(PayScreens.waitForText(result, "待支付"));

        MainActivity main = PayScreens.openTab(MainTab.ME);
        PayScreens.tap(main, R.id.yi_order);
        Activity mine = PayScreens.followStarted();
        assertTrue(PayScreens.fragment(mine) instanceof MyOrderListFragment);
        assertTrue(PayScreens.waitForText(mine, "待支付：￥" + spec.getFloatValue("price")));
        assertTrue(PayScreens.text(mine).contains(order.getString("productName")));
    }

    /** An order that cannot be made (the network is down) unlocks the pay page and says why. */
    @Test
    public void aFailedOrderUnlocksThePayPage() {
        Activity pay = PayScreens.start(ComponentUriBrowseUtil.getIntent(PayScreens.app(), "YYB://pay?pid=202&eid=3"));
        assertTrue(PayScreens.waitForText(pay, "半年有效"));
        PayScreens.tapText(pay, "半年有效");
        PayScreens.tap(pay, R.id.yi_pay_wx_btn);
        PayFragment page = PayScreens.fragment(pay);
        AppHost.stopServer();
        try {
            PayScreens.tap(pay, R.id.yi_pay_amount_btn);
            assertTrue(AppHost.waitFor(() -> !page.isLocked() && ShadowToast.getTextOfLatestToast() != null, 10000));
            assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        } finally {
            AppHost.server();
        }
    }

    /** A pay page whose product cannot load (the network is down) says so, and a tap loads it again. */
    @Test
    public void aPayPageThatCannotLoadIsRetried() {
        Activity pay = PayScreens.startOffline(ComponentUriBrowseUtil.getIntent(PayScreens.app(), "YYB://pay?pid=202&eid=3"),
                "网络不可用，点击重试");
        PayScreens.tap(pay, R.id.yi_page_loading_container);
        assertTrue(PayScreens.waitForText(pay, "半年有效"));
    }

    /**
     * Alipay (the served SDK answers without a payment) and WeChat (not installed) both end in the
     * pay screens' failure path: the order is queried again and shows unpaid.
     */
    @Test
    public void payWithEachMethod() {
        Activity alipay = PayScreens.order("YYB://pay?pid=201&eid=1", "永久有效", R.id.yi_pay_zfb_btn);
        assertTrue(PayScreens.text(alipay).contains("待支付"));
        assertTrue(PayScreens.text(alipay).contains("立即支付"));

        PayScreens.leave(alipay);
        Activity wechat = PayScreens.order("YYB://pay?pid=102&eid=4", "直播及回放", R.id.yi_pay_wx_btn);
        assertTrue(PayScreens.text(wechat).contains("待支付"));

        assertEquals(2, PayScreens.orders(ME).size());
        for (JSONObject order : PayScreens.orders(ME)) {
            assertEquals(1, order.getIntValue("status"));
        }
        assertEquals(1, PayScreens.orders(ME).get(0).getIntValue("channel"));
        assertEquals(2, PayScreens.orders(ME).get(1).getIntValue("channel"));
    }

    /** An unpaid order opened from my orders is queried for its stored state and can be paid again. */
    @Test
    public void queryAnUnfinishedOrderAndPayItAgain() {
        PayScreens.leave(PayScreens.order("YYB://pay?pid=101&eid=2", "永久观看", R.id.yi_pay_wx_btn));
        JSONObject order = PayScreens.orders(ME).get(0);

        MyOrderListFragment.launch(PayScreens.app());
        Activity mine = PayScreens.followStarted();
        assertTrue(PayScreens.waitForText(mine, order.getString("productName")));
        PayScreens.tapText(mine, order.getString("productName"));
        Activity result = PayScreens.followStarted();
        PayScreens.dialog(PayScreens.fragment(result), "result_query");
        PayScreens.settle(result);
        assertTrue(PayScreens.text(result).contains("待支付"));

        PayScreens.tapText(result, "已支付");
        PayScreens.tapText(result, "立即支付");
        AppHost.waitFor(() -> false, 2500);
        assertTrue(PayScreens.text(result).contains("待支付"));
        assertEquals(1, PayScreens.orders(ME).size());
        assertEquals(1, order.getIntValue("status"));
    }

    /**
     * A course stays locked (its pay button shows) while its order is unpaid; once the billing
     * service's notify marks the order paid (done here by the test alone), the order reads paid
     * and the course unlocks.
     */
    @Test
    public void paidContentStaysLockedWhileUnpaid() {
        Activity result = PayScreens.order("YYB://pay?pid=201&eid=1", "永久有效", R.id.yi_pay_wx_btn);
        assertTrue(PayScreens.text(result).contains("待支付"));
        Activity course = PayScreens.start(CourseHomeFragment.getLaunchIntent(PayScreens.app(), 1));
        assertTrue(AppHost.waitFor(() -> course.findViewById(R.id.yi_course_pay_btn).isShown(), 10000));

        PayScreens.orders(ME).get(0).put("status", 2);
        PayScreens.tapText(result, "已支付");
        assertTrue(PayScreens.waitForText(result, "支付成功"));
        Activity paid = PayScreens.start(CourseHomeFragment.getLaunchIntent(PayScreens.app(), 1));
        assertTrue(PayScreens.waitForText(paid, AppHost.server().db().table("courses").get(1).getString("title")));
        assertFalse(paid.findViewById(R.id.yi_course_pay_btn).isShown());
    }

    /**
     * WeChat reports the payment (as its pay callback screen posts it) while a query started by
     * "已支付" still runs: the paid product is still announced to the screens that unlock it.
     */
    @Test
    public void aPaymentReportedDuringAQueryIsAnnounced() {
        Activity result = PayScreens.order("YYB://pay?pid=201&eid=1", "永久有效", R.id.yi_pay_wx_btn);
        PayScreens.orders(ME).get(0).put("status", 2);
        Announced announced = new Announced();
        EventBus.getDefault().register(announced);
        try {
            PayScreens.tapText(result, "已支付");
            EventBus.getDefault().post(new WxPaySuccessEvent());
            assertTrue(AppHost.waitFor(() -> announced.entityId == 1, 10000));
        } finally {
            EventBus.getDefault().unregister(announced);
        }
    }

    /** What the course screens hear of a paid product. */
    public static class Announced {
        volatile int entityId;

        @Subscribe
        public void onEvent(ProductPaySuccessEvent event) {
            entityId = event.getEntityId();
        }
    }
}
