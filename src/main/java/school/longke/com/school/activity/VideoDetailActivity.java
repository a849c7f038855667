/*
 * Shows one video course's details. The course id from the intent and the stored user id are
 * posted, and the JSON reply is parsed into a VideoDetailModel. That fills the name, poster, price
 * and learner count, and puts the action views into a purchased state (play and download) or an
 * unpurchased state (pay and coupon code). Store name, intro and avatar come from a second
 * request, keyed by the orgDetailId extra or by the store id in the details reply. The parsed
 * model in the video field is shared by the play, download-result and store-click paths, so those
 * act only after the details request has succeeded. Two tab labels swap an intro fragment, filled
 * from the details, and a comment fragment in one container.
 */
package school.longke.com.school.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.android.text.AfterTextWatcher;
import school.longke.com.school.common.DialogHelper;
import school.longke.com.school.fragment.VideoComment;
import school.longke.com.school.fragment.VideoIntro;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.http.HttpUtils;
import school.longke.com.school.http.MyCallBack;
import school.longke.com.school.http.MyParams;
import school.longke.com.school.model.CallBaseModel;
import school.longke.com.school.model.ResponseMsgBean;
import school.longke.com.school.model.ShopDetail;
import school.longke.com.school.model.VideoDetailModel;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;
import school.longke.com.school.utils.Utils;

/**
 * 视频课程详情
 */
public class VideoDetailActivity extends BaseActivity implements View.OnClickListener {

    TextView name, price, count, orgname, intro, tv_comment, tv_introduce, pay, play, couponCode;
    ProgressBar mProgressBar;
    ImageView download, headImage, imageView;
    RelativeLayout gongzuo;
    FragmentManager fragmentManager;
    VideoIntro lessonIntro;
    VideoComment lessonComment;
    /**
     * Parsed details reply. It stays null until the details request succeeds. The play handler,
     * onActivityResult and the store click all read it.
     */
    private VideoDetailModel video;
    /**
     * Parsed store reply, written and read only inside the store request's success callback.
     */
    private ShopDetail shop;

    @Override
    public void initView() {
        setContentView(R.layout.activity_video_details);
        name = (TextView) findViewById(R.id.tv_lesson_name);
        price = (TextView) findViewById(R.id.tv_lesson_price);
        count = (TextView) findViewById(R.id.count);
        orgname = (TextView) findViewById(R.id.tv_name);
        intro = (TextView) findViewById(R.id.tv_intro);
        gongzuo = (RelativeLayout) findViewById(R.id.rl_gongzuo);
        pay = (TextView) findViewById(R.id.pay);
        play = (TextView) findViewById(R.id.play);
        couponCode = (TextView) findViewById(R.id.couponCode);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_introduce = (TextView) findViewById(R.id.tv_details);
        download = (ImageView) findViewById(R.id.iv_down_load);
        headImage = (ImageView) findViewById(R.id.iv_lesson_pic);
        imageView = (ImageView) findViewById(R.id.iv_icon);
        tv_comment.setOnClickListener(this);
        tv_introduce.setOnClickListener(this);
        pay.setOnClickListener(this);
        gongzuo.setOnClickListener(this);
        // Tab labels in index order: 0 is the intro label and 1 the comment label, the same
        // indexes onClick passes to Utils.selectorUtils.
        textViewList = new ArrayList<>();
        textViewList.add(tv_introduce);
        textViewList.add(tv_comment);
        Utils.selectorUtils(textViewList, 0);
        // Created here so that sendDatas can attach arguments to this same instance when the
        // details arrive. onClick reuses it rather than building a new one.
        lessonIntro = new VideoIntro();
        fragmentManager = getSupportFragmentManager();


        mShare = (ImageView) findViewById(R.id.iv_bg_share);
        mShare.setOnClickListener(this);
    }

