/*
 * Shows the goods detail page from the app's assets in a WebView, with a bridge named "hello".
 * Through it the page asks for the goods id from the goodsId extra or for the stored user id, each
 * delivered as the argument of the page's show(), or asks to close the screen.
 */
package school.longke.com.school.activity;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import school.longke.com.school.R;
import school.longke.com.school.utils.SharedUtil;

public class ShoppingDetailActivity extends BaseActivity {

    WebView webView;
    String userid;
    String goodId;


    @Override
    public void initView() {

        setContentView(R.layout.activity_shopping_detail);
        // Goods id from the opening intent; null when the extra is absent.
        goodId = getIntent().getStringExtra("goodsId");
        userid = SharedUtil.getString(context, "userid");

        webView = ((WebView) findViewById(R.id.webview));

    }

    @Override
    public void initDatas() {

        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JSMethod(), "hello");
        webView.setVerticalScrollbarOverlay(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads inside this WebView.
                view.loadUrl(url);
                return true;
            }


        });
        webView.loadUrl("file:///android_asset/onlingshopping/dancedetail.html");
    }

    private static String jsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 2);
        sb.append('\'');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    public class JSMethod {
        @JavascriptInterface
        public void showAndroidById() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // goodId goes through jsString, so any id reaches show() as one string
                    // argument.
                    webView.loadUrl("javascript:show(" + jsString(goodId) + ")");
                }
            });
        }


        @JavascriptInterface
        public void showAndroid() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // userid is placed between quotes exactly as read, without jsString.
                    webView.loadUrl("javascript:show('" + userid + "')");
                }
            });
        }

        @JavascriptInterface
        public void gotoShopCar() {

            // Closes this screen.
            finish();

        }
    }
}
