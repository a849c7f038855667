package school.longke.com.school.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 放在 {@link RefreshLayout} 里的 ListView，底部带一个“正在加载...”的提示行，加载更多时显示。
 */
public class RefreshListView extends ListView {
    private final TextView mFooterText;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 提示文字隐藏时外层高度为 0，列表底部不留空白
        LinearLayout footer = new LinearLayout(context);
        mFooterText = new TextView(context);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mFooterText.setPadding(0, padding, 0, padding);
        mFooterText.setGravity(Gravity.CENTER);
        mFooterText.setTextColor(0xFF999999);
        mFooterText.setText("正在加载...");
        mFooterText.setVisibility(GONE);
        footer.addView(mFooterText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // 提示行不可点击，点击位置仍与数据下标一致
        addFooterView(footer, null, false);
        setFooterDividersEnabled(false);
    }

    void setLoadingFooterVisible(boolean visible) {
        mFooterText.setVisibility(visible ? VISIBLE : GONE);
    }
}
