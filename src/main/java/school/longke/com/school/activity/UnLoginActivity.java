/*
 * Stands in for screens that need a login. Back closes it; the login button opens LoginActivity
 * and also finishes this screen, so pressing Back on the login screen does not return here.
 */
package school.longke.com.school.activity;

import android.content.Intent;
import android.view.View;

import school.longke.com.school.R;

/**
 * 未登录时代替需要登录的页面，引导用户去登录。
 */
public class UnLoginActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void initView() {
        setContentView(R.layout.activity_unlogin);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
    }

    /**
     * The page shows only fixed content, so there is nothing to load.
     */
    @Override
    public void initDatas() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_login:
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                finish();
                break;
        }
    }
}
