/*
 * Shows one full-size image whose relative path arrives as the url extra. initView reads the extra
 * and hands BASE_URL plus that path to the shared ImageLoader, which loads the image into the
 * ImageView.
 */
package school.longke.com.school.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;

public class BigPictureActivity extends BaseActivity {
    ImageView imageView;
    String url;
    @Override
    public void initView() {
        setContentView(R.layout.activity_bigpicture);
        imageView= (ImageView) findViewById(R.id.img);
        url=getIntent().getStringExtra("url");
        show();
    }

    @Override
    public void initDatas() {

    }

    private void show(){
        // RGB_565 uses two bytes per pixel, half of ARGB_8888, and the image is cached both in
        // memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                .build();
        // The url extra must be a path relative to the server, because it is appended directly to
        // BASE_URL.
        ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL+url, imageView,options);
    }
}
