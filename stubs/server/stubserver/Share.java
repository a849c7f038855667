// Stand-in for the education platform's server (HttpUrl.BASE_URL), which cannot be had here: the endpoints of share.
package stubserver;

import static stubserver.SklServer.fail;
import static stubserver.SklServer.list;
import static stubserver.SklServer.ok;
import static stubserver.SklServer.okId;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享、推广和分销网页的接口：各类分享链接、分享记录、推广奖励和我邀请的好友。
 * 集合 shares（id, idValue, fkUserId, shareType, type）、shareRewards（id, userId, shareType, name,
 * money, createTime）；分享的内容在 courses、orgActivities、orgs、videoCourses 里，好友在 users 里
 * （recommenderId 是邀请人）。
 */
final class Share {

    /** 分享页所在的网站（App 里的微博分享也指向它）。 */
    static final String SITE = "http://www.share-site.example/share/";

    private Share() {
    }

    static void routes(SklServer s) {
        Store db = s.store();

        // 分享链接：内容存在时回链接字符串，带上分享人以便记奖励
        s.route("/share/queryOrgCourseShareUrl", req -> link(db.byId("courses", req.get("id")),
                "share.html?type=2&id=" + req.get("id") + "&userid=" + req.get("userId")));
        s.route("/share/queryOrgActivityShareUrl", req -> link(db.byId("orgActivities", req.get("id")),
                "share.html?type=1&id=" + req.get("id") + "&userid=" + req.get("userId")));
        s.route("/share/querySchoolIndexShareUrl", req -> link(db.find("orgs", "fkUserId", req.get("id")),
                "school.html?id=" + req.get("id")));
        s.route("/share/queryVideoCourseShareUrl", req -> link(db.byId("videoCourses", req.get("id")),
                "video.html?id=" + req.get("id") + "&userid=" + req.get("userId")));

        // 分享记录（微博分享成功后）
        s.route("/share/addCourseShare", req -> {
            if (!req.has("idValue") || !req.has("fkUserId")) return fail("分享信息不完整");
            return okId("分享成功", db.add("shares", req, "idValue", "fkUserId", "shareType", "type"));
        });

        // 推广奖励：按用户和分享类型（shareCourse / shareOrgActivity）
        s.route("/share/queryReportListForUser", req ->
                list(Store.page(db.mine("shareRewards", req, "userId", "shareType"), req)));

        // 我邀请的好友：recommenderId 为我的用户，不带密码
        s.route("/user/queryRecommend", req -> {
            List<Map<String, Object>> friends = new ArrayList<>();
            for (Map<String, Object> u : db.all("users")) {
                if (req.has("recommendUserId") && req.get("recommendUserId").equals(Store.str(u.get("recommenderId")))) {
                    Map<String, Object> f = new LinkedHashMap<>();
                    for (String k : new String[]{"id", "nickName", "userPhotoHead", "createTime"}) f.put(k, u.get(k));
                    friends.add(f);
                }
            }
            return list(Store.page(friends, req));
        });
    }

    private static Object link(Map<String, Object> shared, String page) {
        if (shared == null) return fail("分享内容不存在");
        return ok("查询成功", SITE + page);
    }
}
