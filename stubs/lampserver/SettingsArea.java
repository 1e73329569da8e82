// Part of the server stand-in (see LampServer), written for this project: profile, settings, user mode, information pages, feedback and news.
package lampserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

final class SettingsArea {
    /** The rules ParentAuthDialog checks: a Chinese name, an 18-character ID card number. */
    private static final Pattern PARENT_NAME = Pattern.compile("^[\\u4E00-\\u9FA5·]+$");
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$");
    private static final String MODE_NOTICE = "切换为家长使用需验证家长身份：请填写家长的真实姓名和身份证号。";

    /** Each account's use of the app, by user id: a new account is a student's. */
    private static final Map<Integer, Mode> modes = new HashMap<>();

    private static final class Mode {
        String mode = "student";
        boolean answerViewAllowed;
    }

    private SettingsArea() {
    }

    /** null when the path isn't this area's; user is null when no live token came. */
    static JsonObject route(LampServer.Request r, LampServer.User user) {
        String p = r.path;
        String m = r.method;
        if (!p.startsWith("/api/v1/users/mode")) {
            return null;
        }
        if (user == null) {
            return LampServer.signedOut();
        }
        Mode mode = modes.computeIfAbsent(user.id, id -> new Mode());
        if (m.equals("GET") && p.equals("/api/v1/users/mode")) return modeJson(mode);
        if (m.equals("POST") && p.equals("/api/v1/users/mode/verify-parent")) return verifyParent(r, mode);
        if (m.equals("POST") && p.equals("/api/v1/users/mode/switch-student")) {
            mode.mode = "student";
            return LampServer.envelope(LampServer.OK, "已切换为学生模式", modeJson(mode).get("data"));
        }
        if (m.equals("PATCH") && p.equals("/api/v1/users/mode/answer-view")) return answerView(r, mode);
        return null;
    }

    private static JsonObject modeJson(Mode mode) {
        JsonObject data = new JsonObject();
        data.addProperty("mode", mode.mode);
        data.addProperty("answer_view_allowed", mode.answerViewAllowed);
        data.addProperty("notice", MODE_NOTICE);
        return LampServer.ok(data);
    }

    /** Parent use only with a name and ID card number that pass the app's own rules. */
    private static JsonObject verifyParent(LampServer.Request r, Mode mode) {
        String name = r.get("name");
        String idCard = r.get("id_card");
        if (name.isEmpty() || idCard.isEmpty()) {
            return LampServer.refuse(LampServer.REFUSED, "姓名和身份证号不能为空");
        }
        if (!PARENT_NAME.matcher(name).matches()) {
            return LampServer.refuse(LampServer.REFUSED, "请输入正确的中文姓名");
        }
        if (!ID_CARD.matcher(idCard).matches()) {
            return LampServer.refuse(LampServer.REFUSED, "请输入正确的身份证号码");
        }
        mode.mode = "parent";
        return LampServer.envelope(LampServer.OK, "身份验证成功", modeJson(mode).get("data"));
    }

    /** Only a verified parent decides whether the student may see answers. */
    private static JsonObject answerView(LampServer.Request r, Mode mode) {
        if (!mode.mode.equals("parent")) {
            return LampServer.refuse(LampServer.FORBIDDEN, "请先验证家长身份");
        }
        String allowed = r.get("answer_view_allowed");
        if (!allowed.equals("true") && !allowed.equals("false")) {
            return LampServer.refuse(LampServer.REFUSED, "参数错误");
        }
        mode.answerViewAllowed = Boolean.parseBoolean(allowed);
        return modeJson(mode);
    }

    static void reset() {
        modes.clear();
    }
}
