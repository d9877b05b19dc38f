package com.nornerel.music.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.activities.common.RegActivity;
import com.nornerel.music.fragment.pay.PayFragment;
import com.nornerel.music.fragment.pay.RepayFragment;
import com.nornerel.music.fragment.user.MyOrderListFragment;
import com.nornerel.music.host.AppHost;
import com.nornerel.music.util.ComponentUriBrowseUtil;
import com.nornerel.music.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

    static final int ME = 3;

    @Before
    public void setUp() {
        AppHost.server();
        AppHost.loggedOut();
        PayScreens.reset();
        PayScreens.clearOrders(ME);
    }

    @After
    public void tearDown() {
        PayScreens.leaveAll();
        PayScreens.clearOrders(ME);
    }

    /** Logged out, the pay link leads to the login screen, which keeps the product for after the login. */
    @Test
    public void aLoggedOutBuyerIsAskedToLogIn() {
        Intent intent = ComponentUriBrowseUtil.getIntent(PayScreens.app(), "YYB://pay?pid=201&eid=1");
        assertEquals(RegActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(RegActivity.TYPE_LOGIN_PAY, intent.getIntExtra("login.type", 0));
        Bundle data = intent.getBundleExtra("args.data");
        assertEquals(201, data.getInt(PayFragment.ARGS_PRODUCT_ID));
        assertEquals(1, data.getInt(PayFragment.ARGS_ENTITY_ID));
    }

    /**
     * Buying a product that has a waiting order makes no second order: the waiting one is shown
     * with the unfinished-order prompt, whose pay button pays it.
     */
    @Test
    public void aWaitingOrderIsOfferedInsteadOfASecondOne() {
        AppHost.loginAs(ME);
        PayScreens.leave(PayScreens.order("YYB://pay?pid=202&eid=3", "半年有效", R.id.yi_pay_wx_btn));
        JSONObject waiting = PayScreens.orders(ME).get(0);

        Activity result = PayScreens.order("YYB://pay?pid=202&eid=3", "永久有效", R.id.yi_pay_zfb_btn);
        DialogFragment prompt = PayScreens.dialog(PayScreens.fragment(result), "unfinish_order");
        assertTrue(PayScreens.text(result).contains(waiting.getString("productName")));
        assertEquals(1, PayScreens.orders(ME).size());

        prompt.getDialog().findViewById(R.id.yi_pay_btn).performClick();
        AppHost.waitFor(() -> false, 2500);
        assertFalse(prompt.isAdded());
        assertTrue(PayScreens.text(result).contains("待支付"));
        assertEquals(1, waiting.getIntValue("status"));
    }

    /**
     * A success WeChat reports to the pay callback is not taken on trust: the result page asks the
     * server, which holds the order unpaid, and the event stays locked.
     */
    @Test
    public void aReportedPaymentIsCheckedWithTheServer() {
        AppHost.loginAs(ME);
        Activity result = PayScreens.order("YYB://pay?pid=101&eid=2", "永久观看", R.id.yi_pay_wx_btn);

        PayResp success = new PayResp();
        success.errCode = 0;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(success);
        AppHost.waitFor(() -> false, 2500);
        assertTrue(PayScreens.text(result).contains("待支付"));
        assertFalse(PayScreens.text(result).contains("支付成功"));
        assertEquals(1, PayScreens.orders(ME).get(0).getIntValue("status"));
    }

    /** A repay page whose order cannot load (the network is down) says so instead of loading on. */
    @Test
    public void aRepayPageThatCannotLoadSaysSo() {
        AppHost.loginAs(ME);
        RepayFragment.launch(PayScreens.app(), 1, 5, 2);
        PayScreens.startOffline(shadowOf(PayScreens.app()).getNextStartedActivity(), "网络不可用，点击重试");
    }

    /**
     * An order left past its validity reads expired; buying again opens the product with the old
     * spec and channel chosen and makes a new order.
     */
    @Test
    public void anExpiredOrderIsBoughtAgain() {
        AppHost.loginAs(ME);
        PayScreens.leave(PayScreens.order("YYB://pay?pid=202&eid=3", "半年有效", R.id.yi_pay_wx_btn));
        JSONObject old = PayScreens.orders(ME).get(0);
        old.put("expire", System.currentTimeMillis() - 1000);

        MyOrderListFragment.launch(PayScreens.app());
        Activity mine = PayScreens.followStarted();
        assertTrue(PayScreens.waitForText(mine, "已过期：￥" + old.getFloatValue("amount")));
        PayScreens.tapText(mine, old.getString("productName"));
        Activity result = PayScreens.followStarted();
        assertTrue(PayScreens.waitForText(result, "订单已过期"));
        PayScreens.tapText(result, "再次购买");

        Activity repay = PayScreens.followStarted();
        assertTrue(PayScreens.fragment(repay) instanceof RepayFragment);
        assertTrue(PayScreens.waitForText(repay, "确认支付 29 元"));
        PayScreens.tap(repay, R.id.yi_pay_amount_btn);
        PayScreens.settle(PayScreens.followStarted());
        List<JSONObject> orders = PayScreens.orders(ME);
        assertEquals(2, orders.size());
        assertEquals(1, orders.get(1).getIntValue("status"));
        assertEquals(old.getIntValue("productItemId"), orders.get(1).getIntValue("productItemId"));
        assertEquals(old.getIntValue("channel"), orders.get(1).getIntValue("channel"));
    }
}
