/*
 * Loads one order's details, shows the first item of that order, and lets the user rate and
 * comment on it. After the comment is accepted, it asks the server to change the order state and
 * then closes. Both network replies reach the screen only through mHandler messages or
 * runOnUiThread, and mHandler starts the state-change request. Nothing is posted until the
 * MSG_SUCCESS branch has stored goodBaseId, so the comment always targets the item that was
 * loaded.
 */
package school.longke.com.school.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.OrderDetailsBean;
import school.longke.com.school.model.ResponseMsgBean;
import school.longke.com.school.utils.SharedUtil;

public class OrderCommentActivity extends BaseActivity {

    private TextView tv_shop_name, tv_name, tv_color, tv_price, tv_count;
    private RatingBar rating_bar;
    private ImageView iv_pic;
    private EditText et_comment;
    /**
     * goodBaseId is the goods base id of the first list entry of the loaded order and is sent as
     * storeGoodBaseId. orderId is the order id from the launching intent. ratingScore is the
     * rating bar value as text.
     */
    private String goodBaseId, ratingScore, userId, orderId;
    private OrderDetailsBean orderDetailsBean;
    /**
     * The two message codes choose the mHandler branch; the values only need to differ from each
     * other.
     */
    private final int MSG_SUCCESS = 2000;
    private final int MSG_COMMENT_SUCCESS = 2020;
    private RecyclerView recyclerView;

