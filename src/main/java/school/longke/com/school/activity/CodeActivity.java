/*
 * Shows a QR code for an order. It builds a JSON object with type set to course and id set to the
 * orderId extra, then encodes that text as a QR bitmap of size 350.
 */
package school.longke.com.school.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.encode.EncodingHandler;

import org.json.JSONException;
import org.json.JSONObject;

import school.longke.com.school.R;

public class CodeActivity extends BaseActivity {
    ImageView code;
    @Override
    public void initView() {
        setContentView(R.layout.activity_code);
        code= (ImageView) findViewById(R.id.codeImg);
        init();
    }

    @Override
    public void initDatas() {

    }

    private void init(){
        String id=getIntent().getStringExtra("orderId");
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("type","course");
            jsonObj.put("id",id);
            Bitmap bitmap= EncodingHandler.createQRCode(jsonObj.toString(), 350);
            // If encoding returns no bitmap, the ImageView is left unchanged.
            if(bitmap!=null)
                code.setImageBitmap(bitmap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
