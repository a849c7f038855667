// Stand-in for the education platform's server (HttpUrl.BASE_URL), which cannot be had here: the endpoints of home.
package stubserver;

import static stubserver.SklServer.fail;
import static stubserver.SklServer.list;
import static stubserver.SklServer.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页和“我的”的接口：轮播图、首页展示的课程和商品、学生资料与地区（订单计数用商城的订单列表）。
 * 集合 circleAds（id, title, photoUrl, html）、homeShows（id, type 为 videoCourse 或 storeGood,
 * fkId 指向 videoCourses 或 storeGoods 的记录）；
 * 学生资料就是 users 的记录（nickName, intro, userPhotoHead, regionCode）。
 */
final class Home {

    private Home() {
    }

    static void routes(SklServer s) {
        Store db = s.store();

        s.route("/system/queryCircleAds", req -> list(Store.page(db.all("circleAds"), req)));

        // 首页展示：type=videoCourse 的每项带 videoCourse，type=storeGood 的每项带 storeGoodBase
        s.route("/system/queryHomeShowList", req -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> show : db.query("homeShows", req, "type")) {
                boolean course = "videoCourse".equals(show.get("type"));
                Map<String, Object> target = db.byId(course ? "videoCourses" : "storeGoods", Store.str(show.get("fkId")));
                if (target == null) continue;
                Map<String, Object> item = new LinkedHashMap<>(show);
                item.put(course ? "videoCourse" : "storeGoodBase", target);
                items.add(item);
            }
            return list(Store.page(items, req));
        });

        s.route("/student/queryStudentInfo", req -> {
            Map<String, Object> u = db.byId("users", req.get("studentId"));
            if (u == null) return fail("学生不存在");
            Map<String, Object> userBase = new LinkedHashMap<>(u);
            userBase.remove("password");
            return ok("查询成功", Map.of("userBase", userBase));
        });

        // 保存个人信息：昵称不能为空，简介可以清空
        s.route("/student/updateStudentInfo", req -> {
            Map<String, Object> u = db.byId("users", req.get("studentId"));
            if (u == null) return fail("学生不存在");
            if (!req.has("nickName")) return fail("昵称不能为空");
            u.put("nickName", req.get("nickName"));
            u.put("intro", req.get("intro"));
            return ok("保存成功");
        });

        // 定位后上报学生所在地区（code 为高德的区县编码）
        s.route("/student/updateStudentRegion", req -> {
            Map<String, Object> u = db.byId("users", req.get("userId"));
            if (u == null) return fail("学生不存在");
            if (!req.has("code")) return fail("地区编码不能为空");
            u.put("regionCode", req.get("code"));
            return ok("更新成功");
        });
    }
}
