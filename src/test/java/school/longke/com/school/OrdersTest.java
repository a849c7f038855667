/*
 * Robolectric tests that follow goods orders from the Mine tab's five order rows into the tabbed
 * order screen, then through deleting, paying, viewing details, confirming receipt, rating and
 * returning. They check screen text, the intents the screens start and the order status the stub
 * server stores. orders taps a Mine row, builds the order screen through a controller kept in the
 * static screen field, and hands back the tab's list once list has confirmed the selected tab and
 * waited for the recycler's adapter. The static helpers use the shared screen field, so a later
 * call replaces the controller an earlier one stored. Stored statuses seen here move from 40 after
 * receipt to 50 after rating, and to 1000 once a return is asked.
 */
package school.longke.com.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static school.longke.com.school.Harness.intent;
import static school.longke.com.school.Harness.mineTab;
import static school.longke.com.school.Harness.next;
import static school.longke.com.school.Harness.open;
import static school.longke.com.school.Harness.openNext;
import static school.longke.com.school.Harness.row;
import static school.longke.com.school.Harness.started;
import static school.longke.com.school.Harness.tap;
import static school.longke.com.school.Harness.text;
import static school.longke.com.school.Harness.toast;
import static school.longke.com.school.Harness.type;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import school.longke.com.school.activity.GoodsOrderActivity;
import school.longke.com.school.activity.OrderBuyActivity;
import school.longke.com.school.activity.OrderCommentActivity;
import school.longke.com.school.activity.OrderDetailActivity;
import school.longke.com.school.activity.OrderDetailsActivity;
import school.longke.com.school.activity.OrderSuerReceivActivity;
import school.longke.com.school.activity.PayActivity;
import school.longke.com.school.activity.RequestReturnGoodsActivity;
import school.longke.com.school.activity.RequestReturnReasonActivity;
import school.longke.com.school.activity.ShoppingPayActivity;
import school.longke.com.school.fragment.CommentOrderFragement;
import school.longke.com.school.fragment.HistoryOrderFragment;
import school.longke.com.school.fragment.OrderCommentFragment;
import school.longke.com.school.fragment.PayingFragment;
import school.longke.com.school.fragment.ReturnFragment;
import school.longke.com.school.fragment.SendingFragment;
import school.longke.com.school.http.HttpUrl;
import stubserver.SklServer;

