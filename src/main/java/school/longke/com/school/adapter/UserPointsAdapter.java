/*
 * Lists a course's students and their points in a ListView built on T2BaseAdapter, and reports
 * add, subtract and grouping taps for each student. setData fills in avatar, nickname and points.
 * While operation mode is on, it also shows the button row and attaches handlers that forward the
 * row's user id, course id and an OPERATION constant to the registered
 * OnUserPointsOperationListener. setOperation decides whether rows bound afterwards show those
 * buttons.
 */
package school.longke.com.school.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import school.longke.com.school.R;
import school.longke.com.school.common.ImageHelper;
import school.longke.com.school.model.UserPointsBean;
import school.longke.com.school.utils.RoundImageView;

public class UserPointsAdapter extends T2BaseAdapter<UserPointsBean, UserPointsAdapter.ViewHolder> {
    /**
     * Starts true, so the buttons show until setOperation(false) is called; rows already on screen
     * change only after notifyDataSetChanged rebinds them.
     */
    private boolean isOperation = true;

    public UserPointsAdapter(Context mContext, List<UserPointsBean> mList) {
        super(mContext, mList);
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int setLayout() {
        return R.layout.item_course_student_2;
    }

    @Override
    public void setData(Context contxt, View view, ViewHolder holder, int position, final UserPointsBean data) {
        UserPointsBean.UserInfoBaseBean userInfoBaseBean = data.getUserInfoBase();
        // Rows whose user info is null show only their points, and no other student's name,
        // avatar or buttons from a recycled row.
        if (userInfoBaseBean != null) {
            ImageHelper.loadAvatar(contxt, userInfoBaseBean.getUserPhotoHead(), holder.avatar);
            holder.name.setText(userInfoBaseBean.getNickName());
            holder.points.setText(String.valueOf(data.getPoints()));
            if (isOperation) {
                holder.operation.setVisibility(View.VISIBLE);
                // Handlers are attached again on each bind so they capture this row's data rather
                // than that of the row the view was recycled from.
                holder.add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is looked up at click time, so it may be registered after
                        // rows are bound; without one, taps do nothing.
                        if (mOnUserPointsOperationListener != null) {
                            mOnUserPointsOperationListener.onClick(data.getFkUserId(), data.getFkCourseId(), OPERATION_ADD);
                        }
                    }
                });

                holder.sub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnUserPointsOperationListener != null) {
                            mOnUserPointsOperationListener.onClick(data.getFkUserId(), data.getFkCourseId(), OPERATION_SUB);
                        }
                    }
                });

                holder.grouping.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnUserPointsOperationListener != null) {
                            mOnUserPointsOperationListener.onClick(data.getFkUserId(), data.getFkCourseId(), OPERATION_GROUPING);
                        }
                    }
                });
            } else {
                holder.operation.setVisibility(View.GONE);
            }
        } else {
            holder.avatar.setImageResource(R.mipmap.icon_chat_user);
            holder.name.setText("");
            holder.points.setText(String.valueOf(data.getPoints()));
            holder.operation.setVisibility(View.GONE);
        }
    }

    public boolean isOperation() {
        return isOperation;
    }

    public void setOperation(boolean operation) {
        isOperation = operation;
    }

    /**
     * Receives every button tap from every row; may be null.
     */
    OnUserPointsOperationListener mOnUserPointsOperationListener;

    public void setOnUserPointsOperationListener(OnUserPointsOperationListener onUserPointsOperationListener) {
        mOnUserPointsOperationListener = onUserPointsOperationListener;
    }

    /**
     * These codes are passed as operationType, and this adapter sends only ADD, SUB and GROUPING,
     * never DEL.
     */
    public static final int OPERATION_ADD = 1;
    public static final int OPERATION_SUB = 2;
    public static final int OPERATION_GROUPING = 3;
    public static final int OPERATION_DEL = 4;

    public interface OnUserPointsOperationListener {
        void onClick(String userId, String courseId, int operationType);
    }

    /**
     * Keeps the row views found once per inflated row; operation is the LinearLayout whose
     * visibility setData switches according to isOperation.
     */
    static
    class ViewHolder {
        RoundImageView avatar;
        TextView name;
        LinearLayout operation;
        TextView add;
        TextView sub;
        TextView grouping;
        TextView points;

        ViewHolder(View view) {
            avatar = (RoundImageView) view.findViewById(R.id.item_course_student_avatar);
            name = (TextView) view.findViewById(R.id.item_course_student_name);
            operation = (LinearLayout) view.findViewById(R.id.item_course_student_operation_layout);
            add = (TextView) view.findViewById(R.id.item_course_student_add_points);
            sub = (TextView) view.findViewById(R.id.item_course_student_sub_points);
            grouping = (TextView) view.findViewById(R.id.item_course_student_grouping);
            points = (TextView) view.findViewById(R.id.item_course_student_points);
        }
    }
}
