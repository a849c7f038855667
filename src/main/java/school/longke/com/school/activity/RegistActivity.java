/*
 * Registers a student account by phone number. The register button checks phone, verification code
 * and password in that order, then posts them with an optional invitation code; a success reply
 * sends the user to login. The code button starts a 60-second countdown and asks the server to
 * send a code to the phone. The scan button requests camera permission through MPermissions. Once
 * permission is granted the scanner opens, and its RESULT_OK reply fills the invitation field with
 * the JSON "code" it carries.
 */
package school.longke.com.school.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zbar.lib.CaptureActivity;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;
import com.zhy.m.permission.ShowRequestPermissionRationale;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.common.DialogHelper;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.StatusBarUtils;

public class RegistActivity extends BaseActivity implements View.OnClickListener {

    EditText ed_phone, ed_code, ed_pwd, ed_invitation_code;
    TextView resigt, login, tv_yanzheng, scan;
    Intent intent;
    /**
     * Seconds left on the verification-code countdown; runnable counts it down and puts it back to
     * 60 when it reaches zero.
     */
    int time = 60;
    /**
     * Created with the activity, so runnable's view updates run on the main thread.
     */
    Handler handler = new Handler();
    private String value;

    @Override
    public void initDatas() {

    }

    @Override
    public void initView() {

        setContentView(R.layout.activity_user_regist);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.stasusLogin);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_code = (EditText) findViewById(R.id.ed_verification);
        ed_pwd = (EditText) findViewById(R.id.ed_pwd);
        ed_invitation_code = (EditText) findViewById(R.id.ed_invitation_code);
        resigt = (TextView) findViewById(R.id.tv_regist);
        login = (TextView) findViewById(R.id.tv_login);
        tv_yanzheng = (TextView) findViewById(R.id.tv_yanzheng);
        scan = (TextView) findViewById(R.id.tv_scan);
        resigt.setOnClickListener(this);
        tv_yanzheng.setOnClickListener(this);
        login.setOnClickListener(this);
        scan.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            //去注册
            case R.id.tv_regist:
                // Checking stops at the first empty field, so each tap shows at most one toast.
                if (TextUtils.isEmpty(ed_phone.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }

                if (TextUtils.isEmpty(ed_code.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(ed_pwd.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    RequestParams requestParams = new RequestParams(HttpUrl.RegisterStudent);
                    // The phone number is sent both as userName and as phone.
                    requestParams.addBodyParameter("userName", ed_phone.getText().toString());
                    requestParams.addBodyParameter("phone", ed_phone.getText().toString());
                    requestParams.addBodyParameter("password", ed_pwd.getText().toString());
                    requestParams.addBodyParameter("validCode", ed_code.getText().toString());
                    // A blank invitation code is still sent, as an empty recommendCode field.
                    if (TextUtils.isEmpty(ed_invitation_code.getText().toString())) {
                        requestParams.addBodyParameter("recommendCode", "");
                    } else {
                        requestParams.addBodyParameter("recommendCode", ed_invitation_code.getText().toString());
                    }

                    x.http().post(requestParams, new HttpCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            Log.e("aaa", result);
                            try {
                                // Any response that parses as JSON shows the server's "msg"; a
                                // success (errcode 0) then replaces this screen with login.
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject != null) {
                                    Toast.makeText(getApplicationContext(), jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                                    if (!"0".equals(jsonObject.optString("errcode"))) return;
                                    intent = new Intent(getApplicationContext(), LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            Log.e("ss", ex.getMessage());
                        }

                    });
                }
                break;
            //点击验证码
            case R.id.tv_yanzheng:
                if (TextUtils.isEmpty(ed_phone.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    // The button is disabled before the request is sent, so repeated taps can't
                    // restart the countdown; runnable enables it again when the count ends.
                    tv_yanzheng.setClickable(false);
                    // A zero delay makes the first tick run on the next pass of the main loop, so
                    // the label shows "59 s" almost at once.
                    handler.postDelayed(runnable, 0);
                    if (!TextUtils.isEmpty(ed_phone.getText().toString())) {
                        RequestParams requestParams = new RequestParams(HttpUrl.SENDCODE);
                        requestParams.addBodyParameter("phone", ed_phone.getText().toString());
                        // The send-code reply and errors are both ignored; the countdown runs
                        // whether or not the code was sent.
                        x.http().post(requestParams, new HttpCallBack() {
                            @Override
                            public void onSuccess(String result) {

                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {

                            }
                        });
                    }

                    // Both branches of this case break, so it never falls through into tv_scan.
                    break;
                }
            case R.id.tv_scan:
                // The outcome comes back through onRequestPermissionsResult to the methods
                // annotated with this code.
                MPermissions.requestPermissions(getThis(), REQUECT_CODE_CAMERA, Manifest.permission.CAMERA);
                break;
            case R.id.tv_login:
                intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                finish();
                break;
        }


    }

    //倒计时
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Worked example: with time at 60 the first run shows "59 s", then one step per second
            // down to "0 s". The next run sees 0, restores the label, background and clickability,
            // and resets time to 60, so the button stays locked for about 60 seconds.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so any RESULT_OK result is treated as a scan. Its "value"
        // extra is parsed as JSON; if that fails or has no "code" key, the JSONException is caught
        // and the invitation field stays unchanged.
        switch (resultCode) {
            case RESULT_OK:
                value = data.getStringExtra("value");
                try {
                    JSONObject jsonObject = new JSONObject(value);
                    String code = jsonObject.getString("code");
                    ed_invitation_code.setText(code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * This value is the 11 that the permission proxy switches on.
     */
    private final static int REQUECT_CODE_CAMERA = 11;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // MPermissions gets the result first, so it can call the grant or denied method for this
        // activity.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Opens the scanner for a result with request code 1 and an "index" extra of "1"; its reply
     * arrives in onActivityResult.
     */
    @PermissionGrant(REQUECT_CODE_CAMERA)
    public void onBasicPermissionSuccess() {
        Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
        intent.putExtra("index", "1");
        startActivityForResult(intent, 1);

    }

    /**
     * A denial shows the same camera explanation dialog as the rationale case.
     */
    @PermissionDenied(REQUECT_CODE_CAMERA)
    public void onBasicPermissionFailed() {
        whyNeedPermissions();
    }

    @ShowRequestPermissionRationale(REQUECT_CODE_CAMERA)
    public void whyNeedPermissions() {
        DialogHelper.showDialog_camera(getThis());
    }


}
