/*
 * Shows another user's profile and lets the current user remove them as a friend or go on to
 * request them as one. initView binds the views. initDatas posts the stored "userid" and the
 * intent's "friendUserId" to HttpUrl.FriendDetail, parses the reply with Gson into detail, and
 * fills in the name, intro, avatar and sex. The friendship code in the reply decides which action
 * row is shown. delFriend reads the same detail field, and its only caller is the listener
 * attached inside that success callback, so it runs only after a successful load.
 */
package school.longke.com.school.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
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
import school.longke.com.school.model.FriendDetail;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.RoundImageView;
import school.longke.com.school.utils.SharedUtil;

public class FriendDetailActivity extends BaseActivity {

    RoundImageView friend_img;
    TextView tv_name;
    TextView tv_intro;
    TextView tv_sex;
    LinearLayout ll_del;
    LinearLayout ll_add;
    LinearLayout ll_all;
    TextView tv_del;
    TextView tv_add;

    /**
     * Set from the parsed FriendDetail reply in initDatas; both the delete and add listeners read
     * it later rather than capturing their own copy.
     */
    private FriendDetail detail;

    @Override
    public void initView() {
        setContentView(R.layout.activity_frienddetail);
        friend_img = (RoundImageView) findViewById(R.id.friend_img);
        tv_name = (TextView) findViewById(R.id.tv_nickname);
        tv_intro = (TextView) findViewById(R.id.tv_intro);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        ll_del = (LinearLayout) findViewById(R.id.ll_del);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);

        tv_del = (TextView) findViewById(R.id.tv_del_friend);
        tv_add = (TextView) findViewById(R.id.tv_add_friend);
    }

    @Override
    public void initDatas() {
        // Declared final so the anonymous callback can compare it with the profile id and skip the
        // add row when the profile belongs to the viewer.
        final String userId = SharedUtil.getString(context, "userid");
        RequestParams params = new RequestParams(HttpUrl.FriendDetail);
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("friendUserId", getIntent().getStringExtra("friendUserId"));
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("re", result);
                Gson gson = new Gson();
                detail = gson.fromJson(result, FriendDetail.class);
                // Any errcode other than 0 skips all filling and only reveals ll_all, leaving
                // name, intro, avatar and sex as the layout defines them.
                if (detail.getErrcode() == 0) {
                    tv_name.setText(detail.getData().getNickName());
                    tv_intro.setText(detail.getData().getIntro());
                    // Code 2 shows only the delete row and wires tv_del to delFriend. Codes other
                    // than 1 or 2 change neither row, so both keep the visibility set in the
                    // layout.
                    if (detail.getData().getIsFriend() == 2) {
                        ll_del.setVisibility(View.VISIBLE);
                        ll_add.setVisibility(View.GONE);

                        tv_del.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                delFriend();
                            }
                        });

                    } else if (detail.getData().getIsFriend() == 1 &&
                            !TextUtils.equals(detail.getData().getId(), userId)) {
                        // Reached only for code 1 with a profile id different from the stored user
                        // id. For example, code 1 on the viewer's own profile leaves both rows
                        // untouched.
                        ll_add.setVisibility(View.VISIBLE);
                        ll_del.setVisibility(View.GONE);

                        tv_add.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passes the profile's own id as "fromUserId"; the request itself
                                // is made in AddFriendActivity.
                                Intent intent = new Intent(context, AddFriendActivity.class);
                                intent.putExtra("fromUserId", detail.getData().getId());
                                startActivity(intent);

                            }
                        });
                    }


                    // An empty avatar URI falls back to icon_chat_emoji. RGB_565 uses 2 bytes per
                    // pixel instead of 4 for ARGB_8888, and the bitmap is cached in memory and on
                    // disk so returning to a profile skips the download.
                    DisplayImageOptions headoptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.icon_chat_emoji).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).build();
                    // The reply carries a path that is appended to BASE_URL to form the full image
                    // address.
                    ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + detail.getData().getUserPhotoHead(), friend_img, headoptions);

                    // "1" and the literal text "null" both show 男, and "2" shows 女. Any other
                    // value leaves tv_sex as the layout set it.
                    if (detail.getData().getSex().equals("1")) {
                        tv_sex.setText("男");
                    } else if (detail.getData().getSex().equals("2")) {
                        tv_sex.setText("女");
                    } else if (detail.getData().getSex().equals("null")) {
                        tv_sex.setText("男");
                    }

                } else {
                    ll_all.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Posts chatFriendId to HttpUrl.DelFriend and toasts the server's "msg". With code 2, which is
     * the only case that wires this method to a click, the id comes from the nested chat-friend
     * record rather than the profile id.
     */
    private void delFriend() {
        RequestParams params = new RequestParams(HttpUrl.DelFriend);
        if (detail.getData().getIsFriend() == 2) {
            params.addBodyParameter("chatFriendId", detail.getData().getChatFriend().getId());
        } else {
            params.addBodyParameter("chatFriendId", detail.getData().getId());
        }


        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("sss", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply that is not JSON, or has no "msg", only prints the stack trace, so
                    // the user sees no toast.
                    Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }
}
