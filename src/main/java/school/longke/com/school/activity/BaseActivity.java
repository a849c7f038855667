/*
 * Shared base for activities. onCreate stores the activity as context and then calls initView and
 * then initDatas, so subclasses must set their layout and find their views in initView before
 * initDatas uses them. It also offers helpers for toasts, one reused progress dialog, intent
 * extras with defaults, posting through HttpUtils and replacing a fragment in a container.
 */
package school.longke.com.school.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import okhttp3.Callback;
import okhttp3.RequestBody;
import school.longke.com.school.R;
import school.longke.com.school.http.HttpUtils;

/**
 * 所有页面的基类：onCreate 中先设 context，再 initView()，再 initDatas()。
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set before either hook runs, so both initView and initDatas can use it.
     */
    protected Context context;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initView();
        initDatas();
    }

    public abstract void initView();

    public abstract void initDatas();

    public Activity getThis() {
        return this;
    }

    public void toastUtils(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog() {
        // Created on first use and then reused. closeProgressDialog dismisses it only when it is
        // showing, so calling close first does nothing.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.progress_load_datas));
        }
        progressDialog.show();
    }

    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void initRecycler(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void asyncHttp4Post(String url, RequestBody body, Callback callback) {
        HttpUtils.asyncHttp4Post(url, body, callback);
    }

    public String getStringExtra(String key) {
        return getIntent().getStringExtra(key);
    }

    public String getStringExtra(String key, String defValue) {
        String value = getIntent().getStringExtra(key);
        // A missing key gives null here, which is swapped for defValue.
        return value == null ? defValue : value;
    }

    public Integer getIntegerExtra(String key, Integer defValue) {
        // hasExtra decides because getIntExtra cannot tell a missing key from 0. For example, an
        // absent key with defValue 5 gives 5, while a stored 0 gives 0; defValue may be null.
        return getIntent().hasExtra(key) ? Integer.valueOf(getIntent().getIntExtra(key, 0)) : defValue;
    }

    public int getIntExtra(String key, int defValue) {
        return getIntent().getIntExtra(key, defValue);
    }

    public boolean getBooleanExtra(String key) {
        return getIntent().getBooleanExtra(key, false);
    }

    /**
     * 把 fragment 放进 containerId 容器。
     */
    public void switchContent(int containerId, Fragment fragment, boolean addToBackStack) {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment);
        if (addToBackStack) {
            // With the back stack entry, Back undoes the replace instead of leaving the activity.
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }
}
