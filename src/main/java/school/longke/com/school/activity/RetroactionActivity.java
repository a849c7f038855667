/*
 * Collects free-text feedback and posts it with the current user's id through xUtils. A
 * TextWatcher keeps a live character counter, the commit button triggers advise(), and a
 * successful reply shows the server's msg and closes the screen.
 */
package school.longke.com.school.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import school.longke.com.school.utils.SharedUtil;

public class RetroactionActivity extends BaseActivity implements View.OnClickListener{
    EditText advise;
    TextView num;
    TextView commit;
    @Override
    public void initView() {
        setContentView(R.layout.activity_advise_retroaction);
        commit = (TextView) findViewById(R.id.tv_commit);
        num= (TextView) findViewById(R.id.tv_num);
        advise= (EditText) findViewById(R.id.tv_advise);
        commit.setOnClickListener(this);
        setLister();
    }

    @Override
    public void initDatas() {

    }
    /**
     * The counter shows the length out of 200 after every edit, e.g. 37 characters display
     * "37/200"; at 200 or more it also toasts, but this watcher does not cut the text.
     */
    private void setLister(){
        advise.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                num.setText(editable.length()+"/200");
                if (editable.length()>=200){
                    Toast.makeText(getApplicationContext(),"输入字数最多为200",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void advise(){
        RequestParams params=new RequestParams(HttpUrl.Advise);
        // The user id is read from shared preferences under "userid"; the empty-content check
        // below returns before any request is sent.
        params.addBodyParameter("userId", SharedUtil.getString(context,"userid"));
        if (TextUtils.isEmpty(advise.getText().toString())){
            Toast.makeText(context,"意见不能为空",Toast.LENGTH_SHORT).show();
            return;
        }else{
            params.addBodyParameter("content",advise.getText().toString());
        }

        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("ress",result);
                try {
                    // A reply that is not JSON or lacks msg only prints a stack trace and leaves
                    // the screen open.
                    JSONObject object=new JSONObject(result);
                    Toast.makeText(context,object.getString("msg"),Toast.LENGTH_SHORT).show();
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Errors are left to HttpCallBack's own handling; nothing here changes the screen.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }
    @Override
    public void onClick(View view) {
        // Only the commit button is registered with this listener.
        switch (view.getId()){
            case R.id.tv_commit:
                advise();
                break;
        }
    }
}
