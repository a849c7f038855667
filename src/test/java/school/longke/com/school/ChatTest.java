/*
 * Robolectric tests of the 交流 tab and the chat screens, run against SklServer and the RongIM
 * client. Helpers log in and wait for the chat to connect, open the tab, and wait for a page's
 * RecyclerView to fill. Tapping a row must start an intent that resolves to ConversationActivity
 * and carries the conversation type, targetId and title in its URI. Other tests cover reconnecting
 * with a stored token, agreeing to or refusing friend requests, request rows staying correct
 * through recycling, and user search.
 */
package school.longke.com.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static school.longke.com.school.Harness.fragment;
import static school.longke.com.school.Harness.next;
import static school.longke.com.school.Harness.open;
import static school.longke.com.school.Harness.openNext;
import static school.longke.com.school.Harness.row;
import static school.longke.com.school.Harness.startMain;
import static school.longke.com.school.Harness.tapTab;
import static school.longke.com.school.Harness.text;
import static school.longke.com.school.Harness.toast;
import static school.longke.com.school.Harness.type;
import static school.longke.com.school.Harness.visibleTexts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import school.longke.com.school.activity.ConversationActivity;
import school.longke.com.school.activity.FriendDetailActivity;
import school.longke.com.school.activity.FriendNoticeActivity;
import school.longke.com.school.activity.GroupDetailActivity;
import school.longke.com.school.activity.SearchUserActivity;
import school.longke.com.school.fragment.Friend;
import school.longke.com.school.fragment.Group;
import school.longke.com.school.fragment.ZiXun;
import school.longke.com.school.utils.SharedUtil;
import stubserver.SklServer;

