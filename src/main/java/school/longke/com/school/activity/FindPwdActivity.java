/*
 * Resets a student account's password by phone. The user first requests an SMS code, then submits
 * phone, code and new password. Requesting a code disables the code button; a successful send
 * starts a countdown that runnable drives on handler, re-posting itself each second until time
 * reaches zero. The button is then restored and time goes back to 60. Submitting checks the three
 * fields, posts them with roleType student, and moves to LoginActivity only when the reply's
 * errcode is 0.
 */
package school.longke.com.school.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.StatusBarUtils;

public class FindPwdActivity extends BaseActivity implements View.OnClickListener {
    EditText ed_phone;
    EditText ed_verification;
    EditText ed_new_pwd;
    TextView sure;
    TextView tv_yanzheng;
    /**
     * Seconds left on the countdown. runnable decrements it and sets it back to 60 when done, so
     * the next request starts again from 60.
     */
    int time = 60;
    Handler handler = new Handler();
    // 验证码倒计时，结束后恢复按钮
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each run shows the remaining seconds and re-posts itself after 1000 ms. Starting
            // from 60, the label shows 59 s first and 0 s after about 59 more seconds. The run
            // after that restores the button's text, background and clickability.
            if (time > 0) {
                time--;
                tv_yanzheng.setText(time + " s");
                handler.postDelayed(this, 1000);
            } else {
                tv_yanzheng.setText("获取验证码");
                tv_yanzheng.setBackgroundResource(R.drawable.shape_bg_login_check);
                tv_yanzheng.setClickable(true);
                time = 60;
            }
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_user_fond_pwd);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.stasusLogin);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_verification = (EditText) findViewById(R.id.ed_verification_code);
        ed_new_pwd = (EditText) findViewById(R.id.ed_new_pwd);
        sure = (TextView) findViewById(R.id.tv_sure);
        sure.setOnClickListener(this);
        tv_yanzheng = (TextView) findViewById(R.id.tv_verification);
        tv_yanzheng.setOnClickListener(this);
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sure: {
                // The fields are checked in the order code, phone, password, and only the first
                // empty one is reported.
                if (TextUtils.isEmpty(ed_verification.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(ed_phone.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(ed_new_pwd.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    RequestParams requestParams = new RequestParams(HttpUrl.EDITPWDBYPHONE);
                    requestParams.addBodyParameter("phone", ed_phone.getText().toString());
                    requestParams.addBodyParameter("validCode", ed_verification.getText().toString());
                    requestParams.addBodyParameter("password", ed_new_pwd.getText().toString());
                    // The role is fixed to student for every reset sent from this screen.
                    requestParams.addBodyParameter("roleType","student");
                    x.http().post(requestParams, new HttpCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            Log.e("aaa", result);
                            try {
                                JSONObject object = new JSONObject(result);
                                if (object != null) {
                                    // getString throws if "msg" is missing, and the JSONException
                                    // then keeps the user on this screen. Only a successful reset
                                    // (errcode 0) goes to login.
                                    Toast.makeText(FindPwdActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                                    // The server's msg is shown on failure too, so the user sees
                                    // why the reset was refused and can retry without re-entering
                                    // every field.
                                    if (!"0".equals(object.optString("errcode"))) return;
                                    startActivity(new Intent(context,LoginActivity.class));
                                    finish();
                                }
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
            break;
            case R.id.tv_verification:
                if (TextUtils.isEmpty(ed_phone.getText().toString())) {
                    Toast.makeText(context, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The button is disabled before the request so repeated taps cannot send
                    // several codes. A successful response starts the countdown that re-enables
                    // it; a failed request re-enables it at once.
                    tv_yanzheng.setClickable(false);
                    if (!TextUtils.isEmpty(ed_phone.getText().toString())) {
                        RequestParams requestParams = new RequestParams(HttpUrl.SENDCODE);
                        requestParams.addBodyParameter("phone", ed_phone.getText().toString());
                        x.http().post(requestParams, new HttpCallBack() {

                            @Override
                            public void onSuccess(String result) {
                                Log.e("res", result);
                                // A delay of 0 runs the first tick at once on the main thread,
                                // showing 59 s. Any successful response starts the countdown; its
                                // content is only logged.
                                handler.postDelayed(runnable, 0);
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                // A failed request re-enables the button at once, so the user can
                                // ask for a code again without waiting out a countdown.
                                tv_yanzheng.setClickable(true);
                                Toast.makeText(context, getString(R.string.conn_error), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                break;
        }
    }
}
