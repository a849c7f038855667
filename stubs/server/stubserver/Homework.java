// Stand-in for the education platform's server (HttpUrl.BASE_URL), which cannot be had here: the endpoints of homework.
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
 * 作业和需求大厅的接口。
 * 集合 courses（id, name, photoList）、courseOrders（id, userId, fkCourseId, status, contactName,
 * contactPhone, createTime）、homeworks（id, courseId, content, videoUrl, photoList, createTime）、
 * homeworkAnswers（id, homeworkId, studentId, type, content, createTime）、
 * homeworkReplies（id, fkHomeworkAnswerId, fkUserId, content, createTime）、
 * requirementGroups（id, name）、requirements（id, fkUserId, groupId, content, createTime）、
 * requirementReplies（id, fkRequirementId, fkUserId, content, createTime）。
 * 答案和需求的图片、视频是 files 里 fkPurposeId 为其 id 的上传文件（/file/uploadFile）。
 */
final class Homework {

    static final String ANSWER_PHOTO = "imageCourseHomeworkAnswerPhoto";
    static final String ANSWER_VIDEO = "imageCourseHomeworkAnswerVideo";
    static final String REQUIREMENT_PHOTO = "imageRequirementPhoto";

    private Homework() {
    }

    static void routes(SklServer s) {
        Store db = s.store();

        // 课程的作业，isFinish/answerId 是这个学生的答案
        s.route("/courseHomeworkIssue/queryCourseHomeworkIssueByCourseIdForStudent", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> h : Store.page(db.query("homeworks", req, "courseId"), req)) {
                Map<String, Object> answer = answer(db, Store.str(h.get("id")), req.get("studentId"));
                Map<String, Object> row = homework(h);
                row.put("isFinish", answer == null ? 0 : 1);
                row.put("answerId", answer == null ? "" : answer.get("id"));
                rows.add(row);
            }
            return list(rows);
        });

        s.route("/courseHomeworkIssue/geCourseHomeworkIssueDetailById", req -> {
            Map<String, Object> h = db.byId("homeworks", req.get("homeworkId"));
            return h == null ? fail("作业不存在") : ok("查询成功", homework(h));
        });

        // 学生对一道作业的答案：文字，上传的图片和视频
        s.route("/courseHomeworkIssue/getCourseHomeworkAnswerForStudent", req -> {
            Map<String, Object> a = answer(db, req.get("homeworkId"), req.get("studentId"));
            if (a == null) return fail("还没有提交作业");
            Map<String, Object> row = new LinkedHashMap<>(a);
            List<Map<String, Object>> videos = files(db, ANSWER_VIDEO, Store.str(a.get("id")));
            row.put("videoUrl", videos.isEmpty() ? "" : videos.get(videos.size() - 1).get("location"));
            row.put("photoList", files(db, ANSWER_PHOTO, Store.str(a.get("id"))));
            return ok("查询成功", row);
        });

        // 提交答案：type 1 图片答案、2 视频答案，文件随后按答案 id 上传
        s.route("/courseHomeworkIssue/addCourseHomeworkAnswer", req -> {
            if (db.byId("homeworks", req.get("homeworkId")) == null) return fail("作业不存在");
            if (db.byId("users", req.get("studentId")) == null) return fail("请先登录");
            Map<String, Object> row = db.add("homeworkAnswers", req, "homeworkId", "studentId", "type", "content");
            row.put("createTime", System.currentTimeMillis());
            return okId("提交成功", row);
        });

        // 老师对一份答案的回复
        s.route("/courseHomeworkIssue/queryCourseHomeworkReplyList", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> r : db.all("homeworkReplies")) {
                if (req.has("fkHomeworkAnswerId") && req.get("fkHomeworkAnswerId").equals(Store.str(r.get("fkHomeworkAnswerId")))) {
                    rows.add(withUser(db, r, "fkUserId"));
                }
            }
            return list(Store.page(rows, req));
        });

        s.route("/requirement/queryRequirementGroup", req -> list(db.all("requirementGroups")));

        // 需求大厅：按分组筛选，新的在前，页码从 0 数
        s.route("/requirement/queryRequirementList", req -> {
            List<Map<String, Object>> found = db.query("requirements", req, "groupId");
            found.sort(Comparator.comparingLong((Map<String, Object> r) -> ((Number) r.get("createTime")).longValue()).reversed());
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> r : Store.page(found, req, 0)) {
                String id = Store.str(r.get("id"));
                Map<String, Object> row = withUser(db, r, "fkUserId");
                row.put("commentCount", db.all("requirementReplies").stream()
                        .filter(c -> id.equals(Store.str(c.get("fkRequirementId")))).count());
                row.put("photoList", files(db, REQUIREMENT_PHOTO, id));
                rows.add(row);
            }
            return list(rows);
        });

        s.route("/requirement/addRequirement", req -> {
            if (db.byId("users", req.get("fkUserId")) == null) return fail("请先登录");
            if (db.byId("requirementGroups", req.get("groupId")) == null) return fail("请选择需求分类");
            Map<String, Object> row = db.add("requirements", req, "fkUserId", "groupId", "content");
            row.put("createTime", System.currentTimeMillis());
            return okId("发布成功", row);
        });
    }

    /** 一道作业，图片列表和视频地址没有时为空。 */
    private static Map<String, Object> homework(Map<String, Object> h) {
        Map<String, Object> row = new LinkedHashMap<>(h);
        row.putIfAbsent("photoList", new ArrayList<>());
        row.putIfAbsent("videoUrl", "");
        return row;
    }

    /** 这个学生对这道作业的最近一份答案，没有时为 null。 */
    private static Map<String, Object> answer(Store db, String homeworkId, String studentId) {
        Map<String, Object> found = null;
        for (Map<String, Object> a : db.all("homeworkAnswers")) {
            if (homeworkId.equals(Store.str(a.get("homeworkId"))) && !studentId.isEmpty()
                    && studentId.equals(Store.str(a.get("studentId")))) {
                found = a;
            }
        }
        return found;
    }

    /** 为 purpose 上传到 id 名下的文件。 */
    private static List<Map<String, Object>> files(Store db, String purpose, String id) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : db.all("files")) {
            if (purpose.equals(f.get("filePurpose")) && id.equals(Store.str(f.get("fkPurposeId")))) out.add(f);
        }
        return out;
    }

    /** 记录加上 field 所指用户的昵称和头像。 */
    private static Map<String, Object> withUser(Store db, Map<String, Object> r, String field) {
        Map<String, Object> row = new LinkedHashMap<>(r);
        Map<String, Object> u = db.byId("users", Store.str(r.get(field)));
        row.put("nickName", u == null ? "" : u.get("nickName"));
        row.put("useHeaderPhoto", u == null ? "" : u.get("userPhotoHead"));
        return row;
    }
}
