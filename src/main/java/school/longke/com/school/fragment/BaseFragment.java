/*
 * Base for fragments that build their own view. onCreateView stores the host activity as context,
 * asks initView for the root, passes that root to findView, and returns it. It also offers helpers
 * for toasts, a lazily created progress dialog and setting a RecyclerView layout manager.
 */
package school.longke.com.school.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import school.longke.com.school.R;

/**
 * 所有选项卡页的基类：initView() 返回根视图，随后 findView(root)。
 */
public abstract class BaseFragment extends Fragment {

    protected Context context;
    private ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The context is set before initView and findView run, so subclasses can use it in both.
        // Before onCreateView it is null.
        context = getActivity();
        View root = initView();
        // findView receives exactly the root that initView returned, so its lookups must target
        // that tree.
        findView(root);
        return root;
    }

    public abstract View initView();

    protected abstract void findView(View view);

    public void toastUtils(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog() {
        // Created once and reused, with the loading message set only on creation.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.progress_load_datas));
        }
        progressDialog.show();
    }

    public void closeProgressDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Only sets the layout manager. The adapter must be attached separately.
     */
    public void initRecycler(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }
}
