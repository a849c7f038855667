// Stand-in for the education platform's server (HttpUrl.BASE_URL), which cannot be had here: the endpoints of schools.
package stubserver;

import static stubserver.SklServer.fail;
import static stubserver.SklServer.list;
import static stubserver.SklServer.ok;
import static stubserver.SklServer.okId;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 学校、机构和课程的接口。机构是 users 里的一个账号（roleType "org"），它的机构资料在 orgs
 * （fkUserId 指向账号；机构 id 即账号 id）。集合 attentions（fromUserId, toUserId）、classGroups、
 * classes（fkGroupId）、courses（orgId, status）、teachResults（orgId, items）、orgIntros（fkOrgId）、
 * orgActivities（orgId, status, courseList[{id, fkCourseId}]）、courseOrders（userId, fkCourseId,
 * status：10 待付款、20 已付款、30 待评价、40 已评价、1000 退款中；payType 是请求过的支付方式）、
 * courseComments、userPoints、recruitInfos（报名表）、conversations，以及地区 provinces、cities、areas。
 */
final class Schools {

    private Schools() {
    }

    @SuppressWarnings("unchecked")
    static void routes(SklServer s) {
        Store db = s.store();

        // 附近的机构：由近到远，可按小类 classId 和名称 name 筛选；页码从 0 数
        s.route("/org/queryNearbyOrgs", req -> {
            if (!req.has("x") || !req.has("y")) return fail("位置信息有误");
            double x = Double.parseDouble(req.get("x"));
            double y = Double.parseDouble(req.get("y"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> org : db.query("orgs", req, "classId")) {
                Map<String, Object> row = org(db, org);
                if (Store.str(base(row).get("nickName")).contains(req.get("name"))) rows.add(row);
            }
            rows.sort(Comparator.comparingDouble(row -> Math.hypot(num(base(row).get("x")) - x, num(base(row).get("y")) - y)));
            return list(Store.page(rows, req, 0));
        });

        // 机构分类：大类，各带它的小类 list
        s.route("/classify/queryOrgClassifyClassGroupsList", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> group : db.all("classGroups")) {
                Map<String, Object> row = new LinkedHashMap<>(group);
                List<Map<String, Object>> classes = new ArrayList<>();
                for (Map<String, Object> c : db.all("classes")) {
                    if (Store.str(c.get("fkGroupId")).equals(Store.str(group.get("id")))) classes.add(c);
                }
                row.put("list", classes);
                rows.add(row);
            }
            return list(Store.page(rows, req));
        });

