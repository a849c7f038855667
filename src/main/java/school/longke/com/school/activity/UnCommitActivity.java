/*
 * Shows one homework task before an answer has been submitted, and lets the user choose how to
 * answer it. initView binds the views. initDatas then posts the homework id from the launching
 * intent and fills the screen from the parsed HomeDetailModel: the content text, a tappable video
 * frame when a video URL is present, and up to three thumbnails. The response model is kept in a
 * field, so the click listeners read it at the moment they are tapped. The confirm button opens a
 * bottom dialog whose two choices forward the homework and answer ids to the image or video answer
 * screens.
 */
package school.longke.com.school.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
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
import school.longke.com.school.model.HomeDetailModel;
import school.longke.com.school.utils.HttpCallBack;

public class UnCommitActivity extends BaseActivity implements View.OnClickListener {
    ImageView img1, img2, img3;
    TextView sure;
    TextView title;
    /**
     * Video frame, shown only when the homework has a video URL; tapping it starts playback.
     */
    private FrameLayout frameLayout;
    LinearLayout ll_images;
    LinearLayout ll_detail;
    /**
     * Set in the request callback and null until a response arrives; every click listener
     * registered there reads the video URL and photo list through this field at tap time.
     */
    private HomeDetailModel model;


    @Override
    public void initView() {
        setContentView(R.layout.activity_unhomeworkdetail);
        sure = (TextView) findViewById(R.id.sure);
        sure.setOnClickListener(this);
        title = (TextView) findViewById(R.id.homework_title);
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        frameLayout = (FrameLayout) findViewById(R.id.frame);
        ll_images = (LinearLayout) findViewById(R.id.images);
        ll_detail = (LinearLayout) findViewById(R.id.ll_homeworkdetail);
    }

    @Override
    public void initDatas() {
        RequestParams requestParams = new RequestParams(HttpUrl.HomeWorkDetail);
        // The id comes from the intent that opened this screen and is sent as is, including when
        // the caller left it out.
        requestParams.addBodyParameter("homeworkId", getIntent().getStringExtra("homeworkId"));
        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("aaa", result);
                Gson gson = new Gson();
                // Replaces any earlier model, so later taps see the data from the most recent
                // response.
                model = gson.fromJson(result, HomeDetailModel.class);
                title.setText(model.getData().getContent());
                // A null or empty video URL hides the frame and leaves the detail block as the
                // layout declared it. A present URL shows the frame and hides the detail block, so
                // this branch never leaves both visible.
                if (TextUtils.isEmpty(model.getData().getVideoUrl())) {
                    frameLayout.setVisibility(View.GONE);
                } else {
                    frameLayout.setVisibility(View.VISIBLE);
                    ll_detail.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(model.getData().getVideoUrl())) {
                        if (!model.getData().getVideoUrl().equals("") && model.getData().getVideoUrl() != null) {
                            frameLayout.setVisibility(View.VISIBLE);
                            ll_detail.setVisibility(View.GONE);
                            // Reads the URL when tapped and passes it unchanged, without the
                            // BASE_URL prefix, to PlayVideoActivity.
                            frameLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String videpUrl = model.getData().getVideoUrl();
                                    Intent intent = new Intent(context, PlayVideoActivity.class);
                                    intent.putExtra("videoUrl", videpUrl);
                                    startActivity(intent);

                                }
                            });
                            Log.e("qqa", "uuuuuuuu");
                        } else {
                            frameLayout.setVisibility(View.GONE);
                        }

                    }

                }
                // Photos fill img1 to img3 in list order, and anything past the third is not
                // shown. For example, a list of two loads img1 and img2 and leaves img3 as the
                // layout drew it, with no listener. An empty list hides the whole image row.
                if (model.getData().getPhotoList().size() == 0) {
                    ll_images.setVisibility(View.GONE);
                } else {
                    DisplayImageOptions options;
                    // One option set serves all three images. A null or empty URI shows the
                    // launcher icon, RGB_565 decodes at two bytes per pixel instead of four, and
                    // results are cached in memory and on disk.
                    options = new DisplayImageOptions.
                            Builder().showImageForEmptyUri(R.mipmap.ic_launcher)
                            .bitmapConfig(Bitmap.Config.RGB_565)   //设置图片的解码类型//
                            .cacheInMemory(true)    //设置下载的图片是否缓存在内存中
                            .cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中
                            .build();
                    // The displayed image is fetched from BASE_URL plus the photo's location,
                    // while a tap passes only the bare location to BigPictureActivity.
                    ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + model.getData().getPhotoList().get(0).getLocation(), img1, options);
                    img1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, BigPictureActivity.class);
                            intent.putExtra("url", model.getData().getPhotoList().get(0).getLocation());
                            startActivity(intent);
                        }
                    });
                    if (model.getData().getPhotoList().size() > 1) {
                        ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + model.getData().getPhotoList().get(1).getLocation(), img2, options);
                        img2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, BigPictureActivity.class);
                                intent.putExtra("url", model.getData().getPhotoList().get(1).getLocation());
                                startActivity(intent);
                            }
                        });
                    }
                    if (model.getData().getPhotoList().size() > 2) {
                        ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + model.getData().getPhotoList().get(2).getLocation(), img3, options);
                        img3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, BigPictureActivity.class);
                                intent.putExtra("url", model.getData().getPhotoList().get(2).getLocation());
                                startActivity(intent);
                            }
                        });
                    }
                }
            }

            // Failures go only to the base callback; the screen keeps its layout defaults and
            // model stays null.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Builds and shows a new dialog each time it is called, with the layout inflated fresh and its
     * listeners bound to that dialog instance.
     */
    private void showAnswerTypeDialog() {
        LayoutInflater inflaterDl = getLayoutInflater();
        View view = LayoutInflater.from(this).inflate(
                R.layout.homework_type_dialog, null);
        // The dialog is shown before its window is adjusted at the end of this method; the
        // attributes set there still apply to the window already showing.
        final Dialog dialog = new Dialog(this, R.style.common_dialog);
        dialog.setContentView(view);
        dialog.show();
        LinearLayout image = (LinearLayout) view.findViewById(R.id.commit_img);
        LinearLayout video = (LinearLayout) view.findViewById(R.id.commit_video);
        ImageView close = (ImageView) view.findViewById(R.id.close);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both choices forward homeworkId and answerId from this screen's own intent. The
                // image choice also finishes this screen, while the video choice leaves it on the
                // back stack.
                Intent intent = new Intent(context, HomeWorkImgActivity.class);
                intent.putExtra("homeworkId", getIntent().getStringExtra("homeworkId"));
                intent.putExtra("answerId", getIntent().getStringExtra("answerId"));
                startActivity(intent);
                finish();
                dialog.dismiss();
            }
        });
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HomeWorkVideoActivity.class);
                intent.putExtra("homeworkId", getIntent().getStringExtra("homeworkId"));
                intent.putExtra("answerId", getIntent().getStringExtra("answerId"));
                startActivity(intent);
                dialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Zero decor padding lets MATCH_PARENT reach both screen edges, and bottom gravity pins
        // the dialog to the foot of the screen.
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is registered with this listener in initView.
        switch (v.getId()) {
            case R.id.sure:
                showAnswerTypeDialog();
                break;
        }
    }

    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {

        }
    }
}
