/*
 * Lets the user type a return reason and submit it for the order passed in the intent. onRequest
 * validates the text and posts orderId and refundReason with OkHttp. The callback parses the reply
 * into a ResponseMsgBean, then switches to the UI thread to dismiss the dialog, toast and close
 * the screen. initView must run before onRequest, since it creates the dialog and finds the input
 * field.
 */
package school.longke.com.school.activity;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.ResponseMsgBean;

/**
 * 申请退货理由界面
 */
public class RequestReturnReasonActivity extends BaseActivity {

    /**
     * Set on the OkHttp thread; the failure Runnable reads its msg later on the UI thread.
     */
    private ResponseMsgBean  msgInfoBean;//解析返回值
    private String orderId;
    private EditText et_reason;
    private ProgressDialog progressDialog;

    @Override
    public void initView() {
        setContentView(R.layout.activity_request_back);
        et_reason = (EditText) findViewById(R.id.et_reason);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_load_datas));
    }

    @Override
    public void initDatas() {
        orderId = getIntent().getStringExtra("orderId");
    }

    /**
     * 申请退货
     */
    public void onRequest(View view) {
        progressDialog.show();

        // The dialog is shown before validation, so the empty-text branch has to dismiss it again;
        // whitespace-only text counts as non-empty and is sent.
        String reason = et_reason.getText().toString();
        if (TextUtils.isEmpty(reason)) {
            progressDialog.dismiss();
            Toast.makeText(context, "请输入退货原因", Toast.LENGTH_SHORT).show();
        } else {

            // orderId comes from initDatas; the reason is sent exactly as typed, without trimming.
            FormBody formBody = new FormBody.Builder().add("orderId", orderId).add("refundReason", reason).build();
            asyncHttp4Post(HttpUrl.ORDER_REQUEST_BACK_REASON, formBody, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            toastUtils( getString(R.string.conn_error));
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Runs on an OkHttp worker thread, so every UI change below is posted with
                    // runOnUiThread.
                    String data = response.body().string();
                    Gson gson = new Gson();
                    try {
                        msgInfoBean = gson.fromJson(data, ResponseMsgBean.class);
                    } catch (JsonSyntaxException e) {
                        msgInfoBean = null;
                    }
                    if (msgInfoBean == null) {
                        // Unparseable replies reuse onFailure, which shows the connection-error
                        // toast and keeps the screen open, unlike the two parsed outcomes.
                        onFailure(call, new IOException(response.message()));
                        return;
                    }
                    // errcode 0 means success. Both outcomes close the screen and differ only in
                    // the toast text.
                    if (msgInfoBean.getErrcode() == 0) {//成功
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    } else {//失败
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(context, msgInfoBean.getMsg(), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    }
                }
            });
        }
    }
}
