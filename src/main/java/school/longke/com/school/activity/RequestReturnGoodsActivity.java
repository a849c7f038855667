/*
 * Shows the progress of a refund request for one order. initDatas posts the order id from the
 * intent to the order-detail endpoint. The OkHttp callback parses the reply on a background thread
 * and hands a parsed result to mHandler, which updates the three-step progress views. Failures and
 * unparseable replies go through onFailure, which switches to the UI thread to dismiss the dialog
 * and toast. initView must have run before a reply arrives, because both paths use the views and
 * the progress dialog it creates.
 */
package school.longke.com.school.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.OrderDetailsBean;
import school.longke.com.school.utils.Utils;

/**
 * 退货进度
 */
public class RequestReturnGoodsActivity extends BaseActivity {

    /**
     * Written on the OkHttp thread just before MSG_SUCCESS is sent, and read only inside mHandler
     * afterwards.
     */
    private OrderDetailsBean orderDetailsBean;
    private String orderId;
    private TextView tv_reason,tv_desc;
    private TextView tv_date_request, tv_date_deal, tv_date_success;
    private ImageView iv_dealing, iv_success, iv_request;
    private TextView tv_requesting, tv_dealing, tv_success;
    ProgressDialog progressDialog;

    private static final int MSG_SUCCESS = 2000;
    /**
     * Bound to the looper of the thread that constructs the activity, normally the main thread, so
     * the view updates below may run here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUCCESS:
                    // errcode is compared as a string; any value other than "0" skips the step
                    // display and only dismisses the dialog and shows the server's msg.
                    if ("0".equals(orderDetailsBean.getErrcode())) {
                        String status = orderDetailsBean.getData().getStatus();
                        // Status picks the highlighted step: 1000 marks the first, 1020 the last,
                        // and every other code the middle one. Each branch fills one date label
                        // with createTime and hides the other two, so only the highlighted step
                        // shows a date.
                        if ("1000".equals(status)) {
                            /**
                             * 申请中 ，请耐心等待
                             */
                            iv_request.setImageResource(R.mipmap.ic_progress_check);
                            iv_dealing.setImageResource(R.mipmap.ic_progress_nomal);
                            iv_success.setImageResource(R.mipmap.ic_progress_nomal);
                            tv_requesting.setTextColor(getResources().getColor(R.color.mybackground));
                            tv_date_request.setText(Utils.timeFormat(orderDetailsBean.getData().getCreateTime()));
                            tv_date_success.setVisibility(View.INVISIBLE);
                            tv_date_deal.setVisibility(View.INVISIBLE);
                            tv_desc.setText("您的申请已提交,请耐心等待商家处理");
                        } else if ("1020".equals(status)) {
                            /**
                             * 退款成功
                             */
                            iv_request.setImageResource(R.mipmap.ic_progress_nomal);
                            iv_dealing.setImageResource(R.mipmap.ic_progress_nomal);
                            iv_success.setImageResource(R.mipmap.ic_progress_check);
                            tv_success.setTextColor(getResources().getColor(R.color.mybackground));
                            tv_date_success.setText(Utils.timeFormat(orderDetailsBean.getData().getCreateTime()));
                            tv_date_request.setVisibility(View.INVISIBLE);
                            tv_date_deal.setVisibility(View.INVISIBLE);
                            tv_desc.setText("您的申请通过, 退款成功");
                        } else {
                            /**
                             * 商家处理中, 1015商户拒绝退款
                             */
                            iv_request.setImageResource(R.mipmap.ic_progress_nomal);
                            iv_dealing.setImageResource(R.mipmap.ic_progress_check);
                            iv_success.setImageResource(R.mipmap.ic_progress_nomal);
                            tv_dealing.setTextColor(getResources().getColor(R.color.mybackground));
                            tv_date_deal.setText(Utils.timeFormat(orderDetailsBean.getData().getCreateTime()));
                            tv_date_request.setVisibility(View.INVISIBLE);
                            tv_date_success.setVisibility(View.INVISIBLE);
                            // Inside the middle step, 1015 changes only the description; e.g.
                            // status 1015 still highlights the middle icon but tells the user the
                            // merchant refused.
                            if ("1015".equals(status)) {
                                tv_desc.setText("抱歉,商户拒绝退款");
                            } else {
                                tv_desc.setText("商家处理中,请耐心等待");
                            }

                        }
                        /**
                         * 退款原因
                         */
                        String refundReason = orderDetailsBean.getData().getRefundReason();
                        // TextUtils.isEmpty already covers null, so both null and "" fall through
                        // to the placeholder "无".
                        if (refundReason != null && !TextUtils.isEmpty(refundReason)) {
                            tv_reason.setText(refundReason);
                        } else {
                            tv_reason.setText("无");
                        }
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        toastUtils(orderDetailsBean.getMsg());
                    }
                    break;

            }
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_request_back_money);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_load_datas));
        progressDialog.show();

        iv_dealing = (ImageView) findViewById(R.id.iv_dealing);
        iv_success = (ImageView) findViewById(R.id.iv_success);
        iv_request = (ImageView) findViewById(R.id.iv_requesting);

        tv_requesting = (TextView) findViewById(R.id.tv_requesting);
        tv_dealing = (TextView) findViewById(R.id.tv_dealing);
        tv_success = (TextView) findViewById(R.id.tv_success);

        tv_date_request = (TextView) findViewById(R.id.tv_date_request);
        tv_date_deal = (TextView) findViewById(R.id.tv_date_deal);
        tv_date_success = (TextView) findViewById(R.id.tv_date_success);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        tv_desc = (TextView) findViewById(R.id.tv_desc);

    }

    @Override
    public void initDatas() {
        // The caller must pass the order id under "orderId"; it becomes the only form field of the
        // request.
        orderId = getIntent().getStringExtra("orderId");
        FormBody formBody = new FormBody.Builder().add("orderId", orderId).build();
        asyncHttp4Post(HttpUrl.OrderDetail, formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls onFailure off the main thread, so the dialog and toast changes are
                // posted to the UI thread.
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
                // The body can be consumed only once; the resulting string is what Gson parses
                // into the shared field.
                String data = response.body().string();
                Gson gson = new Gson();
                try {
                    orderDetailsBean = gson.fromJson(data, OrderDetailsBean.class);
                } catch (JsonSyntaxException e) {
                    orderDetailsBean = null;
                }
                if (orderDetailsBean == null) {
                    // Reusing onFailure gives a bad reply the same dismiss-and-toast handling;
                    // response.message() only fills the exception, which onFailure does not
                    // display.
                    onFailure(call, new IOException(response.message()));
                    return;
                }
                mHandler.sendEmptyMessage(MSG_SUCCESS);
            }
        });
    }

}
