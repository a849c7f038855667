/*
 * Shows one homework assignment, the current student's answer to it and the teacher's replies to
 * that answer, each fetched with its own xUtils POST. initDatas requests the assignment by the
 * intent's "homeworkId". Only after that succeeds does initData request the student's answer,
 * using the id from the assignment response and the student id stored in SharedUtil. The reply
 * list for the intent's "answerId" is requested at the same time and does not wait for either.
 * Each half hides its video frame or photo row when its data has none, and a tap opens
 * PlayVideoActivity or BigPictureActivity with values read from the stored model.
 */
package school.longke.com.school.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.adapter.CommentAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.Comment;
import school.longke.com.school.model.HomeDetailModel;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;

public class CommitActivity extends BaseActivity {

    RecyclerView recyclerView;
    FrameLayout frameLayout;
    FrameLayout frameLayout1;
    TextView title;
    TextView titles;
    /**
     * Assignment parsed in initDatas; the video and photo click listeners read it again when
     * tapped, so it has to stay set after the response arrives.
     */
    private HomeDetailModel model;
    /**
     * The student's own answer, parsed in initData into the same HomeDetailModel shape as the
     * assignment and read later by the frameLayout1 and img4 to img6 listeners.
     */
    private HomeDetailModel model1;

    ImageView img1;
    ImageView img2;
    ImageView img3;
    ImageView img4;
    ImageView img5;
    ImageView img6;
    LinearLayout ll_image;
    LinearLayout ll_images;
    LinearLayout ll_detail;
    LinearLayout ll_studetail;
    RecyclerView replyrecyclerView;
    /**
     * Teacher replies taken from the ReplyList response; replaced as a whole on each successful
     * load and handed straight to a new CommentAdapter.
     */
    private List<Comment.DataBean.IDataBean> list;
    private Comment comment;

    @Override
    public void initView() {
        setContentView(R.layout.activity_homeworkdetail);
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        img4 = (ImageView) findViewById(R.id.img4);
        img5 = (ImageView) findViewById(R.id.img5);
        img6 = (ImageView) findViewById(R.id.img6);
        ll_image = (LinearLayout) findViewById(R.id.image);
        ll_images = (LinearLayout) findViewById(R.id.images);
        ll_detail = (LinearLayout) findViewById(R.id.ll_homeworkdetail);
        ll_studetail = (LinearLayout) findViewById(R.id.ll_studenthomeworkdetail);
        frameLayout = (FrameLayout) findViewById(R.id.frame);
        frameLayout1 = (FrameLayout) findViewById(R.id.frame1);
        title = (TextView) findViewById(R.id.homework_title);
        titles = (TextView) findViewById(R.id.studenthomework_title);
        replyrecyclerView = (RecyclerView) findViewById(R.id.reply_recyclerview);
        // Passes the reply list a vertical LinearLayoutManager through initRecycler before
        // teacherList attaches an adapter to it.
        initRecycler(replyrecyclerView,new LinearLayoutManager(context));
    }

