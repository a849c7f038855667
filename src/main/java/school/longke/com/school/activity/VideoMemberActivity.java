/*
 * Shows the signed-in user's video membership state and links to the payment screen. initView
 * binds the three text views and makes tv_manage clickable. initDatas posts the stored "userid" to
 * HttpUrl.MyVip, and the callback rewrites the icon, status text and button label from the reply.
 * The button opens MonthlyPaymentActivity whatever the reply said.
 */
package school.longke.com.school.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;
import school.longke.com.school.utils.Utils;

public class VideoMemberActivity extends BaseActivity implements View.OnClickListener {
    /**
     * tv1 carries the left icon, tv2 the status line, and tv3 is the action button bound to
     * R.id.tv_manage.
     */
    TextView tv1;
    TextView tv2;
    TextView tv3;
    @Override
    public void initView() {
        setContentView(R.layout.activityvideomembers);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv_manage);
        tv3.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        RequestParams requestParams = new RequestParams(HttpUrl.MyVip);
        requestParams.addBodyParameter("fkUserId",SharedUtil.getString(context, "userid"));
        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // errcode 100 is handled as "not a member": it sets the non-member icon, a
                    // not-yet-a-member message and a sign-up label. Any errcode other than 100 or
                    // 0 leaves the layout's default texts in place.
                    if (jsonObject.getInt("errcode") == 100){
                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_member);
                        // setCompoundDrawables draws with the drawable's own bounds, so they are
                        // first set to its minimum size; without this the icon would have zero
                        // size.
                        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                        tv1.setCompoundDrawables(drawable,null,null,null);
                        tv2.setText("您还不是会员哦!");
                        tv3.setText("立即办理");
                    }else if (jsonObject.getInt("errcode") == 0){
                        JSONObject data = jsonObject.getJSONObject("data");
                        // With errcode 0, only isVip equal to "1" changes the views; any other
                        // value leaves them unchanged.
                        if (data.getString("isVip").equals("1")){
                            Drawable drawable = getResources().getDrawable(R.mipmap.icon_yiban_members);
                            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                            tv1.setCompoundDrawables(drawable,null,null,null);
                            // expireTime is read as a long and passed through Utils.timeFormat
                            // before being shown after the expiry label, and the button switches
                            // to a renewal label.
                            tv2.setText("到期时间:"+Utils.timeFormat(data.getLong("expireTime")));
                            tv3.setText("立即续费");
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing key is only logged, so the screen keeps whatever
                    // state it had.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_manage:
                startActivity(new Intent(getApplicationContext(), MonthlyPaymentActivity.class));
                break;
        }
    }
}
