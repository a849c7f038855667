// Stand-in for the education platform's server (HttpUrl.BASE_URL), which cannot be had here: the payment endpoints, shared by every area's orders.
package stubserver;

import static stubserver.SklServer.fail;
import static stubserver.SklServer.ok;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 支付宝和微信的下单：回一张待付款订单的支付参数，从不把订单记为已付（付款由支付方回调，这里没有）。
 * 各区域用 {@link #orders} 登记自己的订单集合。
 */
final class Payments {

    /** 待付款订单的 {名称, 金额}；已付的订单为 null。 */
    interface Bill {
        String[] of(Map<String, Object> order);
    }

    private static final Map<String, Bill> ORDERS = new LinkedHashMap<>();

    private Payments() {
    }

    static void orders(String table, Bill bill) {
        ORDERS.put(table, bill);
    }

    static void routes(SklServer s) {
        Store db = s.store();

        // 支付宝：msg 是交给支付宝 SDK 的订单串
        s.route("/alipay/payOrder", req -> {
            String[] bill = bill(db, req.get("orderId"));
            if (bill == null) return fail("订单不存在或已支付");
            String info = "out_trade_no=" + req.get("orderId") + "&subject=" + bill[0] + "&total_amount=" + bill[1];
            return ok(info + "&sign=" + md5(info));
        });

        // 微信：data 是调起微信支付的参数（package 固定为 Sign=WXPay）
        s.route("/wechatPay/payOrder", req -> {
            String[] bill = bill(db, req.get("orderId"));
            if (bill == null) return fail("订单不存在或已支付");
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("appId", "YOUR_WX_APP_ID");
            p.put("partnerId", "1900000109");
            p.put("prepayId", "wx_prepay_" + req.get("orderId"));
            p.put("nonceStr", md5(db.newId()).substring(0, 16));
            p.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            p.put("package", "Sign=WXPay");
            p.put("sign", md5(p.toString()));
            return ok("下单成功", p);
        });
    }

    private static String[] bill(Store db, String orderId) {
        for (Map.Entry<String, Bill> e : ORDERS.entrySet()) {
            Map<String, Object> order = db.byId(e.getKey(), orderId);
            if (order != null) return e.getValue().of(order);
        }
        return null;
    }

    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
