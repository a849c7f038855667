/*
 * Sends a refund request for one order. initDatas reads "orderId" from the intent. The commit
 * button checks that a reason was typed, then posts orderId and refundReason to TuiKuang. The
 * server's msg is shown as a toast, and the screen closes only when errcode is 0; the back view
 * closes it without sending.
 */
package school.longke.com.school.activity;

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

/**
 * 课程订单申请退款：填写退款原因后提交，订单 id 来自 "orderId"。
 */
public class RefundActivity extends BaseActivity implements View.OnClickListener {
    EditText reason;
    TextView commit;
    /**
     * Null when the intent has no "orderId" extra, and then posted as it is.
     */
    private String orderId;

    @Override
    public void initView() {
        setContentView(R.layout.activity_refund);
        reason = (EditText) findViewById(R.id.et_refund_reason);
        commit = (TextView) findViewById(R.id.tv_refund_commit);
        commit.setOnClickListener(this);
        findViewById(R.id.refund_back).setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        orderId = getIntent().getStringExtra("orderId");
    }

    private void refund() {
        String text = reason.getText().toString().trim();
        // The text is trimmed first, so a reason made only of spaces counts as empty.
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(context, "请输入退款原因", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams(HttpUrl.TuiKuang);
        params.addBodyParameter("orderId", orderId);
        params.addBodyParameter("refundReason", text);
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject object = new JSONObject(result);
                    // getString throws when msg is missing, which jumps to the catch and skips the
                    // errcode check, so the screen stays open.
                    Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    // errcode 为 0 表示申请成功
                    if (object.optInt("errcode", -1) == 0) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                toastUtils(getString(R.string.conn_error));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refund_back:
                finish();
                break;
            case R.id.tv_refund_commit:
                refund();
                break;
        }
    }
}
