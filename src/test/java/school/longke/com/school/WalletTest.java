/*
 * Robolectric tests drive the wallet screens against the stub server that Harness provides,
 * refreshed in setUp. Each test logs in where it needs a user, clicks real views, and then checks
 * three things: screen text, the latest toast or the next started activity, and the records left
 * in the server's store. Withdrawals are covered for validation, success (which lowers the stored
 * balance) and server failure. Other tests cover the history list, points, the invite QR code, and
 * scan-to-pay, which creates a transfer order before handing off to Alipay or WeChat.
 */
package school.longke.com.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static school.longke.com.school.Harness.awaitField;
import static school.longke.com.school.Harness.homeIcon;
import static school.longke.com.school.Harness.intent;
import static school.longke.com.school.Harness.mineTab;
import static school.longke.com.school.Harness.next;
import static school.longke.com.school.Harness.open;
import static school.longke.com.school.Harness.openNext;
import static school.longke.com.school.Harness.text;
import static school.longke.com.school.Harness.toast;
import static school.longke.com.school.Harness.type;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.encode.EncodingHandler;
import com.zbar.lib.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import school.longke.com.school.activity.CapitalDetailActivity;
import school.longke.com.school.activity.JiFenActivity;
import school.longke.com.school.activity.MyAccountActivity;
import school.longke.com.school.activity.PayActivity;
import school.longke.com.school.activity.RecommendActivity;
import school.longke.com.school.activity.ScanPayActivity;
import school.longke.com.school.activity.SharePrizeActivity;
import school.longke.com.school.activity.TiXianActivity;
import school.longke.com.school.model.WxModel;
import school.longke.com.school.utils.SharedUtil;
import stubserver.SklServer;

