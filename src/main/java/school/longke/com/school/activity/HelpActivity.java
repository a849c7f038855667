/*
 * Shows the static help layout. initDatas is empty, so nothing is fetched.
 */
package school.longke.com.school.activity;

import school.longke.com.school.R;

public class HelpActivity extends BaseActivity {
    @Override
    public void initView() {
      setContentView(R.layout.activity_help);
    }

    @Override
    public void initDatas() {

    }
}
