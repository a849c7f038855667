/*
 * Receives the payment response that the WeChat SDK delivers through an intent. onCreate and
 * onNewIntent both pass the intent to IWXAPI.handleIntent, which calls back onResp. onResp stores
 * a success or failure string in a static field of WebFenxiaoActivity and closes the activity.
 * When handleIntent reports that it cannot handle the intent, the activity closes at once.
 */
package school.longke.com.school.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import school.longke.com.school.activity.WebFenxiaoActivity;

/**
 * 微信支付结果的接收页（微信 SDK 约定的类名 <包名>.wxapi.WXPayEntryActivity）：把结果记到
 * WebFenxiaoActivity.WeChatStatus，分销网页回到前台时据此调用 payResult，然后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 与发起支付的 WebFenxiaoActivity 用同一个 app id
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return the new payment result
        // instead of the launch intent.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every code other than ERR_OK, including a user cancel, is recorded as payFailed.
        WebFenxiaoActivity.WeChatStatus = resp.errCode == BaseResp.ErrCode.ERR_OK ? "paySuccess" : "payFailed";
        finish();
    }
}
