/*
 * Withdraws the account balance either to an Alipay account or to a bank card. Tapping a radio
 * button shows that method's input block and hides the other, and the submit view calls
 * CommitByZhi or CommitByCard according to which radio is checked. Both methods check the amount
 * against the balance shown in money, then post to HttpUrl.Commit with cashType "1" or "2" and
 * toast the server's msg field. The bank picker dialog sets both the bankType code sent with a
 * card withdrawal and the bank name shown in tv_bank.
 */
package school.longke.com.school.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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

public class TiXianActivity extends BaseActivity implements View.OnClickListener {
    /**
     * onClick keeps these two exclusive by hand, checking one and unchecking the other.
     */
    RadioButton alipay, bank;
    LinearLayout ll_bank, ll_alipay,select_bank;
    //bottom
    TextView tixian, money,tv_bank;
    //支付宝
    EditText Tixian_EditText_Zhifubaozhanghao, Tixian_EditText_ZhifubaoName, Tixian_EditText_ZhifubaoMoney;

    //银行卡
    EditText Tixian_EditText_Yinhangkahao, Tixian_EditText_YinhangkName, Tixian_EditText_Yinhangkakaihuhang, Tixian_EditText_Yinhangkamoney;


    /**
     * The positions here must match the cases in banckChoose. Example: tapping the third entry
     * gives which = 2, which sets bankType "BOC" and shows banks[2].
     */
    final String[] banks = {"中国工商银行", "中国农业银行", "中国银行"};
    AlertDialog alertDialog;
    /**
     * This default matches the entry preselected at index 0 in chooseBankType, so a card
     * withdrawal made without opening the dialog sends "ICBC".
     */
    String bankType="ICBC";

