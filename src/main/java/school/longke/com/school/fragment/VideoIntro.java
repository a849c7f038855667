/*
 * Displays eight values passed in the fragment arguments under keys such as intro, fit, orgName
 * and teacherPhotoUrl. onCreate copies them into fields, and findView later binds six TextViews
 * and two ImageViews, writes the six texts and asks the Universal Image Loader singleton to load
 * the two photo URLs with one shared options object. Apart from those image loads, this fragment
 * makes no server request; everything it shows comes from the arguments.
 */
package school.longke.com.school.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import school.longke.com.school.R;

public class VideoIntro extends BaseFragment {

    TextView tv_intro;
    TextView tv_fit;
    TextView tv_orgName;
    TextView tv_orgIntro;
    TextView tv_teacherName;
    TextView tv_teacherIntro;
    private String intro;
    private String fit;
    ImageView org_img;
    ImageView teacher_img;
    private String orgPhotoUrl;
    private String teacherPhotoUrl;
    private String orgName;
    private String orgIntro;
    private String teacherIntro;
    private String teacherName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        // Without arguments every field stays null, so each setText later receives null and both
        // image loads get a null URI.
        if (bundle!=null){
            //得到fraegment传递过来的值。
            intro=bundle.getString("intro");
            fit=bundle.getString("fit");
            orgName=bundle.getString("orgName");
            orgIntro=bundle.getString("orgIntro");
            orgPhotoUrl = bundle.getString("orgPhotoUrl");
            teacherName=bundle.getString("teacherName");
            teacherIntro=bundle.getString("teacherIntro");
            teacherPhotoUrl=bundle.getString("teacherPhotoUrl");
        }
        // String.valueOf writes a missing intro into the log as the text null.
        Log.e("ee",String.valueOf(intro));
    }

    @Override
    protected void findView(View view) {
        tv_intro = (TextView) view.findViewById(R.id.tv_intro);
        tv_fit = (TextView) view.findViewById(R.id.tv_fit);
        tv_orgName = (TextView) view.findViewById(R.id.org_name);
        tv_orgIntro = (TextView) view.findViewById(R.id.org_intro);
        tv_teacherName = (TextView) view.findViewById(R.id.teacher_name);
        tv_teacherIntro = (TextView) view.findViewById(R.id.teacher_intro);
        org_img = (ImageView) view.findViewById(R.id.org_img);
        teacher_img = (ImageView) view.findViewById(R.id.teacher_img);
        tv_intro.setText(intro);
        tv_fit.setText(fit);
        tv_orgName.setText(orgName);
        tv_orgIntro.setText(orgIntro);
        tv_teacherName.setText(teacherName);
        tv_teacherIntro.setText(teacherIntro);

        // This one options object is reused for both photos below, so a change here affects both;
        // RGB_565 stores 2 bytes per pixel instead of 4, e.g. a 200x200 photo takes 80,000 bytes
        // rather than 160,000.
        DisplayImageOptions options =new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.icon_chat_emoji)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.icon_chat_emoji)  //设置图片加载/解码过程中错误时候显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();//构建完成
        // displayImage loads in the background; the ImageLoader singleton has to be initialised
        // with a configuration before this point, since getInstance alone does not configure it.
        ImageLoader.getInstance().displayImage(orgPhotoUrl, org_img, options);
        ImageLoader.getInstance().displayImage(teacherPhotoUrl, teacher_img, options);
    }
    @Override
    public View initView() {
        return LayoutInflater.from(getContext()).inflate(
                R.layout.activity_video_intro, null, false
        );
    }
}
