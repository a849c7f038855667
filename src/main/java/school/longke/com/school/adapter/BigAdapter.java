/*
 * ListView adapter that shows each category's name from a list of Type.DataBean.IDataBean items.
 * It reuses row views through a ViewHolder kept as the view's tag, and uses the position as the
 * item id.
 */
package school.longke.com.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import school.longke.com.school.R;
import school.longke.com.school.model.Type;

/**
 * 机构分类对话框左侧的大类列表，每行显示大类名称。
 */
public class BigAdapter extends BaseAdapter {
    Context context;
    List<Type.DataBean.IDataBean> list;

    public BigAdapter(Context context, List<Type.DataBean.IDataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated and given its holder once; recycled rows reuse the holder, so
        // findViewById runs only once per row view.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_big, viewGroup, false);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.big_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.name.setText(list.get(i).getName());
        return view;
    }

    class ViewHolder {
        TextView name;
    }
}
