/*
 * Shows the activity_law layout and loads no data, so initDatas stays empty.
 */
package school.longke.com.school.activity;

import school.longke.com.school.R;

public class LawStatementActivity extends BaseActivity {
    @Override
    public void initView() {
        setContentView(R.layout.activity_law);
    }

    @Override
    public void initDatas() {

    }
}
