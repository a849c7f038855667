/*
 * Plays one video in a VideoView with standard media controls and shows a toast when playback
 * completes. The video address is BASE_URL followed by the videoUrl extra. When the orientation
 * changes, the view is resized: full screen in landscape, a 16:9 box at full width in portrait.
 */
package school.longke.com.school.activity;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;

public class VideoActivity extends BaseActivity {
    VideoView videoView;

    @Override
    public void initView() {
        setContentView(R.layout.activity_play);
      videoView = (VideoView) findViewById(R.id.video);
        String url=getIntent().getStringExtra("videoUrl");
        // The extra holds a path that is appended directly to BASE_URL.
        Uri uri = Uri.parse(HttpUrl.BASE_URL+url);
        MediaController mc = new MediaController(context);
        videoView.setMediaController(mc);
        videoView.setOnCompletionListener(new MyPlayerOnCompletionListener());
        videoView.setVideoURI(uri);
        // start() may run before the video is prepared; VideoView begins playback once preparation
        // finishes.
        videoView.start();
    }

    /**
     * This callback runs only when the activity handles orientation changes itself instead of
     * being recreated; in that case initView does not run again and the same VideoView keeps
     * playing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        WindowManager wm = this.getWindowManager();
        int mWidth = wm.getDefaultDisplay().getWidth();
        int mHeight = wm.getDefaultDisplay().getHeight();

        // 横屏
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape hides the status bar and sizes the view from the display dimensions, which
            // already are the landscape ones here.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mWidth, mHeight);
            videoView.setLayoutParams(layoutParams);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);// 取消全屏
            // Portrait keeps a 16:9 box at full width. For example, a display 1080 pixels wide
            // gives 1080 * 9 / 16 = 607 pixels high, because integer division drops the half.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mWidth, mWidth * 9 / 16);
            videoView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void initDatas() {

    }

    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            Toast.makeText(context, "播放完成了", Toast.LENGTH_SHORT).show();
        }
    }
}
