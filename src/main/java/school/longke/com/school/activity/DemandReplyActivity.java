/*
 * Shows the reply form layout and looks up its text field; it loads and sends nothing.
 */
package school.longke.com.school.activity;

import android.widget.EditText;

import school.longke.com.school.R;

public class DemandReplyActivity extends BaseActivity {
    EditText reply;
    @Override
    public void initView() {
        setContentView(R.layout.activity_demand_reply);
        reply= (EditText) findViewById(R.id.ed_advise);

    }

    @Override
    public void initDatas() {

    }
}
