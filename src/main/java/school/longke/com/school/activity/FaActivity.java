/*
 * Lets the user pick a requirement category, type text and attach up to three cropped photos, then
 * posts the requirement and uploads each saved photo against the id the server returns. Tapping an
 * image slot stores its number in flag and offers camera or gallery. Either source goes through
 * the system crop action, and onActivityResult uses flag to choose which preview, which Base64
 * field and which saved file get the 150x150 result. fabu posts nothing until a category has been
 * chosen from the list that getGroupList fetches. On success it starts one upload per non-null
 * photo file and moves on to NeedHallActivity2.
 */
package school.longke.com.school.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.http.MyCallListBack;
import school.longke.com.school.http.MyParams;
import school.longke.com.school.model.CallListModel;
import school.longke.com.school.model.RequirementGroup;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;

public class FaActivity extends BaseActivity {
    EditText content;
    TextView num;
    TextView commit;
    TextView group;
    /**
     * Id of the chosen category. It stays null until the user picks an entry in the category
     * dialog, and fabu refuses to post while it is empty.
     */
    String groupId = null;
    private ImageView img;
    private ImageView img1;
    private ImageView img2;
    /**
     * Slot being filled: 1, 2 or 3 for img, img1 and img2. It is set before the source dialog
     * opens and is read only when the crop result arrives, so it must still name the tapped slot
     * then. Any other value leaves every slot unchanged.
     */
    private int flag;
    // 拍照
    private static final int CAMERA_REQUEST = 2;
    // 相册
    private static final int PHOTO_REQUEST = 1;
    // 裁剪
    private static final int PHOTO_CLIP = 3;

    private Bitmap photo;
    /**
     * Directory on external storage where cropped photos are written as zulin1.jpg to zulin3.jpg.
     * onActivityResult creates it when the first crop arrives.
     */
    private String saveimage = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/jiazhuang";
    private ArrayList<Bitmap> bitmaps;
    /**
     * encoded holds whatever bitmaptoString produced most recently. encoded1 to encoded3 keep the
     * Base64 PNG text of each slot's latest photo.
     */
    private String encoded, encoded1, encoded2, encoded3;
    /**
     * Files that fabu uploads. Each stays null until its slot gets a crop result, and a later crop
     * for the same slot rewrites the same file name.
     */
    private File photoFile1, photoFile2, photoFile3;

    @Override
    public void initView() {
        setContentView(R.layout.activity_commit_requirement);
        content = (EditText) findViewById(R.id.tv_reply);
        num = (TextView) findViewById(R.id.tv_num);
        num.setVisibility(View.GONE);
        commit = (TextView) findViewById(R.id.tv_commit);
        img = (ImageView) findViewById(R.id.img1);
        img1 = (ImageView) findViewById(R.id.img2);
        img2 = (ImageView) findViewById(R.id.img3);
        group = (TextView) findViewById(R.id.tv_group);
        // Listeners are attached only after every view above has been looked up, because each
        // handler uses those fields.
        setLister();
    }

    @Override
    public void initDatas() {

    }

    /**
     * Offers the two image sources: item 0 starts the camera and item 1 the gallery. The dialog
     * does not know which slot asked; that comes from flag, which the caller sets first.
     */
    private void Dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("图片来源");
        builder.setNegativeButton("取消", null);
        builder.setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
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

