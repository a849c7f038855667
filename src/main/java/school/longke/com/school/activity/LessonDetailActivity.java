/*
 * Shows one course's details. initView binds the views, highlights the intro tab and creates the
 * intro fragment, then data() posts the launching intent's courseId to the course-detail endpoint.
 * The success callback fills the name, rating, enrollment count, price and slideshow, hands the
 * intro text to the intro fragment and shows it. It also stores the title, brief intro, first
 * photo and final price in fields that the share and enroll clicks read later, so those clicks
 * send nulls until the response has been handled. The two tabs swap their fragments in and out of
 * one shared container.
 */
package school.longke.com.school.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.Spanned;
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

import school.longke.com.school.R;
import school.longke.com.school.fragment.LessonComment;
import school.longke.com.school.fragment.LessonIntro;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;
import school.longke.com.school.utils.SlideShowView;
import school.longke.com.school.utils.SpanStrUtils;
import school.longke.com.school.utils.Utils;

public class LessonDetailActivity extends BaseActivity implements View.OnClickListener {
    LessonComment lessonComment;
    LessonIntro lessonIntro;
    FragmentManager fragmentManager;
    /**
     * Rebuilt from photoList on each successful response and passed whole to the slideshow.
     */
    private List<String> imageUrl;
    SlideShowView showview;
    TextView tv_introduce, tv_comment, tv_name, tv_pingfen, tv_count, lesson_apply;
    private String id;
    ImageView share;
    /**
     * Set only in the detail callback and read only by the share click; mIconUrl holds the first
     * photo location and is never reset afterwards.
     */
    String mTitle, mSubtitle,mIconUrl;
    /**
     * Order matters here: textViewList must be filled before selectorUtils indexes it, and
     * lessonIntro must exist before data() starts, because the response callback sets its
     * arguments and commits it.
     */
    public void initView() {
        setContentView(R.layout.activity_detail_lesson);
        share=(ImageView)findViewById(R.id.iv_share);
        showview = (SlideShowView) findViewById(R.id.showview);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);
        lesson_apply = (TextView) findViewById(R.id.lesson_apply);
        tv_name = (TextView) findViewById(R.id.tv_lesson_name);
        tv_pingfen = (TextView) findViewById(R.id.tv_jifen);
        tv_count = (TextView) findViewById(R.id.tv_num);
        lesson_price = (TextView) findViewById(R.id.lesson_price);
        lesson_preferentialPrice = (TextView) findViewById(R.id.preferentialPrice);
        textViewList = new ArrayList<>();
        textViewList.add(tv_introduce);
        textViewList.add(tv_comment);
        // Index 0 is tv_introduce, matching the intro fragment that the response will show.
        Utils.selectorUtils(textViewList, 0);
        fragmentManager = getSupportFragmentManager();
        lessonIntro = new LessonIntro();
        // Forwarded unchanged to the payment screen; it is null when the launching intent has no
        // such extra.
        orderGuideId = getIntent().getStringExtra("orderGuideId");
        setLister();
        data();
    }

    @Override
    public void initDatas() {

    }

    TextView lesson_price, lesson_preferentialPrice;
    List<TextView> textViewList;
/**
 * After a response this is the amount that is shown and charged: the preferential price when both
 * prices parse to positive numbers, otherwise the raw price string.
 */
