/*
 * Shows the user's recommend code as a QR image and opens the share screen with that code. The
 * code is read from shared preferences and wrapped in a small JSON object before it is encoded.
 */
package school.longke.com.school.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.encode.EncodingHandler;

import org.json.JSONException;
import org.json.JSONObject;

import school.longke.com.school.R;
import school.longke.com.school.utils.SharedUtil;

public class RecommendActivity extends BaseActivity {

    @Override
    public void initDatas() {

    }

    TextView sure;
    ImageView codeImg;

    @Override
    public void initView() {
        setContentView(R.layout.activity_recommended_prize);
        sure = (TextView) findViewById(R.id.sure);
        codeImg = (ImageView) findViewById(R.id.codeImg);
        init();
        setLister();
    }

    private String str;

    /**
     * The QR text is a JSON object with type "invative" and the code. Its "code" key is the one
     * RegistActivity reads back from a scan. If encoding returns null, the image view is left
     * unchanged.
     */
    private void init() {
        str = SharedUtil.getString(context, "recommendCode");
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("type", "invative");
            jsonObj.put("code", str);
            Bitmap codeBitmap = EncodingHandler.createQRCode(jsonObj.toString(), 350);
            if (codeBitmap != null) {
                codeImg.setImageBitmap(codeBitmap);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setLister() {
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share screen gets the raw code under the extra "str", not the JSON text.
                Intent intent = new Intent(context, SharePrizeActivity.class);
                intent.putExtra("str", str);
                startActivity(intent);
            }
        });
    }
}
