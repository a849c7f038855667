/*
 * Collects a course review. The rating bar copies its value into a score text view, and tapping
 * commit posts the course id, the stored user id, the comment and that score to the add-comment
 * endpoint. After a successful reply it shows the server's msg, posts the orderId extra to the
 * order-comment endpoint and opens the signed-class list.
 */
package school.longke.com.school.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;

public class CommentActivity extends BaseActivity implements View.OnClickListener {
    RatingBar ratingBar;
    TextView commit,score;
    EditText comment;
    @Override
    public void initView() {
        setContentView(R.layout.activity_comment);
        score= (TextView) findViewById(R.id.tv_score);
        comment= (EditText) findViewById(R.id.ed_comment);
        commit= (TextView) findViewById(R.id.tv_commit);
        ratingBar= (RatingBar) findViewById(R.id.rating);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // The score text starts empty and is filled only when the rating changes, so the
                // empty check in data() catches users who never touched the stars; v is a float,
                // so three stars becomes "3.0".
                score.setText(v+"");
            }
        });
        commit.setOnClickListener(this);
    }

    @Override
    public void initDatas() {

    }

    public void data(){
        RequestParams requestParams=new RequestParams(HttpUrl.AddComment);
        // courseId here and orderId in OrderComment both come from the launching intent, so the
        // caller must supply both extras.
        requestParams.addBodyParameter("courseId",getIntent().getStringExtra("courseId"));
        requestParams.addBodyParameter("studentId", SharedUtil.getString(context,"userid"));
        // The checks run in order: an empty comment is reported first, then an empty score, and in
        // either case no request is sent.
        if(TextUtils.isEmpty(comment.getText().toString()))
            Toast.makeText(context,"评论不可以为空",Toast.LENGTH_SHORT).show();
        else if (TextUtils.isEmpty(score.getText().toString()))
            Toast.makeText(context,"课程评分不可以为空",Toast.LENGTH_SHORT).show();
        else {
            requestParams.addBodyParameter("content",comment.getText().toString());
            requestParams.addBodyParameter("score",score.getText().toString());
            x.http().post(requestParams, new HttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    Log.e("ee",result);
                    try {
                        JSONObject object=new JSONObject(result);
                        Toast.makeText(context,object.getString("msg"),Toast.LENGTH_SHORT).show();
                        // OrderComment runs only if the reply parses as JSON with a msg field; a
                        // parse or getString failure jumps to the catch and skips both the call
                        // and the navigation.
                        OrderComment();
                        // The list opens without waiting for OrderComment's reply, and this
                        // activity is not finished, so Back returns to the form.
                        startActivity(new Intent(context,SignClassListActivity.class));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }
            });
        }
    }

    private void OrderComment(){
        RequestParams requestParams=new RequestParams(HttpUrl.OrderComment);
        requestParams.addBodyParameter("orderId",getIntent().getStringExtra("orderId"));
        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("e",result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_commit:
                data();
                break;
        }
    }
}
