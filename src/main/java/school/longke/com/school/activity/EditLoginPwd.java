/*
 * Lets a student change the login password. Clicking the confirm button reads three text fields
 * and checks them locally. Only when every check passes does it post them, with the stored
 * username, to the password-edit endpoint. The server's JSON reply carries a msg string, which is
 * shown as a toast; unless it equals the wrong-old-password text, the login activity is then
 * opened. initView must run before any click, since it binds the fields that edit reads.
 */
package school.longke.com.school.activity;

import android.content.Intent;
import android.text.TextUtils;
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
import school.longke.com.school.utils.SharedUtil;

/**
 * 修改登录密码
 */

public class EditLoginPwd extends BaseActivity implements View.OnClickListener {

    TextView sure;
    EditText oldpwd, newpwd, newpwdtwo;

    @Override
    public void initView() {
        setContentView(R.layout.activity_edit_loginpwd);
        sure = (TextView) findViewById(R.id.tv_sure);
        sure.setOnClickListener(this);
        oldpwd = (EditText) findViewById(R.id.password);
        newpwd = (EditText) findViewById(R.id.newpwd);
        newpwdtwo = (EditText) findViewById(R.id.newpwd_two);
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                edit();
                break;
        }
    }

    /**
     * Checks run in a fixed order (current password empty, either new field empty, new fields
     * differ), and the first failure shows its toast and sends nothing. For example, current "a",
     * new "b", confirm "c" passes the first two checks and stops at the mismatch toast.
     */
    private void edit() {
        if (TextUtils.isEmpty(oldpwd.getText().toString())) {
            Toast.makeText(context, "当前密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(newpwd.getText().toString()) || TextUtils.isEmpty(newpwdtwo.getText().toString())) {
            Toast.makeText(context, "新密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!newpwd.getText().toString().equals(newpwdtwo.getText().toString())) {
            Toast.makeText(context, "两次输入的密码不同", Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams(HttpUrl.EDITPWD);
            // The user name is read from shared storage under the key "username", and the role is
            // always sent as "student".
            params.addBodyParameter("userName",SharedUtil.getString(context,"username"));
            params.addBodyParameter("roleType","student");
            params.addBodyParameter("newPassword",newpwd.getText().toString());
            params.addBodyParameter("oldPassword",oldpwd.getText().toString());
            x.http().post(params, new HttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        // Only this exact server text keeps the user on this screen; any other msg
                        // counts as success and leads to the login activity.
                        if(jsonObject.getString("msg").equals("旧密码不正确")){
                            Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(context,LoginActivity.class));
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON or lacks "msg" lands here: the trace is
                        // printed, and no toast or navigation happens.
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                }
            });
        }
    }
}
