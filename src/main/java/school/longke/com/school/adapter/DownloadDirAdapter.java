/*
 * Fills a T2BaseAdapter with the layout id, a holder factory and per-row binding for a list of
 * download directories. Each row shows the directory name, and a tap on its container calls the
 * registered listener with that directory's id and name. The list and context go straight to the
 * base class constructor; how rows are created and reused is left to the base class.
 */
package school.longke.com.school.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import school.longke.com.school.R;
import school.longke.com.school.model.DownloaDirBean;

public class DownloadDirAdapter extends T2BaseAdapter<DownloaDirBean, DownloadDirAdapter.ViewHolder> {
    public static final int OPERATION_ADD = 1;
    public static final int OPERATION_SUB = 2;
    public static final int OPERATION_GROUPING = 3;
    public static final int OPERATION_DEL = 4;

    OnUserPointsOperationListener mOnUserPointsOperationListener;
    /**
     * Starts true; the getter and setter only store and return it, and no method in this class
     * reads it.
     */
    private boolean isOperation = true;

    public DownloadDirAdapter(Context mContext, List<DownloaDirBean> mList) {
        super(mContext, mList);
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int setLayout() {
        return R.layout.item_download;
    }

    @Override
    public void setData(Context context, View view, ViewHolder viewHolder, int position, final DownloaDirBean data) {
        viewHolder.name.setText(data.getName());
        viewHolder.lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a registered listener a tap does nothing.
                if (mOnUserPointsOperationListener != null) {
                    mOnUserPointsOperationListener.onClick(data.getId(), data.getName());
                }

            }
        });
    }

    public boolean isOperation() {
        return isOperation;
    }

    public void setOperation(boolean operation) {
        isOperation = operation;
    }

    public void setOnUserPointsOperationListener(OnUserPointsOperationListener onUserPointsOperationListener) {
        mOnUserPointsOperationListener = onUserPointsOperationListener;
    }

    /**
     * Callback for a directory tap, given its id and display name.
     */
    public interface OnUserPointsOperationListener {
        public void onClick(String id, String name);
    }

    /**
     * Plain holder, not a RecyclerView one; it only keeps the two looked-up views for setData.
     */
    static class ViewHolder {
        LinearLayout lin;
        TextView name;

        ViewHolder(View view) {
            lin = (LinearLayout) view.findViewById(R.id.lin);
            name = (TextView) view.findViewById(R.id.dir_name);
        }
    }
}
