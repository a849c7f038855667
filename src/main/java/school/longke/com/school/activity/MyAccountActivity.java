/*
 * Shows the user's account balance and opens the withdrawal and fund-detail screens. initDatas
 * posts the stored user id to the MyAccount URL, parses the reply with Gson into ResultModel and
 * writes data.balance into tv_money. The withdrawal screen later receives whatever text tv_money
 * holds when its row is tapped.
 */
package school.longke.com.school.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.ResultModel;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;

public class MyAccountActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout ll_tixian,ll_capital_details;
    TextView tv_money;
    /**
     * One Intent field is reused by both click cases, and each tap overwrites it.
     */
    Intent intent;
    private ResultModel model;

    @Override
    public void initView() {
        setContentView(R.layout.activity_myaccount);
        ll_tixian = (LinearLayout) findViewById(R.id.ll_tixian);
        ll_capital_details = (LinearLayout) findViewById(R.id.ll_capital_details);
        tv_money = (TextView) findViewById(R.id.tv_money);
        ll_tixian.setOnClickListener(this);
        ll_capital_details.setOnClickListener(this);

    }

    @Override
    public void initDatas() {
        RequestParams requestParams = new RequestParams(HttpUrl.MyAccount);
        // The user id is read from shared storage under the key "userid", the same key the payment
        // screens use.
        requestParams.addBodyParameter("userId", SharedUtil.getString(context,"userid"));
        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("rr",result);
                Gson gson = new Gson();
                model = gson.fromJson(result, ResultModel.class);
                tv_money.setText(model.getData().getBalance());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Both rows register this activity as their listener in initView, so the view id tells
        // them apart.
        switch (v.getId()) {
            case R.id.ll_tixian:
                intent = new Intent(getApplicationContext(), TiXianActivity.class);
                // The "money" extra is taken from the displayed text, so a tap before the balance
                // reply arrives passes the layout's initial text instead.
                intent.putExtra("money",tv_money.getText().toString());
                startActivity(intent);
                break;
            case R.id.ll_capital_details:
                intent = new Intent(getApplicationContext(), CapitalDetailActivity.class);
                startActivity(intent);
                break;
        }
    }
}
