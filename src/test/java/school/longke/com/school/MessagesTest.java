/*
 * Robolectric tests that drive the message centre, school notices, group details, friend profiles
 * and friend requests against a stub server, then check both the screens and the records the
 * server stores. Each test gets its server from the harness in setUp. It logs in where the screen
 * needs a user and opens activities from intents or home icons. It waits with waitFor for answers
 * that arrive asynchronously, and follows each click by reading the intent that the click started.
 * The rows and record helpers find a list that should hold an expected number of rows, and read
 * one stored record by table and id.
 */
package school.longke.com.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static school.longke.com.school.Harness.homeIcon;
import static school.longke.com.school.Harness.intent;
import static school.longke.com.school.Harness.next;
import static school.longke.com.school.Harness.open;
import static school.longke.com.school.Harness.openNext;
import static school.longke.com.school.Harness.row;
import static school.longke.com.school.Harness.text;
import static school.longke.com.school.Harness.toast;
import static school.longke.com.school.Harness.type;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import school.longke.com.school.activity.AddFriendActivity;
import school.longke.com.school.activity.ApplyPassActivity;
import school.longke.com.school.activity.ExarciseDetailActivity;
import school.longke.com.school.activity.FriendDetailActivity;
import school.longke.com.school.activity.GroupChatActivity;
import school.longke.com.school.activity.GroupDetailActivity;
import school.longke.com.school.activity.MessageActivity;
import school.longke.com.school.activity.SchoolNoticeActivity;
import stubserver.SklServer;

