/*
 * Shows the order confirmation screen for one product. It loads the product and its purchasable
 * items, lets the user pick one item and one payment channel, then creates the order and moves on
 * to PayResultFragment. The entry points check login state first; when logged out they route the
 * same arguments bundle to the login screen. requestData fetches the pre-order detail, and its
 * subscriber refills the list shared with ProductItemAdapter and resets the views. payChannel and
 * selectItem together decide whether the pay button is enabled and what price it shows, and the
 * pay click sends both to Pay.createOrder. Both request subscribers are cached and released in
 * onDestroy.
 */
package com.nornerel.music.fragment.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nornerel.music.R;
import com.nornerel.music.activities.common.RegActivity;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.ReuseActivityHelper;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.pay.OrderDetail;
import com.nornerel.music.data.entity.pay.Product;
import com.nornerel.music.data.entity.pay.ProductItem;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Pay;
import com.nornerel.music.fragment.pay.adapter.ProductItemAdapter;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.StringUtil;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.widget.LinearLayoutListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付购买页面
 */
public class PayFragment extends AbsFragment implements ProductItemAdapter.ProductItemChangedListener {

    /**
     * 商品ID
     */
    public static final String ARGS_PRODUCT_ID = "args.product_id";

    /**
     * 商品对象在整个系统中的编号
     */
    public static final String ARGS_ENTITY_ID = "args.entity_id";

    /**
     * 支付的具体项目ID
     */
    public static final String ARGS_ITEM_ID = "args.item_id";

    /**
     * 支付渠道标识
     */
    public static final String ARGS_CHANNEL = "args.channel";

    /**
     * Channel codes sent as the pay type to Pay.createOrder. CHANNEL_UNKNOWN means no channel has
     * been chosen yet, and it keeps the pay button disabled.
     */
    static final int CHANNEL_UNKNOWN = 0;
    static final int CHANNEL_ALIPAY = 1;
    static final int CHANNEL_WXPAY = 2;

    /**
     * Read from the arguments in parserParams; Bundle.getInt yields 0 when the key is absent.
     */
    private int productId;

    private int entityId;

    /**
     * Item to preselect. Only a value above 0 is passed to the adapter in initWidgets.
     */
    private int selectItemId;

    @BindView(R.id.yi_pay_product_name)
    TextView productName;

    @BindView(R.id.yi_pay_product_item_list)
    LinearLayoutListView productItemListView;

    private ProductItemAdapter productItemAdapter;

    /**
     * This is the list the adapter is constructed with. The product callback clears and refills
     * it, then notifies the adapter.
     */
    private List<ProductItem> productItemList = new ArrayList<>();

    @BindView(R.id.yi_pay_zfb_flag)
    ImageView payZfbFlag;

    @BindView(R.id.yi_pay_zfb_btn)
    FrameLayout payZfbBtn;

    @BindView(R.id.yi_pay_wx_flag)
    ImageView payWxFlag;

    @BindView(R.id.yi_pay_wx_btn)
    FrameLayout payWxBtn;

    @BindView(R.id.yi_pay_amount_btn)
    TextView payAmountBtn;

    /**
     * Starts as unknown and is set back to unknown each time resetViews runs.
     */
    private int payChannel = CHANNEL_UNKNOWN;

    /**
     * Assigned only in onProductItemChanged, so it stays null until the adapter reports a choice.
     */
    private ProductItem selectItem = null;

    /**
     * 初始化支付页，购买
     *
     * @param context
     * @param productId 产品ID
     * @param entityId  实体ID
     */
    public static void launch(Context context, int productId, int entityId) {

        // The bundle carries only the product and entity ids. ARGS_ITEM_ID is absent, so
        // parserParams reads 0 and no item is preselected.
        Bundle data = new Bundle();
        data.putInt(ARGS_PRODUCT_ID, productId);
        data.putInt(ARGS_ENTITY_ID, entityId);

        // When logged out, the same bundle is passed to UIHelper.openLoginActivity with type 16.
        if (LoginCache.getInstance().isLogin()) {
            launch(context, data);
        } else {
            UIHelper.openLoginActivity(context, 16, data);
        }
    }

    public static void launch(Context context, Bundle data) {
        if (LoginCache.getInstance().isLogin()) {
            // Logged in: PayFragment opens through UIHelper.jumpFragment as a single instance,
            // with the action bar shown and prepare-loading set.
            FragmentParameter parameter = new FragmentParameter(PayFragment.class);
            parameter.setParams(data);
            parameter.setSingleInstance(true);
            parameter.setActionBarVisible(true);
            parameter.setPrepareLoading(true);

            UIHelper.jumpFragment(context, parameter);
        } else {
            UIHelper.openLoginActivity(context, 16, data);
        }
    }

