/*
 * Plays media from a server path in a full-screen VideoView with standard controls, and closes
 * itself when playback ends. start builds the launch intent with the path and an audio flag.
 * initView sets up the window, shows a prompt view for audio, starts playback and then posts a
 * play record to the server. A missing path ends the activity with a toast.
 */
package school.longke.com.school.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;

public class PlayVideoActivity extends BaseActivity {

    @Override
    public void initDatas() {

    }

    /**
     * Does nothing when context is null; videoUrl is a path relative to HttpUrl.BASE_URL, not a
     * full address.
     */
    public static void start(Context context, String videoUrl, boolean isAudio) {
        if (context != null) {
            Intent starter = new Intent(context, PlayVideoActivity.class);
            starter.putExtra("videoUrl", videoUrl);
            starter.putExtra("isAudio", isAudio);
            context.startActivity(starter);
        }
    }

    VideoView videoView;

    @Override
    public void initView() {
        // Window features must be requested before setContentView, so these two calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_playvideo);
        videoView = (VideoView) findViewById(R.id.videoView);
        String videoUrl = getIntent().getStringExtra("videoUrl");
        if (getBooleanExtra("isAudio")) {
            findViewById(R.id.videoView_prompt).setVisibility(View.VISIBLE);
        }

        if (videoUrl != null) {
            Uri uri = Uri.parse(HttpUrl.BASE_URL + videoUrl);
            // The controller and completion listener are attached before start, so controls and
            // auto-close are in place once playback begins.
            videoView.setMediaController(new MediaController(this));
            videoView.setOnCompletionListener(new MyPlayerOnCompletionListener());
            videoView.setVideoURI(uri);
            videoView.start();
            // The play record is posted as soon as playback starts, not when it finishes.
            play();
        } else {
            toastUtils("不存在的播放地址");
            finish();
        }


    }

    private void play() {
        // Sends the stored user id and the intent's videoCourseId extra to the PlayVideo endpoint;
        // the reply is only logged.
        RequestParams requestParams = new RequestParams(HttpUrl.PlayVideo);
        requestParams.addBodyParameter("fkUserId", SharedUtil.getString(context, "userid"));
        requestParams.addBodyParameter("videoCourseId", getIntent().getStringExtra("videoCourseId"));
        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("qq",result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }


    /**
     * Ends the activity when the media reaches its end.
     */
    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            finish();
        }

    }
}
