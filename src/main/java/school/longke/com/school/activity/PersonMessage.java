/*
 * Loads the student's profile by posting the stored "userid" to StudentInfo, parses the reply with
 * Gson into PersonModel, and fills in the avatar, nickname and intro; the avatar path is added to
 * BASE_URL. Saving posts the trimmed nickname and intro to UpdateMessage, shows the server's msg,
 * and closes the screen only when errcode is "0". Both requests send the same stored user id and
 * show the conn_error toast on network failure.
 */
package school.longke.com.school.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.PersonModel;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;

/**
 * 个人信息：显示头像、昵称和简介，可修改昵称和简介并保存。保存成功后关闭，"我的"页在 onResume 中重新加载。
 */
public class PersonMessage extends BaseActivity implements View.OnClickListener {
    ImageView img;
    EditText et_nickname, et_intro;
    TextView tv_save;
    /**
     * The last parsed profile, null until a load returns JSON that Gson can parse.
     */
    private PersonModel personModel;

    @Override
    public void initView() {
        setContentView(R.layout.activity_person_message);
        img = (ImageView) findViewById(R.id.person_img);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        et_intro = (EditText) findViewById(R.id.et_intro);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        RequestParams params = new RequestParams(HttpUrl.StudentInfo);
        params.addBodyParameter("studentId", SharedUtil.getString(context, "userid"));
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Gson gson = new Gson();
                personModel = gson.fromJson(result, PersonModel.class);
                // If any level of the reply is missing, the views stay as the layout left them
                // instead of failing on a null.
                if (personModel == null || personModel.getData() == null || personModel.getData().getUserBase() == null) {
                    return;
                }
                PersonModel.DataBean.UserBaseBean userBase = personModel.getData().getUserBase();
                // An empty image URI shows the launcher icon. RGB_565 uses 2 bytes per pixel
                // instead of 4, and images are cached in memory and on disk.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.mipmap.ic_launcher)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .build();
                ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + userBase.getUserPhotoHead(), img, options);
                et_nickname.setText(userBase.getNickName());
                et_intro.setText(userBase.getIntro());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(context, getString(R.string.conn_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //保存昵称和简介
    private void save() {
        String nickName = et_nickname.getText().toString().trim();
        // Only the nickname is required; an empty intro is sent as "".
        if (TextUtils.isEmpty(nickName)) {
            Toast.makeText(context, "昵称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams(HttpUrl.UpdateMessage);
        params.addBodyParameter("studentId", SharedUtil.getString(context, "userid"));
        params.addBodyParameter("nickName", nickName);
        params.addBodyParameter("intro", et_intro.getText().toString().trim());
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject object = new JSONObject(result);
                    // The server's msg is shown whether the save worked or not.
                    Toast.makeText(context, object.optString("msg"), Toast.LENGTH_SHORT).show();
                    // errcode 为 0 才算保存成功
                    if ("0".equals(object.optString("errcode"))) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(context, getString(R.string.conn_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                save();
                break;
        }
    }
}