    /**
     * Sets the bank code and the label together, then closes the dialog. alertDialog is assigned
     * in chooseBankType before show, so it is set whenever this fires.
     */
    DialogInterface.OnClickListener banckChoose = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    bankType="ICBC";
                    break;
                case 1:
                    bankType="ABC";
                    break;
                case 2:
                    bankType="BOC";
                    break;
                default:
                    break;
            }
            tv_bank.setText(banks[which]);
            alertDialog.dismiss();
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.myaccounttixian);
        alipay = (RadioButton) findViewById(R.id.radio_zhifubao);
        bank = (RadioButton) findViewById(R.id.radio_yinhangka);
        ll_bank = (LinearLayout) findViewById(R.id.Tixian_layout_yinhangka);
        ll_alipay = (LinearLayout) findViewById(R.id.Tixian_layout_zhifubao);
        tixian = (TextView) findViewById(R.id.tixian_money);
        //账户余额
        money = (TextView) findViewById(R.id.tv_account_money);
        // This text is later parsed with Double.valueOf as the balance in both commit methods, so
        // the extra must be a numeric string. Otherwise those calls throw NumberFormatException.
        money.setText(getIntent().getStringExtra("money"));
        //选择银行
        select_bank= (LinearLayout) findViewById(R.id.select_bank);
        //支付宝
        Tixian_EditText_Zhifubaozhanghao = (EditText) findViewById(R.id.Tixian_EditText_Zhifubaozhanghao);
        Tixian_EditText_ZhifubaoName = (EditText) findViewById(R.id.Tixian_EditText_ZhifubaoName);
        Tixian_EditText_ZhifubaoMoney = (EditText) findViewById(R.id.Tixian_EditText_ZhifubaoMoney);
        //银行卡
        tv_bank= (TextView) findViewById(R.id.tv_bank);
        Tixian_EditText_Yinhangkahao = (EditText) findViewById(R.id.Tixian_EditText_Yinhangkahao);
        Tixian_EditText_YinhangkName = (EditText) findViewById(R.id.Tixian_EditText_YinhangkName);
        Tixian_EditText_Yinhangkakaihuhang = (EditText) findViewById(R.id.Tixian_EditText_Yinhangkakaihuhang);
        Tixian_EditText_Yinhangkamoney = (EditText) findViewById(R.id.Tixian_EditText_Yinhangkamoney);
        setLister();
    }

    @Override
    public void initDatas() {

    }

    //选择银行
    private void chooseBankType(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A new dialog is built on each tap, and it always opens with the first bank marked,
        // whatever was picked before.
        builder.setSingleChoiceItems(banks,0,banckChoose);
        alertDialog = builder.create();
        alertDialog.show();
    }
    private void setLister() {
        alipay.setOnClickListener(this);
        bank.setOnClickListener(this);
        tixian.setOnClickListener(this);
        select_bank.setOnClickListener(this);
    }

    private void CommitByZhi() {
        RequestParams requestParams = new RequestParams(HttpUrl.Commit);
        // An empty amount or a lone "." skips the request and shows the "amount cannot be empty"
        // toast.
        if (!TextUtils.isEmpty(Tixian_EditText_ZhifubaoMoney.getText().toString()) && !Tixian_EditText_ZhifubaoMoney.getText().toString().equals(".")) {
            // Both strings go through Double.valueOf. The field takes only digits and one point, and
            // a lone point counts as empty. An amount equal to the balance passes: with balance
            // "100.5", "100.5" is sent and "200" is rejected.
            if (Double.valueOf(Tixian_EditText_ZhifubaoMoney.getText().toString()) > Double.valueOf(money.getText().toString())) {
                Toast.makeText(context, "提现金额不能大于账户金额", Toast.LENGTH_SHORT).show();
            } else {
                // The account field is sent as userAliAccount, and cashType "1" marks this as an
                // Alipay withdrawal.
                requestParams.addBodyParameter("fkUserId", SharedUtil.getString(context, "userid"));
                requestParams.addBodyParameter("money", Tixian_EditText_ZhifubaoMoney.getText().toString());
                requestParams.addBodyParameter("cashType", "1");
                requestParams.addBodyParameter("userAliAccount", Tixian_EditText_Zhifubaozhanghao.getText().toString());
                x.http().post(requestParams, new HttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("qazx", result);
                        // If the reply is not JSON or has no msg key, the JSONException is only
                        // printed, and the user sees no toast.
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject != null) {
                                Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Toast.makeText(context, getString(R.string.conn_error), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            Toast.makeText(context, "提现金额不能为空", Toast.LENGTH_SHORT).show();
        }
    }
    public void CommitByCard() {
        RequestParams requestParams = new RequestParams(HttpUrl.Commit);
        // The field takes only digits and one point; a lone point counts as empty, so what is
        // parsed is a number.
        if (TextUtils.isEmpty(Tixian_EditText_Yinhangkamoney.getText().toString()) || Tixian_EditText_Yinhangkamoney.getText().toString().equals(".")) {
            Toast.makeText(context, "提现金额不能为空", Toast.LENGTH_SHORT).show();
        } else if (Double.valueOf(money.getText().toString()) < Double.valueOf(Tixian_EditText_Yinhangkamoney.getText().toString())) {
            Toast.makeText(context, "提现金额不能大于余额", Toast.LENGTH_SHORT).show();
        } else {
            requestParams.addBodyParameter("fkUserId", SharedUtil.getString(context, "userid"));
            requestParams.addBodyParameter("money", Tixian_EditText_Yinhangkamoney.getText().toString());
            // cashType "2" marks a card withdrawal. bankType carries the code last chosen in the
            // dialog, or the ICBC default.
            requestParams.addBodyParameter("cashType", "2");
            requestParams.addBodyParameter("bankType",bankType);
            requestParams.addBodyParameter("bankCard", Tixian_EditText_Yinhangkahao.getText().toString());
            requestParams.addBodyParameter("bankName", Tixian_EditText_YinhangkName.getText().toString());
            requestParams.addBodyParameter("bankAccount", Tixian_EditText_Yinhangkakaihuhang.getText().toString());
            x.http().post(requestParams, new HttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    Log.e("qaszx", result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject != null) {
                            Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Toast.makeText(context, getString(R.string.conn_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radio_zhifubao:
                alipay.setChecked(true);
                bank.setChecked(false);
                ll_alipay.setVisibility(View.VISIBLE);
                ll_bank.setVisibility(View.GONE);
                break;
            case R.id.radio_yinhangka:
                bank.setChecked(true);
                alipay.setChecked(false);
                ll_bank.setVisibility(View.VISIBLE);
                ll_alipay.setVisibility(View.GONE);
                break;
            case R.id.tixian_money:
                // When neither radio is checked, tapping submit does nothing.
                if (alipay.isChecked()) {
                    CommitByZhi();
                } else if (bank.isChecked()){
                    CommitByCard();
                }
                break;
            case R.id.select_bank:
                chooseBankType();
                break;
        }
    }
}
