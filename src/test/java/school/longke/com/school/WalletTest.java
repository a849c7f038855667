package school.longke.com.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.encode.EncodingHandler;
import com.zbar.lib.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
import school.longke.com.school.fragment.SecondPage;
import school.longke.com.school.fragment.ShouYe;
import school.longke.com.school.model.WxModel;
import school.longke.com.school.utils.SharedUtil;
import stubserver.SklServer;

/** WAL jobs: balance, withdrawals and their history, points, invite QR code, scan to pay. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private SklServer server;
    private Application app;

    @Before
    public void setUp() {
        server = Harness.server();
        app = RuntimeEnvironment.getApplication();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The next started activity, checked to be cls, built with its Intent. */
    private static <T extends Activity> T open(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Logs in and opens the Mine tab (the fourth) of the main screen. */
    private static MainActivity mineTab() {
        Harness.login();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop the screens the login started
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tab_bar)).getChildAt(3).performClick();
        Harness.waitFor(() -> main.findViewById(R.id.ll_scan) != null);
        return main;
    }

    private Map<String, Object> account(String userId) {
        return server.store().find("userAccounts", "userId", userId);
    }

    @Test
    public void mineAccountRowShowsBalance() {
        mineTab().findViewById(R.id.ll_account).performClick();
        MyAccountActivity account = open(MyAccountActivity.class);
        Harness.waitFor(() -> text(account, R.id.tv_money).equals("100.50"));
    }

    @Test
    public void withdrawToAlipayShowsServerMessage() {
        Harness.login();
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        Harness.waitFor(() -> text(account, R.id.tv_money).equals("100.50"));
        account.findViewById(R.id.ll_tixian).performClick();
        TiXianActivity tixian = open(TiXianActivity.class);
        assertEquals("100.50", text(tixian, R.id.tv_account_money));
        type(tixian, R.id.Tixian_EditText_Zhifubaozhanghao, "13800000000");
        type(tixian, R.id.Tixian_EditText_ZhifubaoMoney, "30.5");
        tixian.findViewById(R.id.tixian_money).performClick();
        Harness.waitFor(() -> "提现申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("70.00", account("1").get("balance"));
        Map<String, Object> cash = server.store().find("accountDetails", "userAliAccount", "13800000000");
        assertEquals("1", cash.get("cashType"));
        assertEquals("30.50", cash.get("money"));
    }

    @Test
    public void withdrawRefusesEmptyOrTooLargeAmountsAndSendsTheChosenBank() {
        Harness.login();
        Intent intent = new Intent(app, TiXianActivity.class).putExtra("money", "100.50");
        TiXianActivity tixian = Robolectric.buildActivity(TiXianActivity.class, intent).setup().get();
        tixian.findViewById(R.id.tixian_money).performClick();
        assertEquals("提现金额不能为空", ShadowToast.getTextOfLatestToast());
        type(tixian, R.id.Tixian_EditText_ZhifubaoMoney, "100.51");
        tixian.findViewById(R.id.tixian_money).performClick();
        assertEquals("提现金额不能大于账户金额", ShadowToast.getTextOfLatestToast());

        tixian.findViewById(R.id.radio_yinhangka).performClick();
        tixian.findViewById(R.id.tixian_money).performClick();
        assertEquals("提现金额不能为空", ShadowToast.getTextOfLatestToast());
        type(tixian, R.id.Tixian_EditText_Yinhangkamoney, "200");
        tixian.findViewById(R.id.tixian_money).performClick();
        assertEquals("提现金额不能大于余额", ShadowToast.getTextOfLatestToast());

        tixian.findViewById(R.id.select_bank).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals("中国农业银行", text(tixian, R.id.tv_bank));
        type(tixian, R.id.Tixian_EditText_Yinhangkahao, "6228480000000000000");
        type(tixian, R.id.Tixian_EditText_Yinhangkamoney, "100.50");
        tixian.findViewById(R.id.tixian_money).performClick();
        Harness.waitFor(() -> "提现申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> cash = server.store().find("accountDetails", "bankCard", "6228480000000000000");
        assertEquals("2", cash.get("cashType"));
        assertEquals("ABC", cash.get("bankType"));
        assertEquals("0.00", account("1").get("balance"));
    }

    @Test
    public void withdrawalHistoryListsMyRecordsNewestFirst() {
        Harness.login();
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        account.findViewById(R.id.ll_capital_details).performClick();
        CapitalDetailActivity detail = open(CapitalDetailActivity.class);
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.recyclerview);
        Harness.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        List<String> texts = Harness.visibleTexts(detail);
        assertTrue(texts.toString(), texts.indexOf("提现到银行卡") < texts.indexOf("提现到支付宝"));
        assertTrue(texts.toString(), texts.contains("¥50.00") && texts.contains("¥20.00"));
    }

    @Test
    public void minePointsRowShowsIntegral() {
        mineTab().findViewById(R.id.ll_jifen).performClick();
        JiFenActivity points = open(JiFenActivity.class);
        Harness.waitFor(() -> text(points, R.id.show_jifen).equals("120"));
    }

    @Test
    public void inviteQrCodeCarriesMyRecommendCodeAndShareOpens() {
        Harness.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SecondPage second = null;
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ShouYe) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (page instanceof SecondPage) second = (SecondPage) page;
                }
            }
        }
        AdapterView<?> grid = (AdapterView<?>) second.getView().findViewById(R.id.gridView1);
        grid.performItemClick(null, 2, 2);
        RecommendActivity recommend = open(RecommendActivity.class);

        ImageView code = (ImageView) recommend.findViewById(R.id.codeImg);
        assertTrue(((BitmapDrawable) code.getDrawable()).getBitmap().sameAs(
                EncodingHandler.createQRCode("{\"type\":\"invative\",\"code\":\"SK00001\"}", 350)));
        recommend.findViewById(R.id.sure).performClick();
        Intent share = shadowOf(recommend).getNextStartedActivity();
        assertEquals(SharePrizeActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("SK00001", share.getStringExtra("str"));
    }

    /** Mine's scan row, the scanner with the code's text typed in, then the scan payment screen. */
    private ScanPayActivity scanUser(String code) {
        mineTab().findViewById(R.id.ll_scan).performClick();
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("2", scan.getStringExtra("index"));
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText(code);
        ((Button) root.getChildAt(1)).performClick();
        return open(ScanPayActivity.class);
    }

    private String newTransferId() {
        List<Map<String, Object>> transfers = server.store().all("transferOrders");
        assertEquals(2, transfers.size());
        Map<String, Object> transfer = transfers.get(1);
        assertEquals("1", transfer.get("fkUserId"));
        assertEquals("2", transfer.get("fkAcceptId"));
        assertEquals("unpaid", transfer.get("status"));
        return (String) transfer.get("id");
    }

    @Test
    public void scanAUserAndPayTheNewTransferByAlipay() {
        ScanPayActivity pay = scanUser("{\"id\":\"2\"}");
        pay.findViewById(R.id.pay_method).performClick();
        assertEquals("金额不能为空", ShadowToast.getTextOfLatestToast());
        // an earlier transfer's id is still stored under "id"
        SharedUtil.putString(app, "id", "2201");
        type(pay, R.id.tv_money, "12.5");
        pay.findViewById(R.id.pay_method).performClick();
        Harness.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        String id = newTransferId();
        assertEquals("12.50", server.store().byId("transferOrders", id).get("money"));

        Intent alipay = shadowOf(app).peekNextStartedActivity();
        assertTrue(alipay.getStringExtra("result"), alipay.getStringExtra("result").startsWith("out_trade_no=" + id + "&"));
        PayActivity payActivity = open(PayActivity.class);
        Harness.waitFor(() -> text(payActivity, R.id.tv_pay_result).equals("支付已取消"));
        assertEquals("unpaid", server.store().byId("transferOrders", id).get("status"));
    }

    @Test
    public void payByWechatAsksForTheNewTransferAndNeedsWechat() throws Exception {
        ScanPayActivity pay = scanUser("{\"id\":\"2\"}");
        SharedUtil.putString(app, "id", "2201");
        pay.findViewById(R.id.rb_wechat).performClick();
        type(pay, R.id.tv_money, "8");
        pay.findViewById(R.id.pay_method).performClick();
        java.lang.reflect.Field field = ScanPayActivity.class.getDeclaredField("wxModel");
        field.setAccessible(true);
        Harness.waitFor(() -> {
            try {
                return field.get(pay) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("wx_prepay_" + newTransferId(), ((WxModel) field.get(pay)).getData().getPrepayId());
        // no WeChat app here: nothing is sent and no screen opens
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
