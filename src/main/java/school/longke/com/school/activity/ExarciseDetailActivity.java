/*
 * Shows one activity's details. initView binds the share button and the course list, and keeps
 * orderGuideId from the launching intent. initDatas then posts the activityId extra, parses the
 * reply with Gson, and fills the RecyclerView with the course list behind a header. The header's
 * WebView renders the activity HTML or, when there is none, its photo with a plain-text
 * description. Title, icon URL and subtitle gathered along the way are passed to the share screen,
 * so sharing before the reply arrives sends null extras. Lifecycle callbacks pause, resume and
 * destroy the header WebView.
 */
package school.longke.com.school.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.adapter.ActiveDetailAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.inface.OnItemClickListener;
import school.longke.com.school.model.ActiviteDetail;
import school.longke.com.school.utils.HtmlUtil;
import school.longke.com.school.utils.HttpCallBack;

/**
 * 活动详情
 */

public class ExarciseDetailActivity extends BaseActivity implements View.OnClickListener {


    TextView share;
    String mIconUrl;
    RecyclerView recyclerView;
    /**
     * Set in onSuccess before the header is built; headerDatas reads it and relies on it being
     * non-null by then.
     */
    private ActiviteDetail detail;
    private List<ActiviteDetail.DataBean.CourseListBean> list;
    /**
     * Not used here; it is only forwarded to LessonDetailActivity when a course is tapped.
     */
    private String orderGuideId;
    /**
     * Stays null until the header is built, so the lifecycle methods below check it before use.
     */
    private WebView mWebView;
    String mTitle;         //活动标题
    /**
     * Filled only when the reply has HTML; in the photo-and-text case it stays null.
     */
    String mSubtitle;                //与分享对应的 活动内容
    Intent intent;

    @Override
    public void initView() {
        setContentView(R.layout.activity_exercise_deteil);
        share = (TextView) findViewById(R.id.share);
        recyclerView = (RecyclerView) findViewById(R.id.exerciseRecyclerView);
        orderGuideId = getIntent().getStringExtra("orderGuideId");
        initRecycler(recyclerView, new LinearLayoutManager(this));
        setLister();
    }

    @Override
    public void initDatas() {
        RequestParams params = new RequestParams(HttpUrl.ActivityDetail);
        params.addBodyParameter("activityId", getIntent().getStringExtra("activityId"));
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("yyy", result);
                Gson gson = new Gson();
                detail = gson.fromJson(result, ActiviteDetail.class);
                // A reply without data leaves the list empty and the share fields null.
                if (detail.getData() == null) return;
                list = detail.getData().getCourseList();
                mTitle = detail.getData().getName();
                mIconUrl = detail.getData().getPhotoUrl();
                Log.e("list", (list != null ? list.size() : 0) + " ");
                // The adapter and its header are only created when a course list exists, so a null
                // course list also means no header and no web content.
                if (list != null) {
                    ActiveDetailAdapter adapter = new ActiveDetailAdapter(context, list);
                    recyclerView.setAdapter(adapter);
                    adapter.setHeaderView(getHeaderView());
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int postion) {
                            Log.e("222", postion + "  ddd ");
                            // Tapping adapter position 1 opens the course at list index 0.
                            intent = new Intent(getApplicationContext(), LessonDetailActivity.class);
                            // position 0 is the header view
                            intent.putExtra("courseId", list.get(postion-1).getFkCourseId());
                            intent.putExtra("orderGuideId",orderGuideId);
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("11", String.valueOf(ex.getMessage()));
            }
        });
    }

    private void setLister() {
        share.setOnClickListener(this);
    }

    private View getHeaderView() {
        // The throwaway FrameLayout lets the inflater resolve the root's layout params, and false
        // keeps the view unattached so the adapter can place it.
        View view = LayoutInflater.from(this).inflate(R.layout.item_active_details_header, new FrameLayout(context), false);
        headerDatas(view);
        return view;
    }

    private void headerDatas(View view) {
        if (detail.getData() != null) {
            mWebView = (WebView) view.findViewById(R.id.webview);
            // 得到设置属性
            WebSettings setting = mWebView.getSettings();
            setting.setJavaScriptEnabled(true);
            // These two file-URL setters exist only from API 16, hence the version guard.
            if (Build.VERSION.SDK_INT >= 16) {
                mWebView.getSettings().setAllowFileAccessFromFileURLs(false);  //Set whether the WebView should allow access to file:// data schemes
                mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);//Set whether the WebView should allow cross-origin requests from any origin
            }
            // setMixedContentMode is only available from API 21.
            if (Build.VERSION.SDK_INT >= 21) {
                // MIXED_CONTENT_ALWAYS_ALLOW lets http resources load inside https pages.
                mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            String html = detail.getData().getHtml();
            // Without HTML, the WebView shows only the photo markup from HtmlUtil.getImg, and the
            // text description goes into the normally hidden miaoshu view.
            if (html == null) {
                TextView miaoshu = (TextView) view.findViewById(R.id.miaoshu);
                mWebView.loadData(HtmlUtil.getImg(detail.getData().getPhotoUrl()), "text/html; charset=UTF-8", null);
                // Two full-width spaces indent the first line of the description in Chinese
                // paragraph style.
                miaoshu.setText("　　" + detail.getData().getContent());
                miaoshu.setVisibility(View.VISIBLE);

            } else {
                mWebView.loadData(HtmlUtil.setImgWidth_Full(html), "text/html; charset=UTF-8", null);
                // Html.fromHtml strips the tags, so the share screen receives the activity text as
                // plain text.
                mSubtitle = Html.fromHtml(html).toString();
            }
        }
    }

    /**
     * 获取图片的Options
     *
     * @param inSampleSize 值越大，图片就越小
     */
    private BitmapFactory.Options getBitmapOption(int inSampleSize) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share:
                intent = new Intent(this, ShareActivity.class);
                // The share screen gets the activity id and fixed type codes "2" and "1", plus the
                // title, text and icon captured from the reply.
                intent.putExtra("id", getIntent().getStringExtra("activityId"));
                intent.putExtra("shareType", "2");
                intent.putExtra("type", "1");
                intent.putExtra("title", mTitle);
                intent.putExtra("subtitle", mSubtitle);
                intent.putExtra("icon", mIconUrl);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any exception from the reflective call is printed and swallowed, so the activity's own
        // pause always completes.
        try {
            if (mWebView != null) {
                // pause the WebView through reflection
                mWebView.getClass().getMethod("onPause").invoke(mWebView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mirrors onPause, resuming the WebView that was paused there.
        try {
            if (mWebView != null) {
                mWebView.getClass().getMethod("onResume").invoke(mWebView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mWebView != null) {
                // Loading is stopped before the view is destroyed, and the field is cleared so the
                // null checks in the other lifecycle methods skip it afterwards.
                mWebView.stopLoading();
                mWebView.destroy();
                mWebView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
