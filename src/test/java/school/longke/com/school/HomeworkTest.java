/*
 * Robolectric tests for the homework flow: a course's homework list, the Homework tab, unanswered
 * homework, answering it with photos or a video, answered homework with teacher replies, and the
 * big-picture screen. Screens open through Harness helpers against the seeded SklServer, and after
 * a submit the tests read the saved answer and its file record back from the server's store.
 * Gallery and crop results are fed in with receiveResult on the answer screen's shadow. For
 * videos, the Videos provider stands in as the media store. pickVideo writes the clip, registers
 * the provider, picks the clip in AllVideos and forwards AllVideos' result to the answer screen.
 */
package school.longke.com.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static school.longke.com.school.Harness.fragment;
import static school.longke.com.school.Harness.intent;
import static school.longke.com.school.Harness.next;
import static school.longke.com.school.Harness.nextOnly;
import static school.longke.com.school.Harness.open;
import static school.longke.com.school.Harness.openNext;
import static school.longke.com.school.Harness.row;
import static school.longke.com.school.Harness.tapTab;
import static school.longke.com.school.Harness.text;
import static school.longke.com.school.Harness.toast;
import static school.longke.com.school.Harness.type;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import school.longke.com.school.activity.AllVideos;
import school.longke.com.school.activity.BigPictureActivity;
import school.longke.com.school.activity.CommitActivity;
import school.longke.com.school.activity.CourseworkActivity;
import school.longke.com.school.activity.HomeWorkDetailActivity;
import school.longke.com.school.activity.HomeWorkImgActivity;
import school.longke.com.school.activity.HomeWorkVideoActivity;
import school.longke.com.school.activity.PlayVideoActivity;
import school.longke.com.school.activity.SignClassDetailActivity;
import school.longke.com.school.activity.UnCommitActivity;
import school.longke.com.school.fragment.HomeWork;
import stubserver.SklServer;

