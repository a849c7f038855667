/*
 * Shows a course's students ranked by points. start launches the screen only when a course id is
 * given. initView reads the id back and wires a UserPointsAdapter to mStudentList. initDatas posts
 * the id to PointsRankingForCourse and copies the returned rows into that same list.
 */
package school.longke.com.school.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import school.longke.com.school.R;
import school.longke.com.school.adapter.UserPointsAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.http.MyCallListBack;
import school.longke.com.school.http.MyParams;
import school.longke.com.school.model.CallListModel;
import school.longke.com.school.model.UserPointsBean;

/**
 * 课程积分排名
 */

public class CourseUserPointsRankingActivity extends BaseActivity {

    private String mCourseId;

    private ListView mStudents;

    /**
     * Handed to the adapter and refilled in place on each response rather than reassigned.
     */
    private List<UserPointsBean> mStudentList = new ArrayList<>();

    private UserPointsAdapter mStudentsAdapter;

    public static void start(Context context, String courseId) {
        if (context != null && !TextUtils.isEmpty(courseId)) {
            Intent intent = new Intent(context, CourseUserPointsRankingActivity.class);
            intent.putExtra("courseId", courseId);
            context.startActivity(intent);
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_course_user_points_ranking);
        mStudents = (ListView) findViewById(R.id.activity_course_user_points_ranking_list_view);
        mCourseId = getStringExtra("courseId");
        // With no course id the adapter is never created. initDatas then only shows an error toast
        // and sends no request, so nothing touches the missing adapter.
        if (!TextUtils.isEmpty(mCourseId)) {
            mStudentsAdapter = new UserPointsAdapter(getThis(), mStudentList);
            mStudentsAdapter.setOperation(false);
            mStudents.setAdapter(mStudentsAdapter);
        }
    }

    @Override
    public void initDatas() {
        if (TextUtils.isEmpty(mCourseId)) {
            toastUtils("信息有误");
        } else {
            showProgressDialog();
            asyncHttp4Post(HttpUrl.PointsRankingForCourse, MyParams.create(
                    "courseId", mCourseId
            ).build(), new MyCallListBack<UserPointsBean>() {


                @Override
                public TypeToken getType() {
                    return new TypeToken<CallListModel<UserPointsBean>>() {
                    };
                }

                @Override
                public void onResponse(List<UserPointsBean> data) {
                    // Old rows are dropped before the new ones are added, so a repeated response
                    // does not duplicate students.
                    mStudentList.clear();
                    if (data != null && data.size() != 0) {
                        mStudentList.addAll(data);
                        mStudentsAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(String msg) {
                    toastUtils(msg);
                }

                @Override
                public void onAfter() {
                    // Closes the progress dialog that was opened before the post.
                    super.onAfter();
                    closeProgressDialog();
                }
            });
        }
    }
}
