/*
 * Drives the web shop screens under Robolectric, with every step going through the bridge object
 * registered as "hello". Each test opens a screen and wraps its WebView in Page. It then invokes
 * bridge methods the way the page script would and checks the next started activity, the URL
 * loaded back into the WebView, or whether the screen finished. setUp starts the Harness server
 * and logs in before every test, so the cart and pay calls see a signed-in user. Page links each
 * call to the asset's own HTML, so a method can only be called if the page text names it.
 */
package school.longke.com.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static school.longke.com.school.Harness.homeIcon;
import static school.longke.com.school.Harness.intent;
import static school.longke.com.school.Harness.mineTab;
import static school.longke.com.school.Harness.next;
import static school.longke.com.school.Harness.open;
import static school.longke.com.school.Harness.openNext;
import static school.longke.com.school.Harness.text;
import static school.longke.com.school.Harness.toast;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import school.longke.com.school.activity.GoodsDetailsActivity;
import school.longke.com.school.activity.PayActivity;
import school.longke.com.school.activity.ShoppingActivity;
import school.longke.com.school.activity.ShoppingCarActivity;
import school.longke.com.school.activity.ShoppingDetailActivity;
import school.longke.com.school.activity.ShoppingDetailShouYeActivity;
import school.longke.com.school.http.HttpUrl;

