// Stand-in for the RongCloud IM SDK (not served): the chat screen only shows which
// conversation it is for; no messages can be sent or received.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ConversationFragment extends Fragment {
    private Uri uri;
    private TextView textView;

    /**
     * Unlike the SDK fragment, setting the uri only fills in the text label, and no conversation
     * or message history is loaded.
     */
    public void setUri(Uri uri) {
        this.uri = uri;
        showConversation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        textView = new TextView(inflater.getContext());
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        showConversation();
        return textView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        textView = null;
    }

    private void showConversation() {
        if (textView == null || uri == null) {
            return;
        }
        String title = uri.getQueryParameter("title");
        StringBuilder text = new StringBuilder();
        if (title != null && !title.isEmpty()) {
            text.append(title).append('\n');
        }
        text.append("会话对象：").append(uri.getQueryParameter("targetId"))
                .append("\n（聊天服务未接入，暂不能收发消息）");
        textView.setText(text);
    }
}
