/*
 * Shows a course the user has signed up for. A request on the course id extra fills the name,
 * rounded score, sign-up count, photo slideshow and introduction fragment, and it stores the
 * server's course id both for sharing and in shared preferences. The introduction and comment tabs
 * swap two lazily created fragments in one frame. The share, group and coursework buttons each
 * start another screen and close this one. The id, title, subtitle and icon fields are filled by
 * the response and read by the share click, so sharing before the response arrives passes nulls.
 */
package school.longke.com.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.MainActivity;
import school.longke.com.school.R;
import school.longke.com.school.fragment.LessonComment;
import school.longke.com.school.fragment.LessonIntro;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.CourseModel;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;
import school.longke.com.school.utils.SlideShowView;
import school.longke.com.school.utils.SpanStrUtils;
import school.longke.com.school.utils.Utils;

public class SignClassDetailActivity extends BaseActivity implements View.OnClickListener {
    ImageView share;
    SlideShowView showview;
    TextView tv_introduce;
    TextView tv_comment;
    TextView tv_pingfen;
    TextView tv_name;
    TextView tv_count;
    TextView tv_check;
    List<TextView> textViewList;
    List<Integer> list;
    FragmentManager fragmentManager;
    LessonIntro lessonIntro;
    LessonComment lessonComment;
    TextView tv_group;
    /**
     * Course id returned by the server and passed to the share screen; null until the detail
     * response is parsed.
     */
    private String id;


    String mTitle;// 用于分享界面的标题
    String mSubtitle;// 用于分享界面的副标题
    String mIconUrl;// 用于分享界面的缩略图
    private CourseModel model;
    List<String> imageUrl;
    /**
     * Made visible by the detail response; its click opens the ranking for the intent's course id.
     */
    TextView tv_userPointsRanking;