/** The web shop pages and their bridge "hello", and paying an order made there. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @Before
    public void setUp() {
        // Runs before every test: the server comes up first, then the login, and every screen
        // opened later relies on both.
        Harness.server();
        Harness.login();
    }

    /** The WebView of a shop screen and the asset page it loaded. */
    private static final class Page {
        /**
         * The screen's WebView with id webview, whose shadow records loaded URLs and registered
         * bridge objects.
         */
        final WebView web;
        /**
         * Full text of the asset, read once so call() can search it for method names.
         */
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
            // The name must appear in single quotes, as in 'gotoDetails', so a name that is only
            // unquoted or double-quoted in the page fails here.
            assertTrue("the page calls " + name, html.contains("'" + name + "'"));
            Object bridge = shadowOf(web).getJavascriptInterface("hello");
            // getMethods lists public methods, inherited ones included. The first one matching
            // both the name and the argument count is invoked, and the call returns right after.
            for (Method m : bridge.getClass().getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    // The JavascriptInterface annotation is required because WebView exposes only
                    // annotated methods to script on current Android versions.
                    assertNotNull(name + " is callable from the page", m.getAnnotation(JavascriptInterface.class));
                    // The cast spreads the strings as separate arguments instead of passing the
                    // array as one argument.
                    m.invoke(bridge, (Object[]) args);
                    return;
                }
            }
            // Reached when no public method matches both name and count, for example gotoDetails
            // called without its id.
            throw new AssertionError("no bridge method " + name);
        }

        /**
         * Includes javascript: URLs the activity loads to answer the page, which is how replies
         * like show('1') are seen.
         */
        String lastUrl() {
            return shadowOf(web).getLastLoadedUrl();
        }
    }

    @Test
    public void browseShopFromHomeGrid() throws Exception {
        // Opens the shop through the home grid's labelled icon rather than a bare intent.
        ShoppingActivity shop = open(homeIcon("在线商城"));
        Page page = new Page(shop, "onlingshopping/onlingshop.html");
        page.call("showAndroid");
        assertEquals("javascript:show('1')", page.lastUrl());
        page.call("gotoShopCar1");
        // next(Class) checks that the activity started next is the cart; the cart itself is not
        // opened.
        next(ShoppingCarActivity.class);
        // The id passed from script reaches the detail screen as its "goodsId" extra.
        page.call("gotoDetails", "5101");
        assertEquals("5101", next(GoodsDetailsActivity.class).getStringExtra("goodsId"));
        // gotoShopCar here finishes the shop instead of starting anything.
        page.call("gotoShopCar");
        assertTrue(shop.isFinishing());
    }

    @Test
    public void shopPageOpensOutsideLinksInTheBrowser() throws Exception {
        ShoppingActivity shop = open(homeIcon("在线商城"));
        Page page = new Page(shop, "onlingshopping/onlingshop.html");
        WebViewClient client = shadowOf(page.web).getWebViewClient();
        // Called directly, as the WebView would call it when the page navigates.
        client.shouldOverrideUrlLoading(page.web, "http://www.example.com/dance-shoes.html");
        // An outside link becomes an ACTION_VIEW intent carrying the same URL, while the WebView
        // stays on the shop asset.
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.example.com/dance-shoes.html", browser.getDataString());
        assertEquals("file:///android_asset/onlingshopping/onlingshop.html", page.lastUrl());
        // the server's own pages and the shop's pages still open in the shop
        client.shouldOverrideUrlLoading(page.web, HttpUrl.BASE_URL + "/upload/goods-5101.jpg");
        assertEquals(HttpUrl.BASE_URL + "/upload/goods-5101.jpg", page.lastUrl());
        client.shouldOverrideUrlLoading(page.web, "file:///android_asset/onlingshopping/shopcar.html");
        assertEquals("file:///android_asset/onlingshopping/shopcar.html", page.lastUrl());
    }

    @Test
    public void useCartFromMineTab() throws Exception {
        // Reaches the cart from the Mine tab's ll_shopping row.
        mineTab().findViewById(R.id.ll_shopping).performClick();
        ShoppingCarActivity cart = openNext(ShoppingCarActivity.class);
        Page page = new Page(cart, "onlingshopping/shopcar.html");
        page.call("showAndroid");
        assertEquals("javascript:show('1')", page.lastUrl());
        page.call("gotoDetails", "5102");
        assertEquals("5102", next(GoodsDetailsActivity.class).getStringExtra("goodsId"));
        // helloJs with an order id starts PayActivity, whose "result" string begins with
        // out_trade_no set to that id.
        page.call("helloJs", "5002");
        assertTrue(next(PayActivity.class).getStringExtra("result").startsWith("out_trade_no=5002&"));
        page.call("back");
        assertTrue(cart.isFinishing());
    }

    @Test
    public void viewGoodsDetailAndItsVariants() throws Exception {
        // An empty intent: the shop needs no extras to load its page.
        ShoppingActivity shop = open(ShoppingActivity.class, new Intent());
        new Page(shop, "onlingshopping/onlingshop.html").call("gotoDetails", "5101");
        GoodsDetailsActivity detail = openNext(GoodsDetailsActivity.class);
        Page page = new Page(detail, "onlingshopping/dancedetail.html");
        // The answer carries the detail's goodsId after "1,", here get('1,5101').
        page.call("showGoodsId");
        assertEquals("javascript:get('1,5101')", page.lastUrl());
        page.call("gotoDetails", "5104");
        assertEquals("5104", next(GoodsDetailsActivity.class).getStringExtra("goodsId"));
        page.call("onBack");
        assertTrue(detail.isFinishing());

        // This screen loads the same detail asset but answers its own bridge calls.
        ShoppingDetailActivity other = open(intent(ShoppingDetailActivity.class, "goodsId", "5101"));
        page = new Page(other, "onlingshopping/dancedetail.html");
        page.call("showAndroid");
        assertEquals("javascript:show('1')", page.lastUrl());
        // Unlike showAndroid's fixed '1', this call answers with the screen's goodsId extra.
        page.call("showAndroidById");
        assertEquals("javascript:show('5101')", page.lastUrl());
        page.call("gotoShopCar");
        assertTrue(other.isFinishing());

        // This screen reads its id from the extra "id" rather than "goodsId", and show('5401')
        // below echoes it.
        ShoppingDetailShouYeActivity inShop = open(intent(ShoppingDetailShouYeActivity.class, "id", "5401"));
        page = new Page(inShop, "onlingshopping/in-shop.html");
        page.call("showAndroidById");
        assertEquals("javascript:show('5401')", page.lastUrl());
        page.call("gotoShopCar");
        assertTrue(inShop.isFinishing());
    }

    @Test
    public void payPageOrderWithAlipay() throws Exception {
        ShoppingActivity shop = open(ShoppingActivity.class, new Intent());
        Page page = new Page(shop, "onlingshopping/onlingshop.html");
        page.call("helloJs", "5001");
        Intent pay = next(PayActivity.class);
        // Checks the order id, subject and total_amount at the start of the string; the rest is
        // not checked.
        assertTrue(pay.getStringExtra("result").startsWith("out_trade_no=5001&subject=乐动舞蹈用品店&total_amount=89.00&"));
        PayActivity alipay = open(PayActivity.class, pay);
        // Waits, since the result text is set only after the payment call returns.
        Harness.waitFor(() -> "支付已取消".equals(text(alipay, R.id.tv_pay_result)));
    }

    @Test
    public void payPageOrderWithWechatNeedsWechat() throws Exception {
        GoodsDetailsActivity detail = open(intent(GoodsDetailsActivity.class, "goodsId", "5101"));
        Page page = new Page(detail, "onlingshopping/dancedetail.html");
        // Two orders give two different toasts. 5001 gets the message about an unsupported WeChat
        // version, and 5003 gets the not-found-or-already-paid message. Both appear later, hence
        // waitFor.
        page.call("wxPay", "5001");
        Harness.waitFor(() -> "对不起,您的微信版本过低,不支持该功能,请升级您的微信版本!".equals(toast()));
        page.call("wxPay", "5003");
        Harness.waitFor(() -> "订单不存在或已支付".equals(toast()));
    }
}