/** The message centre, group details, profiles and friend requests. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Set before each test from Harness.server(); its store() holds the records the screens read
     * and write, and the assertions below query it directly.
     */
    private SklServer server;

    @Before
    public void setUp() {
        server = Harness.server();
    }

    /**
     * Searches the activity's whole window, not just its content view, for the RecyclerView with
     * this id, and passes count on as the number of rows the harness expects it to hold.
     */
    private static RecyclerView rows(Activity activity, int id, int count) {
        return Harness.rows(activity.getWindow().getDecorView(), id, count);
    }

    /**
     * Returns the stored record with that id in that table. Tests assert null after a delete and
     * non-null where a record must survive.
     */
    private Map<String, Object> record(String table, String id) {
        return server.store().byId(table, id);
    }

    @Test
    public void messageCentreListsItsThreeTabsAndOpensRows() {
        Harness.login();
        // Reaches the message centre through its icon on the home grid rather than through a
        // hand-built intent.
        MessageActivity messages = open(homeIcon("消息中心"));
        rows(messages, R.id.recyclerview, 2);
        // The default tab shows the welcome message but not the homework notice, so the list holds
        // only that tab's messages and not every message.
        assertTrue(Harness.visibleTexts(messages).contains("欢迎加入学堂！完善个人资料可以获得更多课程推荐。"));
        assertFalse(Harness.visibleTexts(messages).contains("你的作业已被老师批改。"));

        // Switching to the school tab reloads the list with two rows. The first row's click passes
        // notice id 6201 to SchoolNoticeActivity.
        messages.findViewById(R.id.message_school).performClick();
        row(rows(messages, R.id.recyclerview, 2), 0).performClick();
        assertEquals("6201", next(SchoolNoticeActivity.class).getStringExtra("noticeId"));

        // The activity tab holds one row. Clicking it shows its title 春季招生优惠 in the list and
        // starts ExarciseDetailActivity, which then loads the event body asynchronously.
        messages.findViewById(R.id.message_huodong).performClick();
        row(rows(messages, R.id.recyclerview, 1), 0).performClick();
        assertTrue(Harness.visibleTexts(messages).contains("春季招生优惠"));
        ExarciseDetailActivity activity = open(ExarciseDetailActivity.class, next(ExarciseDetailActivity.class));
        // The expected body starts with an ideographic space, so the match on the loaded text
        // includes its indentation.
        Harness.waitFor(() -> Harness.visibleTexts(activity).contains("　　春季班报名立减200元"));
    }

    @Test
    public void schoolNoticeShowsTextAndHidesPhotoRowWithoutPhotos() {
        SchoolNoticeActivity notice = open(intent(SchoolNoticeActivity.class, "noticeId", "6201"));
        Harness.waitFor(() -> text(notice, R.id.tv_notice).startsWith("清明节"));
        // Notice 6201 keeps its image row visible. Notice 6202 below is plain text, and its image
        // row must be GONE rather than merely empty.
        assertEquals(View.VISIBLE, notice.findViewById(R.id.ll_images).getVisibility());

        SchoolNoticeActivity plain = open(intent(SchoolNoticeActivity.class, "noticeId", "6202"));
        Harness.waitFor(() -> text(plain, R.id.tv_notice).equals("本周六下午举行学期作品展，欢迎家长参加。"));
        assertEquals(View.GONE, plain.findViewById(R.id.ll_images).getVisibility());
    }

    @Test
    public void groupDetailShowsHeaderAndMembersAndLeavesGroup() {
        Harness.login();
        GroupChatActivity chat = open(intent(GroupChatActivity.class, "groupId", "6401"));
        chat.findViewById(R.id.iv_friend_msg).performClick();
        GroupDetailActivity group = openNext(GroupDetailActivity.class);
        // header + the three "common" members; the owner is in the header's admin row
        RecyclerView members = rows(group, R.id.recycler, 4);
        assertTrue(Harness.visibleTexts(group).containsAll(
                List.of("少儿美术班家长群", "美术班通知与作品交流", "周老师", "李华", "王磊")));
        // tv_sex_men shows 3, the same number as the common members listed in rows 1 to 3.
        assertEquals("3", text(group, R.id.tv_sex_men));
        // Row 0 is the header, so row 1 is the first member; its click passes that member's user
        // id, 6001, to the profile.
        row(members, 1).performClick();
        assertEquals("6001", next(FriendDetailActivity.class).getStringExtra("friendUserId"));

        // The title's right icon leaves the group. The server removes membership record 6413 and
        // answers 移除成功.
        group.findViewById(R.id.iv_title_right_msg).performClick();
        Harness.waitFor(() -> "移除成功".equals(toast()));
        assertNull(record("groupMembers", "6413"));
    }

    @Test
    public void leavingAGroupNeverRemovesTheMembershipOfAnother() {
        Harness.login();
        // Creates a second group whose only member is user 6003 as owner. The logged-in user, id 1
        // in the tests below, has no membership in it.
        String other = (String) server.store().add("chatGroups", new LinkedHashMap<>(Map.of(
                "name", "钢琴班家长群", "intro", "钢琴班通知", "chatGroupPhotoUrl", "/upload/group-6401.jpg"))).get("id");
        server.store().add("groupMembers", new LinkedHashMap<>(Map.of("fkChatGroupId", other, "fkUserId", "6003", "roleInGroup", "owner")));
        // Group 6402 is opened first. Leaving the new group below must not remove membership 6415.
        rows(open(intent(GroupDetailActivity.class, "groupId", "6402")), R.id.recycler, 2);

        GroupDetailActivity notMine = open(intent(GroupDetailActivity.class, "groupId", other));
        rows(notMine, R.id.recycler, 1);
        notMine.findViewById(R.id.iv_title_right_msg).performClick();
        // The server answers 成员不存在 because the logged-in user is not a member of the new group.
        Harness.waitFor(() -> "成员不存在".equals(toast()));
        assertNotNull(record("groupMembers", "6415"));
    }

    @Test
    public void friendProfileDeletesFriendOrOffersToAdd() {
        Harness.login();
        // User 2 is already a friend, so the add row is hidden and the delete action is offered.
        FriendDetailActivity friend = open(intent(FriendDetailActivity.class, "friendUserId", "2"));
        Harness.waitFor(() -> text(friend, R.id.tv_nickname).equals("小红"));
        assertEquals(View.GONE, friend.findViewById(R.id.ll_add).getVisibility());
        friend.findViewById(R.id.tv_del_friend).performClick();
        Harness.waitFor(() -> "删除成功".equals(toast()));
        // Deleting the friend removes both friendship records, 6501 and 6502.
        assertNull(record("chatFriends", "6501"));
        assertNull(record("chatFriends", "6502"));

        // User 6002 is not a friend. Their profile shows intro and sex, hides the delete row, and
        // its add button passes 6002 on as fromUserId.
        FriendDetailActivity other = open(intent(FriendDetailActivity.class, "friendUserId", "6002"));
        Harness.waitFor(() -> text(other, R.id.tv_nickname).equals("陈静"));
        assertEquals("钢琴八级，爱看书", text(other, R.id.tv_intro));
        assertEquals("女", text(other, R.id.tv_sex));
        assertEquals(View.GONE, other.findViewById(R.id.ll_del).getVisibility());
        other.findViewById(R.id.tv_add_friend).performClick();
        assertEquals("6002", next(AddFriendActivity.class).getStringExtra("fromUserId"));

        // User 1 is the logged-in user, so their own profile shows no add row either.
        FriendDetailActivity self = open(intent(FriendDetailActivity.class, "friendUserId", "1"));
        Harness.waitFor(() -> text(self, R.id.tv_nickname).equals("小明"));
        assertEquals(View.GONE, self.findViewById(R.id.ll_add).getVisibility());

        // For an id the server does not know, the wait passes only once the ll_all container
        // becomes visible.
        FriendDetailActivity unknown = open(intent(FriendDetailActivity.class, "friendUserId", "9999"));
        Harness.waitFor(() -> unknown.findViewById(R.id.ll_all).getVisibility() == View.VISIBLE);
    }

    @Test
    public void friendRequestIsSentOnlyWithText() {
        Harness.login();
        AddFriendActivity add = open(intent(AddFriendActivity.class, "fromUserId", "6002"));
        // Sending with an empty text keeps the screen open and stores nothing, so the seeded
        // applies stay at two.
        add.findViewById(R.id.tv_send).performClick();
        assertFalse(add.isFinishing());
        assertEquals(2, server.store().all("friendApplies").size());

        type(add, R.id.ed_apply, "你好，我是小明");
        add.findViewById(R.id.tv_send).performClick();
        // With text, the send finishes the screen and then opens ApplyPassActivity.
        Harness.waitFor(add::isFinishing);
        openNext(ApplyPassActivity.class);
        Map<String, Object> apply = server.store().find("friendApplies", "content", "你好，我是小明");
        assertNotNull(apply);
        // The intent's fromUserId extra, 6002, ends up as the apply's toUserId, while the apply's
        // fromUserId is the logged-in user 1.
        assertEquals("1", apply.get("fromUserId"));
        assertEquals("6002", apply.get("toUserId"));
    }
}