private String price;
private String preferentialPrice;
    private String orderGuideId;

    private void data() {
        RequestParams params = new RequestParams(HttpUrl.CourseDetail);
        // The same courseId extra is read again by the share and enroll clicks.
        params.addBodyParameter("courseId", getIntent().getStringExtra("courseId"));
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("result s", result);
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject jo = object.getJSONObject("data");
                    mTitle=jo.getString("name");
                    tv_name.setText(mTitle);
                    SharedUtil.putString(context, "courseId", jo.getString("id"));
                    // A course without ratings (avgScore missing, null or empty) scores 0.
                    BigDecimal avgScore = BigDecimal.valueOf(jo.optDouble("avgScore", 0));
                    // Rounds half up to one decimal place, e.g. 4.25 becomes 4.3 and the label
                    // reads "评分:4.3分"; a missing score gives 0.0.
                    double score = avgScore.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                    String string = "评分:" + score + "分";
                    // Index 3 skips the three-character prefix "评分:", and the span ends before the
                    // trailing "分", so only the number is colored orange.
                    SpannableString span = SpanStrUtils.colorSpan(string, 3, string.lastIndexOf("分"), getResources().getColor(R.color.orange), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_pingfen.setText(span);

                    String bao = jo.getString("buyCount") + "人已报名";
                    // Colors only the count, from index 0 up to "人"; for "35人已报名" that covers
                    // "35".
                    SpannableString span1 = SpanStrUtils.colorSpan(bao, 0, bao.lastIndexOf("人"), getResources().getColor(R.color.black), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_count.setText(span1);
                    price = jo.getString("price");
                    preferentialPrice = jo.getString("preferentialPrice");
                    if (price != null) {
                        Double dbPrice = null;
                        try {
                            // A value that does not parse becomes null, so the comparison below is
                            // skipped; without this, the NumberFormatException would escape,
                            // because the outer handler only catches JSONException.
                            dbPrice = Double.parseDouble(price);
                        } catch (Exception e) {
                            dbPrice = null;
                        }
                        // Example: price "199" and preferentialPrice "99" show a struck-through
                        // "原价：¥199" and set price to "99", so the view shows "¥99" and enrolling
                        // sends "99". With preferentialPrice "0" or unparsable, the label keeps
                        // its layout visibility and price stays "199".
                        if (dbPrice!=null && dbPrice > 0) {
                            if (preferentialPrice != null) {
                                Double dbPreferentialPrice = null;
                                try {
                                    dbPreferentialPrice = Double.parseDouble(preferentialPrice);
                                } catch (Exception e) {
                                    dbPreferentialPrice = null;
                                }
                                if (dbPreferentialPrice!=null && dbPreferentialPrice > 0) {
                                    lesson_preferentialPrice.setText("原价：¥" + price);
                                    // setFlags replaces the paint's flags, so anti-alias has to be
                                    // set again together with strike-through.
                                    lesson_preferentialPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                    lesson_preferentialPrice.setVisibility(View.VISIBLE);
                                    price = preferentialPrice;
                                }
                            }
                        }
                    }



                    lesson_price.setText("¥" + price);

                    imageUrl = new ArrayList<>();
                    JSONArray array = jo.getJSONArray("photoList");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object1 = array.getJSONObject(i);
                        String location = object1.getString("location");
                        imageUrl.add(location);
                        // Only the first photo becomes the share icon.
                        if(mIconUrl==null)
                        {
                            mIconUrl=location;
                        }
                    }
                    showview.setImageUris(imageUrl);
                    Bundle bundle = new Bundle();
                    mSubtitle=jo.getString("briefIntro");
                    bundle.putString("intro", mSubtitle);
                    bundle.putString("fit", jo.getString("fitPeople"));
                    // The intro fragment gets its brief intro and target audience only through
                    // these arguments, which are set before it is committed in this callback.
                    lessonIntro.setArguments(bundle);
                    fragmentManager.beginTransaction().replace(R.id.frame_detail_lesson, lessonIntro).commit();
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
        lesson_apply.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                Intent intent2 = new Intent(getApplicationContext(), ShareActivity.class);
                intent2.putExtra("id",getIntent().getStringExtra("courseId"));
                intent2.putExtra("shareType","1");
                intent2.putExtra("type","2");
                intent2.putExtra("title",mTitle);
                intent2.putExtra("subtitle",mSubtitle);
                intent2.putExtra("icon",mIconUrl);
                startActivity(intent2);
                break;
            //课程报名
            case R.id.lesson_apply:
                // sum is the price chosen in the detail callback; it is null if the user taps
                // before the response arrives.
                Intent intent = new Intent(getApplicationContext(), MyActivityPay.class);
                intent.putExtra("courseId", getIntent().getStringExtra("courseId"));
                intent.putExtra("orderGuideId",orderGuideId);
                intent.putExtra("sum", price);
                startActivity(intent);
                break;
            case R.id.tv_introduce:
                // The index passed to selectorUtils is the tab's position in textViewList (0
                // intro, 1 comment). Each fragment is created once and reused, and replace swaps
                // out whichever one is currently in the container.
                Utils.selectorUtils(textViewList, 0);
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
        }
    }
}
