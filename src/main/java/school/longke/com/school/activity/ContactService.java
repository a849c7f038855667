/*
 * Shows the service phone number; tapping the dial button opens the system dialer with that number
 * filled in.
 */
package school.longke.com.school.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import school.longke.com.school.R;

public class ContactService extends BaseActivity implements View.OnClickListener {
    TextView dial;
    TextView showtel;

    @Override
    public void initView() {
        setContentView(R.layout.activity_contact_service);
        showtel = (TextView) findViewById(R.id.tv_tel);
        dial = (TextView) findViewById(R.id.tv_dial);
        dial.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dial:
                // The number is whatever tv_tel displays, since this class never sets it;
                // ACTION_DIAL only fills in the dialer and places no call.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + showtel.getText().toString()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }
}
