/*
 * Lets the user pick or create a download directory. initView attaches a DownloadDirAdapter to
 * mStudentList and loads the user's directories from DownloadDirList. Tapping the tv_ranking bar
 * asks for a new name, posts it to AddDownloadDir and reloads the list on success. Choosing a
 * directory asks for confirmation, then closes with RESULT_OK and the name under "dirName", which
 * only a caller that started this for a result receives. userid, read from shared storage, feeds
 * both requests.
 */
package school.longke.com.school.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import school.longke.com.school.R;
import school.longke.com.school.adapter.DownloadDirAdapter;
import school.longke.com.school.adapter.UserPointsAdapter;
import school.longke.com.school.common.DialogHelper;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.http.MyCallBack;
import school.longke.com.school.http.MyCallListBack;
import school.longke.com.school.http.MyParams;
import school.longke.com.school.model.CallBaseModel;
import school.longke.com.school.model.CallListModel;
import school.longke.com.school.model.DownloaDirBean;
import school.longke.com.school.utils.SharedUtil;

/**
 * 下载目录
 */

public class DownloadSortActivity extends BaseActivity {

    private LinearLayout mRanking;

    private TextView mAddGroup;

    private ListView mStudents;

    private ExpandableListView mCourseGroup;

    /**
     * Rows shown by the directory adapter; cleared and refilled on each list response.
     */
    private List<DownloaDirBean> mStudentList = new ArrayList<>();

    private List mCourseGroupList = new ArrayList();

    private String mCourseId;

    DownloadDirAdapter mStudentsAdapter1;
    private UserPointsAdapter mStudentsAdapter;
    private ImageView back1;
    /**
     * Stored user id. It must be set before any request, which initView does ahead of the first
     * load.
     */
    private String userid;

    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, DownloadSortActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_download_sort);
        mRanking = (LinearLayout) findViewById(R.id.tv_ranking);
        mRanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share_activity_back(v);
            }
        });
        mStudents = (ListView) findViewById(R.id.activity_course_students_students);//list
        mCourseGroup = (ExpandableListView) findViewById(R.id.activity_course_students_group);
        mAddGroup = (TextView) findViewById(R.id.activity_course_students_add_group);//加号icon
        mStudentsAdapter1 = new DownloadDirAdapter(getThis(), mStudentList);
        mStudentsAdapter1.setOnUserPointsOperationListener(new DownloadDirAdapter.OnUserPointsOperationListener() {
            @Override
            public void onClick(String id, String name) {
                showDialog_download(id, name);
            }
        });
        mStudents.setAdapter(mStudentsAdapter1);

        mCourseGroup.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming every group click keeps the expandable list's groups from opening or
                // closing.
                return true; // true表示点击事件由自己处理
            }
        });
        userid = SharedUtil.getString(context, "userid");
        getData_CourseGroup();


    }

    public void share_activity_back(View v) {
        // Read again so the directory is created for whoever is signed in now.
        userid = SharedUtil.getString(context, "userid");
        showDialog_addGroup();
    }


    @Override
    public void initDatas() {

    }

    public void showDialog_download(String id, final String dir) {

        // Only the directory name goes back to the caller.
        DialogHelper.showDialog(getThis(), "准备下载中...", "是否保存到目录：" + dir, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("dirName", dir);
                // The result must be set before finish for the caller to receive it.
                setResult(RESULT_OK,intent);
                finish();
            }
        });

    }

    public void showDialog_addGroup() {
        DialogHelper.showEditDialog(getThis(), "添加目录", null, "请输入目录名", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog helper hands the listener its edit field, so the view is cast to
                // EditText. Surrounding spaces are trimmed, and a blank name is rejected without a
                // request.
                String strGroupName = ((EditText) v).getText().toString().trim();
                if (TextUtils.isEmpty(strGroupName)) {
                    toastUtils("目录名称不能为空");
                } else {
                    http_addGroup(strGroupName);

                }
            }
        });
    }

    public void http_addGroup(String groupName) {
        showProgressDialog();
        // Sends the user under "userid" and the new name under "groupName".
        asyncHttp4Post(HttpUrl.AddDownloadDir, MyParams.create(
                "userid", userid
        ).add("groupName", groupName).build(), new MyCallBack<String>() {
            @Override
            public TypeToken getType() {
                return new TypeToken<CallBaseModel<String>>() {
                };
            }

            @Override
            public void onResponse(String data) {
                toastUtils("添加成功");
                // This dialog is closed before the reload, which opens its own.
                closeProgressDialog();
                getData_CourseGroup();
            }

            @Override
            public void onError(String msg) {
                closeProgressDialog();
                toastUtils(msg);
            }

        });
    }


    /**
     * Shows a progress dialog and posts the user id. On a non-empty reply it rebuilds the adapter
     * with its click listener and sets it on the list. onAfter closes the dialog.
     */
    public void getData_CourseGroup() {
        showProgressDialog();
        asyncHttp4Post(HttpUrl.DownloadDirList, MyParams.create(
                "userId", userid
        ).build(), new MyCallListBack<DownloaDirBean>() {


            @Override
            public TypeToken getType() {
                return new TypeToken<CallListModel<DownloaDirBean>>() {
                };
            }

            @Override
            public void onResponse(List<DownloaDirBean> data) {

                // Clearing first keeps a repeated load from duplicating directories.
                mStudentList.clear();
                if (data != null && data.size() != 0) {
                    mStudentList.addAll(data);

                    mStudentsAdapter1 = new DownloadDirAdapter(getThis(), mStudentList);
                    mStudentsAdapter1.setOnUserPointsOperationListener(new DownloadDirAdapter.OnUserPointsOperationListener() {
                        @Override
                        public void onClick(String id, String name) {
                            showDialog_download(id, name);
                        }
                    });
                    mStudents.setAdapter(mStudentsAdapter1);
                    mStudentsAdapter1.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String msg) {
                toastUtils(msg);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                closeProgressDialog();
            }
        });
    }

}
