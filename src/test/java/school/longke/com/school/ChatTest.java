package school.longke.com.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import school.longke.com.school.activity.ConversationActivity;
import school.longke.com.school.activity.FriendDetailActivity;
import school.longke.com.school.activity.FriendNoticeActivity;
import school.longke.com.school.activity.GroupDetailActivity;
import school.longke.com.school.activity.SearchUserActivity;
import school.longke.com.school.fragment.DailyCommunication;
import school.longke.com.school.fragment.Friend;
import school.longke.com.school.fragment.Group;
import school.longke.com.school.fragment.ZiXun;
import school.longke.com.school.utils.SharedUtil;
import stubserver.SklServer;

/** MSG jobs of the communication tab: groups, friends, consults, the conversation, requests, search. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private static final RongIMClient.ConnectionStatusListener.ConnectionStatus CONNECTED =
            RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;

    private SklServer server;
    private Context app;

    @Before
    public void setUp() {
        server = Harness.server();
        app = RuntimeEnvironment.getApplication();
    }

    /** Logs in, starts MainActivity and taps its 交流 tab. */
    private MainActivity communicationTab() {
        loginAndConnect();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tab_bar)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static <T extends Fragment> T page(MainActivity main, Class<T> cls) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof DailyCommunication) {
                for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                    if (cls.isInstance(f)) return cls.cast(f);
                }
            }
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    private static RecyclerView rows(View parent, int count) {
        RecyclerView rv = parent.findViewById(R.id.recyclerview);
        Harness.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        return rv;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static Intent started(Activity activity, Class<?> cls) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps a row that opens a chat: the stand-in starts the rong:// address, which the manifest gives ConversationActivity. */
    private Intent tapChat(Activity activity, RecyclerView rv, int position) {
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(),
                app.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        return chat;
    }

    private static void assertChat(Intent chat, String type, String targetId, String title) {
        Uri uri = chat.getData();
        assertEquals(type, uri.getLastPathSegment());
        assertEquals(targetId, uri.getQueryParameter("targetId"));
        assertEquals(title, uri.getQueryParameter("title"));
    }

    /** Logs in and waits until the login screen's own token request has connected the chat. */
    private void loginAndConnect() {
        Harness.login();
        Harness.waitFor(() -> "rongtoken-1".equals(SharedUtil.getString(app, "token"))
                && RongIM.getInstance().getCurrentConnectionStatus() == CONNECTED);
    }

    private static void disconnect() {
        RongIMClient.connect("not-a-token", null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String joined(Activity activity) {
        return String.join("\n", Harness.visibleTexts(activity));
    }

    @Test
    public void groupsPageConnectsChatAndOpensGroupConversation() {
        loginAndConnect();
        SharedUtil.putString(app, "token", "");
        disconnect();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tab_bar)).getChildAt(1).performClick();
        Harness.waitFor(() -> RongIM.getInstance().getCurrentConnectionStatus() == CONNECTED);
        assertEquals("rongtoken-1", SharedUtil.getString(app, "token"));

        RecyclerView groups = rows(page(main, Group.class).getView(), 2);
        assertEquals(List.of("少儿美术班家长群", "美术班通知与作品交流", "周末书法兴趣组", "每周六下午练字打卡"), texts(groups));
        assertChat(tapChat(main, groups, 0), "group", "6401", "少儿美术班家长群");
    }

    @Test
    public void friendsPageListsFriendsAndOpensPrivateChat() {
        MainActivity main = communicationTab();
        main.findViewById(R.id.txt_friend).performClick();
        RecyclerView friends = rows(page(main, Friend.class).getView(), 2);
        assertEquals(List.of("小红", "李华", "喜欢画画和书法"), texts(friends));
        assertChat(tapChat(main, friends, 1), "private", "6001", "正在与李华聊天");
    }

    @Test
    public void consultPageListsContactsAndOpensPrivateChat() {
        MainActivity main = communicationTab();
        main.findViewById(R.id.txt_zixun).performClick();
        RecyclerView consults = rows(page(main, ZiXun.class).getView(), 3);
        assertTrue(texts(consults).containsAll(List.of("小红", "李华", "周老师")));
        assertChat(tapChat(main, consults, 2), "private", "6003", "正在与周老师聊天");
    }

    @Test
    public void conversationShowsChatAndHeaderOpensGroupOrFriendDetails() {
        loginAndConnect();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RongIM.getInstance().startGroupChat(from, "6401", "少儿美术班家长群");
        ConversationActivity group = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("少儿美术班家长群", ((TextView) group.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(joined(group).contains("会话对象：6401"));
        group.findViewById(R.id.iv_friend_msg).performClick();
        assertEquals("6401", started(group, GroupDetailActivity.class).getStringExtra("groupId"));

        RongIM.getInstance().startPrivateChat(from, "2", "正在与小红聊天");
        ConversationActivity friend = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(joined(friend).contains("会话对象：2"));
        friend.findViewById(R.id.iv_friend_msg).performClick();
        assertEquals("2", started(friend, FriendDetailActivity.class).getStringExtra("friendUserId"));
    }

    @Test
    public void conversationReconnectsWithStoredTokenOtherwiseCloses() {
        Intent chat = new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://school.longke.com.school/conversation/private?targetId=2&title=x"));
        disconnect();
        assertTrue(Robolectric.buildActivity(ConversationActivity.class, chat).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(ConversationActivity.class, new Intent()).setup().get().isFinishing());

        SharedUtil.putString(app, "token", "expired");
        ConversationActivity refused = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("信息有误!", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());

        SharedUtil.putString(app, "token", "rongtoken-1");
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CONNECTED, RongIM.getInstance().getCurrentConnectionStatus());
        assertFalse(conversation.isFinishing());
        assertTrue(joined(conversation).contains("会话对象：2"));
    }

    @Test
    public void friendRequestsAreAgreedOrRefused() {
        MainActivity main = communicationTab();
        main.findViewById(R.id.icon_tongzhi).performClick();
        FriendNoticeActivity notices = Robolectric.buildActivity(FriendNoticeActivity.class,
                started(main, FriendNoticeActivity.class)).setup().get();
        RecyclerView rows = rows(notices.getWindow().getDecorView(), 2);
        assertTrue(texts(rows).contains("陈静请求添加你为好友：我是钢琴班的陈静"));

        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        first.findViewById(R.id.tv_agree).performClick();
        Harness.waitFor(() -> first.findViewById(R.id.tv_manger).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, first.findViewById(R.id.tv_refuse).getVisibility());
        assertEquals(2L, server.store().byId("friendApplies", "6601").get("status"));
        Map<String, Object> friend = server.store().find("chatFriends", "friendUserId", "6002");
        assertEquals("1", friend.get("userId"));

        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_refuse).performClick();
        Harness.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(3L, server.store().byId("friendApplies", "6602").get("status"));

        FriendNoticeActivity again = Robolectric.buildActivity(FriendNoticeActivity.class).setup().get();
        RecyclerView handled = rows(again.getWindow().getDecorView(), 2);
        assertFalse(texts(handled).contains("同意"));
    }

    @Test
    public void searchUsersNeedsTextAndOpensProfile() {
        MainActivity main = communicationTab();
        main.findViewById(R.id.icon_search).performClick();
        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class,
                started(main, SearchUserActivity.class)).setup().get();
        search.findViewById(R.id.search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        ListView list = search.findViewById(R.id.content_list_listview);
        ((EditText) search.findViewById(R.id.edit_query)).setText("陈");
        search.findViewById(R.id.search).performClick();
        Harness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, search.findViewById(R.id.ll_no_datas).getVisibility());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).containsAll(List.of("陈静", "13800006002")));
        list.performItemClick(null, 0, 0);
        assertEquals("6002", started(search, FriendDetailActivity.class).getStringExtra("friendUserId"));

        ((EditText) search.findViewById(R.id.edit_query)).setText("没有这个人");
        search.findViewById(R.id.search).performClick();
        Harness.waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_no_datas).getVisibility());
    }
}
