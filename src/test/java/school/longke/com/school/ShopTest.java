package school.longke.com.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import school.longke.com.school.activity.GoodsDetailsActivity;
import school.longke.com.school.activity.PayActivity;
import school.longke.com.school.activity.ShoppingActivity;
import school.longke.com.school.activity.ShoppingCarActivity;
import school.longke.com.school.activity.ShoppingDetailActivity;
import school.longke.com.school.activity.ShoppingDetailShouYeActivity;
import stubserver.SklServer;

/** SHOP-1..4: the web shop pages and their bridge "hello", and paying an order made there. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    private SklServer server;

    @Before
    public void setUp() {
        server = Harness.server();
        Harness.login();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop the main screen that the login opened
        }
    }

    /** The WebView of a shop screen and the asset page it loaded. */
    private static final class Page {
        final WebView web;
        final String html;

        Page(Activity activity, String asset) throws Exception {
            web = activity.findViewById(R.id.webview);
            assertEquals("file:///android_asset/" + asset, shadowOf(web).getLastLoadedUrl());
            try (InputStream in = activity.getAssets().open(asset)) {
                html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }

        /** Calls a bridge method as the page's script does: by name, on the object named "hello". */
        void call(String name, String... args) throws Exception {
            assertTrue("the page calls " + name, html.contains("'" + name + "'"));
            Object bridge = shadowOf(web).getJavascriptInterface("hello");
            for (Method m : bridge.getClass().getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    assertNotNull(name + " is callable from the page", m.getAnnotation(JavascriptInterface.class));
                    m.invoke(bridge, (Object[]) args);
                    return;
                }
            }
            throw new AssertionError("no bridge method " + name);
        }

        String lastUrl() {
            return shadowOf(web).getLastLoadedUrl();
        }
    }

    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("started " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void browseShopFromHomeGrid() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Harness.waitFor(() -> find(main.getWindow().getDecorView(), "在线商城") != null);
        View cell = find(main.getWindow().getDecorView(), "在线商城");
        while (!(cell.getParent() instanceof AdapterView)) {
            cell = (View) cell.getParent();
        }
        AdapterView<?> grid = (AdapterView<?>) cell.getParent();
        grid.performItemClick(cell, grid.getPositionForView(cell), 0);

        ShoppingActivity shop = start(ShoppingActivity.class, next(main, ShoppingActivity.class));
        Page page = new Page(shop, "onlingshopping/onlingshop.html");
        page.call("showAndroid");
        assertEquals("javascript:show('1')", page.lastUrl());
        page.call("gotoShopCar1");
        next(shop, ShoppingCarActivity.class);
        page.call("gotoDetails", "5101");
        assertEquals("5101", next(shop, GoodsDetailsActivity.class).getStringExtra("goodsId"));
        page.call("gotoShopCar");
        assertTrue(shop.isFinishing());
    }

    @Test
    public void useCartFromMineTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        find(main.findViewById(R.id.tab_bar), "我的").performClick();
        Harness.waitFor(() -> main.findViewById(R.id.ll_shopping) != null);
        main.findViewById(R.id.ll_shopping).performClick();

        ShoppingCarActivity cart = start(ShoppingCarActivity.class, next(main, ShoppingCarActivity.class));
        Page page = new Page(cart, "onlingshopping/shopcar.html");
        page.call("showAndroid");
        assertEquals("javascript:show('1')", page.lastUrl());
        page.call("gotoDetails", "5102");
        assertEquals("5102", next(cart, GoodsDetailsActivity.class).getStringExtra("goodsId"));
        page.call("helloJs", "5002");
        Harness.waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        assertTrue(next(cart, PayActivity.class).getStringExtra("result").startsWith("out_trade_no=5002&"));
        page.call("back");
        assertTrue(cart.isFinishing());
    }

    @Test
    public void viewGoodsDetailAndItsVariants() throws Exception {
        ShoppingActivity shop = start(ShoppingActivity.class, new Intent());
        new Page(shop, "onlingshopping/onlingshop.html").call("gotoDetails", "5101");
        GoodsDetailsActivity detail = start(GoodsDetailsActivity.class, next(shop, GoodsDetailsActivity.class));
        Page page = new Page(detail, "onlingshopping/dancedetail.html");
        page.call("showGoodsId");
        assertEquals("javascript:get('1,5101')", page.lastUrl());
        page.call("gotoDetails", "5104");
        assertEquals("5104", next(detail, GoodsDetailsActivity.class).getStringExtra("goodsId"));
        page.call("onBack");
        assertTrue(detail.isFinishing());

        ShoppingDetailActivity other = start(ShoppingDetailActivity.class, new Intent().putExtra("goodsId", "5101"));
        page = new Page(other, "onlingshopping/dancedetail.html");
        page.call("showAndroid");
        assertEquals("javascript:show('1')", page.lastUrl());
        page.call("showAndroidById");
        assertEquals("javascript:show('5101')", page.lastUrl());
        page.call("gotoShopCar");
        assertTrue(other.isFinishing());

        ShoppingDetailShouYeActivity inShop = start(ShoppingDetailShouYeActivity.class, new Intent().putExtra("id", "5401"));
        page = new Page(inShop, "onlingshopping/in-shop.html");
        page.call("showAndroidById");
        assertEquals("javascript:show('5401')", page.lastUrl());
        page.call("gotoShopCar");
        assertTrue(inShop.isFinishing());
    }

    @Test
    public void payPageOrderWithAlipayStaysUnpaid() throws Exception {
        ShoppingActivity shop = start(ShoppingActivity.class, new Intent());
        Page page = new Page(shop, "onlingshopping/onlingshop.html");
        page.call("helloJs", "5001");
        Harness.waitFor(() -> shadowOf(shop).peekNextStartedActivity() != null);
        Intent pay = next(shop, PayActivity.class);
        assertTrue(pay.getStringExtra("result").startsWith("out_trade_no=5001&subject=乐动舞蹈用品店&total_amount=89.00&"));
        PayActivity alipay = start(PayActivity.class, pay);
        Harness.waitFor(() -> "支付已取消".equals(((TextView) alipay.findViewById(R.id.tv_pay_result)).getText().toString()));
        assertEquals("10", server.store().byId("goodsOrders", "5001").get("status"));
    }

    @Test
    public void payPageOrderWithWechatNeedsWechat() throws Exception {
        GoodsDetailsActivity detail = start(GoodsDetailsActivity.class, new Intent().putExtra("goodsId", "5101"));
        Page page = new Page(detail, "onlingshopping/dancedetail.html");
        page.call("wxPay", "5001");
        Harness.waitFor(() -> "对不起,您的微信版本过低,不支持该功能,请升级您的微信版本!".equals(ShadowToast.getTextOfLatestToast()));
        page.call("wxPay", "5003");
        Harness.waitFor(() -> "订单不存在或已支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("10", server.store().byId("goodsOrders", "5001").get("status"));
    }
}
