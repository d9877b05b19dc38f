/*
 * Static entry points for the purchase flow: product detail before ordering, detail for paying an
 * existing order again, order creation, single-order detail and the user's order list. Each method
 * returns without a request when the subscriber's isRequest() is true. Otherwise it builds an
 * ApiService, runs the call on the IO scheduler and delivers on the main thread. Order detail and
 * order list results are held back by 2000 ms on success.
 */
package com.nornerel.music.domain;

import com.nornerel.music.data.ApiService;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.pay.OrderDetail;
import com.nornerel.music.data.entity.pay.OrderInfo;
import com.nornerel.music.data.entity.pay.Product;
import com.nornerel.music.helper.retrofit.RetrofitFactory;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Keeps no state; the methods can be called in any order.
 */
public class Pay {

    /**
     * Fetches product detail for a product and spec pair before an order exists; both ids go
     * through unchanged.
     */
    public static void getProductPreOrderDetail(int product_id, int specs_id, RequestSubscriber<RequestResult<Product>> requestSubscriber) {
        if (requestSubscriber.isRequest()) {
            return;
        }

        ApiService apiService = RetrofitFactory.build().create(ApiService.class);
        Observable<RequestResult<Product>> observable = apiService.getProductPreOrderDetail(product_id, specs_id);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestSubscriber);
    }

    /**
     * Loads product detail for an existing order by its id, using the same Product result type as
     * getProductPreOrderDetail.
     */
    public static void getRePayOrderDetail(int order_id, RequestSubscriber<RequestResult<Product>> requestSubscriber) {
        if (requestSubscriber.isRequest()) {
            return;
        }

        ApiService apiService = RetrofitFactory.build().create(ApiService.class);
        Observable<RequestResult<Product>> observable = apiService.getRePayOrderDetail(order_id);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestSubscriber);
    }

    /**
     * Creates an order from product, spec and pay type and returns its OrderDetail; there is no
     * delay, so the result arrives as soon as the server answers.
     */
    public static void createOrder(int product_id, int specs_id, int pay_type, RequestSubscriber<RequestResult<OrderDetail>> requestSubscriber) {
        if (requestSubscriber.isRequest()) {
            return;
        }

        ApiService apiService = RetrofitFactory.build().create(ApiService.class);
        Observable<RequestResult<OrderDetail>> observable = apiService.createOrder(product_id, specs_id, pay_type);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestSubscriber);
    }

    /**
     * Fetches one order's info; successful results reach the subscriber 2000 ms after the
     * response.
     */
    public static void getOrderDetail(int orderId, RequestSubscriber<RequestResult<OrderInfo>> requestSubscriber) {
        if (requestSubscriber.isRequest()) {
            return;
        }

        ApiService apiService = RetrofitFactory.build().create(ApiService.class);
        Observable<RequestResult<OrderInfo>> observable = apiService.getOrderDetail(orderId);
        // Here delay comes before subscribeOn, unlike the other domain classes; subscribeOn still
        // puts the network call on the IO scheduler wherever it sits.
        observable.delay(2000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestSubscriber);
    }

    /**
     * Pages through the current user's orders with the same 2000 ms delay on success.
     */
    public static void getMyOrderList(int page, int pageSize, RequestSubscriber<RequestResult<List<OrderInfo>>> requestSubscriber) {
        if (requestSubscriber.isRequest()) {
            return;
        }
        ApiService apiService = RetrofitFactory.build().create(ApiService.class);
        Observable<RequestResult<List<OrderInfo>>> observable = apiService.getMyOrderList(page, pageSize);
        observable.delay(2000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestSubscriber);
    }
}