    @Override
    public void initView() {
        setContentView(R.layout.item_order_details_comment);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_color = (TextView) findViewById(R.id.tv_color);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_count = (TextView) findViewById(R.id.tv_num);
        rating_bar = (RatingBar) findViewById(R.id.rating_bar);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        et_comment = (EditText) findViewById(R.id.et_comment);

        // ratingScore starts from the bar's own rating and then follows this listener.
        ratingScore = rating_bar.getRating() + "";
        rating_bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                System.out.println(rating + "****");
                ratingScore = rating + "";
                System.out.println(ratingScore + "score");
            }
        });
    }

    @Override
    public void initDatas() {
        // The same orderId is used twice: first to load the details here, and later as the only
        // field of the state-change request.
        orderId = getIntent().getStringExtra("orderId");
        // The user id comes from shared preferences under "userid" and is only used as a field of
        // the comment post.
        userId = SharedUtil.getString(context, "userid");
        FormBody body = new FormBody.Builder().
                add("orderId", orderId).
                build();
        // On a network failure the toast goes through runOnUiThread, so it runs on the main thread
        // whichever thread calls back.
        asyncHttp4Post(HttpUrl.OrderDetail, body, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toastUtils(getString(R.string.conn_error));
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body string is read once into result and then parsed from that
                        // string.
                        String result = response.body().string();
                        Gson gson = new Gson();
                        System.out.println(result);
                        // A malformed body is handled like a missing one: orderDetailsBean becomes
                        // null and the next check reports it.
                        try {
                            orderDetailsBean = gson.fromJson(result, OrderDetailsBean.class);
                        } catch (JsonSyntaxException e) {
                            orderDetailsBean = null;
                        }
                        if (orderDetailsBean == null) {
                            // This calls the callback's own onFailure, so an unparsable reply
                            // shows the same connection-error toast as a network failure; the
                            // message put into the IOException is not shown.
                            onFailure(call, new IOException(response.message()));
                            return;
                        }
                        // Parsing happens off the main thread, while every view update for the
                        // details happens in the MSG_SUCCESS branch of mHandler.
                        mHandler.sendEmptyMessage(MSG_SUCCESS);
                    }
                }
        );

    }

    /**
     * Posts the comment for the goods loaded in initDatas. goodBaseId is set only after the
     * MSG_SUCCESS branch has run.
     */
    public void onSurePay(View view) {
        // The method returns without a message while details are not yet loaded or were rejected
        // by the server.
        if (goodBaseId == null) return;
        final String order_comment = et_comment.getText().toString();//评论
        // The comment is tied to the first order item through goodBaseId, together with the user,
        // the typed text and the rating text.
        FormBody body = new FormBody.Builder().
                add("storeGoodBaseId", goodBaseId).
                add("userId", userId).
                add("content", order_comment).
                add("score", ratingScore).
                build();
        asyncHttp4Post(HttpUrl.ORDER_COMMENT_ADD, body, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toastUtils(getString(R.string.conn_error));
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        System.out.println(result);
                        Gson gson = new Gson();
                        final ResponseMsgBean msgInfoBean = gson.fromJson(result, ResponseMsgBean.class);
                        // Here errcode is compared as a number, 0 meaning success, while the
                        // details reply compares its errcode with the string "0".
                        if (msgInfoBean.getErrcode() == 0) {
                            // A message is sent instead of starting the state change directly, so
                            // the next request is made from the handler's thread.
                            mHandler.sendEmptyMessage(MSG_COMMENT_SUCCESS);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    toastUtils(msgInfoBean.getMsg());
                                }
                            });
                        }
                    }
                }
        );
    }

    /**
     * The handler is built in a field initializer, so it is tied to the looper of the thread that
     * creates the activity, and its branches update views on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUCCESS:
                    // If the server returns a non-"0" code, its message is shown and goodBaseId
                    // stays null, which keeps onSurePay from posting.
                    if (!"0".equals(orderDetailsBean.getErrcode())) {
                        toastUtils(orderDetailsBean.getMsg());
                        break;
                    }
                    OrderDetailsBean.DataBean data = orderDetailsBean.getData();
                    List<OrderDetailsBean.DataBean.ListBean> list = orderDetailsBean.getData().getList();
                    // Only the first entry of the order list is shown and commented on, so in an
                    // order with several goods the comment goes to that first one.
                    OrderDetailsBean.DataBean.ListBean listBean = list.get(0);
                    goodBaseId = listBean.getFkGoodBaseId();
                    tv_shop_name.setText(data.getStoreName());
                    // ***********展示图片*******************//
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                            .showImageOnFail(R.mipmap.icon_chat_emoji)
                            .showImageOnLoading(R.mipmap.icon_chat_emoji) // 设置图片下载期间显示的图片
                            .showImageForEmptyUri(R.mipmap.icon_chat_emoji) // 设置图片Uri为空或是错误的时候显示的图片
                            .cacheOnDisk(false) // 设置下载的图片是否缓存在SD卡中
                            .cacheInMemory(false)
                            .build();

                    // The photo path in the bean is relative and is turned into a full address by
                    // prefixing BASE_URL.
                    ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + listBean.getStoreGoodBasePhotoUrl(), iv_pic, options);
                    tv_name.setText(listBean.getStoreGoodBaseName());
                    tv_color.setText(listBean.getGoodAttrsValue());
                    tv_price.setText(listBean.getGoodSinglePrice());//单价
                    break;
                // The state change is requested only after the comment post returned errcode 0, so
                // a rejected comment never changes the order state.
                case MSG_COMMENT_SUCCESS:
                    //修改订单状态
                    FormBody body = new FormBody.Builder().
                            add("orderId", orderId).
                            build();

                    asyncHttp4Post(HttpUrl.ORDER_CHANGE_STATE, body, new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    toastUtils(getString(R.string.conn_error));
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            final String result = response.body().string();
                            Gson gson = new Gson();
                            final ResponseMsgBean msgInfoBean = gson.fromJson(result, ResponseMsgBean.class);
                            if (msgInfoBean.getErrcode() == 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        toastUtils("评论成功");
                                        new Intent(OrderCommentActivity.this, GoodsOrderActivity.class).putExtra("pager",2);
                                        // Success shows a toast and closes this screen; a non-zero
                                        // code instead shows the server's message and keeps the
                                        // screen open.
                                        finish();
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        toastUtils(msgInfoBean.getMsg());
                                    }
                                });
                            }
                        }
                    });
                    break;
            }
        }
    };
}
