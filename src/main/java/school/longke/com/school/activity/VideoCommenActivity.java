/*
 * Lets the user rate a video course and write a comment, then posts both to the course comment
 * endpoint. initDatas() takes the course id from the Intent and the user id from shared
 * preferences. onResume() attaches a rating listener that records the latest score as a string and
 * builds the progress dialog. onComment(), a click handler that takes a View, checks the text and
 * sends the form with OkHttp. On the background callback it reads errcode: "0" closes the screen,
 * any other value shows the server's msg, and HTTP or JSON failures end in the connection-error
 * toast.
 */
package school.longke.com.school.activity;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.utils.SharedUtil;

public class VideoCommenActivity extends BaseActivity {

    private RatingBar rating_bar;
    private EditText et_comment;
    /**
     * Score as text; it stays null until the bar reports a change or onComment fills it from the
     * bar's current value.
     */
    private String score;
    private String videoCourseId;
    private String userId;
    private ProgressDialog progressDialog;

    @Override
    public void initView() {
        setContentView(R.layout.activity_video_commen);

        rating_bar = (RatingBar) this.findViewById(R.id.rating_bar);
        et_comment = (EditText)this.findViewById(R.id.et_comment);

    }

    @Override
    public void initDatas() {
        videoCourseId = getIntent().getStringExtra("videoCourseId");
        userId = SharedUtil.getString(this,"userid");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every rating change overwrites score, so the last value before sending is the one that
        // is posted.
        rating_bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                score = rating +"";
                Log.e("ss",score+" dd ");
            }
        });
        // The dialog is rebuilt on every resume, and onComment shows and dismisses whichever
        // instance is current.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_load_datas));
    }

    public void onComment(View view){
        String content = et_comment.getText().toString();
        float rating = rating_bar.getRating();
        // Only empty text is rejected here; a rating of zero is still sent, as "0.0".
        if (TextUtils.isEmpty(content)) {
            toastUtils("请填写评价内容");
        } else {
            // 未拖动评分条时使用其当前评分
            if (score == null) {
                // Example: a bar left at 3.5 gives score "3.5", the same string the listener would
                // have produced.
                score = rating + "";
            }
            Log.e("ss",score+" 111 ");
            progressDialog.show();
            FormBody body = new FormBody.Builder()
                    .add("videoCourseId", videoCourseId)
                    .add("userId", userId)
                    .add("content", content)
                    .add("score",score)
                    .build();
           // OkHttp calls onFailure and onResponse off the main thread, which is why every dialog
           // and toast change below is posted with runOnUiThread.
           asyncHttp4Post(HttpUrl.BASE_URL + "/videoCourse/addCourseComment", body, new okhttp3.Callback() {
               @Override
               public void onFailure(Call call, IOException e) {
                   runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           progressDialog.dismiss();
                           toastUtils(getString(R.string.conn_error));
                       }
                   });
               }

               @Override
               public void onResponse(Call call, Response response) throws IOException {
                   if (response.isSuccessful()) {
                       // The response body can be read only once, so its text is kept in result
                       // and parsed from there.
                       String result = response.body().string();
                       try {
                           JSONObject jsonObject = new JSONObject(result);
                           final String errcode = jsonObject.optString("errcode");
                           final String msg = jsonObject.optString("msg");
                           // optString returns "" when errcode is missing, so a reply without a
                           // code is treated as a failure and its msg, possibly empty, is shown.
                           if ("0".equals(errcode)) {
                               runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       progressDialog.dismiss();
                                       toastUtils("评价成功");
                                       VideoCommenActivity.this.finish();
                                   }
                               });
                           } else {
                               runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       progressDialog.dismiss();
                                       toastUtils(msg);
                                   }
                               });
                           }

                       } catch (JSONException e) {
                           e.printStackTrace();
                           // Malformed JSON, like a non-2xx status below, goes to onFailure with a
                           // null exception, which dismisses the dialog and shows the
                           // connection-error text.
                           onFailure(call, null);
                       }
                   } else {
                       onFailure(call, null);
                   }
               }
           });

        }
    }
}
