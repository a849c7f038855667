/*
 * Shows the group chat screen. Tapping the iv_friend_msg image opens GroupDetailActivity, which
 * receives the same "groupId" extra that this activity was started with.
 */
package school.longke.com.school.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import school.longke.com.school.R;

public class GroupChatActivity extends BaseActivity implements View.OnClickListener {
    ImageView details;
    LinearLayout speak;

    @Override
    public void initView() {
        setContentView(R.layout.activity_chat_group);
         speak = (LinearLayout) findViewById(R.id.btn_press_to_speak);
     details = (ImageView) findViewById(R.id.iv_friend_msg);
     details.setOnClickListener(this);


    }

    @Override
    public void initDatas() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_friend_msg:
                Intent intent = new Intent(context, GroupDetailActivity.class);
                 // If this activity was started without a "groupId" extra, getStringExtra returns
                 // null, and that null is passed on as the extra.
                 intent.putExtra("groupId",  getIntent().getStringExtra("groupId"));
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
