/*
 * Lets a student answer a homework with text and up to three photos. Tapping a photo slot records
 * the slot in flag and offers camera or gallery. Either source goes through the system crop
 * activity, and the cropped 150x150 bitmap is shown in that slot, written as JPEG to a file under
 * saveimage, and the next slot is revealed. Commit runs fabu, which posts the text answer, takes
 * data.id from the reply and passes it to upImage for each slot whose file is set. flag, file1 to
 * file3 and progressDialog are the state these asynchronous steps share.
 */
package school.longke.com.school.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.MainActivity;
import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;

public class HomeWorkImgActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult: gallery 1, camera 2, crop 3. onActivityResult
     * switches on them, so each must stay distinct.
     */
    private static final int CAMERA_REQUEST = 2;
    private static final int PHOTO_REQUEST = 1;// 相册
    private static final int PHOTO_CLIP = 3; // 设置照片
    /**
     * Folder under the external storage root where cropped photos are saved as zulin1.jpg to
     * zulin3.jpg. The path is fixed when the activity object is created.
     */
    private String saveimage = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/jiazhuang";

    /**
     * 拍照或本地图库选择图片
     */
    private File file1, file2, file3;
    /**
     * Photo slots. Saving a crop into slot 1 reveals img2, and saving into slot 2 reveals img3.
     * Slot 3 reveals nothing.
     */
    private ImageView img1, img2, img3;
    private Bitmap photo;
    /**
     * Slot (1 to 3) that the next crop result fills. It is set on tap, before the chooser opens,
     * and read only when the crop returns. With any other value the crop is not placed anywhere.
     */
    private int flag;
    /**
     * Rebuilt on every crop, so it holds only the newest bitmap, not one per slot.
     */
    private ArrayList<Bitmap> bitmaps;
    /**
     * Base64 PNG text of each slot's latest crop, filled by bitmaptoString next to the saved file.
     * The uploads send the files, not these strings.
     */
    private String string1, string2, string3;
    /**
     * Last value returned by bitmaptoString. Each call overwrites it.
     */
    private String string;
    TextView tv_commit, tv_num;
    EditText tv_reply;
    private ProgressDialog progressDialog;
    private ProgressBar pb;

    @Override
    public void initView() {
        setContentView(R.layout.activity_commit_homework);
        tv_reply = (EditText) findViewById(R.id.tv_reply);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        pb = (ProgressBar) findViewById(R.id.pb);
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        // Needs every view above to be found first, because it attaches listeners to them.
        setLister();
    }

    @Override
    public void initDatas() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Built on the first resume only, so a dialog shown before a pause is the one dismissed.
        // fabu relies on this having run so the dialog is non-null.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("视频上传中,请耐心等待~~~!");
            progressDialog.setCancelable(false);
        }
    }

    /**
     * 拍照或者从相册获取图片对话框
     */
    private void Dialog() {
        // Item index 0 is the camera and 1 is the gallery. Cancelling leaves flag set but changes
        // no slot, because no activity is started and no result arrives.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("图片来源");
        builder.setNegativeButton("取消", null);
        builder.setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        getPicFromCamera();
                        break;
                    case 1:
                        getPicFromPhoto();
                        break;
                }
            }
        });
        builder.create().show();
    }

    //图片点击事件
    private void setLister() {
        // Each slot stores its own number in flag before opening the chooser, so the crop that
        // returns later lands in the tapped slot. Tapping a filled slot replaces its photo and its
        // file.
        img1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                flag = 1;
                Dialog();
            }
        });
        img2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                flag = 2;
                Dialog();
            }
        });
        img3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                flag = 3;
                Dialog();
            }
        });
        // Commit does not check for photos. With no slot filled, fabu posts only the text and
        // queues no upload.
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabu();
            }
        });
        tv_reply.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows the current length, e.g. 37 characters gives 37/200. The
                // watcher only warns, on every change at 200 or more, and does not shorten the
                // text.
                tv_num.setText(editable.length() + "/200");
                if (editable.length() >= 200) {
                    Toast.makeText(getApplicationContext(), "输入字数不能大于200", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 从相册获取
     */
    private void getPicFromPhoto() {
        // The pick comes back under PHOTO_REQUEST, with the chosen image's URI in the result
        // intent's data.
        Intent intent = new Intent(
                Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PHOTO_REQUEST);
    }

    /**
     * 从相机获取
     */
    private void getPicFromCamera() {
        // The camera writes the full photo to image.jpg at the storage root, the same path read
        // back under CAMERA_REQUEST. Each new photo overwrites it.
        Intent cameraintent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定调用相机拍照后照片的储存路径
        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Environment
                        .getExternalStorageDirectory(),
                        "image.jpg")));
        startActivityForResult(cameraintent, CAMERA_REQUEST);
    }

    public void fabu() {
        // The dialog and the progress bar stay up until a reply arrives. On success the bar is
        // hidden, and the dialog is left for the upload callbacks to dismiss.
        progressDialog.show();
        pb.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams(HttpUrl.CommitHomeWork);
        Log.e("couId", getIntent().getStringExtra("homeworkId"));
        // homeworkId comes from the launching intent and is forwarded unchanged to CommitActivity
        // below.
        params.addBodyParameter("homeworkId", getIntent().getStringExtra("homeworkId"));
        params.addBodyParameter("studentId", SharedUtil.getString(context, "userid"));
        params.addBodyParameter("type", "1");
        // Content is always sent. An empty box sends an empty string.
        if (TextUtils.isEmpty(tv_reply.getText().toString())) {
            params.addBodyParameter("content", "");
        } else {
            params.addBodyParameter("content", tv_reply.getText().toString());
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
                    // Each filled slot gets its own upload request, all tied to the same answer id
                    // from data.id. They are issued in slot order without waiting for one another.
                    if (file1 != null) {
                        upImage(jo1.getString("id"), file1);
                    }
                    if (file2 != null) {
                        upImage(jo1.getString("id"), file2);
                    }
                    if (file3 != null) {
                        upImage(jo1.getString("id"), file3);
                    }
                    // CommitActivity is opened and this activity finishes right after the uploads
                    // are queued, without waiting for their results.
                    Intent intent = new Intent(context, CommitActivity.class);
                    intent.putExtra("homeworkId", getIntent().getStringExtra("homeworkId"));
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without a data object or an id lands here. No upload is started, and
                    // the user sees a failure toast.
                    progressDialog.dismiss();
                    Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                progressDialog.dismiss();
            }
        });
    }

    //上传图片
    public void upImage(String id, File file) {
        // Posts one image as a multipart form. fkPurposeId links it to the answer record that fabu
        // created.
        RequestParams params = new RequestParams(HttpUrl.FileUpload);
        params.addBodyParameter("fileType", "image");
        params.addBodyParameter("filePurpose", "imageCourseHomeworkAnswerPhoto");
        params.addBodyParameter("fkPurposeId", id);
        // A null file only triggers a toast, and the request is still sent without uploadFile.
        // fabu calls this only with files that are set.
        if (file != null) {
            params.addBodyParameter("uploadFile", file);
        } else {
            Toast.makeText(context, "至少需要上传一张图片", Toast.LENGTH_SHORT).show();
        }

        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("aaa", result);
                try {
                    JSONObject jo = new JSONObject(result);
                    String msg = jo.optString("msg");
                    // Every successful upload shows the server msg. Only the upload of the last
                    // filled slot opens MainActivity at index 3, so it opens once.
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    // Example: slots 1 and 2 are filled and slot 3 is empty, so the expression
                    // yields file2 and only file2's callback navigates. file1's callback just
                    // toasts and dismisses the dialog.
                    if (file == (file3 != null ? file3 : file2 != null ? file2 : file1)) {
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("index", 3);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // An upload failure only closes the dialog. No message is shown and there is no
                // navigation.
                progressDialog.dismiss();
            }
        });
    }

    //将拍照或从相册得到的图片进行裁剪
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chain is pick or camera, then crop, then PHOTO_CLIP, which stores the result in the
        // slot chosen by flag.
        switch (requestCode) {
            // resultCode is not checked here, and a cancelled pick arrives with null data and is
            // ignored.
            case PHOTO_REQUEST://选择照片
                if (data != null)
                    photoClip(data.getData());
                break;
            case CAMERA_REQUEST://照相结束
                switch (resultCode) {
                    case RESULT_OK:
                        // Reads back the file that the camera intent was told to write. If it is
                        // missing, nothing happens.
                        File picture = new File(Environment.getExternalStorageDirectory() + "/image.jpg");
                        if (picture.exists()) {
                            photoClip(Uri.fromFile(picture));
                        }
                        return;
                    default:
                        return;
                }
            case PHOTO_CLIP://裁剪结束
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null && extras.getParcelable("data") != null) {
                        bitmaps = new ArrayList<>();
                        photo = extras.getParcelable("data");
                        bitmaps.add(photo);
                        // mkdir creates only the last folder, and its result is not checked.
                        File file = new File(saveimage);
                        if (!file.exists())
                            file.mkdir();
                        // Each case runs the same steps for its slot: show the bitmap, keep its
                        // Base64 text, pick the file, record the slot number, reveal the next slot
                        // (slots 1 and 2 only) and write the JPEG.
                        switch (flag) {
                            case 1:
                                img1.setImageBitmap(photo);
                                img2.setVisibility(View.VISIBLE);
                                string1 = bitmaptoString(photo);
                                // Each slot has a fixed file name, e.g. flag 2 gives
                                // saveimage/zulin2.jpg, so a new crop for a slot overwrites that
                                // slot's earlier file.
                                file1 = new File(saveimage, "zulin" + flag + ".jpg");
                                // Stores the slot number as text under this key. The last write
                                // wins, so cropping slot 3 and then slot 1 leaves 1.
                                SharedUtil.putString(getApplicationContext(), "applyTenantLeaseNum", flag + "");
                                BufferedOutputStream bos1 = null;
                                try {
                                    if (!file1.exists()) {
                                        file1.createNewFile();
                                    }
                                    bos1 = new BufferedOutputStream(
                                            new FileOutputStream(file1));
                                    // JPEG at quality 80 of the 150x150 crop. Write errors are
                                    // only printed and file1 stays set, so the upload still uses
                                    // this path.
                                    photo.compress(Bitmap.CompressFormat.JPEG, 80, bos1);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    // flush and close sit in nested finally blocks so the stream
                                    // is closed even if flush throws. Slots 2 and 3 repeat this
                                    // pattern.
                                    if (bos1 != null) {
                                        try {
                                            bos1.flush();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            try {
                                                bos1.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                                break;
                            case 2:
                                img2.setImageBitmap(photo);
                                string2 = bitmaptoString(photo);
                                img3.setVisibility(View.VISIBLE);
                                file2 = new File(saveimage, "zulin" + flag + ".jpg");
                                SharedUtil.putString(getApplicationContext(), "applyTenantLeaseNum", flag + "");
                                BufferedOutputStream bos2 = null;
                                try {
                                    if (!file2.exists()) {
                                        file2.createNewFile();
                                    }
                                    bos2 = new BufferedOutputStream(
                                            new FileOutputStream(file2));
                                    photo.compress(Bitmap.CompressFormat.JPEG, 80,
                                            bos2);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    if (bos2 != null) {
                                        try {
                                            bos2.flush();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            try {
                                                bos2.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                                break;
                            case 3:
                                img3.setImageBitmap(photo);
                                string3 = bitmaptoString(photo);
                                file3 = new File(saveimage, "zulin" + flag + ".jpg");
                                SharedUtil.putString(getApplicationContext(), "applyTenantLeaseNum", flag + "");
                                BufferedOutputStream bos3 = null;
                                try {
                                    if (!file3.exists()) {
                                        file3.createNewFile();
                                    }
                                    bos3 = new BufferedOutputStream(
                                            new FileOutputStream(file3));
                                    photo.compress(Bitmap.CompressFormat.JPEG, 80,
                                            bos3);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    if (bos3 != null) {
                                        try {
                                            bos3.flush();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            try {
                                                bos3.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                                break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * 截图设置参数
     */
    public void photoClip(Uri uri) {
        // Uses the system crop action with a square 1:1 frame and 150x150 output. return-data true
        // asks for the bitmap in the result extras under data, which PHOTO_CLIP reads, instead of
        // a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_CLIP);
    }

    /**
     * 把bitmap转换成base64值
     */
    public String bitmaptoString(Bitmap bitmap) {
        // 将Bitmap转换成字符串
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. With Base64.DEFAULT the output
        // gets line breaks, and the result is also kept in the string field.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
        string = Base64.encodeToString(bytes, Base64.DEFAULT);
        return string;
    }
}
