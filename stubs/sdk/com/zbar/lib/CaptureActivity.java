// Stand-in for the app's ZBar scanner module com.zbar.lib (not served): there is no camera
// reader, so the user types the code's text. Extra "index" "1" returns it to the caller as
// extra "value"; "2" opens the scan payment with it as extra "scan".
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import school.longke.com.school.activity.ScanPayActivity;

public class CaptureActivity extends Activity {
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        input = new EditText(this);
        input.setHint("请输入二维码内容");
        root.addView(input);
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCodeRead(input.getText().toString().trim());
            }
        });
        root.addView(confirm);
        setContentView(root);
    }

    private void onCodeRead(String text) {
        if (text.isEmpty()) {
            return;
        }
        String index = getIntent().getStringExtra("index");
        if ("1".equals(index)) {
            setResult(RESULT_OK, new Intent().putExtra("value", text));
        } else if ("2".equals(index)) {
            startActivity(new Intent(this, ScanPayActivity.class).putExtra("scan", text));
        }
        finish();
    }
}
