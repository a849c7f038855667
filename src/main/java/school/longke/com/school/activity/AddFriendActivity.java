/*
 * Sends a friend request. Tapping send posts the stored user id, the target id from the launching
 * intent's fromUserId extra and the typed message to the apply-friend endpoint. On success it
 * opens the confirmation screen and closes itself.
 */
package school.longke.com.school.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;

public class AddFriendActivity extends BaseActivity implements View.OnClickListener {
    TextView tv_send;
    EditText ed_apply;
    @Override
    public void initView() {
        setContentView(R.layout.activity_add_friend);
        tv_send = (TextView) findViewById(R.id.tv_send);
        ed_apply = (EditText) findViewById(R.id.ed_apply);
        tv_send.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
    }

    //添加好友
    private void add() {
        RequestParams requestParams = new RequestParams(HttpUrl.ApplyFriend);
        // An empty message sends no request and gives no feedback, so the tap simply does nothing.
        if (!TextUtils.isEmpty(ed_apply.getText().toString())) {
            requestParams.addBodyParameter("fromUserId", SharedUtil.getString(context, "userid"));
            // The recipient is the fromUserId extra of the starting intent, so whoever launches
            // this screen must supply it.
            requestParams.addBodyParameter("toUserId", getIntent().getStringExtra("fromUserId"));
            requestParams.addBodyParameter("content", ed_apply.getText().toString());
            x.http().post(requestParams, new HttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // Calling finish() after starting the confirmation screen drops this form from
                    // the back stack, so Back does not return to it.
                    Intent intent = new Intent(context, ApplyPassActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                add();
                break;
        }
    }

}
