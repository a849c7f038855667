// Stand-in for the education platform's server (HttpUrl.BASE_URL), which cannot be had here: the endpoints of videos.
package stubserver;

import static stubserver.SklServer.fail;
import static stubserver.SklServer.list;
import static stubserver.SklServer.ok;
import static stubserver.SklServer.okId;
import static stubserver.Store.str;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 视频教室和在线教育的接口。
 * 集合 videoStores（id, nickName, intro, userPhotoHead）、videoCourses（id, fkVideoStoreId, name, intro,
 * fitPeople, photoUrl, videoUrl, price, status 1 免费 / 2 收费, sellCount, avgScore, hotLevel, teachingType
 * 1 视频 / 2 音频 / 3 文档, groupId, classifyId, createTime, teacher*）、videoCourseGroups（id, name,
 * teachingType, list[{id, name}]）、videoUsers（id, fkUserId, fkVideoCourseId, type 1 观看 / 2 购买 /
 * 3 下载, dirName, createTime）、downloadDirs（id, userId, name）、videoComments（id, videoCourseId,
 * userId, content, score, createTime）、courseCouponCodes（id, courseId, couponCode, usedBy）、
 * videoVipPrices（id, price, sumMonth）、videoVips（id, fkUserId, expireTime）、onlineEduAds（id, photoUrl）、
 * 订单 videoOrders / videoVipOrders（status 1 未支付）。
 */
final class Videos {

    private Videos() {
    }

    static void routes(SklServer s) {
        Store db = s.store();

        // 课程列表：条件为空的不筛选，name 按包含匹配；sort 为 sellCount/price/score/time，sortType 默认 DESC；页码从 0 起
        s.route("/videoCourse/queryVideoCourseByConditions", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : db.query("videoCourses", req, "status", "hotLevel", "teachingType",
                    "groupId", "classifyId")) {
                boolean named = str(c.get("name")).contains(req.get("name"));
                if (named && (!req.has("videoStoreId") || req.get("videoStoreId").equals(str(c.get("fkVideoStoreId"))))) {
                    rows.add(c);
                }
            }
            String sort = req.get("sort");
            String key = sort.equals("score") ? "avgScore" : sort.equals("time") ? "createTime" : sort;
            if (!key.isEmpty()) {
                Comparator<Map<String, Object>> by = Comparator.comparingDouble(c -> number(c.get(key)));
                rows.sort("ASC".equals(req.get("sortType")) ? by : by.reversed());
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("totalCount", rows.size());
            data.put("iData", Store.page(rows, req, 0));
            return ok("查询成功", data);
        });

        // 课程详情：买过或免费时 isBuy 为 "2"，否则 "1"；会员未到期时 isClassOK 为 2
        s.route("/videoCourse/queryVideoCourseDetail", req -> {
            Map<String, Object> c = db.byId("videoCourses", req.get("videoCourseId"));
            if (c == null) return fail("课程不存在");
            Map<String, Object> d = new LinkedHashMap<>(c);
            boolean bought = "1".equals(str(c.get("status"))) || record(db, req.get("userId"), c.get("id"), "2") != null;
            d.put("isBuy", bought ? "2" : "1");
            d.put("isClassOK", vip(db, req.get("userId")) != null ? 2 : 1);
            Map<String, Object> store = db.byId("videoStores", str(c.get("fkVideoStoreId")));
            if (store != null) {
                d.put("orgName", store.get("nickName"));
                d.put("orgIntro", store.get("intro"));
                d.put("orgPhotoUrl", store.get("userPhotoHead"));
            }
            return ok("查询成功", d);
        });

        // 店铺详情：评分 avgSroce（App 的拼法）是店铺各课程 avgScore 的平均，保留一位小数
        s.route("/videoCourse/queryVideoStore", req -> {
            Map<String, Object> store = db.byId("videoStores", req.get("videoStoreId"));
            if (store == null) return fail("店铺不存在");
            double sum = 0;
            int count = 0;
            for (Map<String, Object> c : db.all("videoCourses")) {
                if (str(c.get("fkVideoStoreId")).equals(str(store.get("id")))) {
                    sum += number(c.get("avgScore"));
                    count++;
                }
            }
            String score = String.format(Locale.ROOT, "%.1f", count == 0 ? 0 : sum / count);
            return ok("查询成功", Map.of("id", store.get("id"), "avgSroce", score, "userBase", store));
        });