    private void setLister() {
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 1;
                Dialog();
            }
        });
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 2;
                Dialog();
            }
        });
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 3;
                Dialog();
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabu();
            }
        });
        group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getGroupList();
            }
        });
    }

    private void getGroupList() {
        // Posts with empty params. The TypeToken lets the callback parse the reply as a
        // CallListModel of RequirementGroup and pass its list to onResponse.
        asyncHttp4Post(HttpUrl.RequirementGroup, MyParams.create().build(), new MyCallListBack<RequirementGroup>() {
            @Override
            public TypeToken getType() {
                return new TypeToken<CallListModel<RequirementGroup>>() {
                };
            }

            @Override
            public void onResponse(List<RequirementGroup> data) {
                showDialog_GroupList(data);
            }

            @Override
            public void onError(String msg) {
                toastUtils("获取失败");
            }
        });
    }

    private void showDialog_GroupList(final List<RequirementGroup> requirementGroup) {
        // A null or empty list opens no dialog, so the category label stays as it was. Names are
        // copied in list order, so the tapped index maps straight back into the list: tapping the
        // third name stores the id and name of the third group.
        if (requirementGroup != null && requirementGroup.size() > 0) {
            String[] groupNames = new String[requirementGroup.size()];
            for (int i = 0; i < groupNames.length; i++) {
                groupNames[i] = requirementGroup.get(i).getName();
            }
            new AlertDialog.Builder(getThis()).setTitle("选择需求分类")
                    .setItems(groupNames, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            groupId = requirementGroup.get(i).getId();
                            group.setText(requirementGroup.get(i).getName());
                        }
                    }).show();
        }
    }

    private void getPicFromPhoto() {
        // The picked image's Uri comes back under PHOTO_REQUEST and goes straight to photoClip.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PHOTO_REQUEST);
    }

    private void getPicFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes its full image to image.jpg at the storage root. onActivityResult
        // reopens that same path instead of reading the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg")));
        startActivityForResult(intent, CAMERA_REQUEST);
    }


    public void fabu() {
        // Without a category the post stops with a toast. Empty text is allowed and is sent as an
        // empty string.
        if(TextUtils.isEmpty(groupId)){
            toastUtils("请选择需求分类");
        }else {
            RequestParams requestParams = new RequestParams(HttpUrl.Add);
            // The poster is the user id kept in shared preferences under userid.
            requestParams.addBodyParameter("fkUserId", SharedUtil.getString(context, "userid"));
            if (TextUtils.isEmpty(content.getText().toString())) {
                requestParams.addBodyParameter("content", "");
            } else {
                requestParams.addBodyParameter("content", content.getText().toString());
            }
            requestParams.addBodyParameter("groupId", groupId);
            x.http().post(requestParams, new HttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    Log.e("res", result);
                    try {
                        // The new requirement's id is read from data.id. If the reply has no data
                        // object or no id, the JSONException skips both the uploads and the move
                        // to the next screen.
                        JSONObject object = new JSONObject(result);
                        JSONObject data = object.getJSONObject("data");
                        // One upload starts per filled slot, and none is awaited. This screen
                        // finishes straight after, so the upload results arrive once the user is
                        // already on NeedHallActivity2.
                        if (photoFile1 != null) {
                            upImage(data.getString("id"), photoFile1);
                        }
                        if (photoFile2 != null) {
                            upImage(data.getString("id"), photoFile2);
                        }
                        if (photoFile3 != null) {
                            upImage(data.getString("id"), photoFile3);
                        }
                        startActivity(new Intent(context, NeedHallActivity2.class));
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                }
            });
        }
    }

    /**
     * Sends one photo as the multipart field uploadFile, tagged as an image for the requirement
     * named by fkPurposeId. The server's msg text is shown as a toast on success, and any failure
     * shows a generic one.
     */
    public void upImage(String id, File file) {

        RequestParams params = new RequestParams(HttpUrl.FileUpload);
        params.addBodyParameter("fileType", "image");
        params.addBodyParameter("filePurpose", "imageRequirementPhoto");
        params.addBodyParameter("fkPurposeId", id);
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
                    JSONObject object = new JSONObject(result);
                    String msg = object.optString("msg");
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(context, "失败！", Toast.LENGTH_SHORT).show();
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_REQUEST: {
                // Cancelling the gallery returns null data, so nothing is cropped.
                if (data != null) {
                    Uri uri = data.getData();
                    photoClip(uri);
                }
            }
            break;
            case CAMERA_REQUEST: {
                // The crop starts only on RESULT_OK and only if the camera actually wrote the
                // file.
                switch (resultCode) {
                    case RESULT_OK:
                        File temp = new File(Environment.getExternalStorageDirectory() + "/image.jpg");
                        if (temp.exists()) {
                            photoClip(Uri.fromFile(temp));
                        }
                        break;
                    default:
                        break;
                }
            }
            break;
            case PHOTO_CLIP:
                if (data != null) {
                    // The crop result carries the bitmap itself in the "data" extra because
                    // photoClip sets return-data. A null extras bundle or no bitmap under "data"
                    // means no image, and nothing changes.
                    Bundle extras = data.getExtras();
                    // Both checks must pass, or no slot, preview or file changes.
                    if (extras != null && extras.getParcelable("data") != null) {
                        // bitmaps is rebuilt on every crop, so it holds only the latest photo.
                        bitmaps = new ArrayList<Bitmap>();
                        // 这个是进行类型转换的
                        photo = extras.getParcelable("data");
                        bitmaps.add(photo);
                        // mkdir creates just this one level, directly under the storage root.
                        File file = new File(saveimage);
                        if (!file.exists()) {
                            file.mkdir();
                        }
                        // Each case runs the same steps for its slot. It shows the bitmap, stores
                        // its Base64 text, writes it as JPEG at quality 80 to zulin plus flag plus
                        // .jpg, and saves the slot number under applyTenantLeaseNum. For flag 2
                        // that file is zulin2.jpg.
                        switch (flag) {
                            case 1:
                                img.setImageBitmap(photo);
                                // Revealing the next slot makes the user fill slots in order: slot
                                // 2 appears only once slot 1 has a photo.
                                img1.setVisibility(View.VISIBLE);
                                encoded1 = bitmaptoString(photo);
                                photoFile1 = new File(saveimage, "zulin" + flag + ".jpg");
                                // The stored value is the number of the slot last filled, not a
                                // count of photos.
                                SharedUtil.putString(getApplicationContext(), "applyTenantLeaseNum", "" + flag);
                                BufferedOutputStream b1 = null;
                                try {
                                    if (!photoFile1.exists())
                                        photoFile1.createNewFile();
                                    // FileOutputStream truncates an existing file, so re-cropping
                                    // slot 1 replaces the earlier image.
                                    b1 = new BufferedOutputStream(new FileOutputStream(photoFile1));
                                    photo.compress(Bitmap.CompressFormat.JPEG, 80, b1);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    // Flush and close are nested so the stream is closed even if
                                    // flush throws. Write errors are only logged, and photoFile1
                                    // stays set whether or not the JPEG was fully written.
                                    if (b1 != null) {
                                        try {
                                            b1.flush();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            try {
                                                b1.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                                break;
                            case 2:
                                // Same steps as slot 1, but for the second preview and zulin2.jpg.
                                // Slot 3 is revealed next.
                                img1.setImageBitmap(photo);
                                encoded2 = bitmaptoString(photo);
                                img2.setVisibility(View.VISIBLE);
                                photoFile2 = new File(saveimage, "zulin" + flag + ".jpg");
                                SharedUtil.putString(getApplicationContext(), "applyTenantLeaseNum", "" + flag);
                                BufferedOutputStream b2 = null;
                                try {
                                    if (!photoFile2.exists())
                                        photoFile2.createNewFile();
                                    b2 = new BufferedOutputStream(new FileOutputStream(photoFile2));
                                    photo.compress(Bitmap.CompressFormat.JPEG, 80, b2);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    if (b2 != null) {
                                        try {
                                            b2.flush();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            try {
                                                b2.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                                break;
                            case 3:
                                // The third slot has no further slot to reveal. Otherwise it
                                // follows the same steps with zulin3.jpg.
                                img2.setImageBitmap(photo);
                                encoded3 = bitmaptoString(photo);
                                photoFile3 = new File(saveimage, "zulin" + flag + ".jpg");
                                SharedUtil.putString(getApplicationContext(), "applyTenantLeaseNum", "" + flag);
                                BufferedOutputStream b3 = null;
                                try {
                                    if (!photoFile3.exists())
                                        photoFile3.createNewFile();
                                    b3 = new BufferedOutputStream(new FileOutputStream(photoFile3));
                                    photo.compress(Bitmap.CompressFormat.JPEG, 80, b3);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    if (b3 != null) {
                                        try {
                                            b3.flush();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            try {
                                                b3.close();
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
            default:
                break;
        }
    }

    /**
     * Asks the system crop action for a square 150x150 crop of the given image. Because
     * return-data is true, the bitmap comes back inside the result intent's extras, not as a file,
     * under PHOTO_CLIP.
     */
    public void photoClip(Uri uri) {
        // 调用系统中自带的图片剪裁
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_CLIP);
    }

    /**
     * Encodes the bitmap as PNG, which is lossless, so the quality 100 has no effect. It returns
     * the bytes as Base64 text, which Base64.DEFAULT breaks into lines. The result is also written
     * into encoded.
     */
    public String bitmaptoString(Bitmap bitmap) {
        // 将Bitmap转换成字符串
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
        byte[] bytes = bStream.toByteArray();
        encoded = Base64.encodeToString(bytes, Base64.DEFAULT);
        return encoded;
    }

}