        // 我关注的机构：每条关注带上被关注机构的资料 userInfoOrg
        s.route("/attention/queryAttentionsFromMe", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : db.all("attentions")) {
                Map<String, Object> org = db.find("orgs", "fkUserId", Store.str(a.get("toUserId")));
                if (!Store.str(a.get("fromUserId")).equals(req.get("myBaseUserId")) || org == null) continue;
                Map<String, Object> row = new LinkedHashMap<>(a);
                row.put("userInfoOrg", org(db, org));
                rows.add(row);
            }
            return list(Store.page(rows, req));
        });

        s.route("/attention/addAttentionFromUserToUser", req -> {
            if (db.byId("users", req.get("toUserId")) == null) return fail("关注的用户不存在");
            if (attention(db, req.get("fromUserId"), req.get("toUserId")) != null) return fail("您已关注过");
            return okId("关注成功", db.add("attentions", req, "fromUserId", "toUserId"));
        });

        s.route("/attention/cancelAttention", req ->
                db.delete("attentions", req.get("attentionId")) ? ok("取消关注成功") : fail("关注不存在"));

        // 机构详情：isAttention 说明 userId 是否已关注它
        s.route("/org/queryOrgDetailForUser", req -> {
            Map<String, Object> org = db.find("orgs", "fkUserId", req.get("orgId"));
            if (org == null) return fail("机构不存在");
            Map<String, Object> data = org(db, org);
            data.put("isAttention", attention(db, req.get("userId"), req.get("orgId")) == null ? 0 : 1);
            return ok("查询成功", data);
        });

        // 在线咨询找谁：机构有 consultId 时是那个客服账号，否则是机构自己
        s.route("/org/queryConsultById", req -> {
            Map<String, Object> org = db.find("orgs", "fkUserId", req.get("orgId"));
            if (org == null) return fail("机构不存在");
            String target = org.containsKey("consultId") ? Store.str(org.get("consultId")) : req.get("orgId");
            return ok("查询成功", Map.of("id", target, "name", Store.str(base(db, target).get("nickName"))));
        });

        s.route("/chat/addConversation", req -> {
            List<Map<String, Object>> found = db.query("conversations", req, "fkUserId", "fkFriendUserId");
            if (!found.isEmpty()) return okId("会话已存在", found.get(0));
            return okId("添加成功", db.add("conversations", req, "fkUserId", "fkFriendUserId"));
        });

        s.route("/org/queryDetailIntroForOrg", req -> list(Store.page(db.query("orgIntros", req, "fkOrgId"), req)));

        s.route("/orgTeachResult/queryOrgTeachResultListByOrgId", req ->
                list(Store.page(db.query("teachResults", req, "orgId"), req)));

        s.route("/orgTeachResult/getOrgTeachResultById", req -> {
            Map<String, Object> result = db.byId("teachResults", req.get("resultId"));
            return result == null ? fail("教学成果不存在") : ok("查询成功", result);
        });

        s.route("/course/queryCoursesForOrg", req -> list(Store.page(db.query("courses", req, "orgId", "status"), req)));

        // 课程详情：详情页用 getString 读 preferentialPrice，没有优惠价时给空串
        s.route("/course/queryCourseDetail", req -> {
            Map<String, Object> course = db.byId("courses", req.get("courseId"));
            if (course == null) return fail("课程不存在");
            Map<String, Object> data = new LinkedHashMap<>(course);
            data.putIfAbsent("preferentialPrice", "");
            return ok("查询成功", data);
        });

        // 课程评论，带评论人的昵称和头像
        s.route("/course/queryCourseComments", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : db.query("courseComments", req, "courseId")) {
                Map<String, Object> row = new LinkedHashMap<>(c);
                Map<String, Object> student = base(db, Store.str(c.get("studentId")));
                row.put("nickName", student.get("nickName"));
                row.put("userPhotoHead", student.get("userPhotoHead"));
                rows.add(row);
            }
            return list(Store.page(rows, req));
        });

        s.route("/course/addCourseComment", req -> {
            if (db.byId("courses", req.get("courseId")) == null) return fail("课程不存在");
            if (!req.has("content")) return fail("评论不能为空");
            Map<String, Object> row = db.add("courseComments", req, "courseId", "studentId", "content", "score");
            row.put("createTime", System.currentTimeMillis());
            return okId("评论成功", row);
        });

        // 报名（下单）课程：新订单待付款
        s.route("/courseOrder/submitCourseOrder", req -> {
            if (db.byId("courses", req.get("courseId")) == null) return fail("课程不存在");
            Map<String, Object> row = db.add("courseOrders", req, "userId", "sumPrice", "contactName", "contactPhone", "orderGuideId");
            row.put("fkCourseId", req.get("courseId"));
            row.put("status", 10);
            row.put("createTime", System.currentTimeMillis());
            return okId("下单成功", row);
        });

        // 我的课程订单，带课程的名称和图片
        s.route("/courseOrder/myCourseList", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> order : db.mine("courseOrders", req, "userId", "status")) {
                Map<String, Object> row = new LinkedHashMap<>(order);
                Map<String, Object> course = db.byId("courses", Store.str(order.get("fkCourseId")));
                if (course != null) row.put("course", course);
                rows.add(row);
            }
            return list(Store.page(rows, req));
        });

        s.route("/courseOrder/refundApply", req -> {
            Map<String, Object> order = db.byId("courseOrders", req.get("orderId"));
            if (order == null) return fail("订单不存在");
            if (num(order.get("status")) != 20) return fail("该订单不能退款");
            order.put("status", 1000);
            order.put("refundReason", req.get("refundReason"));
            return ok("退款申请已提交");
        });

        s.route("/courseOrder/updateStatusCourseAddComment", req ->
                db.set("courseOrders", req.get("orderId"), "status", 40) == null ? fail("订单不存在") : ok("评价成功"));

        // 课程积分排名：积分由高到低，带学员的昵称和头像（学员账号已不在时没有 userInfoBase）
        s.route("/userPoints/userPointsRankingForCourse", req -> {
            if (!req.has("courseId")) return fail("课程不存在");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> p : db.all("userPoints")) {
                if (!Store.str(p.get("fkCourseId")).equals(req.get("courseId"))) continue;
                Map<String, Object> row = new LinkedHashMap<>(p);
                if (db.byId("users", Store.str(p.get("fkUserId"))) != null) {
                    row.put("userInfoBase", base(db, Store.str(p.get("fkUserId"))));
                }
                rows.add(row);
            }
            rows.sort(Comparator.comparingDouble(row -> -num(row.get("points"))));
            return list(Store.page(rows, req));
        });

        s.route("/orgActivity/queryOrgActivityList", req -> list(Store.page(db.query("orgActivities", req, "orgId", "status"), req)));

        // 活动详情：参加活动的每门课带上课程资料 course
        s.route("/orgActivity/getActivityDetailById", req -> {
            Map<String, Object> activity = db.byId("orgActivities", req.get("activityId"));
            if (activity == null) return fail("活动不存在");
            Map<String, Object> data = new LinkedHashMap<>(activity);
            List<Map<String, Object>> courses = new ArrayList<>();
            for (Object link : (List<?>) activity.get("courseList")) {
                Map<String, Object> row = new LinkedHashMap<>((Map<String, Object>) link);
                row.put("course", db.byId("courses", Store.str(row.get("fkCourseId"))));
                courses.add(row);
            }
            data.put("courseList", courses);
            return ok("查询成功", data);
        });

        s.route("/order/queryProvinces", req -> list(db.all("provinces")));
        s.route("/order/queryCities", req -> list(db.query("cities", req, "provincesId")));
        s.route("/order/queryAreas", req -> list(db.query("areas", req, "cityId")));

        s.route("/cruitInfo/addRecuitInfo", req -> okId("报名成功", db.add("recruitInfos", req,
                "userId", "orgId", "name", "age", "tel", "wx", "course", "cityInfo", "near", "note")));

        // 最近一次报名：没有时 data 为空
        s.route("/cruitInfo/getLastRecuitInfoByUserId", req -> {
            List<Map<String, Object>> rows = db.mine("recruitInfos", req, "userId");
            return ok("查询成功", rows.isEmpty() ? null : rows.get(rows.size() - 1));
        });

        // 课程订单：status 10 为待付款
        Payments.orders("courseOrders", o -> num(o.get("status")) == 10
                ? new String[]{"课程报名", Store.str(o.get("sumPrice"))} : null);
    }

    /** 机构资料：orgs 的一条加上账号资料 userBase 和已发布课程数 sellCount。 */
    private static Map<String, Object> org(Store db, Map<String, Object> org) {
        Map<String, Object> row = new LinkedHashMap<>(org);
        String orgId = Store.str(org.get("fkUserId"));
        row.put("userBase", base(db, orgId));
        long courses = db.all("courses").stream().filter(c -> Store.str(c.get("orgId")).equals(orgId)).count();
        row.put("sellCount", String.valueOf(courses));
        return row;
    }

    /** 账号的公开资料（不含密码）；没有这个账号时为空。 */
    private static Map<String, Object> base(Store db, String userId) {
        Map<String, Object> user = db.byId("users", userId);
        Map<String, Object> base = user == null ? new LinkedHashMap<>() : new LinkedHashMap<>(user);
        base.remove("password");
        return base;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> base(Map<String, Object> org) {
        return (Map<String, Object>) org.get("userBase");
    }

    private static Map<String, Object> attention(Store db, String from, String to) {
        for (Map<String, Object> a : db.all("attentions")) {
            if (Store.str(a.get("fromUserId")).equals(from) && Store.str(a.get("toUserId")).equals(to)) return a;
        }
        return null;
    }

    private static double num(Object value) {
        try {
            return Double.parseDouble(Store.str(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
