/*
 * Shows the order summary for one video course and hands off to payment. initDatas posts the
 * intent's "videoCourseId" to the video detail endpoint. It fills the source organisation, name,
 * price, total and cover image from the reply, keeping the parsed model for onClick. The pay
 * button does nothing until that reply has been parsed, while the month button opens
 * MonthlyPaymentActivity at any time.
 */
package school.longke.com.school.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.VideoDetailModel;
import school.longke.com.school.utils.HttpCallBack;

public class CommitOrderActivity extends BaseActivity implements View.OnClickListener {
    TextView month;
    TextView orgName;
    TextView name;
    TextView price;
    ImageView img;
    TextView pay;
    TextView total;
    /**
     * Stays null until the detail request succeeds; onClick checks it before starting payment.
     */
    private VideoDetailModel video;

    @Override
    public void initView() {
        setContentView(R.layout.activity_commit_order);
        month = (TextView) findViewById(R.id.tv_month);
        month.setOnClickListener(this);
        orgName = (TextView) findViewById(R.id.tv_laiyuan);
        name = (TextView) findViewById(R.id.tv_name);
        price = (TextView) findViewById(R.id.tv_price);
        pay = (TextView) findViewById(R.id.tv_pay);
        pay.setOnClickListener(this);
        img = (ImageView) findViewById(R.id.img);
        total = (TextView) findViewById(R.id.tv_total);
    }

    @Override
    public void initDatas() {
        RequestParams params = new RequestParams(HttpUrl.VideoDetail);
        // Without the extra, the request goes out with no course id at all.
        if (getIntent().getStringExtra("videoCourseId") != null) {
            params.addBodyParameter("videoCourseId", getIntent().getStringExtra("videoCourseId"));
        }
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("dd", result);
                Gson gson = new Gson();
                video = gson.fromJson(result, VideoDetailModel.class);
                orgName.setText(video.getData().getOrgName());
                name.setText(video.getData().getName());
                // Example: a price of 99 shows as "¥99" here and as "总额:¥99" (total) below; the
                // value is shown as returned, with no formatting.
                price.setText("¥"+video.getData().getPrice());
                total.setText("总额:¥"+video.getData().getPrice());
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.mipmap.icon_chat_emoji)//设置图片Uri为空或是错误的时候显示的图片
                        .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                        .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                        .cacheOnDisk(true)//设置下载的图片是否缓存在
                        .build();
                ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + video.getData().getPhotoUrl(), img, options);
            }

            // Errors are ignored: the views keep their layout text and video stays null, so pay
            // has no effect.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_month:
                startActivity(new Intent(context, MonthlyPaymentActivity.class));
                break;
            case R.id.tv_pay:
                if (video == null || video.getData() == null) {
                    break;
                }
                Intent intent = new Intent(context, VideoPayActivity.class);
                // VideoPayActivity gets the price as "sum" and the course id read again from this
                // activity's own intent, not from the response.
                intent.putExtra("sum", video.getData().getPrice());
                intent.putExtra("videoCourseId", getIntent().getStringExtra("videoCourseId"));
                startActivity(intent);
                break;
        }
    }
}