        // 兑换码：对应课程且未用过时记为已购买
        s.route("/videoCourse/useCourseCouponCode", req -> {
            for (Map<String, Object> code : db.query("courseCouponCodes", req, "courseId", "couponCode")) {
                if (req.has("courseId") && req.has("couponCode") && str(code.get("usedBy")).isEmpty()) {
                    code.put("usedBy", req.get("userId"));
                    addRecord(db, req.get("userId"), req.get("courseId"), "2", null);
                    return ok("使用成功", true);
                }
            }
            return fail("优惠码无效或已使用");
        });

        // 播放：记一条观看记录（看过的只更新时间）
        s.route("/videoCourse/playVideoCourse", req -> {
            Map<String, Object> c = db.byId("videoCourses", req.get("videoCourseId"));
            if (c == null) return fail("课程不存在");
            Map<String, Object> seen = record(db, req.get("fkUserId"), c.get("id"), "1");
            if (seen != null) seen.put("createTime", System.currentTimeMillis());
            return okId("播放成功", seen != null ? seen : addRecord(db, req.get("fkUserId"), str(c.get("id")), "1", null));
        });

        s.route("/videoCourse/downloadVideoCourse", req -> {
            if (db.byId("videoCourses", req.get("videoCourseId")) == null) return fail("课程不存在");
            if (!req.has("dirName")) return fail("请选择下载目录");
            return okId("已保存到" + req.get("dirName"),
                    addRecord(db, req.get("fkUserId"), req.get("videoCourseId"), "3", req.get("dirName")));
        });

        s.route("/videoCourse/queryDownloadDirList", req -> list(db.mine("downloadDirs", req, "userId")));

        // 添加下载目录：App 用 MyCallBack<String> 读，data 是新目录的 id
        s.route("/videoCourse/addDownloadDir", req -> {
            if (!req.has("groupName")) return fail("目录名称不能为空");
            for (Map<String, Object> dir : db.all("downloadDirs")) {
                if (str(dir.get("userId")).equals(req.get("userid")) && str(dir.get("name")).equals(req.get("groupName"))) {
                    return fail("目录已存在");
                }
            }
            Map<String, Object> dir = new LinkedHashMap<>(Map.of("userId", req.get("userid"), "name", req.get("groupName")));
            return ok("添加成功", db.add("downloadDirs", dir).get("id"));
        });

