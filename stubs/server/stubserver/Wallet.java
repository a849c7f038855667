// Stand-in for the education platform's server (HttpUrl.BASE_URL), which cannot be had here: the endpoints of wallet.
package stubserver;

import static stubserver.SklServer.fail;
import static stubserver.SklServer.list;
import static stubserver.SklServer.ok;
import static stubserver.SklServer.okId;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 钱包、积分、二维码和扫码付款的接口。
 * 集合 userAccounts（id, userId, balance, integral）、accountDetails（提现记录：id, fkUserId, cashType,
 * money, remark, createTime 及账号字段）、transferOrders（扫码转账单：id, fkUserId, fkAcceptId, money,
 * status, createTime）。付款接口只回支付参数，不把订单改成已付。
 */
final class Wallet {

    private Wallet() {
    }

    static void routes(SklServer s) {
        Store db = s.store();

        // 账户：余额和积分（我的账户、积分两个界面共用）
        s.route("/useraccount/queryUserAccount", req -> {
            if (db.byId("users", req.get("userId")) == null) return fail("用户不存在");
            return ok("查询成功", account(db, req.get("userId")));
        });

        // 提现申请：cashType 1 到支付宝，2 到银行卡；申请的金额从余额里扣下
        s.route("/useraccount/addUserAccountCash", req -> {
            if (db.byId("users", req.get("fkUserId")) == null) return fail("用户不存在");
            BigDecimal money = amount(req.get("money"));
            if (money == null) return fail("提现金额不正确");
            Map<String, Object> account = account(db, req.get("fkUserId"));
            BigDecimal balance = new BigDecimal(Store.str(account.get("balance")));
            if (money.compareTo(balance) > 0) return fail("提现金额不能大于余额");
            String remark;
            Map<String, Object> row;
            if ("1".equals(req.get("cashType"))) {
                if (!req.has("userAliAccount")) return fail("支付宝账号不能为空");
                remark = "提现到支付宝";
                row = db.add("accountDetails", req, "fkUserId", "cashType", "userAliAccount");
            } else if ("2".equals(req.get("cashType"))) {
                if (!req.has("bankCard")) return fail("银行卡号不能为空");
                remark = "提现到银行卡";
                row = db.add("accountDetails", req, "fkUserId", "cashType", "bankType", "bankCard", "bankName",
                        "bankAccount");
            } else {
                return fail("提现方式不正确");
            }
            row.put("money", money.toPlainString());
            row.put("remark", remark);
            row.put("createTime", System.currentTimeMillis());
            account.put("balance", balance.subtract(money).setScale(2, RoundingMode.HALF_UP).toPlainString());
            return okId("提现申请已提交", row);
        });

        // 资金明细：新的在前
        s.route("/useraccount/queryUserAccountDetails", req -> {
            List<Map<String, Object>> rows = db.mine("accountDetails", req, "fkUserId");
            rows.sort(Comparator.comparingLong((Map<String, Object> r) -> ((Number) r.get("createTime")).longValue())
                    .reversed());
            return list(Store.page(rows, req));
        });

        // 扫码转账：建一张待付款的转账单，回它的 id
        s.route("/useraccount/addTransferAccountsOrder", req -> {
            if (db.byId("users", req.get("fkUserId")) == null) return fail("用户不存在");
            if (db.byId("users", req.get("fkAcceptId")) == null) return fail("收款人不存在");
            BigDecimal money = amount(req.get("money"));
            if (money == null) return fail("转账金额不正确");
            Map<String, Object> row = db.add("transferOrders", req, "fkUserId", "fkAcceptId");
            row.put("money", money.toPlainString());
            row.put("status", "unpaid");
            row.put("createTime", System.currentTimeMillis());
            return okId("下单成功", row);
        });

        // 扫码转账单：付款前 status 为 unpaid
        Payments.orders("transferOrders", o -> "unpaid".equals(o.get("status"))
                ? new String[]{"扫码转账", Store.str(o.get("money"))} : null);
    }

    /** 这个用户的账户；还没有时为余额和积分都是 0 的空账户（不存入）。 */
    private static Map<String, Object> account(Store db, String userId) {
        Map<String, Object> account = db.find("userAccounts", "userId", userId);
        if (account != null) return account;
        Map<String, Object> empty = new LinkedHashMap<>();
        empty.put("userId", userId);
        empty.put("balance", "0.00");
        empty.put("integral", "0");
        return empty;
    }

    /** 大于 0、至多两位小数的金额，否则为 null。 */
    private static BigDecimal amount(String text) {
        try {
            BigDecimal money = new BigDecimal(text);
            return money.signum() > 0 && money.scale() <= 2 ? money.setScale(2) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
