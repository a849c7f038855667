package school.longke.com.school.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

import school.longke.com.school.MyApplication;
import school.longke.com.school.R;
import school.longke.com.school.utils.SharedUtil;

public class ConversationActivity extends BaseActivity {
    /**
     * Header button on the right. Its icon and click target depend on the conversation type, and
     * it is hidden for customer service and other types.
     */
    ImageView add;
    TextView tv_title;
    /**
     * Id of the user or group being chatted with; null until read from the intent.
     */
    String mTargetId;
    private String mTitle;
    private String index;
    private Conversation.ConversationType mConversationType;

    @Override
    public void initView() {
        setContentView(R.layout.activity_conversation);
        add = (ImageView) findViewById(R.id.iv_friend_msg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        Intent intent = getIntent();
        isReconnect(intent);
    }


    @Override
    public void initDatas() {

    }

    /**
     * Setup driven by extras instead of the URI. An "index" of 1 gives a group chat, and 2 or 3
     * give a private chat, each with the target from the "id" extra. Any other index falls back to
     * the int "conversationType" extra. For any type but customer service, the intent URI is
     * handed to the fragment already declared in the layout.
     */
    private void getIntentDate(final Intent intent) {
        index = intent.getStringExtra("index");
        final int conversationType = intent.getIntExtra("conversationType", -1);
        mTitle = intent.getStringExtra("title");
        tv_title.setText(mTitle);

        if (TextUtils.equals(index, "1")) {
            mConversationType = Conversation.ConversationType.GROUP;
            mTargetId = getIntent().getStringExtra("id");
            add.setBackgroundResource(R.mipmap.icon_group);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GroupDetailActivity.class);
                    intent.putExtra("groupId", mTargetId);
                    startActivity(intent);
                }
            });
            enterFragment(mConversationType, mTargetId);//chat
        } else if (TextUtils.equals(index, "2")) {
            mConversationType = Conversation.ConversationType.PRIVATE;
            add.setBackgroundResource(R.mipmap.icon_chat_user);
            mTargetId = getIntent().getStringExtra("id");
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FriendDetailActivity.class);
                    intent.putExtra("friendUserId", mTargetId);
                    startActivity(intent);
                }
            });
            enterFragment(mConversationType, mTargetId);//chat
        } else if (TextUtils.equals(index, "3")) {
            mConversationType = Conversation.ConversationType.PRIVATE;
            add.setBackgroundResource(R.mipmap.icon_chat_user);
            mTargetId = getIntent().getStringExtra("id");//聊天对象id
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FriendDetailActivity.class);
                    intent.putExtra("friendUserId", mTargetId);
                    startActivity(intent);
                }
            });
            enterFragment(mConversationType, mTargetId);
        } else {
            if (conversationType == Conversation.ConversationType.CUSTOMER_SERVICE.getValue()) {
                mConversationType = Conversation.ConversationType.setValue(conversationType);
                mTargetId = getIntent().getStringExtra("id");//聊天对象id
                add.setVisibility(View.INVISIBLE);
                enterFragment(mConversationType, mTargetId);
            } else {
                if (intent.getData() != null) {
                    ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);

                    Uri uri = intent.getData();
                    fragment.setUri(uri);
                }
            }
        }
    }

    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {

        if (mConversationType == null || mTargetId == null) {
            return;
        }

        ConversationFragment fragment = new ConversationFragment();

        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();

        fragment.setUri(uri);
        // A fresh fragment replaces whatever sits in R.id.conversation, so calling this again
        // restarts the chat view.
        switchContent(R.id.conversation, fragment, false);
    }

    /**
     * Needs a data URI on the launch intent. The activity closes at once without one, or when it
     * is disconnected and no token is stored.
     */
    private void isReconnect(Intent intent) {

        if (getIntent() != null && getIntent().getData() != null) {

            if (RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {

                initConversation(intent);
            } else {

                String token = SharedUtil.getString(context, "token");

                if (TextUtils.isEmpty(token)) {
                    finish();
                } else {
                    reconnect(intent, token);
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Each value is taken from the URI only while it is still null: the type from the last path
     * segment, the target from the "targetId" query parameter and the title from "title".
     */
    private void initConversation(final Intent intent) {

        if (mConversationType == null || mTargetId == null) {
            if (intent == null || intent.getData() == null) {
                finish();
                return;
            }
        }

        if (mConversationType == null) {
            // For a URI ending in /conversation/private, "private" becomes "PRIVATE" and maps to
            // ConversationType.PRIVATE. A segment that is not an enum constant name makes valueOf
            // throw IllegalArgumentException.
            mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.getDefault()));

        }

        if (mTargetId == null) {
            mTargetId = intent.getData().getQueryParameter("targetId");
        }

        if (mTitle == null) {
            mTitle = intent.getData().getQueryParameter("title");
            tv_title.setText(mTitle);
        }
        // This can run from the connect callback after the user has left, so it stops before
        // touching the views of a destroyed activity.
        if (isDestroyed()) {
            return;
        }

        if (mConversationType == Conversation.ConversationType.GROUP) {
            add.setBackgroundResource(R.mipmap.icon_group);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GroupDetailActivity.class);
                    intent.putExtra("groupId", mTargetId);
                    startActivity(intent);
                }
            });
            enterFragment(mConversationType, mTargetId);//chat
        } else if (mConversationType == Conversation.ConversationType.PRIVATE) {
            add.setBackgroundResource(R.mipmap.icon_chat_user);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FriendDetailActivity.class);
                    intent.putExtra("friendUserId", mTargetId);
                    startActivity(intent);
                }
            });
            enterFragment(mConversationType, mTargetId);//chat

        } else if (mConversationType == Conversation.ConversationType.CUSTOMER_SERVICE) {
            add.setVisibility(View.INVISIBLE);
            enterFragment(mConversationType, mTargetId);
        } else {
            ConversationFragment fragment = new ConversationFragment();
            add.setVisibility(View.INVISIBLE);
            Uri uri = intent.getData();
            fragment.setUri(uri);

        }
    }

    /**
     * Connects only in the app's main process, judged by the process name matching the package
     * name. In any other process nothing happens and the screen stays as it is.
     */
    private void reconnect(final Intent intent, String token) {

        if (getApplicationInfo().packageName.equals(MyApplication.getCurProcessName(context))) {

            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {
                    ConversationActivity.this.toastUtils("信息有误!");
                    ConversationActivity.this.finish();
                }

                @Override
                public void onSuccess(String userId) {

                    // The connection is now up, so the same setup runs as on the already-connected
                    // path.
                    initConversation(intent);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
    }
}
