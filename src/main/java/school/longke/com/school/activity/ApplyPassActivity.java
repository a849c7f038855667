/*
 * Shows the screen that opens after a friend request succeeds; it only sets its layout.
 */
package school.longke.com.school.activity;

import school.longke.com.school.R;

public class ApplyPassActivity extends BaseActivity {

    @Override
    public void initView() {
        setContentView(R.layout.activity_add);
    }

    @Override
    public void initDatas() {

    }
}