/** The communication tab: groups, friends, consults, the conversation, requests, search. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Shorthand for the status that many waits compare against.
     */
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
        MainActivity main = startMain(null).get();
        tapTab(main, 1);
        return main;
    }

    /** The list of a page of the 交流 tab, once it holds count rows. */
    private static RecyclerView rows(MainActivity main, Class<? extends Fragment> page, int count) {
        return Harness.rows(fragment(main.getSupportFragmentManager(), page).getView(), R.id.recyclerview, count);
    }

    /** Taps a row that opens a chat: the stand-in starts the rong:// address, which the manifest gives ConversationActivity. */
    private Intent tapChat(RecyclerView rv, int position) {
        row(rv, position).performClick();
        Intent chat = next();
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
        // Both checks are needed: the token must be the one issued at login, and the connection
        // must already be up.
        Harness.waitFor(() -> "rongtoken-1".equals(SharedUtil.getString(app, "token"))
                && RongIM.getInstance().getCurrentConnectionStatus() == CONNECTED);
    }

    private static void disconnect() {
        // Connecting with an invalid token and idling the looper drops the connection for the
        // test's setup.
        RongIMClient.connect("not-a-token", null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void groupsPageConnectsChatAndOpensGroupConversation() {
        loginAndConnect();
        // Clears the stored token, so opening the tab has to fetch a new one before it can
        // connect.
        SharedUtil.putString(app, "token", "");
        disconnect();
        MainActivity main = startMain(null).get();
        tapTab(main, 1);
        // Opening the tab must reconnect by itself; this is shown by the status and by the token
        // being fetched again.
        Harness.waitFor(() -> RongIM.getInstance().getCurrentConnectionStatus() == CONNECTED);
        assertEquals("rongtoken-1", SharedUtil.getString(app, "token"));

        RecyclerView groups = rows(main, Group.class, 2);
        // The two group rows yield four visible texts, two per row, in row order.
        assertEquals(List.of("少儿美术班家长群", "美术班通知与作品交流", "周末书法兴趣组", "每周六下午练字打卡"), visibleTexts(groups));
        assertChat(tapChat(groups, 0), "group", "6401", "少儿美术班家长群");
    }

    @Test
    public void friendsPageListsFriendsAndOpensPrivateChat() {
        MainActivity main = communicationTab();
        main.findViewById(R.id.txt_friend).performClick();
        RecyclerView friends = rows(main, Friend.class, 2);
        // The two friend rows yield three visible texts, so the rows do not all show the same
        // number of texts.
        assertEquals(List.of("小红", "李华", "喜欢画画和书法"), visibleTexts(friends));
        assertChat(tapChat(friends, 1), "private", "6001", "正在与李华聊天");
    }

    @Test
    public void consultPageListsContactsAndOpensPrivateChat() {
        MainActivity main = communicationTab();
        main.findViewById(R.id.txt_zixun).performClick();
        RecyclerView consults = rows(main, ZiXun.class, 3);
        // Only checks that the names are present, not their order or any other texts.
        assertTrue(visibleTexts(consults).containsAll(List.of("小红", "李华", "周老师")));
        assertChat(tapChat(consults, 2), "private", "6003", "正在与周老师聊天");
    }

    @Test
    public void conversationShowsChatAndHeaderOpensGroupOrFriendDetails() {
        loginAndConnect();
        // A plain Activity serves as the context for starting chats; each started intent is then
        // opened as ConversationActivity.
        Activity from = open(Activity.class);
        RongIM.getInstance().startGroupChat(from, "6401", "少儿美术班家长群");
        ConversationActivity group = open(ConversationActivity.class, next());
        // Idles the main looper so the conversation's queued setup has run before the title is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("少儿美术班家长群", text(group, R.id.tv_title));
        assertTrue(visibleTexts(group).toString().contains("会话对象：6401"));
        // The same header icon opens GroupDetailActivity with groupId in a group chat, and
        // FriendDetailActivity with friendUserId in a private chat.
        group.findViewById(R.id.iv_friend_msg).performClick();
        assertEquals("6401", next(GroupDetailActivity.class).getStringExtra("groupId"));

        RongIM.getInstance().startPrivateChat(from, "2", "正在与小红聊天");
        ConversationActivity friend = open(ConversationActivity.class, next());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visibleTexts(friend).toString().contains("会话对象：2"));
        friend.findViewById(R.id.iv_friend_msg).performClick();
        assertEquals("2", next(FriendDetailActivity.class).getStringExtra("friendUserId"));
    }

    @Test
    public void conversationReconnectsWithStoredTokenOtherwiseCloses() {
        Intent chat = new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://school.longke.com.school/conversation/private?targetId=2&title=x"));
        disconnect();
        // While disconnected, the screen closes for the chat URI and also for an intent with no
        // data.
        assertTrue(open(ConversationActivity.class, chat).isFinishing());
        assertTrue(open(ConversationActivity.class, new Intent()).isFinishing());

        // A stored token that the chat rejects must show 信息有误! and close the screen.
        SharedUtil.putString(app, "token", "expired");
        ConversationActivity refused = open(ConversationActivity.class, chat);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("信息有误!", toast());
        assertTrue(refused.isFinishing());

        // The token the server issues reconnects, and the screen stays open on the conversation.
        SharedUtil.putString(app, "token", "rongtoken-1");
        ConversationActivity conversation = open(ConversationActivity.class, chat);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CONNECTED, RongIM.getInstance().getCurrentConnectionStatus());
        assertFalse(conversation.isFinishing());
        assertTrue(visibleTexts(conversation).toString().contains("会话对象：2"));
    }

    @Test
    public void friendRequestsAreAgreedOrRefused() {
        MainActivity main = communicationTab();
        main.findViewById(R.id.icon_tongzhi).performClick();
        FriendNoticeActivity notices = openNext(FriendNoticeActivity.class);
        RecyclerView rows = Harness.rows(notices.getWindow().getDecorView(), R.id.recyclerview, 2);
        assertTrue(visibleTexts(rows).contains("陈静请求添加你为好友：我是钢琴班的陈静"));

        View first = row(rows, 0);
        first.findViewById(R.id.tv_agree).performClick();
        // Agreeing shows tv_manger once the reply arrives and hides the refuse button.
        Harness.waitFor(() -> first.findViewById(R.id.tv_manger).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, first.findViewById(R.id.tv_refuse).getVisibility());
        // Agreeing stores status 2 and refusing stores 3, both as Long values.
        assertEquals(2L, server.store().byId("friendApplies", "6601").get("status"));
        Map<String, Object> friend = server.store().find("chatFriends", "friendUserId", "6002");
        // Agreeing also creates a friend record for user 1.
        assertEquals("1", friend.get("userId"));

        row(rows, 1).findViewById(R.id.tv_refuse).performClick();
        // A refused request is removed from the list, leaving one row.
        Harness.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(3L, server.store().byId("friendApplies", "6602").get("status"));

        FriendNoticeActivity again = open(FriendNoticeActivity.class);
        RecyclerView handled = Harness.rows(again.getWindow().getDecorView(), R.id.recyclerview, 2);
        // A fresh screen still lists both handled requests, but none of them offers 同意 again.
        assertFalse(visibleTexts(handled).contains("同意"));
    }

    @Test
    public void requestRowsStayRightWhenScrolledBeforeTheReplies() {
        // Adds 20 pending requests to user 1, which with the two seeded ones gives the 22 rows
        // waited for below.
        for (int i = 0; i < 20; i++) {
            server.store().add("friendApplies", new LinkedHashMap<>(Map.of("fromUserId", "6003", "toUserId", "1",
                    "content", "第" + i + "条", "status", 1L, "createTime", 1712192400000L)));
        }
        Harness.login();
        FriendNoticeActivity notices = open(FriendNoticeActivity.class);
        RecyclerView rows = Harness.rows(notices.getWindow().getDecorView(), R.id.recyclerview, 22);
        row(rows, 0);
        // a screen that shows a few rows: scrolling binds the rows to recycled holders
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 200);
        // Refuses the first request and agrees to the second, then scrolls away before the replies
        // are settled.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_refuse).performClick();
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_agree).performClick();
        // Jumping to the end rebinds rows to recycled holders, and settle then lets the replies
        // land.
        rows.scrollBy(0, 100000);
        Harness.settle();
        assertRequestRows(rows);
        // Walks back up in 40 px steps and checks every visible row after each step, then does the
        // same going down.
        while (rows.canScrollVertically(-1)) {
            rows.scrollBy(0, -40);
            assertRequestRows(rows);
        }
        // 22 rows minus the refused one leaves 21.
        assertEquals(21, rows.getAdapter().getItemCount());
        // At the top, the first row is now the agreed request.
        assertTrue(visibleTexts(rows.getChildAt(0)).contains("王磊请求添加你为好友：一起打篮球吧"));
        while (rows.canScrollVertically(1)) {
            rows.scrollBy(0, 40);
            assertRequestRows(rows);
        }
    }

    /** The agreed request shows 已处理 alone; the pending ones show their buttons without it. */
    private static void assertRequestRows(RecyclerView rows) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // The refused request must not reappear in any recycled row.
            assertFalse(visibleTexts(row).contains("陈静请求添加你为好友：我是钢琴班的陈静"));
            boolean agreed = visibleTexts(row).contains("王磊请求添加你为好友：一起打篮球吧");
            // tv_manger and tv_agree must follow the request the row now shows, not state left in
            // a reused holder.
            assertEquals(agreed ? View.VISIBLE : View.GONE, row.findViewById(R.id.tv_manger).getVisibility());
            assertEquals(agreed ? View.GONE : View.VISIBLE, row.findViewById(R.id.tv_agree).getVisibility());
        }
    }

    @Test
    public void searchUsersNeedsTextAndOpensProfile() {
        MainActivity main = communicationTab();
        main.findViewById(R.id.icon_search).performClick();
        SearchUserActivity search = openNext(SearchUserActivity.class);
        search.findViewById(R.id.search).performClick();
        assertEquals("请输入搜索内容", toast());

        ListView list = search.findViewById(R.id.content_list_listview);
        type(search, R.id.edit_query, "陈");
        search.findViewById(R.id.search).performClick();
        // Waits until the adapter exists and holds exactly one match.
        Harness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, search.findViewById(R.id.ll_no_datas).getVisibility());
        assertTrue(visibleTexts(list.getAdapter().getView(0, null, list)).containsAll(List.of("陈静", "13800006002")));
        // Tapping the result opens the found user's profile with their id.
        list.performItemClick(null, 0, 0);
        assertEquals("6002", next(FriendDetailActivity.class).getStringExtra("friendUserId"));

        type(search, R.id.edit_query, "没有这个人");
        search.findViewById(R.id.search).performClick();
        // A search with no match empties the list and shows ll_no_datas.
        Harness.waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_no_datas).getVisibility());
    }
}
