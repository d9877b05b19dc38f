/*
 * Part of the stand-in for the app's own HTTP backend (see MusicServer): products of paid live
 * events and courses, and the user's orders for them (fragment/pay, fragment/user/MyOrderListFragment).
 *
 * Seed (backend/seed/pay.json): products{name}; productItems{productId,name,price,discount} (the
 * ways a product is sold); payMerchant{alipayAppId,wxAppId,wxPartnerId,orderMinutes}.
 * The entity a product sells is the live event or course whose productId it is (backend/seed/live.json).
 * Stored by the app: orders{userId,productId,productItemId,entityId,channel (1 Alipay, 2 WeChat),
 * amount,productName,tradeNumber,status (1 waiting, 2 paid, 3 expired, 4 cancelled),created,expire (ms)}.
 * LivePart reads the same table: content is paid for by a row with status 2.
 *
 * Billing answers unpaid: the billing services (Alipay, WeChat Pay) cannot be reached here, so no
 * endpoint ever sets an order paid; the payment request an order carries is unsigned (this
 * replacement holds no merchant key). An order waiting past its expire time reads as expired.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static backend.MusicServer.fail;
import static backend.MusicServer.ok;

public class PayPart {

    static final int CHANNEL_ALIPAY = 1;
    static final int CHANNEL_WXPAY = 2;
    static final int STATUS_WAITING = 1;
    static final int STATUS_PAID = 2;
    static final int STATUS_EXPIRED = 3;

    private final Db db;

    PayPart(MusicServer server) {
        this.db = server.db;
    }

    /** /api/order/preview (productId, entityId): Product{name, itemList[ProductItem]}. */
    Object preview(Req req) {
        JSONObject product = db.table("products").get(req.num("productId", 0));
        if (product == null) {
            return fail(1, "商品不存在");
        }
        return ok(product(product, entityOf(product.getIntValue("id"), req.num("entityId", 0))));
    }

    /**
     * /api/order/create (productItemId, channel, entityId): OrderDetail{exist, order}. A waiting
     * order of the same product and entity is returned (exist true) instead of a new one.
     */
    Object create(Req req) {
        final int me = req.userId();
        if (me == 0) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        JSONObject item = db.table("productItems").get(req.num("productItemId", 0));
        JSONObject product = item == null ? null : db.table("products").get(item.getIntValue("productId"));
        if (product == null) {
            return fail(1, "商品不存在");
        }
        int channel = req.num("channel", 0);
        if (channel != CHANNEL_ALIPAY && channel != CHANNEL_WXPAY) {
            return fail(1, "请选择支付方式");
        }
        final int productId = product.getIntValue("id");
        final int entityId = entityOf(productId, req.num("entityId", 0));
        Db.Table orders = db.table("orders");
        synchronized (orders) {
            List<JSONObject> mine = orders.newest(o -> o.getIntValue("userId") == me
                    && o.getIntValue("productId") == productId && o.getIntValue("entityId") == entityId);
            for (JSONObject order : mine) {
                if (status(order) == STATUS_PAID) {
                    return fail(1, "您已购买过该商品");
                }
            }
            JSONObject detail = new JSONObject(true);
            for (JSONObject order : mine) {
                if (status(order) == STATUS_WAITING) {
                    detail.put("exist", true);
                    detail.put("order", order(order));
                    return ok(detail);
                }
            }
            long now = System.currentTimeMillis();
            JSONObject row = new JSONObject(true);
            row.put("userId", me);
            row.put("productId", productId);
            row.put("productItemId", item.getIntValue("id"));
            row.put("entityId", entityId);
            row.put("channel", channel);
            row.put("amount", item.getFloatValue("price"));
            row.put("productName", product.getString("name") + "（" + item.getString("name") + "）");
            row.put("status", STATUS_WAITING);
            row.put("created", now);
            row.put("expire", now + merchant().getIntValue("orderMinutes") * 60000L);
            orders.insert(row);
            row.put("tradeNumber", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now))
                    + String.format("%06d", row.getIntValue("id")));
            detail.put("exist", false);
            detail.put("order", order(row));
            return ok(detail);
        }
    }

    /** /api/order/retry (orderId): the Product of the caller's order, to buy it again. */
    Object retry(Req req) {
        JSONObject order = mine(req);
        if (order == null) {
            return fail(1, "订单不存在");
        }
        JSONObject product = db.table("products").get(order.getIntValue("productId"));
        if (product == null) {
            return fail(1, "商品不存在");
        }
        return ok(product(product, order.getIntValue("entityId")));
    }

    /** /api/order/detail (orderId): the caller's OrderInfo, its status as stored. */
    Object detail(Req req) {
        JSONObject order = mine(req);
        if (order == null) {
            return fail(1, "订单不存在");
        }
        return ok(order(order));
    }

    /** /api/order/list (pageNumber, pageSize): the caller's orders, newest first. */
    Object list(Req req) {
        final int me = req.userId();
        if (me == 0) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject order : req.page(db.table("orders").newest(o -> o.getIntValue("userId") == me))) {
            out.add(order(order));
        }
        return ok(out);
    }

    // ---- helpers

    private JSONObject mine(Req req) {
        JSONObject order = db.table("orders").get(req.num("orderId", 0));
        return order != null && req.userId() != 0 && order.getIntValue("userId") == req.userId() ? order : null;
    }

    /** The live event or course the product sells; the asked entity when none names the product. */
    private int entityOf(final int productId, int asked) {
        for (String table : new String[]{"liveEvents", "courses"}) {
            JSONObject entity = db.table(table).first(e -> e.getIntValue("productId") == productId);
            if (entity != null) {
                return entity.getIntValue("id");
            }
        }
        return asked;
    }

    /** Product{name, itemList[ProductItem{id,name,price,discount,entityId}]}. */
    private JSONObject product(JSONObject product, int entityId) {
        final int productId = product.getIntValue("id");
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject row : db.table("productItems").find(i -> i.getIntValue("productId") == productId)) {
            JSONObject item = new JSONObject(true);
            item.put("id", row.getIntValue("id"));
            item.put("name", row.getString("name"));
            item.put("price", row.getFloatValue("price"));
            item.put("discount", row.getFloatValue("discount"));
            item.put("entityId", entityId);
            items.add(item);
        }
        JSONObject out = new JSONObject(true);
        out.put("name", product.getString("name"));
        out.put("itemList", items);
        return out;
    }

    /** The stored status; a waiting order past its expire time is expired. */
    private static int status(JSONObject order) {
        int status = order.getIntValue("status");
        return status == STATUS_WAITING && order.getLongValue("expire") <= System.currentTimeMillis() ? STATUS_EXPIRED : status;
    }

    /** OrderInfo{id,status,amount,channel,productName,tradeNumber,expireTime,productId,productItemId,entityId,payOrderInfo}. */
    private JSONObject order(JSONObject row) {
        int status = status(row);
        JSONObject info = new JSONObject(true);
        info.put("id", row.getIntValue("id"));
        info.put("status", status);
        info.put("amount", row.getFloatValue("amount"));
        info.put("channel", row.getIntValue("channel"));
        info.put("productName", row.getString("productName"));
        info.put("tradeNumber", row.getString("tradeNumber"));
        info.put("expireTime", time(row.getLongValue("expire")));
        info.put("productId", row.getIntValue("productId"));
        info.put("productItemId", row.getIntValue("productItemId"));
        info.put("entityId", row.getIntValue("entityId"));
        info.put("payOrderInfo", status == STATUS_WAITING ? payOrderInfo(row) : null);
        return info;
    }

    /**
     * What the payment SDK is handed: for Alipay its order string (app_id, biz_content, ..., sign;
     * values URL-encoded as that format needs), for WeChat the JSON of WxPayInfo. Unsigned.
     */
    private String payOrderInfo(JSONObject row) {
        JSONObject merchant = merchant();
        if (row.getIntValue("channel") == CHANNEL_WXPAY) {
            JSONObject wx = new JSONObject(true);
            wx.put("appid", merchant.getString("wxAppId"));
            wx.put("partnerid", merchant.getString("wxPartnerId"));
            wx.put("prepayid", "wx" + row.getString("tradeNumber"));
            wx.put("noncestr", Integer.toHexString(row.getString("tradeNumber").hashCode()));
            wx.put("timestamp", String.valueOf(row.getLongValue("created") / 1000));
            wx.put("sign", "");
            return wx.toJSONString();
        }
        JSONObject biz = new JSONObject(true);
        biz.put("out_trade_no", row.getString("tradeNumber"));
        biz.put("total_amount", String.format("%.2f", row.getFloatValue("amount")));
        biz.put("subject", row.getString("productName"));
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        biz.put("timeout_express", merchant.getIntValue("orderMinutes") + "m");
        return "app_id=" + merchant.getString("alipayAppId")
                + "&biz_content=" + encode(biz.toJSONString())
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2"
                + "&timestamp=" + encode(time(row.getLongValue("created")))
                + "&version=1.0&sign=";
    }

    private JSONObject merchant() {
        return db.object("payMerchant");
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