    @Override
    public void initDatas() {
        // The "homeworkId" extra goes into the request body exactly as the intent carries it.
        RequestParams params1 = new RequestParams(HttpUrl.HomeWorkDetail);
        params1.addBodyParameter("homeworkId", getIntent().getStringExtra("homeworkId"));
        x.http().post(params1, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("aa", result);
                super.onSuccess(result);
                Gson gson = new Gson();
                model = gson.fromJson(result, HomeDetailModel.class);
                title.setText(model.getData().getContent());
                // The student's answer request starts only here, because it needs the assignment
                // id from this response; if this request fails, the student half is never loaded.
                initData(model.getData().getId());
                // A non-empty video URL swaps the text block ll_homeworkdetail for the tappable
                // video frame. Otherwise the frame is hidden and the text block keeps the
                // visibility the layout gave it.
                if (!TextUtils.isEmpty(model.getData().getVideoUrl()) && !model.getData().getVideoUrl().equals("") && !(model.getData().getVideoUrl() == null)){
                    frameLayout.setVisibility(View.VISIBLE);
                    ll_detail.setVisibility(View.GONE);
                    frameLayout. setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The URL is read from model at tap time and passed on unchanged,
                            // without the BASE_URL prefix that the photos get.
                            String url = model.getData().getVideoUrl();
                            Intent intent = new Intent(context, PlayVideoActivity.class);
                            intent.putExtra("videoUrl", url);
                            startActivity(intent);
                        }
                    });
                    Log.e("qqa", "uuuuuuuu");

                }else{
                    frameLayout.setVisibility(View.GONE);
                }
                // An empty list hides the row. Otherwise up to the first three entries are shown;
                // img2 and img3 are filled only when the list has that many, later ones are ignored.
                if (model.getData().getPhotoList().size() == 0) {
                    ll_images.setVisibility(View.GONE);
                } else {


                    // One options object serves all three assignment photos: a placeholder for an
                    // empty URI or a failed load, RGB_565 decoding, and caching in both memory and
                    // disk.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.mipmap.icon_chat_emoji)
                            .showImageOnFail(R.mipmap.icon_chat_emoji)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                            .cacheOnDisk(true)//设置下载的图片是否缓存在
                            .build();
                    // Photo locations are relative. Display prefixes HttpUrl.BASE_URL, while the
                    // full-screen viewer is handed the bare location.
                    ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + model.getData().getPhotoList().get(0).getLocation(), img1, options);
                    img1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e("qq", "1");
                            Intent intent = new Intent(context, BigPictureActivity.class);
                            // BigPictureActivity receives the raw location under "url", not the
                            // BASE_URL-prefixed address used for display.
                            intent.putExtra("url", model.getData().getPhotoList().get(0).getLocation());
                            startActivity(intent);
                        }
                    });

                    // Example: with two photos, img1 and img2 are filled and get listeners, while
                    // img3 keeps its layout content and gets no click listener.
                    if (model.getData().getPhotoList().size() > 1) {
                        ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + model.getData().getPhotoList().get(1).getLocation(), img2, options);

                        img2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.e("qq","2");
                                Intent intent = new Intent(context,BigPictureActivity.class);
                                intent.putExtra("url",model.getData().getPhotoList().get(1).getLocation());
                                startActivity(intent);
                            }
                        });
                    }

                    if (model.getData().getPhotoList().size() > 2) {
                        ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + model.getData().getPhotoList().get(2).getLocation(), img3, options);

                        img3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.e("qq","3");
                                Intent intent = new Intent(context,BigPictureActivity.class);
                                intent.putExtra("url",model.getData().getPhotoList().get(2).getLocation());
                                startActivity(intent);
                            }
                        });
                    }
                }

            }

            // A failure goes only to HttpCallBack's own handling; the assignment views keep their
            // layout defaults and initData is never called.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });

        // Runs right after the assignment request is queued, so the replies load in parallel and
        // do not depend on that request succeeding.
        teacherList();
    }
    /**
     * Loads the teacher replies for the answer whose id arrived in the intent as "answerId" and
     * shows them in replyrecyclerView.
     */
    private void teacherList() {
        RequestParams params = new RequestParams(HttpUrl.ReplyList);
        params.addBodyParameter("fkHomeworkAnswerId",getIntent().getStringExtra("answerId"));

        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("succ",result);
                Gson gson = new Gson();
                comment = gson.fromJson(result, Comment.class);
                list = comment.getData().getIData();
                // A new adapter is built on each success instead of updating the old one, so each
                // response fully replaces what was shown.
                CommentAdapter adapter = new CommentAdapter(context, list);
                replyrecyclerView.setAdapter(adapter);

            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });

    }

    /**
     * Loads the current student's answer to assignment Id, using the "userid" saved through
     * SharedUtil. It fills the student half of the screen the same way initDatas fills the
     * assignment half.
     */
    private void initData(String Id) {
        RequestParams params = new RequestParams(HttpUrl.StudentHomeWorkDetail);
        params.addBodyParameter("homeworkId", Id);
        params.addBodyParameter("studentId", SharedUtil.getString(context, "userid"));
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("qqq", result);
                Gson gson = new Gson();
                // Reuses HomeDetailModel, so the answer response is read as content, videoUrl and
                // photoList just like the assignment.
                model1 = gson.fromJson(result, HomeDetailModel.class);
                titles.setText(model1.getData().getContent());
                if (!TextUtils.isEmpty(model1.getData().getVideoUrl()) && !model1.getData().getVideoUrl().equals("")&& !(model1.getData().getVideoUrl()==null)) {
                    Log.e("ddddd","wwwwwwwww");
                    frameLayout1.setVisibility(View.VISIBLE);
                    // A video answer hides the student text block ll_studenthomeworkdetail in
                    // favour of the tappable frameLayout1.
                    ll_studetail.setVisibility(View.GONE);

               frameLayout1.   setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       Log.e("ss","aaaaa");
                       String vurl = model1.getData().getVideoUrl();
                       Intent intent = new Intent(context, PlayVideoActivity.class);
                       intent.putExtra("videoUrl", vurl);
                       startActivity(intent);
                       Log.e("ss","bbbb");
                   }
               });

                } else {

                    frameLayout1.setVisibility(View.GONE);
                }
                // Same rule: up to three photos, shown in img4 to img6. An empty list hides the
                // "image" row, while the assignment half toggles "images".
                if (model1.getData().getPhotoList().size() == 0) {
                    ll_image.setVisibility(View.GONE);
                } else {
                    // Unlike the assignment photos, these show ic_loading while downloading and
                    // icon_error for an empty URI or a failure.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.drawable.icon_error)//设置图片Uri为空或是错误的时候显示的图片
                            .showImageOnFail(R.drawable.icon_error)//设置图片加载或解码过程中发生错误显示的图片
                            .showImageOnLoading(R.drawable.ic_loading)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                            .cacheOnDisk(true)//设置下载的图片是否缓存在
                            .build();

                    ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + model1.getData().getPhotoList().get(0).getLocation(), img4, options);

                    img4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                           Intent intent = new Intent(context,BigPictureActivity.class);
                            // As with the assignment photos, the viewer gets the bare location
                            // without BASE_URL.
                            intent.putExtra("url",model1.getData().getPhotoList().get(0).getLocation());
                            startActivity(intent);
                        }
                    });
                    // Example: with one photo only img4 is filled, and img5 and img6 keep their
                    // layout content and have no listener.
                    if (model1.getData().getPhotoList().size() > 1) {
                        ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + model1.getData().getPhotoList().get(1).getLocation(), img5, options);
                        img5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context,BigPictureActivity.class);
                                intent.putExtra("url",model1.getData().getPhotoList().get(1).getLocation());
                                startActivity(intent);
                            }
                        });
                    }

                    if (model1.getData().getPhotoList().size() > 2) {
                        ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + model1.getData().getPhotoList().get(2).getLocation(), img6, options);
                        img6.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context,BigPictureActivity.class);
                                intent.putExtra("url",model1.getData().getPhotoList().get(2).getLocation());
                                startActivity(intent);
                            }
                        });
                    }


                }


            }

            // On failure the student half keeps its layout defaults; the reply list is loaded
            // separately and is not affected.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });

    }


    /**
     * Shows a short "playback finished" toast when a MediaPlayer that it is registered on reaches
     * the end.
     */
    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            Toast.makeText(context, "播放完成了", Toast.LENGTH_SHORT).show();
        }

    }
}
