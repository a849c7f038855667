/*
 * Settings screen. initView binds the rows and registers this activity as their click listener,
 * and initDatas shows the cache size and app version. onClick opens the matching screen for most
 * rows; the cache and exit rows open confirmation dialogs instead. Confirming the cache dialog
 * clears the cache through DataCleanManager. Confirming the exit dialog clears the stored user
 * data, opens LoginActivity, and finishes both MainActivity.mainActivity and this screen.
 */
package school.longke.com.school.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import school.longke.com.school.MainActivity;
import school.longke.com.school.R;
import school.longke.com.school.utils.DataCleanManager;
import school.longke.com.school.utils.PackageUtils;
import school.longke.com.school.utils.PreferencesUtil;
import school.longke.com.school.utils.SharedUtil;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout login, help, lianxi, about, advise, shengming, update, clear;
    LinearLayout exit;
    /**
     * One field reused by each navigation case, holding the last intent built.
     */
    Intent intent;
    TextView banben, huancun;


    @Override
    public void initView() {
        setContentView(R.layout.person_setting);
        login = (LinearLayout) findViewById(R.id.ll_edit_login_pwd);
        help = (LinearLayout) findViewById(R.id.help);
        lianxi = (LinearLayout) findViewById(R.id.lianxi);
        about = (LinearLayout) findViewById(R.id.about);
        advise = (LinearLayout) findViewById(R.id.advise);
        shengming = (LinearLayout) findViewById(R.id.shengming);
        update = (LinearLayout) findViewById(R.id.update);
        clear = (LinearLayout) findViewById(R.id.clear);
        exit = (LinearLayout) findViewById(R.id.exit);
        banben = (TextView) findViewById(R.id.banben);
        huancun = (TextView) findViewById(R.id.huancun);

        // Must run after every findViewById above, since it sets listeners on the bound views.
        setLister();
    }

    @Override
    public void initDatas() {

        // Both labels share one try, so if reading the cache size throws, the version text is not
        // set either; the error is only printed.
        try {
            huancun.setText(DataCleanManager.getTotalCacheSize(context));
            banben.setText("当前版本:" + PackageUtils.getVersionName(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLister() {

        login.setOnClickListener(this);
        help.setOnClickListener(this);
        lianxi.setOnClickListener(this);
        about.setOnClickListener(this);
        advise.setOnClickListener(this);
        shengming.setOnClickListener(this);
        banben.setOnClickListener(this);
        clear.setOnClickListener(this);
        exit.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ll_edit_login_pwd:

                intent = new Intent(getApplicationContext(), EditLoginPwd.class);
                startActivity(intent);
                break;
            case R.id.help:
                startActivity(new Intent(context, HelpActivity.class));
                break;
            case R.id.lianxi:
                intent = new Intent(getApplicationContext(), ContactService.class);
                startActivity(intent);
                break;
            case R.id.about:
                intent = new Intent(getApplicationContext(), AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.advise:
                intent = new Intent(getApplicationContext(), RetroactionActivity.class);
                startActivity(intent);
                break;
            case R.id.shengming:
                intent = new Intent(getApplicationContext(), LawStatementActivity.class);
                startActivity(intent);
                break;
            case R.id.clear:
                showClearCacheDialog();
                break;
            case R.id.exit:
                showLogoutDialog();
                break;
        }
    }

    private void showClearCacheDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.from(this).inflate(R.layout.activity_clear_cache, null);

        // Both dialogs share this style and the same window sizing below.
        final Dialog dialog = new Dialog(this, R.style.common_dialog);
        dialog.setContentView(view);
        dialog.show();
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataCleanManager.clearAllCache(context);
                // The label is set to "0k" directly rather than measured again after clearing.
                huancun.setText("0k");
                dialog.dismiss();
            }
        });

        // The window is adjusted after show: full screen width less 20 px padding on each side,
        // centred.
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(20, 0, 20, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    private void showLogoutDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.from(this).inflate(R.layout.activity_editlogin, null);

        final Dialog dialog = new Dialog(this, R.style.common_dialog);
        dialog.setContentView(view);
        dialog.show();
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //清除用户信息
                SharedUtil.clearData(context);
                // Stored preferences are cleared as well, so both stores hold no user data before
                // the login screen opens.
                PreferencesUtil.clear();

                // LoginActivity is started first, then MainActivity and this screen are finished
                // so neither stays on the back stack.
                startActivity(new Intent(context, LoginActivity.class));
                MainActivity.mainActivity.finish();
                finish();
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        window.getDecorView().setPadding(20, 0, 20, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }
}
