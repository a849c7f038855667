/*
 * Runs an Alipay payment as soon as the screen opens. initDatas starts a background thread that
 * calls PayTask.pay with the order string from the "result" extra, then posts the raw reply to
 * mHandler with what set to SDK_PAY_FLAG. On the main thread the handler pulls out the
 * resultStatus value and maps it to one of four texts, shown in tv_pay_result and as a toast.
 */
package school.longke.com.school.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import school.longke.com.school.R;

/**
 * 支付宝支付：extra "result" 是服务端生成的订单串，在子线程调用 PayTask，结果交回主线程显示。
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {
    private static final int SDK_PAY_FLAG = 1;
    TextView tv_pay_result, tv_close;

    /**
     * Created while the activity is being built on the main thread, so handleMessage runs there
     * and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SDK_PAY_FLAG) {
                showResult(resultStatus((String) msg.obj));
            }
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_alipay);
        tv_pay_result = (TextView) findViewById(R.id.tv_pay_result);
        tv_close = (TextView) findViewById(R.id.tv_close);
        tv_close.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        final String orderInfo = getIntent().getStringExtra("result");
        // 支付宝要求 pay 在子线程调用
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                // pay blocks until the payment flow ends, which is why it runs on its own thread
                // and hands its result back through the handler.
                String result = alipay.pay(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 支付宝的回答形如 resultStatus={9000};memo={...};result={...}，取出 resultStatus 的值。
     */
    private String resultStatus(String result) {
        // Example: "resultStatus={6001};memo={};result={}" splits into three parts, the first
        // loses its prefix to give "{6001}", and stripping the braces gives "6001". When no part
        // has the prefix the result is "", which showResult reports as a failure.
        for (String part : result.split(";")) {
            if (part.startsWith("resultStatus=")) {
                return part.substring("resultStatus=".length()).replace("{", "").replace("}", "");
            }
        }
        return "";
    }

    /**
     * 9000 支付成功，8000 结果确认中，6001 用户取消，其余为失败。
     */
    private void showResult(String status) {
        String text;
        // Any status other than the three codes, including "", falls through to the failure text.
        if ("9000".equals(status)) {
            text = "支付成功";
        } else if ("8000".equals(status)) {
            text = "支付结果确认中";
        } else if ("6001".equals(status)) {
            text = "支付已取消";
        } else {
            text = "支付失败";
        }
        tv_pay_result.setText(text);
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_close:
                finish();
                break;
        }
    }
}