/** My goods orders, from the Mine tab's order rows to paying, receiving, rating and returns. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * Mine rows in tab order: MINE_ROWS[i] opens the order screen on tab i, counted from 0.
     */
    private static final int[] MINE_ROWS = {R.id.ll_obligation, R.id.ll_receipt, R.id.ll_to_evaluate,
            R.id.ll_sales_return, R.id.ll_order_history};

    private SklServer server;
    /**
     * Controller of the order screen opened last. It is static because the static helpers set and
     * read it, and it is kept so a test can pause, stop and destroy the screen.
     */
    private static ActivityController<GoodsOrderActivity> screen;

    @Before
    public void setUp() {
        server = Harness.server();
        // Every test here runs as a logged-in user, since the order lists and actions are per
        // user.
        Harness.login();
        // the tab pages are process-wide singletons; an earlier test's screen was never closed
        PayingFragment.payingFragment = null;
        SendingFragment.sendingFragment = null;
        OrderCommentFragment.orderCommentFragment = null;
        ReturnFragment.returnFragment = null;
        HistoryOrderFragment.historyOrderFragment = null;
    }

    /**
     * Returns the stored order with this id, or null once it is deleted.
     */
    private Map<String, Object> order(String id) {
        return server.store().byId("goodsOrders", id);
    }

    /** Opens the order screen from the Mine row of tab (0-based) and returns that tab's list. */
    private static RecyclerView orders(MainActivity main, int tab) {
        main.findViewById(MINE_ROWS[tab]).performClick();
        // The screen is built through a controller rather than open, so the test can later tear it
        // down and return to the Mine tab.
        screen = Robolectric.buildActivity(GoodsOrderActivity.class, next(GoodsOrderActivity.class)).setup();
        return list(tab);
    }

    private static RecyclerView orders(int tab) {
        return orders(mineTab(), tab);
    }

    private static RecyclerView list(int tab) {
        ViewPager pager = screen.get().findViewById(R.id.pager);
        // Both the TabLayout and the ViewPager must be on the tab that the row asked for.
        assertEquals(tab, ((TabLayout) screen.get().findViewById(R.id.tablayout)).getSelectedTabPosition());
        assertEquals(tab, pager.getCurrentItem());
        // Takes the page from the pager adapter for that tab. Its view is null until the page is
        // created, hence the wait for both the view and the recycler's adapter.
        Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        Harness.waitFor(() -> page.getView() != null
                && ((RecyclerView) page.getView().findViewById(R.id.recycler)).getAdapter() != null);
        return page.getView().findViewById(R.id.recycler);
    }

    private static void tapFirstGoods(View row) {
        // An order's goods sit in a nested child_recycler. Its first item is clicked only once it
        // has laid out a child.
        RecyclerView goods = row.findViewById(R.id.child_recycler);
        Harness.waitFor(() -> goods.getChildCount() > 0);
        goods.getChildAt(0).performClick();
    }

    @Test
    public void seeOrdersByStatusFromMineRows() {
        MainActivity main = mineTab();
        // Expected row count and first shop per tab. For example, tab 4 lists 8 orders, from 待付款
        // at row 0 to 退款成功 at row 7.
        int[] counts = {2, 1, 1, 3, 8};
        String[] firstShop = {"乐动舞蹈用品店", "乐动舞蹈用品店", "琴韵乐器行", "琴韵乐器行", "乐动舞蹈用品店"};
        for (int tab = 0; tab < 5; tab++) {
            RecyclerView list = orders(main, tab);
            assertEquals(counts[tab], list.getAdapter().getItemCount());
            assertEquals(firstShop[tab], text(row(list, 0), R.id.tv_shop_name));
            if (tab == 0) {
                // Row 0 of the unpaid tab shows its item count and total, 3 items and 89.0.
                assertEquals("共3件商品   合计:89.0", text(row(list, 0), R.id.tv_totals));
            }
            if (tab == 4) {
                assertEquals("待付款", text(row(list, 0), R.id.tv_status));
                assertEquals("退款成功", text(row(list, 7), R.id.tv_status));
            }
            screen.pause().stop().destroy(); // back to the Mine tab
        }
    }

    @Test
    public void deleteUnpaidOrderAfterConfirming() {
        RecyclerView list = orders(0);
        row(list, 0).findViewById(R.id.tv_order_delete).performClick();
        // Delete asks for confirmation first. Cancelling leaves order 5001 stored.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除该订单吗?", text(dialog.getWindow().getDecorView(), R.id.tv_dialog_content));
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertNotNull(order("5001"));

        row(list, 0).findViewById(R.id.tv_order_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // Confirming deletes it. The list shrinks to one row and shows the next order, 墨香书画社, at
        // row 0.
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("删除成功", toast());
        assertNull(order("5001"));
        assertEquals("墨香书画社", text(row(list, 0), R.id.tv_shop_name));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void payUnpaidOrderWithWechatOrAlipay() {
        // Stores a copy of order 5002 under a new id, with one goods line of 3 items at 19.90. It
        // lists as row 2, after the two seeded unpaid orders.
        Map<String, Object> mine = new LinkedHashMap<>(order("5002"));
        Map<String, Object> goods = new LinkedHashMap<>(((List<Map<String, Object>>) mine.get("list")).get(0));
        goods.put("goodSinglePrice", "19.90");
        goods.put("goodCount", 3);
        mine.put("list", List.of(goods));
        String id = (String) server.store().add("goodsOrders", mine).get("id");
        RecyclerView list = orders(0);
        row(list, 2).findViewById(R.id.tv_order_pay).performClick();
        Intent own = next(OrderBuyActivity.class);
        assertEquals(id, own.getStringExtra("orderId"));
        // 3 x 19.90 is paid as the row's rounded total
        assertEquals("¥59.7", text(open(OrderBuyActivity.class, own).getWindow().getDecorView(), R.id.tv_price));

        row(list, 1).findViewById(R.id.tv_order_pay).performClick();
        Intent intent = next(OrderBuyActivity.class);
        assertEquals("5002", intent.getStringExtra("orderId"));
        OrderBuyActivity buy = open(OrderBuyActivity.class, intent);
        // Order 5002 is paid at ¥45.5.
        assertEquals("¥45.5", text(buy.getWindow().getDecorView(), R.id.tv_price));

        // With WeChat chosen, the pay tap is expected to end at the toast that the installed
        // WeChat version is too low.
        buy.findViewById(R.id.tv_weixin).performClick();
        tap(buy, "确认支付");
        Harness.waitFor(() -> "对不起,您的微信版本过低,不支持该功能,请升级您的微信版本!".equals(toast()));

        // With Alipay, the buy screen finishes and starts PayActivity with a result string that
        // begins with out_trade_no=5002&.
        buy.findViewById(R.id.tv_alipay).performClick();
        tap(buy, "确认支付");
        assertTrue(buy.isFinishing());
        assertTrue(next(PayActivity.class).getStringExtra("result").startsWith("out_trade_no=5002&"));
    }

    @Test
    public void failedWechatPrepayClosesItsDialog() {
        // HttpUrl.Wx is a static field shared by every test, so it is saved here and restored in
        // finally, even when an assertion fails.
        String wx = HttpUrl.Wx;
        HttpUrl.Wx = HttpUrl.BASE_URL + "/wechatPay/none"; // the server cannot answer the prepay
        try {
            OrderBuyActivity buy = open(intent(OrderBuyActivity.class, "orderId", "5002", "price", "45.5"));
            buy.findViewById(R.id.tv_weixin).performClick();
            tap(buy, "确认支付");
            // Reads the progress dialog from the private field progressDialog. The wait passes
            // only once it is dismissed after the failed prepay.
            Dialog dialog = (Dialog) Harness.field(buy, "progressDialog");
            Harness.waitFor(() -> !dialog.isShowing());
            assertEquals("网络连接失败，请稍后重试", toast());
        } finally {
            HttpUrl.Wx = wx;
        }
    }

    @Test
    public void viewUnpaidOrderDetailAndPayItsOwnTotal() {
        RecyclerView list = orders(0);
        row(list, 1);
        tapFirstGoods(row(list, 0));
        Intent intent = next(OrderDetailsActivity.class);
        // Tapping a goods item passes the order's total to the detail screen as a string, 89.0 for
        // order 5001.
        assertEquals("89.0", intent.getStringExtra("price"));
        OrderDetailsActivity detail = open(OrderDetailsActivity.class, intent);
        View screen = detail.getWindow().getDecorView();
        Harness.waitFor(() -> text(screen, R.id.tv_shop_name).equals("乐动舞蹈用品店"));
        assertEquals("待付款", text(screen, R.id.tv_order_state));
        assertEquals("5001", text(screen, R.id.tv_order_number));
        assertEquals("小明", text(screen, R.id.tv_order_user));
        // The detail's own goods list holds two entries.
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.recycler)).getAdapter().getItemCount());

        // For an unpaid order the commit button reads 支付 and passes the id and the same price on
        // to OrderBuyActivity.
        assertEquals("支付", text(screen, R.id.tv_commit));
        detail.findViewById(R.id.tv_commit).performClick();
        Intent pay = next(OrderBuyActivity.class);
        assertEquals("5001", pay.getStringExtra("orderId"));
        assertEquals("89.0", pay.getStringExtra("price"));
    }

    @Test
    public void olderOrderDetailPaysThroughGoodsCheckout() {
        // The older detail screen takes index and orderId extras and shows the total with two
        // decimals, 合计:45.50.
        OrderDetailActivity detail = open(intent(OrderDetailActivity.class, "index", "1", "orderId", "5002"));
        View screen = detail.getWindow().getDecorView();
        Harness.waitFor(() -> text(screen, R.id.tv_sum).equals("合计:45.50"));
        assertEquals("小明", text(screen, R.id.tv_name));
        detail.findViewById(R.id.tv_pay).performClick();
        Intent intent = next(ShoppingPayActivity.class);
        assertEquals("5002", intent.getStringExtra("id"));

        // Its pay button goes through ShoppingPayActivity, which again shows two decimals and then
        // starts PayActivity for order 5002.
        ShoppingPayActivity pay = open(ShoppingPayActivity.class, intent);
        assertEquals("¥45.50", text(pay.getWindow().getDecorView(), R.id.pay_price));
        pay.findViewById(R.id.sure_pay).performClick();
        assertTrue(next(PayActivity.class).getStringExtra("result").startsWith("out_trade_no=5002&"));
    }

    @Test
    public void olderOrderDetailOfMissingOrderDoesNotPay() {
        OrderDetailActivity detail = open(intent(OrderDetailActivity.class, "index", "1", "orderId", "5999"));
        detail.findViewById(R.id.tv_pay).performClick(); // before the answer
        Harness.settle();
        detail.findViewById(R.id.tv_pay).performClick(); // after the server found no such order
        // Neither tap started any screen.
        assertEquals(Collections.emptyList(), started());
    }

    @Test
    public void confirmReceiptLeadsToComment() {
        RecyclerView list = orders(1);
        row(list, 0).findViewById(R.id.tv_sure).performClick();
        OrderSuerReceivActivity receive = openNext(OrderSuerReceivActivity.class);
        // Order 5003 still reads 待收货 until the dialog is confirmed.
        Harness.waitFor(() -> text(receive.getWindow().getDecorView(), R.id.tv_order_state).equals("待收货"));
        receive.findViewById(R.id.tv_commit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("我已收到货,同意付款!", text(dialog.getWindow().getDecorView(), R.id.tv_dialog_content));
        dialog.findViewById(R.id.tv_sure).performClick();
        // Confirming opens the comment screen for this order and stores status 40.
        assertEquals("5003", next(OrderCommentActivity.class).getStringExtra("orderId"));
        assertEquals("40", order("5003").get("status"));
    }

    @Test
    public void rateAndCommentReceivedGoods() {
        RecyclerView list = orders(2);
        row(list, 0).findViewById(R.id.tv_comment).performClick();
        OrderCommentActivity comment = openNext(OrderCommentActivity.class);
        Harness.waitFor(() -> text(comment.getWindow().getDecorView(), R.id.tv_name).equals("尤克里里"));

        // untouched stars and no text: the request goes out and the server's answer is shown
        tap(comment, "提交评价");
        // The empty comment is turned down with the server's answer 请输入评论内容, and the order keeps
        // status 40.
        Harness.waitFor(() -> "请输入评论内容".equals(toast()));
        assertEquals("40", order("5004").get("status"));

        type(comment, R.id.et_comment, "音色很好");
        ((RatingBar) comment.findViewById(R.id.rating_bar)).setRating(4);
        tap(comment, "提交评价");
        Harness.waitFor(comment::isFinishing);
        assertEquals("评论成功", toast());
        // back to the order screen it came from; no second one with blank pages
        assertEquals(Collections.emptyList(), started());
        // The comment is saved against goods 5301 by user 1, and rating moves the order to status
        // 50.
        Map<String, Object> saved = server.store().all("goodComments").get(0);
        assertEquals("5301", saved.get("storeGoodBaseId"));
        assertEquals("4.0", saved.get("score"));
        assertEquals("音色很好", saved.get("content"));
        assertEquals("1", saved.get("userId"));
        assertEquals("50", order("5004").get("status"));
    }

    @Test
    public void commentOnMissingOrderSendsNothing() {
        OrderCommentActivity comment = open(intent(OrderCommentActivity.class, "orderId", "5999"));
        type(comment, R.id.et_comment, "音色很好");
        tap(comment, "提交评价"); // the order may not have loaded yet
        // Once the missing order is reported, a second tap sends nothing either. settle lets any
        // pending request finish before the store is checked.
        Harness.waitFor(() -> "订单不存在".equals(toast()));
        tap(comment, "提交评价");
        Harness.settle();
        assertEquals(Collections.emptyList(), server.store().all("goodComments"));
    }

    @Test
    public void seeReturnProgressOfEachStep() {
        RecyclerView list = orders(3);
        // Expected progress text and reason for the first three return rows, in list order.
        String[] desc = {"您的申请已提交,请耐心等待商家处理", "抱歉,商户拒绝退款", "您的申请通过, 退款成功"};
        String[] reason = {"型号买错了", "不想要了", "收到时已破损"};
        for (int i = 0; i < 3; i++) {
            row(list, i).findViewById(R.id.tv_return_reason).performClick();
            Activity progress = openNext(RequestReturnGoodsActivity.class);
            String expected = desc[i];
            Harness.waitFor(() -> text(progress.getWindow().getDecorView(), R.id.tv_desc).equals(expected));
            assertEquals(reason[i], text(progress.getWindow().getDecorView(), R.id.tv_reason));
        }

        // the goods of a return open its detail, whose button leads to the same progress
        tapFirstGoods(row(list, 0));
        OrderDetailsActivity detail = openNext(OrderDetailsActivity.class);
        // For a returned order, the detail's button reads 查看退货 and opens the progress of order
        // 5006.
        assertEquals("查看退货", text(detail.getWindow().getDecorView(), R.id.tv_commit));
        detail.findViewById(R.id.tv_commit).performClick();
        assertEquals("5006", next(RequestReturnGoodsActivity.class).getStringExtra("orderId"));
    }

    @Test
    public void applyToReturnGoods() {
        RequestReturnReasonActivity apply = open(intent(RequestReturnReasonActivity.class, "orderId", "5005"));
        tap(apply, "提交申请");
        // An empty reason is refused at once without a request, so the toast needs no wait and
        // order 5005 keeps status 50.
        assertEquals("请输入退货原因", toast());
        assertEquals("50", order("5005").get("status"));

        type(apply, R.id.et_reason, "尺码偏小");
        tap(apply, "提交申请");
        Harness.waitFor(apply::isFinishing);
        assertEquals("提交成功", toast());
        // A valid request stores status 1000 and keeps the text as refundReason.
        assertEquals("1000", order("5005").get("status"));
        assertEquals("尺码偏小", order("5005").get("refundReason"));

        // The server refuses unpaid order 5001 with 该订单不能申请退货, and the screen still finishes.
        RequestReturnReasonActivity unpaid = open(intent(RequestReturnReasonActivity.class, "orderId", "5001"));
        type(unpaid, R.id.et_reason, "不想要了");
        tap(unpaid, "提交申请");
        Harness.waitFor(unpaid::isFinishing);
        assertEquals("该订单不能申请退货", toast());
    }

    @Test
    public void commentOrderFragmentListsOrdersToRateWhenHosted() {
        FragmentActivity host = open(FragmentActivity.class);
        CommentOrderFragement fragment = new CommentOrderFragement();
        // The fragment is added to a plain FragmentActivity's content view with commitNow, so its
        // view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerview);
        Harness.waitFor(() -> list.getAdapter() != null);
        // Only order 5004 waits for a rating. Its total here has two decimals and two spaces,
        // unlike the 89.0 on the tab list.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("琴韵乐器行", text(row, R.id.tv_shop_name));
        assertEquals("尤克里里", text(row, R.id.goods_name));
        assertEquals("共1件商品  合计:199.00", text(row, R.id.tv_totals));
        row.findViewById(R.id.tv_comment).performClick();
        assertEquals("5004", next(OrderCommentActivity.class).getStringExtra("orderId"));
    }

    @Test
    public void orderTabsAnsweredWithAServerErrorShowTheErrorInsteadOfTheirList() {
        MainActivity main = mineTab();
        // Requests to the order list path fail on the server for as long as the block runs.
        Harness.whileAnswering("/order/queryOrderListByCondition", req -> {
            throw new IllegalStateException("服务器错误");
        }, () -> {
            for (int tab = 0; tab < 5; tab++) {
                // Toasts are reset before each row, so the wait sees this tab's error and not the
                // previous tab's.
                ShadowToast.reset();
                main.findViewById(MINE_ROWS[tab]).performClick();
                screen = Robolectric.buildActivity(GoodsOrderActivity.class, next(GoodsOrderActivity.class)).setup();
                Harness.waitFor(() -> "网络连接失败，请稍后重试".equals(toast()));
                // Each screen is torn down so that the next row is tapped on the Mine tab again.
                screen.pause().stop().destroy();
            }
        });
    }
}
