/*
 * Logs a student in and opens the chat connection. The login button posts the username, password
 * and a fixed role; on success the callback saves the profile fields into two preference stores,
 * calls getToken, opens the main screen and finishes. getToken reads back the id, nickname and
 * avatar path just written to SharedUtil and posts them to the token endpoint. Its callback saves
 * the token and passes it to connect, which opens the RongIM connection only in the app's main
 * process. The tokenRefetched flag, shared by connect's callback and getToken, limits re-fetching
 * to one attempt.
 */
package school.longke.com.school.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.MainActivity;
import school.longke.com.school.MyApplication;
import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.PreferencesUtil;
import school.longke.com.school.utils.SharedUtil;
import school.longke.com.school.utils.StatusBarUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    EditText user, pwd;
    TextView find, regist, login;
    /**
     * Starts false for each activity instance and turns true on the first token rejection.
     */
    private boolean tokenRefetched;

    @Override
    public void initView() {
        setContentView(R.layout.activity_user_login);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.stasusLogin);
        user = (EditText) findViewById(R.id.ed_account);
        pwd = (EditText) findViewById(R.id.ed_pwd);
        find = (TextView) findViewById(R.id.tv_pwd);
        regist = (TextView) findViewById(R.id.tv_regist);
        login = (TextView) findViewById(R.id.login);
        find.setOnClickListener(this);
        regist.setOnClickListener(this);
        login.setOnClickListener(this);
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pwd:
                startActivity(new Intent(getApplicationContext(), FindPwdActivity.class));
                break;
            case R.id.tv_regist:
                startActivity(new Intent(getApplicationContext(), RegistActivity.class));
                break;
            case R.id.login:
                // Both fields must be non-empty; otherwise only a toast is shown and no request is
                // sent.
                if (!TextUtils.isEmpty(user.getText().toString()) && !TextUtils.isEmpty(pwd.getText().toString())) {
                    RequestParams params = new RequestParams(HttpUrl.LOGIN);
                    params.addBodyParameter("userName", user.getText().toString());
                    params.addBodyParameter("password", pwd.getText().toString());
                    params.addBodyParameter("roleType", "student");
                    x.http().post(params, new HttpCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            Log.e("login", result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // The server message is toasted before "data" is read; if "data"
                                // or any field below is missing, the JSONException is caught,
                                // getToken never runs, and the user stays on this screen.
                                Toast.makeText(LoginActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                JSONObject jo = jsonObject.getJSONObject("data");
                                Log.e("aa", jo.getString("userPhotoHead"));
                                // PreferencesUtil stores the avatar with BASE_URL prepended, while
                                // SharedUtil stores the raw path; connect prepends BASE_URL itself
                                // when it builds the chat user info.
                                PreferencesUtil.putString("avatar", HttpUrl.BASE_URL + jo.getString("userPhotoHead"));
                                PreferencesUtil.putString("uid", jo.getString("id"));
                                PreferencesUtil.putString("nickname", jo.getString("nickName"));
                                PreferencesUtil.putString("username", jo.getString("username"));
                                PreferencesUtil.putString("recommendCode", jo.getString("recommendCode"));
                                // These SharedUtil writes must come before getToken, which reads
                                // "userid", "nickname" and "userPhotoHead" from this store (note
                                // "userid" here versus "uid" above).
                                SharedUtil.putString(context, "userPhotoHead", jo.getString("userPhotoHead"));
                                SharedUtil.putString(context, "username", jo.getString("username"));
                                SharedUtil.putString(context, "nickname", jo.getString("nickName"));
                                SharedUtil.putString(context, "userid", jo.getString("id"));
                                SharedUtil.putString(context, "recommendCode", jo.getString("recommendCode"));
                                // 登录成功后取融云 token 并连接聊天
                                getToken();
                                // The token request keeps running after finish(); its callbacks
                                // still use this activity's context.
                                startActivity(new Intent(getApplicationContext(),MainActivity.class));
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {

                        }
                    });
                } else
                    Toast.makeText(getApplicationContext(), "账号密码不能为空", Toast.LENGTH_SHORT).show();
                break;
        }
    }
   public void getToken(){
        Log.e("uri",SharedUtil.getString(context,"userPhotoHead"));
        RequestParams params=new RequestParams(HttpUrl.getToken);
        params.addBodyParameter("userId",SharedUtil.getString(context,"userid"));
        params.addBodyParameter("name",SharedUtil.getString(context,"nickname"));
        // When the stored avatar path is empty, the literal "123" is sent as portraitUri.
        if(!TextUtils.isEmpty(SharedUtil.getString(context,"userPhotoHead")) && SharedUtil.getString(context,"userPhotoHead")!=null){
            params.addBodyParameter("portraitUri",SharedUtil.getString(context,"userPhotoHead"));
        }else{
            params.addBodyParameter("portraitUri","123");
        }
            x.http().post(params, new HttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    Log.e("token", "token response received");
                    try {
                        JSONObject object=new JSONObject(result);
                        JSONObject jo=object.getJSONObject("data");
                        // The token is saved before connecting, so it is stored even if the
                        // connection fails.
                        SharedUtil.putString(context,"token",jo.getString("token"));
                        connect(jo.getString("token"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                }
            });
        }
    private void connect(String token) {
        // An app's default process name equals its package name, so this check skips the
        // connection in any secondary process.
        if (getApplicationInfo().packageName.equals(MyApplication.getCurProcessName(context))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    // A rejected token fetches a new one once, which calls connect again; a
                    // second rejection ends there.
                    Log.e("LoginActivity", "--onTokenIncorrect");
                    if (!tokenRefetched) {
                        tokenRefetched = true;
                        getToken();
                    }
                }

                @Override
                public void onSuccess(String userid) {
                    Log.e("LoginActivity", "--onSuccess---" + userid);
                    if (RongIM.getInstance() != null) {
                        // The chat profile uses the stored nickname and BASE_URL plus the raw
                        // avatar path, so other users see the same avatar the app shows.
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(userid,
                                SharedUtil.getString(context,"nickname"),
                                Uri.parse(HttpUrl.BASE_URL+SharedUtil.getString(context,"userPhotoHead"))));
                    }
                    // Makes sent messages carry the current user info set above.
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // Connection errors other than a bad token are only logged; nothing retries.
                    Log.e("LoginActivity", "--onError" + errorCode);
                }
            });
        }
    }
}
