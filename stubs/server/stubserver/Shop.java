// Stand-in for the education platform's server (HttpUrl.BASE_URL), which cannot be had here: the endpoints of shop.
package stubserver;

import static stubserver.SklServer.fail;
import static stubserver.SklServer.ok;
import static stubserver.SklServer.okId;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 网上商城和商品订单的接口。集合 goodsOrders（id, userId, storeName, status, createTime,
 * expressCompany, expressNo, receiveName, receivePhone, receiveAddress, userComment, refundReason,
 * list: [{fkGoodBaseId, storeGoodBaseName, storeGoodBasePhotoUrl, goodAttrsValue, goodSinglePrice,
 * goodCount}]）和 goodComments（storeGoodBaseId, userId, content, score）。
 * 订单状态：10 待付款，20 待收货，40 待评价，50 已完成，1000 退货申请中，1015 商户拒绝退款，1020 退款成功。
 * 支付接口只回支付参数，从不把订单改成已付款。
 */
final class Shop {

    private Shop() {
    }

    static void routes(SklServer s) {
        Store db = s.store();

        // 订单列表：status 1000 指所有退货订单（1000 起），没有 status 时为全部订单
        s.route("/order/queryOrderListByCondition", req -> {
            List<Map<String, Object>> rows = db.mine("goodsOrders", req, "userId");
            String status = req.get("status");
            if (status.equals("1000")) {
                rows.removeIf(o -> status(o) < 1000);
            } else if (!status.isEmpty()) {
                rows.removeIf(o -> !Store.str(o.get("status")).equals(status));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("totalCount", rows.size());
            data.put("iData", Store.page(rows, req));
            return ok("查询成功", data);
        });

        // 订单详情：另给合计 sumPrice 和收货地址 userAddress（OrderDetailActivity 读这两项）
        s.route("/order/queryOrderDetail", req -> {
            Map<String, Object> o = db.byId("goodsOrders", req.get("orderId"));
            if (o == null) return fail("订单不存在");
            Map<String, Object> d = new LinkedHashMap<>(o);
            d.put("sumPrice", sum(o).toPlainString());
            Map<String, Object> address = new LinkedHashMap<>();
            address.put("name", o.get("receiveName"));
            address.put("phone", o.get("receivePhone"));
            address.put("address", o.get("receiveAddress"));
            d.put("userAddress", address);
            return ok("查询成功", d);
        });

        s.route("/order/deleteOrder", req -> {
            Map<String, Object> o = db.byId("goodsOrders", req.get("orderId"));
            if (o == null) return fail("订单不存在");
            if (status(o) != 10) return fail("只能删除未付款的订单");
            db.delete("goodsOrders", req.get("orderId"));
            return ok("删除成功");
        });

        s.route("/order/confirmReceive", req -> change(db, req.get("orderId"), 20, "40", "确认收货成功"));

        // 评价完成：待评价的订单改为已完成
        s.route("/order/setOrderComment", req -> change(db, req.get("orderId"), 40, "50", "评价成功"));

        s.route("/good/addGoodComment", req -> {
            if (!req.has("storeGoodBaseId")) return fail("商品不存在");
            if (!req.has("content")) return fail("请输入评论内容");
            return okId("评论成功", db.add("goodComments", req, "storeGoodBaseId", "userId", "content", "score"));
        });

        s.route("/order/applyReturnGood", req -> {
            Map<String, Object> o = db.byId("goodsOrders", req.get("orderId"));
            if (o == null) return fail("订单不存在");
            if (!req.has("refundReason")) return fail("请输入退货原因");
            if (status(o) == 10 || status(o) >= 1000) return fail("该订单不能申请退货");
            o.put("status", "1000");
            o.put("refundReason", req.get("refundReason"));
            return ok("申请成功");
        });

        // 商品订单：status 10 为待付款
        Payments.orders("goodsOrders", o -> status(o) == 10
                ? new String[]{Store.str(o.get("storeName")), sum(o).toPlainString()} : null);
    }

    private static long status(Map<String, Object> order) {
        try {
            return Long.parseLong(Store.str(order.get("status")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 状态为 from 的订单改为 to。 */
    private static Map<String, Object> change(Store db, String id, long from, String to, String msg) {
        Map<String, Object> o = db.byId("goodsOrders", id);
        if (o == null) return fail("订单不存在");
        if (status(o) != from) return fail("订单状态不对");
        o.put("status", to);
        return ok(msg);
    }

    /** 订单合计：各商品单价乘数量之和，两位小数。 */
    @SuppressWarnings("unchecked")
    private static BigDecimal sum(Map<String, Object> order) {
        BigDecimal total = BigDecimal.ZERO;
        for (Map<String, Object> g : (List<Map<String, Object>>) order.get("list")) {
            total = total.add(new BigDecimal(Store.str(g.get("goodSinglePrice")))
                    .multiply(new BigDecimal(Store.str(g.get("goodCount")))));
        }
        return total.setScale(2, BigDecimal.ROUND_HALF_UP);
    }
}
