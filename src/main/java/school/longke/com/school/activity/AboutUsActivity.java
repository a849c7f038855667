/*
 * Shows a static about-us screen: initView sets the layout and initDatas loads nothing.
 */
package school.longke.com.school.activity;

import school.longke.com.school.R;

public class AboutUsActivity extends BaseActivity {
    @Override
    public void initView() {
        setContentView(R.layout.activity_about_us);
    }

    @Override
    public void initDatas() {

    }
}