/** Homework lists, answering with photos or a video, answered homework, photos. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

    /**
     * Fetched anew in setUp. Its store supplies the seeded homework and receives the answers and
     * files the app uploads.
     */
    private SklServer server;

    @Before
    public void setUp() {
        server = Harness.server();
    }

    /**
     * Logs in and opens the course detail screen with the course id. It then taps the check link
     * and opens the CourseworkActivity that was started, asserting that the same courseId reached
     * it.
     */
    private CourseworkActivity openCoursework(String courseId) {
        Harness.login();
        open(intent(SignClassDetailActivity.class, "courseId", courseId))
                .findViewById(R.id.txt_check).performClick();
        CourseworkActivity coursework = openNext(CourseworkActivity.class);
        assertEquals(courseId, coursework.getIntent().getStringExtra("courseId"));
        return coursework;
    }

    /**
     * Opens the unanswered-homework screen with an empty answerId and waits until the homework
     * title has loaded from the server.
     */
    private UnCommitActivity openUnanswered(String homeworkId) {
        UnCommitActivity un = open(intent(UnCommitActivity.class, "homeworkId", homeworkId, "answerId", ""));
        Harness.waitFor(() -> text(un, R.id.homework_title).length() > 0);
        return un;
    }

    @Test
    public void courseHomeworkListsRowsOrTheEmptyView() {
        CourseworkActivity coursework = openCoursework("7001");
        RecyclerView list = coursework.findViewById(R.id.recyclerview);
        Harness.waitFor(() -> list.getAdapter() != null);
        // Course 7001 has three homeworks. Row 0 is answered and row 1 is not, which shows in each
        // row's completion label.
        assertEquals(3, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("画一幅你家小猫的画，注意线条和比例。", text(first, R.id.course_item_name));
        assertEquals("已完成", text(first, R.id.completed));
        assertEquals("未完成", text(row(list, 1), R.id.completed));

        // Tapping the unanswered row opens the unanswered-homework screen for homework 7102.
        row(list, 1).findViewById(R.id.ll_all).performClick();
        assertEquals("7102", next(UnCommitActivity.class).getStringExtra("homeworkId"));

        // After homework 7104 is removed, course 7002 has none left. Its screen must then show the
        // empty view with its text instead of rows.
        server.store().delete("homeworks", "7104");
        CourseworkActivity none = openCoursework("7002");
        Harness.waitFor(() -> none.findViewById(R.id.ll_zuoye).getVisibility() == View.VISIBLE);
        assertTrue(Harness.visibleTexts(none).contains("暂无作业"));
    }

    /**
     * Tab index 2 holds the HomeWork fragment, whose list is returned.
     */
    private static RecyclerView homeworkTab(MainActivity main) {
        tapTab(main, 2);
        return fragment(main.getSupportFragmentManager(), HomeWork.class).getView().findViewById(R.id.recyclerview);
    }

    @Test
    public void homeworkTabListsMyCoursesAndOpensTheirHomework() {
        // Logged out, the tab's list never gets an adapter.
        assertNull(homeworkTab(open(MainActivity.class)).getAdapter());

        Harness.login();
        MainActivity main = open(MainActivity.class);
        RecyclerView list = homeworkTab(main);
        Harness.waitFor(() -> list.getAdapter() != null);
        // the schools area's two course orders of user 1 come first, then this area's two
        assertEquals(4, list.getAdapter().getItemCount());
        // Row 2 is the first of this area's course orders and opens course 7001.
        View first = row(list, 2);
        assertEquals("少儿美术启蒙班", text(first, R.id.zuoye_name));
        assertEquals("小学奥数提高班", text(row(list, 3), R.id.zuoye_name));
        first.performClick();
        assertEquals("7001", next(CourseworkActivity.class).getStringExtra("courseId"));
    }

    @Test
    public void unansweredHomeworkShowsPhotosAndOffersImageOrVideoAnswer() {
        UnCommitActivity un = openUnanswered("7102");
        assertEquals("用水彩画一片秋天的树叶，拍照上传。", text(un, R.id.homework_title));
        // Homework 7102 is a photo assignment: its image block shows and the video frame is
        // hidden.
        assertEquals(View.VISIBLE, un.findViewById(R.id.images).getVisibility());
        assertEquals(View.GONE, un.findViewById(R.id.frame).getVisibility());
        un.findViewById(R.id.img2).performClick();
        // Each thumbnail opens its own URL. The second one is /upload/hw-7102-2.jpg.
        assertEquals("/upload/hw-7102-2.jpg", next(BigPictureActivity.class).getStringExtra("url"));
        // performClick returns false because the third image slot has no click handler; homework
        // 7102 shows only two photos.
        assertFalse(un.findViewById(R.id.img3).performClick());

        // The submit button opens a dialog that offers a video answer or a photo answer.
        un.findViewById(R.id.sure).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.commit_video).performClick();
        assertEquals("7102", next(HomeWorkVideoActivity.class).getStringExtra("homeworkId"));
        // Choosing video leaves this screen open, while choosing photos finishes it.
        assertFalse(un.isFinishing());
        un.findViewById(R.id.sure).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.commit_img).performClick();
        assertEquals("7102", next(HomeWorkImgActivity.class).getStringExtra("homeworkId"));
        assertTrue(un.isFinishing());

        UnCommitActivity video = openUnanswered("7103");
        // Homework 7103 is a video assignment: the photo block is hidden, and tapping the frame
        // plays the homework's video.
        assertEquals(View.GONE, video.findViewById(R.id.ll_homeworkdetail).getVisibility());
        video.findViewById(R.id.frame).performClick();
        assertEquals("/upload/hw-7103.mp4", next(PlayVideoActivity.class).getStringExtra("videoUrl"));
    }

    @Test
    public void answerWithTextAndPhoto() throws Exception {
        Harness.login();
        UnCommitActivity un = openUnanswered("7102");
        un.findViewById(R.id.sure).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.commit_img).performClick();
        HomeWorkImgActivity answer = openNext(HomeWorkImgActivity.class);

        // Tapping a photo slot opens a source list. Item 1 picks from the gallery through
        // ACTION_PICK.
        answer.findViewById(R.id.img1).performClick();
        AlertDialog source = (AlertDialog) ShadowDialog.getLatestDialog();
        source.getListView().performItemClick(null, 1, 1);
        Intent pick = next();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // the gallery hands back the picked image, the crop screen its 150x150 crop (the device's part)
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "leaf.jpg");
        // A real 16 by 16 JPEG is written so the picked URI points at an existing file.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        // Returning the picked file makes the screen start a crop of that same URI.
        shadowOf(answer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = next();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(picked), crop.getData());
        // a crop screen that hands back no picture leaves the slot empty
        shadowOf(answer).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("outputX", 150));
        // With no "data" bitmap in the crop result, the first slot stays empty and the second slot
        // is still invisible.
        assertEquals(View.INVISIBLE, answer.findViewById(R.id.img2).getVisibility());
        shadowOf(answer).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        // With a 150 by 150 bitmap, the first slot shows it and the second slot becomes visible,
        // so slots fill one after another.
        assertNotNull(((ImageView) answer.findViewById(R.id.img1)).getDrawable());
        assertEquals(View.VISIBLE, answer.findViewById(R.id.img2).getVisibility());
        answer.findViewById(R.id.img2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The same gallery pick and crop are repeated for the second slot.
        shadowOf(answer).receiveResult(next(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(answer).receiveResult(next(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        assertNotNull(((ImageView) answer.findViewById(R.id.img2)).getDrawable());

        type(answer, R.id.tv_reply, "树叶是用橙色和黄色画的。");
        // The counter shows typed characters out of 200. The reply is 12 characters long, so it
        // reads 12/200.
        assertEquals("12/200", text(answer, R.id.tv_num));
        answer.findViewById(R.id.tv_commit).performClick();
        // saving the answer opens the answered homework, the photos' uploads then the homework tab once
        Harness.waitFor(() -> "上传成功".equals(toast()));
        // Lets the photo uploads and the following screen starts finish before checking what was
        // started.
        Harness.settle();
        assertTrue(answer.isFinishing());
        // The main screen is started with index 3. After that, the answered-homework screen must
        // be the only remaining start.
        assertEquals(3, next(MainActivity.class).getIntExtra("index", 0));
        assertEquals("7102", nextOnly(CommitActivity.class).getStringExtra("homeworkId"));

        Map<String, Object> saved = server.store().find("homeworkAnswers", "homeworkId", "7102");
        // Type "1" marks a photo answer. The video test below expects "2".
        assertEquals("1", saved.get("type"));
        assertEquals("树叶是用橙色和黄色画的。", saved.get("content"));
        // The uploaded photo is linked to the answer through fkPurposeId, which holds the answer's
        // id.
        Map<String, Object> photo = server.store().find("files", "fkPurposeId", (String) saved.get("id"));
        assertEquals("imageCourseHomeworkAnswerPhoto", photo.get("filePurpose"));
    }

    /** The device's media store: one local video. */
    public static class Videos extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself. pickVideo sets the file before
         * registering it.
         */
        static File clip;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Queries for any other URI, such as thumbnails, get an empty cursor with a single
            // thumbnail data column.
            if (!uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
                return new MatrixCursor(new String[]{MediaStore.Video.Thumbnails.DATA});
            }
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.TITLE,
                    MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.Video.VideoColumns.DURATION});
            // One clip: id 21, a title, the file's path and real size, and a duration of 65000 ms.
            c.addRow(new Object[]{21, "静物临摹", clip.getPath(), clip.length(), 65000});
            return c;
        }

        /**
         * The provider only answers queries. Inserts, updates and deletes change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Picks the media store's one video, of this content, through AllVideos. */
    private static void pickVideo(HomeWorkVideoActivity answer, byte[] content) throws Exception {
        // The byte array fixes the clip's size. The empty array used in a later test makes an
        // empty recording.
        Videos.clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "still-life.mp4");
        Files.write(Videos.clip.toPath(), content);
        // Registered under the media store authority, so the app's media store queries reach
        // Videos.
        Robolectric.setupContentProvider(Videos.class, MediaStore.AUTHORITY);
        // External storage is marked mounted before AllVideos lists the clips.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        answer.findViewById(R.id.video).performClick();
        Intent pickIntent = next(AllVideos.class);
        AllVideos videos = open(AllVideos.class, pickIntent);
        ListView list = videos.findViewById(R.id.listview);
        Harness.waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // Picking row 0 finishes AllVideos with a result for the answer screen.
        list.performItemClick(null, 0, 0);
        assertTrue(videos.isFinishing());
        // AllVideos' result code and intent are handed to the answer screen by hand, as if
        // returning from the picker.
        shadowOf(answer).receiveResult(pickIntent, shadowOf(videos).getResultCode(), shadowOf(videos).getResultIntent());
    }

    @Test
    public void answerWithTextAndVideo() throws Exception {
        Harness.login();
        UnCommitActivity un = openUnanswered("7103");
        un.findViewById(R.id.sure).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.commit_video).performClick();
        HomeWorkVideoActivity answer = openNext(HomeWorkVideoActivity.class);
        pickVideo(answer, new byte[4096]);

        type(answer, R.id.content, "临摹了老师的苹果和花瓶。");
        answer.findViewById(R.id.tv_commit).performClick();
        // A successful commit finishes the screen and then starts the main screen on index 3.
        Harness.waitFor(answer::isFinishing);
        assertEquals(3, next(MainActivity.class).getIntExtra("index", 0));

        Map<String, Object> saved = server.store().find("homeworkAnswers", "homeworkId", "7103");
        assertEquals("2", saved.get("type"));
        Map<String, Object> video = server.store().find("files", "fkPurposeId", (String) saved.get("id"));
        assertEquals("imageCourseHomeworkAnswerVideo", video.get("filePurpose"));
        // The file record keeps the clip's own name, still-life.mp4.
        assertEquals("still-life.mp4", video.get("fileName"));

        // my answer now plays from the answered homework (the 已完成 row's Intent)
        CommitActivity done = open(CommitActivity.class, new Intent()
                .putExtra("homeworkId", "7103").putExtra("answerId", (String) saved.get("id")));
        // The video frame shows only once the saved answer has loaded.
        Harness.waitFor(() -> done.findViewById(R.id.frame1).getVisibility() == View.VISIBLE);
        done.findViewById(R.id.frame1).performClick();
        // Playback uses the location recorded for the uploaded file.
        assertEquals(video.get("location"), next(PlayVideoActivity.class).getStringExtra("videoUrl"));
    }

    @Test
    public void videoAnswerNeedsAVideoAndShowsWhatFailed() throws Exception {
        Harness.login();
        // Built directly so the test keeps the controller and can pause and resume the screen
        // later.
        ActivityController<HomeWorkVideoActivity> screen = Robolectric.buildActivity(HomeWorkVideoActivity.class,
                intent(HomeWorkVideoActivity.class, "homeworkId", "7103", "answerId", "")).setup();
        HomeWorkVideoActivity answer = screen.get();
        // Committing before any video is picked is refused with a toast, and nothing reaches the
        // store.
        answer.findViewById(R.id.tv_commit).performClick();
        assertEquals("请先选择视频", toast());
        Harness.settle();
        assertNull(server.store().find("homeworkAnswers", "homeworkId", "7103"));

        // an empty recording: the answer is saved, its upload refused; the screen paused and
        // resumed meanwhile (screen off and on) still closes the dialog it showed
        pickVideo(answer, new byte[0]);
        // Committing shows a progress dialog, which must close when the upload fails.
        answer.findViewById(R.id.tv_commit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        screen.pause().resume();
        Harness.waitFor(() -> "请选择文件".equals(toast()));
        assertFalse(dialog.isShowing());
        assertFalse(answer.isFinishing());
        // A failed upload keeps the screen open and starts nothing.
        assertNull(next());

        // the homework was withdrawn before the answer is saved
        server.store().delete("homeworks", "7103");
        answer.findViewById(R.id.tv_commit).performClick();
        Harness.waitFor(() -> "提交失败".equals(toast()));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void answeredHomeworkShowsAssignmentMyAnswerAndReplies() {
        CourseworkActivity coursework = openCoursework("7001");
        RecyclerView list = coursework.findViewById(R.id.recyclerview);
        Harness.waitFor(() -> list.getAdapter() != null);
        // Row 0 is the answered homework, so it opens CommitActivity.
        row(list, 0).findViewById(R.id.ll_all).performClick();
        CommitActivity done = openNext(CommitActivity.class);
        Harness.waitFor(() -> text(done, R.id.studenthomework_title).length() > 0);
        assertEquals("画一幅你家小猫的画，注意线条和比例。", text(done, R.id.homework_title));
        assertEquals("我画了家里的小花猫，它叫咪咪。", text(done, R.id.studenthomework_title));
        RecyclerView replies = done.findViewById(R.id.reply_recyclerview);
        Harness.waitFor(() -> replies.getAdapter() != null);
        View reply = row(replies, 0);
        assertEquals("王老师", text(reply, R.id.comment_name));
        assertEquals("线条很流畅，耳朵再往上画一点会更像。", text(reply, R.id.comment_content));
        // Homework 7101's answer has two teacher replies. The first is checked field by field.
        assertEquals(2, replies.getAdapter().getItemCount());

        // Different image slots open different photos: one opens /upload/7302.jpg, another the
        // homework's own photo.
        done.findViewById(R.id.img5).performClick();
        assertEquals("/upload/7302.jpg", next(BigPictureActivity.class).getStringExtra("url"));
        done.findViewById(R.id.img1).performClick();
        assertEquals("/upload/hw-7101.jpg", next(BigPictureActivity.class).getStringExtra("url"));
    }

    @Test
    public void bigPictureLoadsThePhotoAndDetailPageOpens() {
        UnCommitActivity un = openUnanswered("7102");
        un.findViewById(R.id.img1).performClick();
        BigPictureActivity big = openNext(BigPictureActivity.class);
        // Checked by prefix, because the loader's key for a view can carry more than the bare URL.
        String loading = ImageLoader.getInstance().getLoadingUriForView((ImageView) big.findViewById(R.id.img));
        assertTrue(loading, loading.startsWith(server.baseUrl() + "/upload/hw-7102-1.jpg"));

        // The detail screen opens with no extras and shows its title.
        assertTrue(Harness.visibleTexts(open(HomeWorkDetailActivity.class)).contains("作业详情"));
    }
}
