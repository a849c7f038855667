/*
 * Shows a course the user can buy. A detail request on the course id extra fills the name, score,
 * sign-up count, photos and introduction fragment, and works out the price to charge. The buy
 * button passes that price as text to MyActivityPay, together with the course id and the
 * orderGuideId extra. The introduction and comment tabs swap two lazily created fragments in one
 * frame. The share button passes the response's title, brief intro and first photo to the share
 * screen without closing this one. price, mTitle, mSubtitle and mIconUrl are set only by the
 * response, so clicks before it arrives read their initial null values.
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
import android.widget.LinearLayout;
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

public class SignClassDetailsActivity extends BaseActivity implements View.OnClickListener {
    ImageView share;
    SlideShowView showview;
    TextView tv_introduce;
    TextView tv_comment;
    TextView tv_pingfen;
    TextView tv_name;
    TextView tv_count;
    TextView tv_buy;
    List<TextView> textViewList;
    List<Integer> list;
    FragmentManager fragmentManager;
    LessonIntro lessonIntro;
    LessonComment lessonComment;
    LinearLayout lesson_detail_button;
    /**
     * Taken from the launching intent in initView and forwarded unchanged to the payment screen.
     */
    private String orderGuideId;



    String mTitle;// 用于分享界面的标题
    String mSubtitle;// 用于分享界面的副标题
    String mIconUrl;// 用于分享界面的缩略图

    /**
     * Amount to charge, rounded to two decimals; null until the detail response is parsed.
     */
    private Double price;


    @Override
    public void initView() {
        setContentView(R.layout.activity_lesson_details);
        share = (ImageView) findViewById(R.id.iv_share);
        showview = (SlideShowView) findViewById(R.id.showview);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);
        lesson_detail_button = (LinearLayout) findViewById(R.id.lesson_detail_button);
        tv_pingfen = (TextView) findViewById(R.id.tv_pingfen);
        tv_name = (TextView) findViewById(R.id.tv_lesson_name);
        tv_count = (TextView) findViewById(R.id.person_count);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        orderGuideId = getIntent().getStringExtra("orderGuideId");
        setLister();
        // data() runs before lessonIntro and fragmentManager are assigned below, and its callback
        // uses both, so it relies on the response being handled after initView returns.
        data();
        textViewList = new ArrayList<>();
        textViewList.add(tv_introduce);
        textViewList.add(tv_comment);
        Utils.selectorUtils(textViewList, 0);
        lessonIntro = new LessonIntro();
        fragmentManager = getSupportFragmentManager();

    }


    @Override
    public void initDatas() {
    }


    private void data() {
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
                    SharedUtil.putString(context, "courseId", data.getString("id"));
                    // Parsed from the string form so rounding is exact: "19.995" becomes 20.00,
                    // stored as 20.0.
                    BigDecimal bigDecs = new BigDecimal(data.getString("price"));
                    price = bigDecs.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    // A missing, null or empty preferential price reads as 0.
                    double preferentialPrice = data.optDouble("preferentialPrice", 0);
                    // When the regular price is above zero, a preferential price above zero
                    // replaces it. A price of 0 stays 0, and the preferential price is ignored.
                    if (price > 0 && preferentialPrice > 0) {
                        // Example: a price of 99.0 with a preferentialPrice of 79.9 charges 79.9;
                        // with a preferentialPrice of 0 it charges 99.0.
                        BigDecimal bigDecs_preferentialPrice = BigDecimal.valueOf(preferentialPrice);
                        price = bigDecs_preferentialPrice.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    }
                    // A course without ratings (avgScore missing, null or empty) scores 0.
                    BigDecimal b = BigDecimal.valueOf(data.optDouble("avgScore", 0));
                    // Half up to one decimal: 3.75 becomes 3.8.
                    double scor = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

                    String fen = "评分:" + scor + "分";
                    // Index 3 is just past "评分:", and the last "分" ends the span, so only the
                    // number is orange, e.g. "3.8" in "评分:3.8分".
                    SpannableString spannableString = SpanStrUtils.colorSpan(fen, 3,
                            fen.lastIndexOf("分"), getResources().getColor(R.color.orange), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_pingfen.setText(spannableString);

                    String count = data.getString("buyCount") + "人已报名";
                    // Colors the digits before "人", e.g. indices 0 to 3 cover "120" in "120人已报名".
                    SpannableString spannableString1 = SpanStrUtils.colorSpan(count, 0,
                            count.lastIndexOf("人"), getResources().getColor(R.color.black), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_count.setText(spannableString1);

                    JSONArray image = data.getJSONArray("photoList");
                    List<String> imageUrl = new ArrayList<>();
                    for (int i = 0; i < image.length(); i++) {
                        // Each photo object must have "location"; a missing one throws and stops
                        // every later step, including the introduction fragment.
                        imageUrl.add(image.getJSONObject(i).getString("location"));
                    }
                    showview.setImageUris(imageUrl);
                    // The first photo is also the share thumbnail. With no photos the share
                    // screen gets a null icon.
                    if (image != null && image.length() > 0) {
                        JSONObject jsonObject = image.getJSONObject(0);
                        mIconUrl = jsonObject.getString("location");
                    }

                    Bundle bundle = new Bundle();
                    mSubtitle = data.getString("briefIntro");
                    bundle.putString("intro", mSubtitle);
                    bundle.putString("fit", data.getString("fitPeople"));
                    lessonIntro.setArguments(bundle);
                    // The frame stays empty until this commit, since initView only creates the
                    // fragment.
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
        tv_buy.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_share:

                final Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                // Shares by the intent's course id, so the id is set even before the response
                // arrives, while the title, subtitle and icon may still be null.
                intent.putExtra("id", getIntent().getStringExtra("courseId"));
                intent.putExtra("shareType", "1");
                intent.putExtra("type", "2");
                intent.putExtra("title", mTitle);
                intent.putExtra("subtitle", mSubtitle);
                intent.putExtra("icon", mIconUrl);
                startActivity(intent);
                break;
            case R.id.tv_introduce:
                Utils.selectorUtils(textViewList, 0);
                if (lessonIntro == null) {
                    lessonIntro = new LessonIntro();
                }
                fragmentManager.beginTransaction().replace(R.id.frame_detail_lesson, lessonIntro).commit();
                break;
            case R.id.tv_comment:
                Utils.selectorUtils(textViewList, 1);
                // Created on first use and reused on later tab switches.
                if (lessonComment == null) {
                    lessonComment = new LessonComment();
                }
                fragmentManager.beginTransaction().replace(R.id.frame_detail_lesson, lessonComment).commit();
                break;

            case R.id.tv_buy:
                Intent intent1 = new Intent(context, MyActivityPay.class);
                intent1.putExtra("courseId", getIntent().getStringExtra("courseId"));
                // String.valueOf on the rounded price gives text such as "79.9", not "79.90".
                intent1.putExtra("sum", String.valueOf(price));
                intent1.putExtra("orderGuideId", orderGuideId);
                // This screen stays open behind the payment screen.
                context.startActivity(intent1);
                break;
        }
    }

}