    @Override
    public void initView() {
        setContentView(R.layout.activity_lesson_detail);
        share = (ImageView) findViewById(R.id.iv_share);
        showview = (SlideShowView) findViewById(R.id.showview);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);
        tv_pingfen = (TextView) findViewById(R.id.tv_pingfen);
        tv_name = (TextView) findViewById(R.id.tv_lesson_name);
        tv_count = (TextView) findViewById(R.id.person_count);
        tv_group = (TextView) findViewById(R.id.txt_group);
        tv_check = (TextView) findViewById(R.id.txt_check);
        tv_check.setOnClickListener(this);
        tv_group.setOnClickListener(this);
        // data() starts the request before textViewList, lessonIntro and fragmentManager are
        // assigned below; its callback uses lessonIntro and fragmentManager, so it relies on being
        // handled after initView returns.
        setLister();
        data();
        textViewList = new ArrayList<>();
        textViewList.add(tv_introduce);
        textViewList.add(tv_comment);
        // Marks the introduction tab (index 0) as selected, matching the fragment the response
        // puts in the frame.
        Utils.selectorUtils(textViewList, 0);
        lessonIntro = new LessonIntro();
        fragmentManager = getSupportFragmentManager();
        tv_userPointsRanking = (TextView) this.findViewById(R.id.user_points_ranking);

    }


    @Override
    public void initDatas() {
    }


    private void data() {
        // Final so the ranking click listener created inside the callback can use it.
        final String courseId = getIntent().getStringExtra("courseId");
        RequestParams params = new RequestParams(HttpUrl.CourseDetail);
        Log.e("qq", getIntent().getStringExtra("courseId"));
        params.addBodyParameter("courseId", getIntent().getStringExtra("courseId"));
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("result s", result);
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject data = object.getJSONObject("data");
                    mTitle = data.getString("name");
                    tv_name.setText(mTitle);
                    id = data.getString("id");
                    Log.e("aas", id);
                    // Also stored under the shared "courseId" key, overwriting any earlier value.
                    SharedUtil.putString(context, "courseId", data.getString("id"));
                    // A course without ratings (avgScore missing, null or empty) scores 0.
                    BigDecimal b = BigDecimal.valueOf(data.optDouble("avgScore", 0));
                    // Rounds half up to one decimal: 4.25 becomes 4.3 and 4.24 becomes 4.2.
                    double scor = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

                    String fen = "评分:" + scor + "分";
                    // The span runs from index 3, just after "评分:", to the last "分", so only the
                    // number is orange; in "评分:4.3分" indices 3 to 6 cover "4.3".
                    SpannableString spannableString = SpanStrUtils.colorSpan(fen, 3, fen.lastIndexOf("分"), getResources().getColor(R.color.orange), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_pingfen.setText(spannableString);

                    String count = data.getString("buyCount") + "人已报名";
                    // Colors the count before "人": in "12人已报名" indices 0 to 2 cover "12".
                    SpannableString spannableString1 = SpanStrUtils.colorSpan(count, 0, count.lastIndexOf("人"), getResources().getColor(R.color.black), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_count.setText(spannableString1);

                    imageUrl = new ArrayList<>();
                    JSONArray image = data.getJSONArray("photoList");
                    for (int i = 0; i < image.length(); i++) {
                        JSONObject jsonObject = image.getJSONObject(i);
                        String url = jsonObject.getString("location");
                        imageUrl.add(url);
                        // Keeps the first photo as the share icon; a later response does not
                        // replace an icon already set.
                        if(mIconUrl == null)
                            mIconUrl = url;
                    }
                    showview.setImageUris(imageUrl);


                    Bundle bundle = new Bundle();
                    mSubtitle = data.getString("briefIntro");
                    bundle.putString("intro", mSubtitle);
                    bundle.putString("fit", data.getString("fitPeople"));
                    lessonIntro.setArguments(bundle);
                    // The introduction fragment is shown by the response rather than by initView,
                    // so the frame stays empty until the detail arrives.
                    fragmentManager.beginTransaction().replace(R.id.frame_detail_lesson, lessonIntro).commit();

                    // Made visible only here, after every earlier key parsed; a JSONException on
                    // any earlier key skips this and all later steps.
                    tv_userPointsRanking.setVisibility(View.VISIBLE);
                    tv_userPointsRanking.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CourseUserPointsRankingActivity.start(getThis(), courseId);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });


    }


    private void setLister() {
        share.setOnClickListener(this);
        tv_introduce.setOnClickListener(this);
        tv_comment.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_share:

                final Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                // Uses the server's id, not the intent extra, and closes this screen after
                // starting the share screen.
                intent.putExtra("id", id);
                intent.putExtra("shareType", "1");
                intent.putExtra("type", "2");
                intent.putExtra("title", mTitle);
                intent.putExtra("subtitle", mSubtitle);
                intent.putExtra("icon", mIconUrl);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_introduce:
                Utils.selectorUtils(textViewList, 0);
                // Fragments are created once and reused, so switching tabs back and forth replaces
                // the frame with the same instances.
                if (lessonIntro == null) {
                    lessonIntro = new LessonIntro();
                }
                fragmentManager.beginTransaction().replace(R.id.frame_detail_lesson, lessonIntro).commit();
                break;
            case R.id.tv_comment:
                Utils.selectorUtils(textViewList, 1);
                if (lessonComment == null) {
                    lessonComment = new LessonComment();
                }
                fragmentManager.beginTransaction().replace(R.id.frame_detail_lesson, lessonComment).commit();
                break;

            case R.id.txt_group:
                Intent intent_ = new Intent(SignClassDetailActivity.this, MainActivity.class);
                // MainActivity is opened with Tag "1", and this screen is finished.
                intent_.putExtra("Tag", "1");
                System.out.println(intent_.getStringExtra("Tag") + "------------------------------------");
                startActivity(intent_);

                finish();

                break;
            case R.id.txt_check:
                Intent intent1 = new Intent(context, CourseworkActivity.class);
                // The coursework screen gets the intent's course id, not the server's id.
                intent1.putExtra("courseId", getIntent().getStringExtra("courseId"));
                startActivity(intent1);
                finish();
                break;
        }
    }

}