    /**
     * 获取购买页面意图，需要外部调用startActivity起动
     *
     * @param context
     * @param productId 产品ID
     * @param entityId  实体ID
     * @return
     */
    public static Intent getLaunchIntent(Context context, int productId, int entityId) {
        Bundle data = new Bundle();
        data.putInt(ARGS_PRODUCT_ID, productId);
        data.putInt(ARGS_ENTITY_ID, entityId);

        // When logged in, returns a ReuseActivityHelper intent with the same FragmentParameter
        // settings as launch. When logged out, returns a RegActivity intent carrying 16 under
        // "login.type" and the bundle under "args.data".
        if (LoginCache.getInstance().isLogin()) {
            FragmentParameter fragmentParameter = new FragmentParameter(PayFragment.class);
            fragmentParameter.setParams(data);
            fragmentParameter.setSingleInstance(true);
            fragmentParameter.setActionBarVisible(true);
            fragmentParameter.setPrepareLoading(true);

            return ReuseActivityHelper.builder(context)
                    .setFragmentParameter(fragmentParameter)
                    .build();
        } else {
            Intent intent = new Intent(context, RegActivity.class);
            intent.putExtra("login.type", 16);
            intent.putExtra("args.data", data);
            return intent;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_pay;
    }

    @Override
    protected void layoutInit(LayoutInflater layoutInflater, Bundle bundle) {
        super.layoutInit(layoutInflater, bundle);
        setHomeAsUpEnabled(true);
        setTitle("订单确认");
    }

    @Override
    public String getDescription() {
        return "order_preview";
    }

    @Override
    protected void parserParams(Bundle bundle) {
        super.parserParams(bundle);
        // Missing keys read as 0; for selectItemId that means no preselection.
        productId = bundle.getInt(ARGS_PRODUCT_ID);
        entityId = bundle.getInt(ARGS_ENTITY_ID);
        selectItemId = bundle.getInt(ARGS_ITEM_ID);
    }

    @Override
    public void requestData() {
        super.requestData();
        // The response is handled by the cached subscriber, which fills the item list and resets
        // the views.
        Pay.getProductPreOrderDetail(productId, entityId, getProductRequestSubscriber());
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        // The fragment itself is passed as the listener, so item picks come back through
        // onProductItemChanged.
        productItemAdapter = new ProductItemAdapter(getContext(), productItemList, R.layout.layout_pay_product_items_item, this);

        if (selectItemId > 0) {
            productItemAdapter.setDefaultItemSelect(selectItemId);
        }
        productItemListView.setAdapter(productItemAdapter);

        setPageLoadingListener(this);
    }

    /**
     * 根据商品信息重置界面
     */
    private void resetViews(Product data) {
        // A null product leaves every view as it was.
        if (null == data) {
            return;
        }

        // 初始化标题信息
        productName.setText(data.getName());

        // 重置
        productItemAdapter.reset();
        // 默认不选择任何通道
        payChannel = CHANNEL_UNKNOWN;
        // With payChannel back to unknown, both channel buttons show the normal background and the
        // pay button is disabled, whatever item is selected.
        setSelectChannel();
        setPayButton();
    }


    private void setSelectChannel() {
        // At most one channel shows the selected background and check flag; unknown or any
        // unexpected value shows neither.
        switch (payChannel) {
            case CHANNEL_ALIPAY:
                payZfbBtn.setBackgroundResource(R.drawable.pay_selector_selected_bg);
                payZfbFlag.setVisibility(View.VISIBLE);
                payWxBtn.setBackgroundResource(R.drawable.pay_selector_normal_bg);
                payWxFlag.setVisibility(View.GONE);
                break;
            case CHANNEL_WXPAY:
                payWxBtn.setBackgroundResource(R.drawable.pay_selector_selected_bg);
                payWxFlag.setVisibility(View.VISIBLE);
                payZfbBtn.setBackgroundResource(R.drawable.pay_selector_normal_bg);
                payZfbFlag.setVisibility(View.GONE);
                break;
            case CHANNEL_UNKNOWN:
            default:
                payWxBtn.setBackgroundResource(R.drawable.pay_selector_normal_bg);
                payWxFlag.setVisibility(View.GONE);
                payZfbBtn.setBackgroundResource(R.drawable.pay_selector_normal_bg);
                payZfbFlag.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onProductItemChanged(ProductItem item) {
        // Logs the change, stores the item, then recomputes the pay button's enabled state and
        // price.
        MobclickAgent.onEvent(getContext(), "order_preview_change_item");
        selectItem = item;
        setPayButton();
    }

    private void setPayButton() {
        // Enabled only when both an item and a channel have been chosen.
        payAmountBtn.setEnabled(null != selectItem && payChannel != CHANNEL_UNKNOWN);
        // With no item selected the button shows a price of 0.
        float price = 0.00f;
        if (null != selectItem) {
            price = selectItem.getPrice();
        }
        Spannable span = new SpannableString(String.format("确认支付 %s 元", StringUtil.getFloatString(price)));
        // The text starts with four characters and a space, so index 5 is the first digit; length
        // minus 2 drops the trailing space and the last character. For example, if the formatted
        // price is "9.9", the text has length 10 and the 30sp size covers indices 5 to 8, exactly
        // "9.9".
        span.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 30, getResources().getDisplayMetrics())), 5, span.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        payAmountBtn.setText(span);
    }

    @OnClick({R.id.yi_pay_zfb_btn, R.id.yi_pay_wx_btn, R.id.yi_pay_amount_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.yi_pay_zfb_btn: // 选择某种支付方式（支付宝）
                // Clicking the channel that is already selected does nothing, so the change event
                // is logged only on a real switch.
                if (payChannel != CHANNEL_ALIPAY) {
                    payChannel = CHANNEL_ALIPAY;

                    setSelectChannel();
                    setPayButton();
                    MobclickAgent.onEvent(getContext(), "order_preivew_change_channel");
                }
                break;
            case R.id.yi_pay_wx_btn: // 选择某种支付方式（微信）
                if (payChannel != CHANNEL_WXPAY) {
                    payChannel = CHANNEL_WXPAY;

                    setSelectChannel();
                    setPayButton();
                    MobclickAgent.onEvent(getContext(), "order_preivew_change_channel");
                }
                break;
            case R.id.yi_pay_amount_btn: // 支付
                // Rechecks the condition that enables the button, so a click with no item or no
                // channel sends nothing.
                if (payChannel == CHANNEL_UNKNOWN || null == selectItem) {
                    break;
                }

                MobclickAgent.onEvent(getContext(), "order_preview_submit");
                // payChannel (1 or 2) is sent as the pay type, together with the selected item's
                // id and entity id.
                Pay.createOrder(selectItem.getId(), payChannel, selectItem.getEntityId(), getResultOrderDetailRequestSubscriber());
                break;
        }
    }

    /**
     * Cached subscribers, reused until unsubscribed and released together in onDestroy.
     */
    private RequestSubscriber<RequestResult<Product>> requestProductSubscriber;

    private RequestSubscriber<RequestResult<OrderDetail>> resultOrderDetailRequestSubscriber;

    private RequestSubscriber<RequestResult<Product>> getProductRequestSubscriber() {
        // A new subscriber is built only when none exists or the previous one was unsubscribed.
        if (null == requestProductSubscriber || requestProductSubscriber.isUnsubscribed()) {
            requestProductSubscriber = new RequestSubscriber<RequestResult<Product>>() {

                @Override
                public void onBefore() {
                }

                @Override
                public void onError(ApiException ee) {
                    if (isPageLoadingAvailable()) {
                        // Runtime errors show the generic page error, and every other code shows
                        // the network error. Either is shown only while the page-loading view is
                        // available.
                        if (ee.getCode() != ApiException.RUNTIME_ERROR) {
                            pageLoadingNetworkError();
                        } else {
                            pageLoadingError();
                        }
                    }
                }

                @Override
                public void onAfter() {
                }

                @Override
                public void onComplete(RequestResult<Product> result) {
                    if (null != result && result.getCode() == 0) {
                        // Refills the shared list in place before notifying the adapter, then
                        // resets the views for the new product.
                        productItemList.clear();
                        productItemList.addAll(result.getData().getItemList());

                        productItemAdapter.notifyDataSetChanged();

                        // 重新设置页面内容样式
                        resetViews(result.getData());

                        if (isPageLoadingAvailable()) {
                            pageLoadingSuccess();
                        }

                    } else {
                        // A null result or a non-zero code goes through the same error path as a
                        // failed request.
                        onError(new ApiException(result));
                    }
                }
            };
        }
        return requestProductSubscriber;
    }


    private RequestSubscriber<RequestResult<OrderDetail>> getResultOrderDetailRequestSubscriber() {
        if (null == resultOrderDetailRequestSubscriber || resultOrderDetailRequestSubscriber.isUnsubscribed()) {
            resultOrderDetailRequestSubscriber = new RequestSubscriber<RequestResult<OrderDetail>>() {

                @Override
                public void onBefore() {
                    // The lock loading shown here is hidden in onError and onComplete, since
                    // onAfter is empty.
                    showLockLoading("正在创建订单");
                }

                @Override
                public void onError(ApiException ee) {
                    hideLockLoading();
                    toastMessage(ee.getMessage());
                }

                @Override
                public void onAfter() {
                }

                @Override
                public void onComplete(RequestResult<OrderDetail> result) {
                    hideLockLoading();
                    // Only a zero code with data opens PayResultFragment; its last argument is
                    // true when the order did not already exist. This screen is then finished with
                    // finishBackground. A non-zero code only hides the loading.
                    if (null != result && result.getCode() == 0) {
                        if (null != result.getData()) {
                            PayResultFragment.launch(getContext(), result.getData().getOrderInfo(), !result.getData().isExist());
                            finishBackground();
                        }
                    }
                }
            };
        }
        return resultOrderDetailRequestSubscriber;
    }

    @Override
    public void onDestroy() {
        // Both subscribers are released before the base class tears down.
        SubscriberUtils.unSubscriber(requestProductSubscriber, resultOrderDetailRequestSubscriber);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so that analytics sees matching page
        // sessions.
        MobclickAgent.onResume(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getContext());
    }
}