        // 我的视频：condition 1 观看、2 购买、3 下载（可按 dirName），新的在前，每条带课程
        s.route("/videoCourse/queryMyVideosByCondition", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> r : db.all("videoUsers")) {
                if (req.has("fkUserId") && str(r.get("fkUserId")).equals(req.get("fkUserId")) && str(r.get("type")).equals(req.get("condition"))
                        && (!req.has("dirName") || req.get("dirName").equals(str(r.get("dirName"))))) {
                    Map<String, Object> row = new LinkedHashMap<>(r);
                    row.put("videoCourse", db.byId("videoCourses", str(r.get("fkVideoCourseId"))));
                    rows.add(row);
                }
            }
            rows.sort(Comparator.comparingDouble((Map<String, Object> r) -> number(r.get("createTime"))).reversed());
            return list(Store.page(rows, req));
        });

        s.route("/videoCourse/removeDownloadVideoCourse", req -> remove(db, req.get("videoUserId"), "3"));
        s.route("/videoCourse/removeWatchVideoCourse", req -> remove(db, req.get("videoUserId"), "1"));

        // 评论：带评论人的昵称和头像，score 作 avgScore
        s.route("/videoCourse/queryCourseComments", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : db.query("videoComments", req, "videoCourseId")) {
                Map<String, Object> row = new LinkedHashMap<>(c);
                Map<String, Object> u = db.byId("users", str(c.get("userId")));
                row.put("nickName", u == null ? "" : u.get("nickName"));
                row.put("userPhotoHead", u == null ? "" : u.get("userPhotoHead"));
                row.put("avgScore", c.get("score"));
                rows.add(row);
            }
            return list(Store.page(rows, req));
        });

        s.route("/videoCourse/addCourseComment", req -> {
            if (db.byId("videoCourses", req.get("videoCourseId")) == null) return fail("课程不存在");
            if (!req.has("content")) return fail("请填写评价内容");
            Map<String, Object> row = db.add("videoComments", req, "videoCourseId", "userId", "content", "score");
            row.put("createTime", System.currentTimeMillis());
            return okId("评价成功", row);
        });

        // 视频会员：未到期时 isVip 为 "1"，不是会员时 errcode 100
        s.route("/videoCourse/queryMyVideoVipInfo", req -> {
            Map<String, Object> v = vip(db, req.get("fkUserId"));
            if (v == null) return fail("您还不是会员");
            return ok("查询成功", Map.of("isVip", "1", "expireTime", v.get("expireTime")));
        });

        s.route("/videoCourse/submitVideoVipOrderShowAdd", req -> list(db.all("videoVipPrices")));

        s.route("/videoCourse/submitVideoVipOrder", req -> {
            Map<String, Object> price = db.byId("videoVipPrices", req.get("vipPriceId"));
            if (price == null || !req.has("fkUserId")) return fail("下单失败");
            Map<String, Object> order = db.add("videoVipOrders", req, "fkUserId", "vipPriceId");
            order.put("payPrice", price.get("price"));
            order.put("status", "1");
            return okId("下单成功", order);
        });

        s.route("/videoCourse/submitVideoOrder", req -> {
            if (db.byId("videoCourses", req.get("fkVideoCourseId")) == null || !req.has("fkUserId")) return fail("下单失败");
            Map<String, Object> order = db.add("videoOrders", req, "fkVideoCourseId", "fkUserId", "payPrice");
            order.put("status", "1");
            return okId("下单成功", order);
        });

        // 视频课程和会员的订单：status 1 为未支付
        Payments.orders("videoOrders", o -> "1".equals(str(o.get("status")))
                ? new String[]{"视频课程", str(o.get("payPrice"))} : null);
        Payments.orders("videoVipOrders", o -> "1".equals(str(o.get("status")))
                ? new String[]{"视频会员", str(o.get("payPrice"))} : null);

        s.route("/videoCourse/queryOnlineEduAd", req -> {
            List<Map<String, Object>> ads = db.all("onlineEduAds");
            return ads.isEmpty() ? fail("暂无广告") : ok("查询成功", ads.get(0).get("photoUrl"));
        });

        s.route("/videoCourse/queryVideoCourseGroup", req -> list(db.all("videoCourseGroups")));
    }

    private static double number(Object value) {
        try {
            return Double.parseDouble(str(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 这个用户对这门课的一条 type 记录，没有时为 null。 */
    private static Map<String, Object> record(Store db, String userId, Object courseId, String type) {
        for (Map<String, Object> r : db.all("videoUsers")) {
            if (!userId.isEmpty() && str(r.get("fkUserId")).equals(userId)
                    && str(r.get("fkVideoCourseId")).equals(str(courseId)) && str(r.get("type")).equals(type)) {
                return r;
            }
        }
        return null;
    }

    private static Map<String, Object> addRecord(Store db, String userId, String courseId, String type, String dirName) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("fkUserId", userId);
        r.put("fkVideoCourseId", courseId);
        r.put("type", type);
        if (dirName != null) r.put("dirName", dirName);
        r.put("createTime", System.currentTimeMillis());
        return db.add("videoUsers", r);
    }

    private static Map<String, Object> remove(Store db, String id, String type) {
        Map<String, Object> r = db.byId("videoUsers", id);
        if (r == null || !type.equals(str(r.get("type")))) return fail("记录不存在");
        db.delete("videoUsers", id);
        return ok("删除成功");
    }

    /** 未到期的会员记录，没有时为 null。 */
    private static Map<String, Object> vip(Store db, String userId) {
        Map<String, Object> v = userId.isEmpty() ? null : db.find("videoVips", "fkUserId", userId);
        return v != null && number(v.get("expireTime")) > System.currentTimeMillis() ? v : null;
    }
}
