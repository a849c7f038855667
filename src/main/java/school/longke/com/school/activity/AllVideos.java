/*
 * Lets the user pick a video from the device. A background thread reads every video in the media
 * store, looks up each one's thumbnail path, fills a shared list and then signals the main-thread
 * handler with message 1. The handler binds the list to the ListView. When an item is tapped, it
 * returns that video's uri to the caller as an OK result and closes.
 */
package school.longke.com.school.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import school.longke.com.school.R;
import school.longke.com.school.video.BitmapEntity;
import school.longke.com.school.video.VideodetailListviewAdapter;

//获取视频的地址
public class AllVideos extends BaseActivity {
	private VideodetailListviewAdapter adapter;
	private ListView mListView;

	/**
	 * Only the search thread writes this list, and the handler reads it only after message 1
	 * arrives, which is sent after the loop ends, so the adapter always gets the full list.
	 */
	private List<BitmapEntity> bit = new ArrayList<BitmapEntity>();
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (bit != null) {
					adapter = new VideodetailListviewAdapter(AllVideos.this, bit);
					Toast.makeText(AllVideos.this, "视频总数:" + bit.size(), Toast.LENGTH_LONG);
					mListView.setAdapter(adapter);
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							if (bit.size() != 0) {
								Intent intent = new Intent(context, HomeWorkVideoActivity.class);
								intent.putExtra("url", bit.get(position).getUri());
								// setResult hands the chosen uri back under the url extra to the
								// activity that started this one for a result; the
								// HomeWorkVideoActivity class named on the intent is not launched.
								setResult(RESULT_OK, intent);
								finish();
							}
						}
					});
				}
			}
		}
	};

	@Override
	public void initView() {
		setContentView(R.layout.activity_allvideos);
		mListView = (ListView) findViewById(R.id.listview);
		// The query runs off the main thread, and the list appears only once that thread posts
		// message 1.
		new Search_photo().start();
	}

	/**
	 * 从SD卡中找文件的线程
	 */
	class Search_photo extends Thread {
		public void run() {
			// When external storage is not mounted, nothing is loaded and no message is sent, so
			// the list never gets an adapter.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				ContentResolver resolver = getApplicationContext().getContentResolver();
				Cursor cursor = resolver.query(uri, null, null, null, null);
				if (cursor != null) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE));
						String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
						long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
						// The duration is read as an int and then widened to long.
						long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
						int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
						String[] projection = {MediaStore.Video.Thumbnails.DATA,
								MediaStore.Video.Thumbnails.VIDEO_ID};
						String selection = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
						// A second query finds each video's thumbnail by matching VIDEO_ID to this
						// row's _ID; the first match is used, and a video with no thumbnail keeps
						// the empty path.
						String[] selectionArgs = {id + ""};
						String uri_thumb = "";
						ContentResolver resolver2 = getApplicationContext().getContentResolver();
						Cursor cursor2 = resolver2.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
						if (cursor2 != null) {
							if (cursor2.moveToFirst()) {
								uri_thumb = cursor2.getString(cursor2.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
							}
							cursor2.close();
						}
						BitmapEntity bitmapEntity = new BitmapEntity(title, path, size, uri_thumb, duration);
						bit.add(bitmapEntity);
						cursor.moveToNext();
					}
					if (cursor != null) {
						cursor.close();
						// The message goes out only after the loop finishes and the cursor is
						// closed; with no videos, the handler binds an empty list.
						mHandler.sendEmptyMessage(1);

					}
				}
			}
		}
	}

	@Override
	public void initDatas() {

	}
}
