/*
 * Lets a student answer a homework with text and one video. Tapping the video area opens AllVideos
 * for a result, and the returned path goes into url and is shown as a thumbnail. Commit, once url
 * is set, posts the text answer through xUtils and hands the returned data.id to uploadVideo,
 * which sends the file as multipart through OkHttp. OkHttp callbacks run off the main thread, so
 * each dialog, toast or navigation step is posted back with runOnUiThread.
 */
package school.longke.com.school.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.MainActivity;
import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.ResponseMsgBean;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;

public class HomeWorkVideoActivity extends BaseActivity implements View.OnClickListener {

    TextView commit;
    ImageView video;
    EditText content;
    private File file;
    private String fileName;
    private String filePath;
    public final int MSG = 1000;
    /**
     * Path of the chosen video, set in onActivityResult. While it is empty, commit is refused.
     */
    private String url;
    /**
     * Written on the OkHttp thread and read by the Runnable that thread posts to the main thread.
     */
    private ResponseMsgBean responseMsgBean;
    ProgressDialog progressDialog;
    private ProgressBar pb;
    private ProgressDialog progressDialog1;

    @Override
    public void initView() {
        setContentView(R.layout.activity_commit_homework_video);
        commit = (TextView) findViewById(R.id.tv_commit);
        commit.setOnClickListener(this);
        video = (ImageView) findViewById(R.id.video);
        video.setOnClickListener(this);
        content = (EditText) findViewById(R.id.content);
        pb = (ProgressBar) findViewById(R.id.pb);
    }

    @Override
    public void initDatas() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Built on the first resume only, so a dialog shown before a pause is the one dismissed.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("视频上传中,请耐心等待~~~!");
            progressDialog.setCancelable(false);
        }
    }

    Handler handler = new Handler() {
        @Override
        public String getMessageName(Message message) {
            return super.getMessageName(message);
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_commit:
                // Checked before anything is posted, so no answer record is created without a
                // video.
                if (TextUtils.isEmpty(url)) {
                    toastUtils("请先选择视频");
                    break;
                }
                // The dialog stays up across both requests. It is dismissed only by their failure
                // paths or by the upload's reply.
                progressDialog.show();
                pb.setVisibility(View.VISIBLE);
                RequestParams params = new RequestParams(HttpUrl.CommitHomeWork);
                params.addBodyParameter("homeworkId", getIntent().getStringExtra("homeworkId"));
                params.addBodyParameter("studentId", SharedUtil.getString(context, "userid"));
                // Type "2" marks a video answer. The upload in uploadVideo needs the returned data.id.
                params.addBodyParameter("type", "2");
                if (TextUtils.isEmpty(content.getText().toString())) {
                    params.addBodyParameter("content", "");
                } else {
                    params.addBodyParameter("content", content.getText().toString());
                }
                x.http().post(params, new HttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        Log.e("res", result);
                        pb.setVisibility(View.GONE);
                        try {
                            JSONObject jo = new JSONObject(result);
                            JSONObject jo1 = jo.getJSONObject("data");
                            uploadVideo(jo1.getString("id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // When the reply lacks data.id, no upload starts.
                            progressDialog.dismiss();
                            toastUtils("提交失败");
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        progressDialog.dismiss();
                    }
                });
                break;
            case R.id.video:
                Intent intent = new Intent(HomeWorkVideoActivity.this, AllVideos.class);
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                // The url extra is a local file path. It is used for the thumbnail here and for
                // the upload in uploadVideo. Any RESULT_OK is treated as a video pick, whatever the
                // request code.
                url = data.getStringExtra("url");
                // A 400x400 centred crop of a MICRO_KIND frame. A new pick replaces both url and
                // the shown thumbnail.
                Bitmap bitmap = getVidioBitmap(url, 400, 400, MediaStore.Video.Thumbnails.MICRO_KIND);
                video.setImageBitmap(bitmap);
                break;
        }
    }

    public void uploadVideo(String id) {
        MediaType mediaType = MediaType.parse("application/mp4");
        // Built from the url field before the local url below shadows it. Moved after that
        // declaration, it would read the endpoint instead.
        File file = new File(url);
        // A new client is made for each upload. The form fields mirror the image upload, with
        // fileType video and the answer id as fkPurposeId.
        OkHttpClient okHttpClient = new OkHttpClient();//创建okhttp客户端
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("fileType", "video")
                .addFormDataPart("filePurpose", "imageCourseHomeworkAnswerVideo")
                .addFormDataPart("fkPurposeId", id)
                .addFormDataPart("uploadFile", file.getName(), RequestBody.create(mediaType, file))
                .build();
        String url = HttpUrl.FileUpload;
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        // enqueue returns at once, and the callbacks run on an OkHttp worker thread, not the main
        // thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HomeWorkVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        toastUtils("网络连接失败,请检查您的网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response body can be read only once, so it is kept in result for both parsing
                // and the error path.
                String result = response.body().string();
                Gson gson = new Gson();
                // Only an answer with errcode 0 leads to MainActivity at index 3. An error status or
                // a body that is not the server's JSON fails as onFailure does.
                try {
                    responseMsgBean = gson.fromJson(result, ResponseMsgBean.class);
                } catch (JsonSyntaxException e) {
                    responseMsgBean = null;
                }
                if (!response.isSuccessful() || responseMsgBean == null) {
                    // Calling onFailure directly reuses its main-thread dismissal, so a server
                    // error also shows the network failure toast.
                    onFailure(call, new IOException(result));
                    return;
                }
                HomeWorkVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // A non-zero errcode keeps the user on this screen and shows the server's
                        // msg.
                        if (responseMsgBean.getErrcode() != 0) {
                            toastUtils(responseMsgBean.getMsg());
                            return;
                        }
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("index", 3);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });
    }

    public Bitmap getVidioBitmap(String filePath, int width, int height, int kind) {
        // Takes a frame at the size set by kind, then extractThumbnail scales and centre-crops it
        // to width by height. OPTIONS_RECYCLE_INPUT recycles the first bitmap once the new one is
        // made.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }
}
