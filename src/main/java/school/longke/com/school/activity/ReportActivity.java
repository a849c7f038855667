/*
 * Shows the report layout and keeps references to its explanation and phone input fields.
 */
package school.longke.com.school.activity;

import android.widget.EditText;

import school.longke.com.school.R;

public class ReportActivity extends BaseActivity {
    EditText explain;
    EditText tel;

    @Override
    public void initDatas() {

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_report);
        explain = (EditText) findViewById(R.id.tv_explain);
        tel = (EditText) findViewById(R.id.tv_tel);

    }
}
