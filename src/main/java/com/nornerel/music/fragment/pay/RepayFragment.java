/*
 * Lets a logged-in user pay again for an order. launch puts the order id, item id and channel in a
 * Bundle, or sends the user to login first. parserParams reads them back, and requestData fetches
 * the product whose items fill the list. The user picks an item through the adapter callback and a
 * channel through two buttons. Each change redraws the channel highlights and the amount button,
 * which stays disabled until both are chosen. Submitting creates an order and, on success, opens
 * PayResultFragment and finishes this page. Both request subscribers are cached, reused while
 * still subscribed, and cancelled in onDestroy.
 */
package com.nornerel.music.fragment.pay;

import android.content.Context;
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
import com.nornerel.music.base.FragmentParameter;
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
import java.util.Iterator;
import java.util.List;

/**
 * <pre>
 * 重新支付
 * </pre>
 */
public class RepayFragment extends AbsFragment implements
    ProductItemAdapter.ProductItemChangedListener {

  public static final String ARGS_ORDER_ID = "args.order_id";

  public static final String ARGS_CHANNEL = "args.channel";

  public static final String ARGS_ITEM_ID = "args.item_id";

  /**
   * Channel codes are passed in ARGS_CHANNEL and to Pay.createOrder. CHANNEL_UNKNOWN means no
   * channel is chosen yet, and it blocks submission.
   */
  static final int CHANNEL_UNKNOWN = 0;

  static final int CHANNEL_ALIPAY = 1;

  static final int CHANNEL_WXPAY = 2;

  private int orderId;

  /**
   * An id of 0 or below means no item is preselected.
   */
  private int selectItemId;

  @BindView(R.id.yi_pay_product_name) TextView productName;

  @BindView(R.id.yi_pay_product_item_list) LinearLayoutListView productItemListView;

  /**
   * This list is shared with productItemAdapter and refilled in place, so the adapter sees new
   * data after notifyDataSetChanged.
   */
  private List<ProductItem> productItemList = new ArrayList<>();

  private ProductItemAdapter productItemAdapter;

  @BindView(R.id.yi_pay_zfb_flag) ImageView payZfbFlag;

  @BindView(R.id.yi_pay_zfb_btn) FrameLayout payZfbBtn;

  @BindView(R.id.yi_pay_wx_flag) ImageView payWxFlag;

  @BindView(R.id.yi_pay_wx_btn) FrameLayout payWxBtn;

  @BindView(R.id.yi_pay_amount_btn) TextView payAmountBtn;

  private int payChannel = CHANNEL_UNKNOWN;

  /**
   * Set by the adapter callback, or matched by selectItemId in resetViews. While it is null the
   * pay button stays disabled.
   */
  private ProductItem selectItem = null;

  private RequestSubscriber<RequestResult<Product>> requestProductSubscriber;

  private RequestSubscriber<RequestResult<OrderDetail>> resultOrderDetailRequestSubscriber;

  /**
   * When the user is not logged in, the Bundle goes to the login screen with request code 16
   * instead of opening this page.
   */
  public static void launch(Context context, int orderId, int itemId, int channel) {
    Bundle params = new Bundle();
    params.putInt(ARGS_ORDER_ID, orderId);
    params.putInt(ARGS_ITEM_ID, itemId);
    params.putInt(ARGS_CHANNEL, channel);
    if (LoginCache.getInstance().isLogin()) {
      launch(context, params);
    } else {
      UIHelper.openLoginActivity(context, 16, params);
    }
  }

  /**
   * This overload checks login again because it can also be called directly. It opens the page as
   * a single instance with an action bar and a loading state.
   */
  public static void launch(Context context, Bundle params) {
    if (LoginCache.getInstance().isLogin()) {
      FragmentParameter parameter = new FragmentParameter(RepayFragment.class);
      parameter.setParams(params);
      parameter.setSingleInstance(true);
      parameter.setActionBarVisible(true);
      parameter.setPrepareLoading(true);
      UIHelper.jumpFragment(context, parameter);
    } else {
      UIHelper.openLoginActivity(context, 16, params);
    }
  }

  @Override protected int getContentView() {
    return R.layout.fragment_pay;
  }

  @Override protected void layoutInit(LayoutInflater inflater, Bundle rootView) {
    super.layoutInit(inflater, rootView);
    setHomeAsUpEnabled(true);
    setTitle("订单确认");
  }

  @Override protected void parserParams(Bundle bundle) {
    super.parserParams(bundle);
    // A missing key reads as 0, which equals CHANNEL_UNKNOWN for the channel and means no
    // preselection for the item.
    orderId = bundle.getInt(ARGS_ORDER_ID);
    payChannel = bundle.getInt(ARGS_CHANNEL);
    selectItemId = bundle.getInt(ARGS_ITEM_ID);
  }

  @Override public void requestData() {
    super.requestData();
    Pay.getRePayOrderDetail(orderId, getProductRequestSubscriber());
  }

  @Override protected void initWidgets() {
    super.initWidgets();
    productItemAdapter = new ProductItemAdapter(getContext(), productItemList,
        R.layout.layout_pay_product_items_item, this);
    if (selectItemId > 0) {
      productItemAdapter.setDefaultItemSelect(selectItemId);
    }
    productItemListView.setAdapter(productItemAdapter);
    setPageLoadingListener(this);
  }

  private void resetViews(Product product) {
    if (product == null) {
      return;
    }

    productName.setText(product.getName());
    productItemAdapter.reset();

    // Searches the freshly loaded list for the preselected id unless selectItem already has it. If
    // nothing matches, selectItem keeps its old value.
    if (selectItemId > 0 && (selectItem == null || selectItem.getId() != selectItemId)) {
      for (ProductItem productItem : productItemList) {
        if (productItem.getId() != selectItemId) {
          continue;
        }
        selectItem = productItem;
        break;
      }
    }

    setSelectChannel();
    setPayButton();
  }

  private void setSelectChannel() {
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
      default:
        payWxBtn.setBackgroundResource(R.drawable.pay_selector_normal_bg);
        payWxFlag.setVisibility(View.GONE);
        payZfbBtn.setBackgroundResource(R.drawable.pay_selector_normal_bg);
        payZfbFlag.setVisibility(View.GONE);
        break;
    }
  }

  @Override public void onProductItemChanged(ProductItem selectItem) {
    MobclickAgent.onEvent(getContext(), "order_preview_change_item");
    this.selectItem = selectItem;
    setPayButton();
  }

  private void setPayButton() {
    // Enabled only when there is an item and a known channel. With no item the text still shows an
    // amount of 0.
    payAmountBtn.setEnabled(selectItem != null && payChannel != CHANNEL_UNKNOWN);
    float amount = selectItem != null ? selectItem.getPrice() : 0;
    StringBuilder amountBtnTxt = new StringBuilder();
    amountBtnTxt.append("确认支付").append(" ");
    amountBtnTxt.append(StringUtil.getFloatString(amount)).append(" ");
    amountBtnTxt.append("元");
    Spannable span = new SpannableString(amountBtnTxt.toString());
    // The text is the four-character label, a space, the formatted amount, a space and the unit
    // character. The span runs from index 5, just past the label and space, to length minus 2, so
    // only the amount is enlarged. Unit 2 is TypedValue's sp unit, so the amount is 30sp.
    span.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(2, 30,
            getResources().getDisplayMetrics())), 5, span.length() - 2,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    payAmountBtn.setText(span);
  }

  @OnClick({ R.id.yi_pay_zfb_btn, R.id.yi_pay_wx_btn, R.id.yi_pay_amount_btn })
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.yi_pay_zfb_btn:
        // Tapping the channel that is already selected does nothing: no redraw and no analytics
        // event.
        if (payChannel != CHANNEL_ALIPAY) {
          payChannel = CHANNEL_ALIPAY;
          setSelectChannel();
          setPayButton();
          MobclickAgent.onEvent(getContext(), "order_preivew_change_channel");
        }
        break;
      case R.id.yi_pay_wx_btn:
        if (payChannel != CHANNEL_WXPAY) {
          payChannel = CHANNEL_WXPAY;
          setSelectChannel();
          setPayButton();
          MobclickAgent.onEvent(getContext(), "order_preivew_change_channel");
        }
        break;
      case R.id.yi_pay_amount_btn:
        // Checks the same condition that disables the button, in case a click still arrives.
        if (payChannel == CHANNEL_UNKNOWN || selectItem == null) {
          return;
        }
        MobclickAgent.onEvent(getContext(), "order_preview_submit");
        // Sends the item id, the chosen channel and the item's entity id. The result goes to the
        // order subscriber.
        Pay.createOrder(selectItem.getId(), payChannel, selectItem.getEntityId(),
            getResultOrderDetailRequestSubscriber());
        break;
    }
  }

  private RequestSubscriber<RequestResult<Product>> getProductRequestSubscriber() {
    // A new subscriber is made only when none exists or the last one was unsubscribed.
    if (requestProductSubscriber == null || requestProductSubscriber.isUnsubscribed()) {
      requestProductSubscriber = new RequestSubscriber<RequestResult<Product>>() {
        @Override public void onBefore() {
        }

        @Override public void onComplete(RequestResult<Product> result) {
          if (result != null && result.getCode() == 0) {
            // The list has to be refilled before resetViews, which searches it for the preselected
            // item.
            productItemList.clear();
            productItemList.addAll(result.getData().getItemList());
            productItemAdapter.notifyDataSetChanged();
            resetViews(result.getData());
            if (isPageLoadingAvailable()) {
              pageLoadingSuccess();
            }
          } else {
            onError(new ApiException(result));
          }
        }

        @Override public void onError(ApiException e) {
          if (isPageLoadingAvailable()) {
            // While page loading is available, RUNTIME_ERROR shows the generic error page and
            // every other code shows the network error page.
            if (e.getCode() != ApiException.RUNTIME_ERROR) {
              pageLoadingNetworkError();
            } else {
              pageLoadingError();
            }
          }
        }

        @Override public void onAfter() {
        }
      };
    }
    return requestProductSubscriber;
  }

  private RequestSubscriber<RequestResult<OrderDetail>> getResultOrderDetailRequestSubscriber() {
    if (resultOrderDetailRequestSubscriber == null || resultOrderDetailRequestSubscriber.isUnsubscribed()) {
      resultOrderDetailRequestSubscriber = new RequestSubscriber<RequestResult<OrderDetail>>() {

        @Override public void onBefore() {
          // Blocks the page with a loading overlay until onComplete or onError hides it.
          showLockLoading("正在创建订单");
        }

        @Override public void onComplete(RequestResult<OrderDetail> result) {
          hideLockLoading();
          // Only a successful result with data opens the result page. It passes the order info and
          // true when the order did not already exist, then finishes this page. Any other result
          // only hides the overlay.
          if (result != null && result.getCode() == 0 && result.getData() != null) {
            PayResultFragment.launch(getContext(), result.getData().getOrderInfo(),
                !result.getData().isExist());
            finishBackground();
          }
        }

        @Override public void onError(ApiException e) {
          hideLockLoading();
          toastMessage(e.getMessage());
        }

        @Override public void onAfter() {
        }
      };
    }
    return resultOrderDetailRequestSubscriber;
  }

  @Override public void onDestroy() {
    // Cancels both requests so their callbacks cannot touch views after the fragment is destroyed.
    SubscriberUtils.unSubscriber(requestProductSubscriber, resultOrderDetailRequestSubscriber);
    super.onDestroy();
  }

  @Override public void onResume() {
    super.onResume();
    // Analytics session tracking, ended in onPause.
    MobclickAgent.onResume(getContext());
  }

  @Override public void onPause() {
    super.onPause();
    MobclickAgent.onPause(getContext());
  }

  @Override public String getDescription() {
    return "order_preview";
  }
}