    private String mVideoCourseId;
    @Override
    public void initDatas() {
        RequestParams requestParams = new RequestParams(HttpUrl.VideoDetail);
        // The id is also stored in SharedUtil under "videoCourseId" because the comment tab reads
        // its id from there, not from the intent.
        mVideoCourseId =
                getIntent().getStringExtra("videoCourseId");
        // Without the extra, the details request goes out with no course id and nothing is stored.
        if (mVideoCourseId != null) {
            requestParams.addBodyParameter("videoCourseId", mVideoCourseId);
            SharedUtil.putString(context, "videoCourseId",
                    mVideoCourseId);
        }
        // When the caller already knows the store id, the store request starts at once, alongside
        // the details request. Otherwise it waits for fkVideoStoreId in the details reply.
        boolean isIntentDetail = false;
        String intentDetailId =
                getIntent().getStringExtra("orgDetailId");
        if (intentDetailId != null) {
            isIntentDetail = true;
        }
        if (isIntentDetail)
            net_getOrgDetails(
                    getIntent().getStringExtra("orgDetailId"));

        requestParams.addBodyParameter("userId", SharedUtil.getString(context, "userid"));

        // A final copy is needed because the anonymous callback below captures this flag.
        final boolean finalIsIntentDetail = isIntentDetail;
        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("videodetail", result);
                Gson gson = new Gson();
                video = gson.fromJson(result, VideoDetailModel.class);
                name.setText(video.getData().getName());

                //获取海报
                DisplayImageOptions options = new DisplayImageOptions.Builder().
                        showImageForEmptyUri(R.mipmap.icon_chat_emoji).
                        showImageOnFail(R.mipmap.icon_chat_emoji).
                        bitmapConfig(Bitmap.Config.RGB_565).
                        cacheInMemory(true).
                        cacheOnDisk(true).build();
                // The poster URL is BASE_URL followed by the relative photo path. The options show
                // the emoji icon when the path is empty or the load fails, and cache the bitmap in
                // memory and on disk.
                ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + video.getData().getPhotoUrl(), headImage, options);
                //判断是否购买
                Log.e("buy", video.getData().getIsBuy() + " buy ");
                Log.e("status", video.getData().getStatus() + " status ");
                // States, checked in order: isBuy "2", or isClassOK 2, gives the purchased views.
                // isBuy "1" gives the pay and coupon views. For example, isBuy "1" with isClassOK
                // 2 still lands in the purchased branch. A null isBuy, or any other value, leaves
                // the action views and the price as the layout set them.
                if (video.getData().getIsBuy() != null) {
                    if (video.getData().getIsBuy().equals("2") || video.getData().getIsClassOK() == 2) {
                        play.setVisibility(View.VISIBLE);
                        download.setVisibility(View.VISIBLE);

                        //价格
                        if (video.getData().getPrice().equals("0.00")) {
                            price.setText("免费");
                        } else {
                            price.setText("¥" + video.getData().getPrice());
                        }

                        play.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                play(video);
                            }
                        });
                        download.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getThis(), DownloadSortActivity.class);
                                // Request code 1001 ties the folder chosen in DownloadSortActivity
                                // back to onActivityResult, which then sends the download request.
                                startActivityForResult(intent, 1001);
                            }
                        });
                        // The purchased state hides both ways to buy. The coupon path below hides
                        // them the same way once a code is accepted.
                        pay.setVisibility(View.GONE);
                        couponCode.setVisibility(View.GONE);
                    } else if (video.getData().getIsBuy().equals("1")) {
                        pay.setVisibility(View.VISIBLE);
                        play.setVisibility(View.GONE);
                        // INVISIBLE rather than GONE keeps the download icon's space in the layout
                        // while it is hidden.
                        download.setVisibility(View.INVISIBLE);

                        //价格
                        if (video.getData().getPrice().equals("0.00")) {
                            price.setText("免费");
                        } else {
                            price.setText("¥" + video.getData().getPrice());
                        }

                        pay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, CommitOrderActivity.class);
                                // The order page gets the course id straight from the intent
                                // extra, the same value kept in mVideoCourseId.
                                intent.putExtra("videoCourseId", getIntent().getStringExtra("videoCourseId"));
                                startActivity(intent);
                            }
                        });

                        couponCode.setVisibility(View.VISIBLE);
                        couponCode.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The coupon is applied to the course id from the reply, which is
                                // read when the label is clicked.
                                showDialog_useCourseCouponCode(video.getData().getId());
                            }
                        });
                    }
                }

                // For example, a sellCount of 35 shows "35人已学习".
                count.setText(video.getData().getSellCount() + "人已学习");

                // The share icon appears only here, once the name and intro it hands to the share
                // page have been set from the details.
                mShare.setVisibility(View.VISIBLE);
                mVideoCourseName = video.getData().getName();
                mVideoCourseIntro = video.getData().getIntro();
                sendDatas(video);
                // This skips a second store request when one was already started from the intent
                // extra.
                if(!finalIsIntentDetail) {
                    net_getOrgDetails(video.getData().getFkVideoStoreId());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * 使用课程优惠码
     *
     * @param id 课程id
     */
    private void showDialog_useCourseCouponCode(final String id) {
        DialogHelper.showDialog_Input(getThis(), "使用优惠码", null, "请输入优惠码", new AfterTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The entry is trimmed, so input of only spaces counts as empty. An empty code
                // only shows a toast and sends nothing. Otherwise the trimmed code is submitted
                // together with the course id.
                String code = s.toString().trim();
                if (code.length() == 0) {
                    toastUtils("请输入优惠码!");
                } else {
                    net_useCourseCouponCode(id, code);
                }
            }
        });
    }

    private void net_useCourseCouponCode(String id, String couponCode) {
        // Posts the course id, the stored user id and the code. MyCallBack parses the reply with
        // the type from getType and delivers its payload to onResponse or a message to onError.
        HttpUtils.asyncHttp4Post(HttpUrl.useCourseCouponCode, MyParams.create("courseId", id)
                .add("userId", SharedUtil.getString(context, "userid"))
                .add("couponCode", couponCode)
                .build(), new MyCallBack<Boolean>() {

            @Override
            public TypeToken getType() {
                // The anonymous TypeToken subclass keeps the generic CallBaseModel<Boolean> type
                // at runtime, which Gson needs to parse the wrapped payload.
                return new TypeToken<CallBaseModel<Boolean>>() {
                };
            }

            @Override
            public void onResponse(Boolean data) {
                // Only a non-null true counts as accepted. false or null leaves the screen
                // unchanged and shows no message. On success the views switch to the same
                // purchased state as the details branch, without reloading the details or changing
                // the price text.
                if (data != null && data) {
                    toastUtils("使用成功!");
                    play.setVisibility(View.VISIBLE);
                    download.setVisibility(View.VISIBLE);
                    pay.setVisibility(View.GONE);
                    // The qualifier is needed because the couponCode parameter of the enclosing
                    // method shadows the field.
                    VideoDetailActivity.this.couponCode.setVisibility(View.GONE);
                    play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            play(video);
                        }
                    });
                    download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getThis(), DownloadSortActivity.class);
                            startActivityForResult(intent, 1001);
                        }
                    });
                }
            }

            @Override
            public void onError(String msg) {
                // The server's message is shown as given.
                toastUtils(msg);
            }
        });
    }

    public void net_getOrgDetails(String orgDetailId) {
        // A null or empty id sends no request, so the store name, intro and avatar keep their
        // layout values. This happens, for example, when the details carry no fkVideoStoreId.
        if (!TextUtils.isEmpty(orgDetailId)) {
            RequestParams requestParams1 = new RequestParams(HttpUrl.ShopDetail);
            requestParams1.addBodyParameter("videoStoreId", orgDetailId);
            x.http().post(requestParams1, new HttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    Log.e("aa", result);
                    Gson gson = new Gson();
                    shop = gson.fromJson(result, ShopDetail.class);
                    // Name, intro and avatar all come from the userBase object of the store reply,
                    // and the avatar path is prefixed with BASE_URL like the poster.
                    orgname.setText(shop.getData().getUserBase().getNickName());
                    intro.setText(shop.getData().getUserBase().getIntro());
                    //获取头像
                    DisplayImageOptions options = new DisplayImageOptions.Builder().
                            bitmapConfig(Bitmap.Config.RGB_565).
                            cacheInMemory(true).cacheOnDisk(true).
                            showImageOnFail(R.mipmap.icon_chat_emoji).
                            showImageForEmptyUri(R.mipmap.icon_chat_emoji).build();

                    ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL +
                            shop.getData().getUserBase().getUserPhotoHead(), imageView, options);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

            });
        }
    }

    List<TextView> textViewList;

    private ResponseMsgBean responseMsgBean;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the folder picker's result, request 1001 with RESULT_OK, starts a download. The
        // picker is reachable only after the details loaded, so video is set by then.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            String dirName = data.getStringExtra("dirName");
            down(video.getData().getId(), dirName);
        }
    }

    /**
     * Posts the user id, course id and chosen folder name to the download endpoint, and shows the
     * msg field of the parsed reply as a toast. No file is written by this method.
     */
    public void down(String id, String dirName) {
        RequestParams requestParams = new RequestParams(HttpUrl.DownloadVideo);
        requestParams.addBodyParameter("fkUserId", SharedUtil.getString(context, "userid"));
        requestParams.addBodyParameter("videoCourseId", id);
        requestParams.addBodyParameter("dirName", dirName);
        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                // The super calls keep the default HttpCallBack handling for success and error,
                // then add the toast.
                super.onSuccess(result);
                Log.e("down", result);
                Gson gson = new Gson();
                responseMsgBean = gson.fromJson(result, ResponseMsgBean.class);
                Toast.makeText(context, responseMsgBean.getMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    OkHttpClient mOkHttpClient = new OkHttpClient();

    /**
     * 下载
     *
     * @param url
     */
    private void download(final String url) {
        //创建一个Request
        final Request request = new Request.Builder()
                .url(HttpUrl.BASE_URL + url)
                .build();

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream input = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                File rootFile = new File(File.separator + "mnt"
                        + File.separator + "sdcard" + File.separator);
                if (!rootFile.exists()) {
                    rootFile.mkdirs();
                }
                File file = new File(rootFile.getAbsolutePath() + url);
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (Exception e) {

                    }
                }
                try {
                    input = response.body().byteStream();
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = input.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        int progress = (int) (sum * 1.0f / total * 100);
                        // 下载中
                        Message msg = mHandler.obtainMessage();
                        msg.what = 1;
                        msg.arg1 = progress;
                        mHandler.sendMessage(msg);
                    }
                    fos.flush();
                    Log.d("h_bl", "文件下载成功");

                } catch (Exception e) {
                    Log.d("h_bl", "文件下载失败");
                } finally {
                    try {
                        if (input != null)
                            input.close();
                    } catch (IOException e) {
                    }

                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    int progress = msg.arg1;
                    mProgressBar.setProgress(progress);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Copies the intro, target audience, org and teacher text and photo URLs from the details into
     * the intro fragment's arguments, then shows it in the shared container.
     */
    private void sendDatas(VideoDetailModel video) {
        Bundle bundle = new Bundle();
        bundle.putString("intro", video.getData().getIntro());
        bundle.putString("fit", video.getData().getFitPeople());
        bundle.putString("orgName", video.getData().getOrgName());
        bundle.putString("orgIntro", video.getData().getOrgIntro());
        bundle.putString("teacherName", video.getData().getTeacherName());
        bundle.putString("teacherIntro", video.getData().getTeacherIntro());
        bundle.putString("orgPhotoUrl", video.getData().getOrgPhotoUrl());
        bundle.putString("teacherPhotoUrl", video.getData().getTeacherPhotoUrl());
        // Arguments are attached before the replace commits, so the intro fragment has them once
        // it is created. The details may arrive after the screen was stopped, so the commit allows
        // state loss.
        lessonIntro.setArguments(bundle);
        fragmentManager.beginTransaction().replace(R.id.frame_detail_video, lessonIntro).commitAllowingStateLoss();
    }

    private void play(final VideoDetailModel video) {
        // Opening content first posts the user and course id to the play endpoint, and a viewer
        // opens only when that post succeeds. Nothing opens on error.
        RequestParams requestParams = new RequestParams(HttpUrl.PlayVideo);
        requestParams.addBodyParameter("fkUserId", SharedUtil.getString(context, "userid"));
        requestParams.addBodyParameter("videoCourseId", video.getData().getId());
        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The viewer depends on teachingType. 3 opens a web page titled 在线文档 at BASE_URL
                // plus videoUrl. 2 opens PlayVideoActivity through start with the raw videoUrl.
                // Any other value starts PlayVideoActivity with the course id and videoUrl as
                // extras.
                if (video.getData() != null && video.getData().getTeachingType() == 3) {
                    WebFenxiaoActivity.start(getThis(), "在线文档", HttpUrl.BASE_URL + video.getData().getVideoUrl(), true);
                    return;
                } else if (video.getData() != null && video.getData().getTeachingType() == 2) {
                    PlayVideoActivity.start(getThis(), video.getData().getVideoUrl(), true);
                    return;
                } else {
                    Intent intent = new Intent(VideoDetailActivity.this.context, PlayVideoActivity.class);
                    intent.putExtra("videoCourseId", video.getData().getId());
                    intent.putExtra("videoUrl", video.getData().getVideoUrl());
                    startActivity(intent);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The two tab labels swap fragments in frame_detail_video. The store area opens the store
        // page, and the share icon opens the share page.
        switch (view.getId()) {
            case R.id.tv_comment:
                Utils.selectorUtils(textViewList, 1);
                // The comment fragment is built once and reused on later clicks. Its id argument
                // is the course id that initDatas stored in SharedUtil.
                if (lessonComment == null) {
                    lessonComment = new VideoComment();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", SharedUtil.getString(context, "videoCourseId"));
                    lessonComment.setArguments(bundle);
                }
                // replace removes the intro fragment from the container, and the later intro tab
                // click replaces this one in turn.
                fragmentManager.beginTransaction().replace(R.id.frame_detail_video, lessonComment).commit();
                break;

            case R.id.tv_details:
                // Index 0 marks the intro label, matching the initial selection in initView.
                Utils.selectorUtils(textViewList, 0);
                if (lessonIntro == null) {
                    lessonIntro = new VideoIntro();
                }
                fragmentManager.beginTransaction().replace(R.id.frame_detail_video, lessonIntro).commit();
                break;
            case R.id.rl_gongzuo:
                Intent intent = new Intent(context, SchoolDetailsActivity.class);
                // The store page receives the id from the intent extra. When this screen was
                // opened with only videoCourseId, the id comes from the details response, and
                // before that arrives there is no store to open.
                String storeId = getIntent().getStringExtra("orgDetailId");
                if (storeId == null && video != null && video.getData() != null) {
                    storeId = video.getData().getFkVideoStoreId();
                }
                if (storeId != null) {
                    intent.putExtra("fkVideoStoreId", storeId);
                    startActivity(intent);
                }
                break;
            case R.id.iv_bg_share:
                // Share needs a non-empty course id. The name and intro passed along were filled
                // by the details callback, which is also where the icon is made visible.
                if (!TextUtils.isEmpty(mVideoCourseId)) {
                    VideoCourseShareActivity.start(getThis(), mVideoCourseId, mVideoCourseName, mVideoCourseIntro);
                }
                break;
        }
    }

    /**
     * Share icon plus the course name and intro copied from the details reply, all used by the
     * share click.
     */
    private ImageView mShare;
    private String mVideoCourseName;
    private String mVideoCourseIntro;
}
