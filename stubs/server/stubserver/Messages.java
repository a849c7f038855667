// Stand-in for the education platform's server (HttpUrl.BASE_URL), which cannot be had here: the endpoints of messages.
package stubserver;

import static stubserver.SklServer.fail;
import static stubserver.SklServer.list;
import static stubserver.SklServer.ok;
import static stubserver.SklServer.okId;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息中心、交流和聊天的接口。
 * 集合 sysMessages（userId, type, messageContent, createTime）、orgNotices（userId, fkOrgNotice,
 * createTime, photoList）、activityNotices（userId, createTime, orgActivity）、chatGroups（name, intro,
 * chatGroupPhotoUrl）、groupMembers（fkChatGroupId, fkUserId, roleInGroup）、chatFriends（userId,
 * friendUserId, type：1 好友，2 咨询）、friendApplies（fromUserId, toUserId, content, status：1 待处理，
 * 2 同意，3 拒绝, createTime）。
 */
final class Messages {

    private Messages() {
    }

    static void routes(SklServer s) {
        Store db = s.store();

        // 消息中心：系统消息、机构通知、活动消息
        s.route("/messageCenter/querySysMessageList", req ->
                list(Store.page(db.mine("sysMessages", req, "userId", "type"), req)));

        s.route("/messageCenter/queryOrgNoticeListForUser", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> notice : Store.page(db.mine("orgNotices", req, "userId"), req)) {
                rows.add(Map.of("messageOrgNotice", notice));
            }
            return list(rows);
        });

        s.route("/messageCenter/queryOrgNoticeDetail", req -> {
            Map<String, Object> notice = db.byId("orgNotices", req.get("noticeId"));
            return notice == null ? fail("通知不存在") : ok("查询成功", notice);
        });

        s.route("/messageCenter/queryOrgActiveNoticeList", req ->
                list(Store.page(db.mine("activityNotices", req, "userId"), req)));

        // 群组：我的群、群资料、群成员、移除成员（退群）
        s.route("/chat/queryMyChatGroupsForUser", req -> {
            if (!req.has("userId")) return fail("用户不存在");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> m : db.all("groupMembers")) {
                if (!req.get("userId").equals(m.get("fkUserId"))) continue;
                Map<String, Object> group = db.byId("chatGroups", Store.str(m.get("fkChatGroupId")));
                if (group != null) rows.add(Map.of("id", m.get("id"), "chatGroup", group));
            }
            return list(Store.page(rows, req));
        });

        s.route("/chat/queryChatGroupInfo", req -> {
            Map<String, Object> group = db.byId("chatGroups", req.get("groupId"));
            return group == null ? fail("群组不存在") : ok("查询成功", group);
        });

        s.route("/chat/queryMembersOfGroup", req -> {
            if (!req.has("groupId")) return fail("群组不存在");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> m : db.all("groupMembers")) {
                if (!req.get("groupId").equals(m.get("fkChatGroupId"))) continue;
                Map<String, Object> row = new LinkedHashMap<>(m);
                row.put("userInfoBase", userInfo(db, Store.str(m.get("fkUserId"))));
                rows.add(row);
            }
            return list(rows);
        });

        // memberIdListStr 形如 [{"id":"6413"}]，id 是群成员记录的 id
        s.route("/chat/removeMembers", req -> {
            List<Map<String, Object>> ids = SklServer.GSON.fromJson(req.get("memberIdListStr"),
                    new TypeToken<List<Map<String, Object>>>() {}.getType());
            int removed = 0;
            for (Map<String, Object> m : ids == null ? List.<Map<String, Object>>of() : ids) {
                if (db.delete("groupMembers", Store.str(m.get("id")))) removed++;
            }
            return removed == 0 ? fail("成员不存在") : ok("移除成功");
        });

        // 好友：列表（type 1 好友，2 咨询；不传 type 时都要）、资料、删除
        s.route("/chat/queryMyFriends", req -> {
            if (!req.has("userId")) return fail("用户不存在");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> f : db.query("chatFriends", req, "userId", "type")) {
                rows.add(Map.of("id", f.get("id"), "userInfoBase", userInfo(db, Store.str(f.get("friendUserId")))));
            }
            return list(Store.page(rows, req));
        });

        s.route("/chat/queryFriendInfo", req -> {
            Map<String, Object> info = userInfo(db, req.get("friendUserId"));
            if (info == null) return fail("用户不存在");
            Map<String, Object> friend = friendship(db, req.get("userId"), req.get("friendUserId"));
            info.put("isFriend", friend == null ? 1 : 2);
            if (friend != null) info.put("chatFriend", Map.of("id", friend.get("id")));
            return ok("查询成功", info);
        });

        // 删除好友：两个方向的好友记录都删掉
        s.route("/chat/deleteChatFriend", req -> {
            Map<String, Object> f = db.byId("chatFriends", req.get("chatFriendId"));
            if (f == null) return fail("好友不存在");
            Map<String, Object> back = friendship(db, Store.str(f.get("friendUserId")), Store.str(f.get("userId")));
            db.delete("chatFriends", Store.str(f.get("id")));
            if (back != null) db.delete("chatFriends", Store.str(back.get("id")));
            return ok("删除成功");
        });

        // 好友申请：发送、我收到的申请、同意（result 2）或拒绝（result 3）
        s.route("/messageCenter/sendMakeFriendApply", req -> {
            if (db.byId("users", req.get("fromUserId")) == null || db.byId("users", req.get("toUserId")) == null) {
                return fail("用户不存在");
            }
            if (!req.has("content")) return fail("请输入验证信息");
            if (friendship(db, req.get("fromUserId"), req.get("toUserId")) != null) return fail("你们已经是好友了");
            Map<String, Object> apply = db.add("friendApplies", req, "fromUserId", "toUserId", "content");
            apply.put("status", 1L);
            apply.put("createTime", System.currentTimeMillis());
            return okId("申请已发送", apply);
        });

        s.route("/messageCenter/queryMakeFriendApplyList", req -> {
            if (!req.has("myUserBaseId")) return fail("用户不存在");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : db.all("friendApplies")) {
                if (!req.get("myUserBaseId").equals(a.get("toUserId"))) continue;
                Map<String, Object> from = db.byId("users", Store.str(a.get("fromUserId")));
                Map<String, Object> row = new LinkedHashMap<>(a);
                row.put("messageContent", (from == null ? "" : Store.str(from.get("nickName")))
                        + "请求添加你为好友：" + Store.str(a.get("content")));
                rows.add(row);
            }
            return list(Store.page(rows, req));
        });

        s.route("/messageCenter/resolveMakeFriendApply", req -> {
            Map<String, Object> apply = db.byId("friendApplies", req.get("makeFriendApplyId"));
            if (apply == null) return fail("申请不存在");
            if (!req.get("result").matches("[23]")) return fail("处理结果不正确");
            if (!"1".equals(Store.str(apply.get("status")))) return fail("该申请已处理");
            apply.put("status", Long.parseLong(req.get("result")));
            if ("3".equals(req.get("result"))) return ok("已拒绝");
            String from = Store.str(apply.get("fromUserId"));
            String to = Store.str(apply.get("toUserId"));
            for (String[] pair : new String[][]{{from, to}, {to, from}}) {
                if (friendship(db, pair[0], pair[1]) != null) continue;
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("userId", pair[0]);
                f.put("friendUserId", pair[1]);
                f.put("type", "1");
                db.add("chatFriends", f);
            }
            return ok("已同意");
        });

        // 搜索用户：昵称、用户名或手机号含关键字；页码从 0 数
        s.route("/user/searchUser", req -> {
            String keyword = req.get("keyword");
            if (keyword.isEmpty()) return fail("请输入搜索内容");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> u : db.all("users")) {
                String text = Store.str(u.get("nickName")) + " " + u.get("username") + " " + u.get("phone");
                if (!text.contains(keyword)) continue;
                Map<String, Object> row = new LinkedHashMap<>();
                for (String f : new String[]{"id", "username", "nickName", "userPhotoHead"}) row.put(f, u.get(f));
                rows.add(row);
            }
            return list(Store.page(rows, req, 0));
        });
    }

    /** 用户的公开资料（userInfoBase）；sex、intro 没有时为 ""。没有这个用户时为 null。 */
    private static Map<String, Object> userInfo(Store db, String userId) {
        Map<String, Object> u = db.byId("users", userId);
        if (u == null) return null;
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", u.get("id"));
        info.put("nickName", u.get("nickName"));
        info.put("userPhotoHead", u.get("userPhotoHead"));
        info.put("sex", Store.str(u.get("sex")));
        info.put("intro", Store.str(u.get("intro")));
        return info;
    }

    /** userId 把 friendUserId 加为好友（type 1）的记录，没有时为 null。 */
    private static Map<String, Object> friendship(Store db, String userId, String friendUserId) {
        for (Map<String, Object> f : db.all("chatFriends")) {
            if (userId.equals(f.get("userId")) && friendUserId.equals(f.get("friendUserId"))
                    && "1".equals(Store.str(f.get("type")))) {
                return f;
            }
        }
        return null;
    }
}
