// Stand-in for the education platform's server (HttpUrl.BASE_URL), which cannot be had here: the account endpoints.
package stubserver;

import static stubserver.SklServer.fail;
import static stubserver.SklServer.ok;
import static stubserver.SklServer.okId;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 账号：登录、短信验证码、注册、改密码、融云 token、意见反馈和文件上传。
 * 集合 users（id, username, phone, password, roleType, nickName, userPhotoHead, recommendCode,
 * recommenderId）、feedbacks、files（id, fileType, filePurpose, fkPurposeId, fileName, location）。
 */
final class Accounts {

    private Accounts() {
    }

    static void routes(SklServer s) {
        Store db = s.store();

        // 登录：用户名（即手机号）、密码和角色都对时回用户资料
        s.route("/user/login", req -> {
            Map<String, Object> u = user(db, req.get("userName"), req.get("roleType"));
            if (u == null || !Store.str(u.get("password")).equals(req.get("password"))) {
                return fail("用户名或密码错误");
            }
            Map<String, Object> profile = new LinkedHashMap<>(u);
            profile.remove("password");
            return ok("登录成功", profile);
        });

        s.route("/sms/sendPhoneValidCode", req -> {
            if (!req.has("phone")) return fail("手机号不能为空");
            db.sendCode(req.get("phone"));
            return ok("验证码已发送");
        });

        // 注册学生：手机号作用户名，recommendCode 是邀请人的推荐码（可空）
        s.route("/student/registerStudent", req -> {
            String phone = req.get("phone");
            String invite = req.get("recommendCode");
            Map<String, Object> inviter = invite.isEmpty() ? null : db.find("users", "recommendCode", invite);
            if (phone.isEmpty()) return fail("手机号不能为空");
            if (!req.has("password")) return fail("密码不能为空");
            if (user(db, phone, "") != null) return fail("该手机号已注册");
            if (!invite.isEmpty() && inviter == null) return fail("邀请码不存在");
            if (!db.useCode(phone, req.get("validCode"))) return fail("验证码错误");
            Map<String, Object> u = new LinkedHashMap<>();
            u.put("username", phone);
            u.put("phone", phone);
            u.put("password", req.get("password"));
            u.put("roleType", "student");
            u.put("nickName", phone);
            u.put("userPhotoHead", "/upload/head.png");
            u.put("createTime", System.currentTimeMillis());
            if (inviter != null) u.put("recommenderId", inviter.get("id"));
            db.add("users", u);
            u.put("recommendCode", String.format("SK%05d", Long.parseLong(Store.str(u.get("id")))));
            return okId("注册成功", u);
        });

        // 忘记密码：凭短信验证码设新密码
        s.route("/user/changePasswordByPhone", req -> {
            Map<String, Object> u = user(db, req.get("phone"), req.get("roleType"));
            if (!req.has("password")) return fail("密码不能为空");
            if (u == null) return fail("该手机号未注册");
            if (!db.useCode(req.get("phone"), req.get("validCode"))) return fail("验证码错误");
            u.put("password", req.get("password"));
            return ok("修改成功");
        });

        // 修改密码：EditLoginPwd 只认 msg 为“旧密码不正确”时留在本页
        s.route("/user/changePassword", req -> {
            Map<String, Object> u = req.has("userName") ? user(db, req.get("userName"), req.get("roleType"))
                    : db.byId("users", req.get("userId"));
            if (u == null) return fail("用户不存在");
            if (!Store.str(u.get("password")).equals(req.get("oldPassword"))) return fail("旧密码不正确");
            if (!req.has("newPassword")) return fail("新密码不能为空");
            u.put("password", req.get("newPassword"));
            return ok("修改成功");
        });

        // 融云 token：RongIM 的替身只认 "rongtoken-<userId>"
        s.route("/user/getRongYunToken", req -> {
            if (db.byId("users", req.get("userId")) == null) return fail("用户不存在");
            return ok("获取成功", Map.of("token", "rongtoken-" + req.get("userId")));
        });

        s.route("/system/addFeedback", req -> {
            if (!req.has("content")) return fail("意见不能为空");
            return okId("提交成功", db.add("feedbacks", req, "userId", "content"));
        });

        // 文件上传：内容留在内存，GET 它的 location（如 /skl/upload/12.jpg）取回
        s.route("/file/uploadFile", req -> {
            Request.Upload file = req.files.get("uploadFile");
            if (file == null || file.bytes.length == 0) return fail("请选择文件");
            Map<String, Object> row = db.add("files", req, "fileType", "filePurpose", "fkPurposeId");
            String name = file.fileName;
            String ext = name.matches(".*\\.[A-Za-z0-9]{1,5}") ? name.substring(name.lastIndexOf('.')) : "";
            String location = "/upload/" + row.get("id") + ext;
            row.put("fileName", name);
            row.put("location", location);
            db.putContent(location, file);
            return ok("上传成功", row);
        });
    }

    /** 用户名或手机号为 name 的用户；roleType 不空时角色也要相同。 */
    private static Map<String, Object> user(Store db, String name, String roleType) {
        if (name.isEmpty()) return null;
        for (Map<String, Object> u : db.all("users")) {
            boolean named = name.equals(Store.str(u.get("username"))) || name.equals(Store.str(u.get("phone")));
            if (named && (roleType.isEmpty() || roleType.equals(Store.str(u.get("roleType"))))) return u;
        }
        return null;
    }
}
