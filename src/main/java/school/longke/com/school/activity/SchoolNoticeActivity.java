/*
 * Shows one notice in detail. initView binds the notice text view, three image slots and the row
 * that holds them. initDatas then posts the noticeId extra from the launching intent to the detail
 * endpoint. On success the JSON is parsed with Gson into messageSchoolDetail, and the notice text
 * is shown. The first three photo locations, each prefixed with HttpUrl.BASE_URL, are loaded into
 * the slots, and the image row is hidden when there are no photos.
 */
package school.longke.com.school.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.MessageSchoolDetail;
import school.longke.com.school.utils.HttpCallBack;

public class SchoolNoticeActivity extends BaseActivity {


    @Override
    public void initView() {
        setContentView(R.layout.activity_notice);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        img1 = (ImageView) findViewById(R.id.notice_img1);
        img2 = (ImageView) findViewById(R.id.notice_img2);
        img3 = (ImageView) findViewById(R.id.notice_img3);
        ll_images = (LinearLayout) findViewById(R.id.ll_images);
    }

    @Override
    public void initDatas() {
        RequestParams params=new RequestParams(HttpUrl.SchoolMessageDetail);
        // The id comes straight from the intent that started this screen, so the caller must put
        // it under the key "noticeId".
        params.addBodyParameter("noticeId",getIntent().getStringExtra("noticeId"));
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("image Result",result);
                Gson gson=new Gson();
                messageSchoolDetail=gson.fromJson(result,MessageSchoolDetail.class);
                tv_notice.setText(messageSchoolDetail.getData().getFkOrgNotice());
                // With no photos the whole image row is removed from the layout, not just left
                // blank.
                if (messageSchoolDetail.getData().getPhotoList().size()==0){
                    ll_images.setVisibility(View.GONE);
                }else {
                    // The same options are used for every slot: error drawable for a missing or
                    // failed image, RGB_565 decoding at 2 bytes per pixel, and caching in memory
                    // and on disk.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.drawable.icon_error) // 设置图片Uri为空或是错误的时候显示的图片
                            .showImageOnFail(R.drawable.icon_error) // 设置图片加载或解码过程中发生错误显示的图片
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .build();
                    // The count guards each index. With 2 photos, img1 and img2 are loaded and
                    // img3 keeps its layout state, and any photo after the third is never shown.
                    int photoCount = messageSchoolDetail.getData().getPhotoList().size();
                    ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL+ messageSchoolDetail.getData().getPhotoList().get(0).getLocation(),img1,options);
                    if (photoCount > 1) {
                        ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL+ messageSchoolDetail.getData().getPhotoList().get(1).getLocation(),img2,options);
                    }
                    if (photoCount > 2) {
                        ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL+ messageSchoolDetail.getData().getPhotoList().get(2).getLocation(),img3,options);
                    }

                }


            }

            // Failures are not reported, so the views keep their layout defaults.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    ImageView img1,img2,img3;
    TextView tv_notice;
    LinearLayout ll_images;
    /**
     * Set only in onSuccess, from the parsed response.
     */
    private MessageSchoolDetail messageSchoolDetail;
}
