/*
 * Hosts a bundled HTML page in a WebView and exposes a bridge object to its scripts under the name
 * hello. Through the bridge, the page can ask for the logged-in user id, which is pushed back by
 * calling its show function, or it can close the screen. Links open inside the same WebView.
 */
package school.longke.com.school.activity;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import school.longke.com.school.R;
import school.longke.com.school.utils.SharedUtil;

public class NeedActivity extends BaseActivity {
    WebView webView;
    String id;
    @Override
    public void initView() {
        setContentView(R.layout.activity_need);
        // The user id is read once here and reused by every showAndroid call.
        id = SharedUtil.getString(context,"userid");
        webView= (WebView) findViewById(R.id.webview);
    }

    @Override
    public void initDatas() {
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webView.getSettings().setJavaScriptEnabled(true);         //允许使用js
        webView.addJavascriptInterface(new JSMethod(), "hello");
        webView.setVerticalScrollbarOverlay(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation loads in this WebView and is reported as handled, so no outside
                // browser is opened.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl("file:///android_asset/needhall/mycommunity.html");
    }

    public class JSMethod {

        @JavascriptInterface
        public void showAndroid() {
            // JavascriptInterface methods run on a WebView background thread, so WebView access is
            // posted to the UI thread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    String current = webView.getUrl();
                    // The id is passed to the page only while the WebView is showing a page from
                    // the app's assets.
                    if (current != null && current.startsWith("file:///android_asset/")) {
                        webView.loadUrl("javascript:show('" + id + "')");//js里的方法
                    }

                }
            });

        }
        @JavascriptInterface
        public void gotoShopCar(){
            // Called from the page to close this screen.
            finish();
        }
    }
}
