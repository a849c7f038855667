/*
 * Hosts the bundled HTML pages of the demand hall in a WebView. start opens the hall, optionally
 * for one group, and startDetails opens one demand. setting picks the page from those extras and
 * keeps navigation to file URLs under /android_asset/ inside the WebView. It hands http and https
 * links to another app. Pages reach Java through the "hello" bridge object.
 */
package school.longke.com.school.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import school.longke.com.school.R;
import school.longke.com.school.utils.SharedUtil;

public class DemandActivity extends BaseActivity {

    WebView webView;
    String id;

    public static void start(Context context,String groupId) {
        if (context != null) {
            Intent intent = new Intent(context, DemandActivity.class);
            intent.putExtra("groupId",groupId);
            context.startActivity(intent);
        }
    }

    public static void startDetails(Context context,String needId) {
        if (context != null) {
            Intent intent = new Intent(context, DemandActivity.class);
            intent.putExtra("needId",needId);
            context.startActivity(intent);
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_remand_hall);
        webView= (WebView) findViewById(R.id.webview);
        setting();
    }

    @Override
    public void initDatas() {
    }

    private void setting() {
        webView.setVerticalScrollbarOverlay(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the WebView never follows a link on its own. Asset pages
                // are loaded explicitly, and anything else either leaves the app or is dropped.
                if (isAssetUrl(url)) {
                    view.loadUrl(url);
                } else {
                    openExternally(url);
                }
                return true;
            }

        });
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.canGoBack();
        String needId = getStringExtra("needId",null);
        String groupId =getStringExtra("groupId",null);
        id= SharedUtil.getString(context, "userid");

        // needId wins over groupId. A needId of "7" gives community-detail.html?id=7, a groupId of
        // "g1" alone gives community.html?groupId=g1, and neither gives plain community.html.
        String url = needId != null ?
                "file:///android_asset/needhall/community-detail.html?id=" + needId
                : "file:///android_asset/needhall/community.html" + (groupId!=null?"?groupId="+groupId:"");
        webView.loadUrl(url);
        webView.addJavascriptInterface(new JSMethod(), "hello");

    }

    /**
     * A ".." path segment is refused, so a link cannot climb out of the asset folder.
     */
    private boolean isAssetUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        return "file".equalsIgnoreCase(uri.getScheme())
                && path != null
                && path.startsWith("/android_asset/")
                && !uri.getPathSegments().contains("..");
    }

    private void openExternally(String url) {
        if (url == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // Only web links are passed on, and other schemes are ignored. If no app can open the
        // link, it is only logged.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                Log.e("DemandActivity", "no activity for " + url, e);
            }
        }
    }

    public class JSMethod {

        public void javaMethod(String s){
            Log.d("123", "JSHook.JavaMethod() called! + " + s);
        }

        @JavascriptInterface
        public void showAndroid() {
            // Bridge calls arrive on a WebView background thread, while loadUrl must run on the UI
            // thread. The page's show function receives the stored user id.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    webView.loadUrl("javascript:show('"+id+"')");
                }
            });
        }

        @JavascriptInterface
        public void gotoShopCar() {
            // Opens FaActivity and closes the hall, so Back does not return here.
            Intent intent = new Intent(context, FaActivity.class);
            DemandActivity.this.startActivity(intent);
            finish();

        }
    }

}