/** Balance, withdrawals and their history, points, invite QR code, scan to pay. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Store-backed stub; account() and newTransferId() read its records after a screen has called
     * it.
     */
    private SklServer server;
    private Application app;

    @Before
    public void setUp() {
        // The assertions below expect seeded data: user "1" with balance 100.50 and points 120,
        // recommend code SK00001, two withdrawal records and one existing transfer order.
        server = Harness.server();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the userAccounts record whose userId matches; its "balance" is compared as a
     * two-decimal string such as "70.00".
     */
    private Map<String, Object> account(String userId) {
        return server.store().find("userAccounts", "userId", userId);
    }

    @Test
    public void mineAccountRowShowsBalance() {
        Harness.login();
        mineTab().findViewById(R.id.ll_account).performClick();
        MyAccountActivity account = openNext(MyAccountActivity.class);
        // The balance arrives from the server after the screen opens, so the test polls instead of
        // reading the text once.
        Harness.waitFor(() -> text(account, R.id.tv_money).equals("100.50"));
    }

    @Test
    public void withdrawToAlipayShowsServerMessage() {
        Harness.login();
        MyAccountActivity account = open(MyAccountActivity.class);
        Harness.waitFor(() -> text(account, R.id.tv_money).equals("100.50"));
        account.findViewById(R.id.ll_tixian).performClick();
        TiXianActivity tixian = openNext(TiXianActivity.class);
        // The withdrawal screen shows the balance that MyAccountActivity passed it, with no second
        // request.
        assertEquals("100.50", text(tixian, R.id.tv_account_money));
        type(tixian, R.id.Tixian_EditText_Zhifubaozhanghao, "13800000000");
        type(tixian, R.id.Tixian_EditText_ZhifubaoMoney, "30.5");
        tixian.findViewById(R.id.tixian_money).performClick();
        Harness.waitFor(() -> "提现申请已提交".equals(toast()));
        // 100.50 minus 30.5 leaves 70.00. The typed "30.5" is stored normalised to "30.50", as the
        // next assertions show.
        assertEquals("70.00", account("1").get("balance"));
        Map<String, Object> cash = server.store().find("accountDetails", "userAliAccount", "13800000000");
        // cashType "1" marks an Alipay withdrawal; the bank-card case below stores "2".
        assertEquals("1", cash.get("cashType"));
        assertEquals("30.50", cash.get("money"));
    }

    @Test
    public void withdrawRefusesEmptyOrTooLargeAmountsAndSendsTheChosenBank() {
        Harness.login();
        // Opening directly with the "money" extra sets the limit to 100.50 without going through
        // the account screen.
        TiXianActivity tixian = open(intent(TiXianActivity.class, "money", "100.50"));
        tixian.findViewById(R.id.tixian_money).performClick();
        assertEquals("提现金额不能为空", toast());
        // One cent over the balance. The Alipay branch's message differs from the bank branch's,
        // so each branch is checked separately.
        type(tixian, R.id.Tixian_EditText_ZhifubaoMoney, "100.51");
        tixian.findViewById(R.id.tixian_money).performClick();
        assertEquals("提现金额不能大于账户金额", toast());

        // After switching to bank card, the bank amount field is still empty, so the empty-amount
        // check fires again.
        tixian.findViewById(R.id.radio_yinhangka).performClick();
        tixian.findViewById(R.id.tixian_money).performClick();
        assertEquals("提现金额不能为空", toast());
        type(tixian, R.id.Tixian_EditText_Yinhangkamoney, "200");
        tixian.findViewById(R.id.tixian_money).performClick();
        assertEquals("提现金额不能大于余额", toast());

        tixian.findViewById(R.id.select_bank).performClick();
        // The bank picker is an AlertDialog list. Position 1 sets the shown bank name, and the
        // server record receives its code "ABC".
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals("中国农业银行", text(tixian, R.id.tv_bank));
        type(tixian, R.id.Tixian_EditText_Yinhangkahao, "6228480000000000000");
        // Withdrawing exactly the whole balance passes the greater-than check, so the balance ends
        // at 0.00.
        type(tixian, R.id.Tixian_EditText_Yinhangkamoney, "100.50");
        tixian.findViewById(R.id.tixian_money).performClick();
        Harness.waitFor(() -> "提现申请已提交".equals(toast()));
        Map<String, Object> cash = server.store().find("accountDetails", "bankCard", "6228480000000000000");
        assertEquals("2", cash.get("cashType"));
        assertEquals("ABC", cash.get("bankType"));
        assertEquals("0.00", account("1").get("balance"));
    }

    @Test
    public void withdrawTakesALonePointAsNoAmount() {
        Harness.login();
        TiXianActivity tixian = open(intent(TiXianActivity.class, "money", "100.50"));
        // A lone "." gets the same empty-amount message in both branches and is not sent to the
        // server.
        type(tixian, R.id.Tixian_EditText_ZhifubaoMoney, ".");
        tixian.findViewById(R.id.tixian_money).performClick();
        assertEquals("提现金额不能为空", toast());
        tixian.findViewById(R.id.radio_yinhangka).performClick();
        type(tixian, R.id.Tixian_EditText_Yinhangkamoney, ".");
        tixian.findViewById(R.id.tixian_money).performClick();
        assertEquals("提现金额不能为空", toast());
    }

    @Test
    public void withdrawalTheServerFailsShowsTheError() {
        Harness.login();
        TiXianActivity tixian = open(intent(TiXianActivity.class, "money", "100.50"));
        // For the duration of the block, requests to this path get the throwing handler. Each
        // branch's request therefore fails, and each must show the network-failure toast.
        Harness.whileAnswering("/useraccount/addUserAccountCash", req -> {
            throw new IllegalStateException("服务器错误");
        }, () -> {
            type(tixian, R.id.Tixian_EditText_Zhifubaozhanghao, "13800000000");
            type(tixian, R.id.Tixian_EditText_ZhifubaoMoney, "30.5");
            tixian.findViewById(R.id.tixian_money).performClick();
            Harness.waitFor(() -> "网络连接失败，请稍后重试".equals(toast()));
            // Clears toasts so the second wait cannot pass on the first branch's message.
            ShadowToast.reset();
            tixian.findViewById(R.id.radio_yinhangka).performClick();
            type(tixian, R.id.Tixian_EditText_Yinhangkamoney, "30.5");
            tixian.findViewById(R.id.tixian_money).performClick();
            Harness.waitFor(() -> "网络连接失败，请稍后重试".equals(toast()));
        });
    }

    @Test
    public void withdrawalHistoryListsMyRecordsNewestFirst() {
        // nobody logged in: nobody's withdrawals
        open(MyAccountActivity.class).findViewById(R.id.ll_capital_details).performClick();
        // Without a login the adapter is still set, but it lists no records.
        RecyclerView none = openNext(CapitalDetailActivity.class).findViewById(R.id.recyclerview);
        Harness.waitFor(() -> none.getAdapter() != null);
        assertEquals(0, none.getAdapter().getItemCount());

        Harness.login();
        open(MyAccountActivity.class).findViewById(R.id.ll_capital_details).performClick();
        CapitalDetailActivity detail = openNext(CapitalDetailActivity.class);
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.recyclerview);
        Harness.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        // The RecyclerView only creates row views once measured and laid out; 480x800 leaves room
        // for both rows so visibleTexts can read them.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        List<String> texts = Harness.visibleTexts(detail);
        // The bank-card row appearing above the Alipay row is how the newest-first order is
        // checked against the seeded records.
        assertTrue(texts.toString(), texts.indexOf("提现到银行卡") < texts.indexOf("提现到支付宝"));
        assertTrue(texts.toString(), texts.contains("¥50.00") && texts.contains("¥20.00"));
    }

    @Test
    public void minePointsRowShowsIntegral() {
        Harness.login();
        mineTab().findViewById(R.id.ll_jifen).performClick();
        JiFenActivity points = openNext(JiFenActivity.class);
        Harness.waitFor(() -> text(points, R.id.show_jifen).equals("120"));
    }

    @Test
    public void inviteQrCodeCarriesMyRecommendCodeAndShareOpens() {
        Harness.login();
        RecommendActivity recommend = open(homeIcon("推荐有奖"));

        ImageView code = (ImageView) recommend.findViewById(R.id.codeImg);
        // The shown bitmap must match, pixel for pixel, a 350-pixel QR code built from JSON
        // holding the type and the user's recommend code.
        assertTrue(((BitmapDrawable) code.getDrawable()).getBitmap().sameAs(
                EncodingHandler.createQRCode("{\"type\":\"invative\",\"code\":\"SK00001\"}", 350)));
        recommend.findViewById(R.id.sure).performClick();
        // next returns the started Intent without opening it; the share screen receives the code
        // in the "str" extra.
        assertEquals("SK00001", next(SharePrizeActivity.class).getStringExtra("str"));
    }

    /** Mine's scan row, the scanner with the code's text typed in, then the scan payment screen. */
    private ScanPayActivity scanUser(String code) {
        Harness.login();
        mineTab().findViewById(R.id.ll_scan).performClick();
        CaptureActivity capture = openNext(CaptureActivity.class);
        // Relies on the capture screen's content holding a layout whose child 0 is an EditText and
        // child 1 a Button. Typing the code there stands in for a camera scan.
        ViewGroup root = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText(code);
        ((Button) root.getChildAt(1)).performClick();
        return openNext(ScanPayActivity.class);
    }

    /**
     * Expects exactly two transfer orders, the seeded one and the one just created, and takes
     * index 1 as the new one. The payer is the logged-in user "1" and the payee is "2", the id
     * from the scanned JSON.
     */
    private String newTransferId() {
        List<Map<String, Object>> transfers = server.store().all("transferOrders");
        assertEquals(2, transfers.size());
        Map<String, Object> transfer = transfers.get(1);
        assertEquals("1", transfer.get("fkUserId"));
        assertEquals("2", transfer.get("fkAcceptId"));
        return (String) transfer.get("id");
    }

    @Test
    public void scanAUserAndPayTheNewTransferByAlipay() {
        ScanPayActivity pay = scanUser("{\"id\":\"2\"}");
        pay.findViewById(R.id.pay_method).performClick();
        // An empty amount is refused before any order is created.
        assertEquals("金额不能为空", toast());
        // an earlier transfer's id is still stored under "id"
        SharedUtil.putString(app, "id", "2201");
        // The stale "id" planted above must not leak into the payment; the out_trade_no check
        // below proves the new transfer's id is used.
        type(pay, R.id.tv_money, "12.5");
        pay.findViewById(R.id.pay_method).performClick();
        Intent alipay = next(PayActivity.class);
        String id = newTransferId();
        // "12.5" is stored as "12.50".
        assertEquals("12.50", server.store().byId("transferOrders", id).get("money"));
        assertTrue(alipay.getStringExtra("result"), alipay.getStringExtra("result").startsWith("out_trade_no=" + id + "&"));
        PayActivity payActivity = open(PayActivity.class, alipay);
        // The result screen settles on its cancelled text.
        Harness.waitFor(() -> text(payActivity, R.id.tv_pay_result).equals("支付已取消"));
    }

    @Test
    public void payByWechatAsksForTheNewTransferAndNeedsWechat() {
        ScanPayActivity pay = scanUser("{\"id\":\"2\"}");
        // Same stale id as in the Alipay test, so the prepay id check below shows the new transfer
        // is used.
        SharedUtil.putString(app, "id", "2201");
        pay.findViewById(R.id.rb_wechat).performClick();
        type(pay, R.id.tv_money, "8");
        pay.findViewById(R.id.pay_method).performClick();
        // Waits for the screen's wxModel field to be filled by the server reply; its prepay id is
        // built from the new transfer's id.
        WxModel wx = (WxModel) awaitField(pay, "wxModel");
        assertEquals("wx_prepay_" + newTransferId(), wx.getData().getPrepayId());
        // no WeChat app here: nothing is sent and no screen opens
        assertNull(next());
    }
}
