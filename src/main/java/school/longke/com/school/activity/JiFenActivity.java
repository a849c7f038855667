/*
 * Shows the current user's points: initDatas posts the stored userid to the account endpoint and
 * writes the reply's data.integral into the show_jifen text view.
 */
package school.longke.com.school.activity;

import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.SignModel;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;
import school.longke.com.school.utils.StatusBarUtils;

public class JiFenActivity extends BaseActivity {

    TextView show;
    SignModel model;

    @Override
    public void initView() {
        setContentView(R.layout.activity_jifen);
        // Tints the status bar with the page's background colour.
        StatusBarUtils.setWindowStatusBarColor(this,R.color.jifenBackground);
        show = (TextView) findViewById(R.id.show_jifen);
    }

    @Override
    public void initDatas() {
        loadPoints();
    }

    private void loadPoints() {
        RequestParams params = new RequestParams(HttpUrl.zhanghu);
        params.addBodyParameter("userId", SharedUtil.getString(context, "userid"));
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    JSONObject jo1 = jo.getJSONObject("data");
                    // optString gives an empty string when integral is missing, so the view is
                    // cleared instead of an exception being thrown.
                    String integral = jo1.optString("integral");
                    show.setText(integral);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network errors are ignored, leaving the text as the layout set it.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }
}
