// Part of the server stand-in (see LampServer), written for this project: profile, settings, user mode, information pages, feedback and news.
package lampserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SettingsArea {
    /** The rules ParentAuthDialog checks: a Chinese name, an 18-character ID card number. */
    private static final Pattern PARENT_NAME = Pattern.compile("^[\\u4E00-\\u9FA5·]+$");
    /**
     * Only the shape is checked here: seventeen digits, then a digit, X or x. The check digit that
     * mainland ID numbers carry under GB 11643, and the birth date inside the number, are not
     * verified.
     */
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
        boolean mine = p.startsWith("/api/v1/users/mode") || p.equals("/api/v1/images") || p.startsWith("/api/v1/users/children/")
                || PROFILE_PATHS.contains(p) || p.equals("/api/v1/auth/wechat/bindings") || p.startsWith("/api/v1/news");
        if (!mine) {
            return null;
        }
        if (user == null) {
            return LampServer.signedOut();
        }
        if (!p.startsWith("/api/v1/users/mode")) {
            return profileRoute(r, user);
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

    private static final List<String> PROFILE_PATHS = List.of("/api/v1/users/avatar", "/api/v1/users/username",
            "/api/v1/users/genders", "/api/v1/users/study-phases", "/api/v1/regions/tree", "/api/v1/users/city",
            "/api/v1/users/feedback");
    private static final Pattern USERNAME = Pattern.compile("[\\p{IsHan}A-Za-z0-9·—_]{2,10}");
    /**
     * Shape only: any four digits, two digits and two digits separated by hyphens pass, with no
     * calendar check on month or day.
     */
    private static final Pattern BIRTHDAY = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");
    private static final Pattern MOBILE = Pattern.compile("^\\d{11}$");
    private static final int WECHAT_TAKEN = 500002;
    private static final String[] GENDERS = {"保密", "男", "女"};
    /** Study phases (id, title) and their grades (id, title): 小学 1-6, 初中 7-9, 高中 10-12. */
    private static final String[] PHASES = {"小学", "初中", "高中"};
    private static final String[] GRADES = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级",
            "初一", "初二", "初三", "高一", "高二", "高三"};
    /** Provinces (id, name) with their cities (id, name): a small region tree. */
    private static final String[][] REGIONS = {
            {"北京市", "北京市"},
            {"广东省", "广州市", "深圳市", "珠海市"},
            {"浙江省", "杭州市", "宁波市"},
    };
    private static final int NEWS_COUNT = 20;
    private static final String[][] PAGES = {
            {"agreements/user", "用户协议"},
            {"agreements/privacy", "隐私政策"},
            {"agreements/privacy-minors", "儿童个人信息保护规则"},
            {"privacy/information-collection", "个人信息收集清单"},
            {"privacy/app-permissions", "应用权限说明"},
            {"privacy/third-party", "第三方信息共享清单"},
            {"about", "关于我们"},
    };

    /** Per account: avatar, nickname, city id. */
    private static final Map<Integer, Profile> profiles = new HashMap<>();
    /** Per lamp (device id): the child's profile, which the lamp's owner edits. */
    private static final Map<String, Child> children = new HashMap<>();
    /** Feedback as received, per user id. */
    private static final Map<Integer, List<JsonObject>> feedback = new HashMap<>();

    private static final class Profile {
        String headImg = "";
        String username = "";
        int cityId;
    }

    private static final class Child {
        int genderId;
        String birthday = "";
        int gradeId;
        String school = "";
    }

    /** The information pages, served as plain HTML (see LampServer.handle). */
    static void publishPages() {
        synchronized (LampServer.LOCK) {
            for (String[] page : PAGES) {
                String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + page[1] + "</title></head><body><h1>"
                        + page[1] + "</h1><p>" + page[1] + "的正文。</p></body></html>";
                // Each page body is fixed filler built only from its title. It is stored in
                // LampServer.files under /api/v1/pages/ followed by the page key.
                LampServer.files.put("/api/v1/pages/" + page[0], html.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** The account's own fields of the profile that the core answers. */
    static void fillProfile(LampServer.User user, JsonObject info) {
        Profile profile = profiles.get(user.id);
        if (profile == null) {
            return;
        }
        info.addProperty("head_img", profile.headImg);
        info.addProperty("username", profile.username);
        info.addProperty("city", profile.cityId == 0 ? "" : String.valueOf(profile.cityId));
        info.addProperty("city_name", cityName(profile.cityId));
    }

    private static JsonObject profileRoute(LampServer.Request r, LampServer.User user) {
        String p = r.path;
        String m = r.method;
        Profile profile = profiles.computeIfAbsent(user.id, id -> new Profile());
        Matcher news;
        if (m.equals("POST") && p.equals("/api/v1/images")) return upload(r);
        if (m.equals("PATCH") && p.equals("/api/v1/users/avatar")) {
            if (r.get("file_path").isEmpty()) {
                return LampServer.refuse(LampServer.REFUSED, "请上传头像");
            }
            profile.headImg = r.get("file_path");
            return LampServer.envelope(LampServer.OK, "头像已更新", null);
        }
        if (m.equals("PATCH") && p.equals("/api/v1/users/username")) {
            if (!USERNAME.matcher(r.get("username")).matches()) {
                return LampServer.refuse(LampServer.REFUSED, "昵称长度需为2-10个字符，仅支持中文、英文、数字及·—_");
            }
            profile.username = r.get("username");
            return LampServer.envelope(LampServer.OK, "修改成功", null);
        }
        if (m.equals("GET") && p.equals("/api/v1/users/genders")) {
            JsonArray list = new JsonArray();
            for (int i = 0; i < GENDERS.length; i++) {
                list.add(item("id", i, "name", GENDERS[i]));
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return LampServer.ok(data);
        }
        if (m.equals("GET") && p.equals("/api/v1/users/study-phases")) return LampServer.ok(studyPhases());
        if (m.equals("GET") && p.equals("/api/v1/regions/tree")) return LampServer.ok(regionTree());
        if (m.equals("PATCH") && p.equals("/api/v1/users/city")) {
            int cityId = number(r.get("city_id"));
            if (cityName(cityId).isEmpty()) {
                return LampServer.refuse(LampServer.REFUSED, "城市不存在");
            }
            profile.cityId = cityId;
            return LampServer.envelope(LampServer.OK, "修改成功", null);
        }
        if (m.equals("POST") && p.equals("/api/v1/users/feedback")) return feedback(r, user);
        if (p.equals("/api/v1/auth/wechat/bindings") && (m.equals("POST") || m.equals("DELETE"))) {
            return weChatBinding(r, user);
        }
        if (m.equals("GET") && p.equals("/api/v1/news")) return newsPage(r);
        if (m.equals("GET") && (news = LampServer.match("/api/v1/news/(\\d+)", p)) != null) {
            return newsDetail(number(news.group(1)));
        }
        if (p.startsWith("/api/v1/users/children/")) return childRoute(r, user);
        return null;
    }

    /** Anyone sharing the lamp reads the child's profile; only the lamp's owner changes it. */
    private static JsonObject childRoute(LampServer.Request r, LampServer.User user) {
        String deviceId = r.get("device_id");
        LampServer.Device lamp = LampServer.lampOf(user, deviceId);
        if (lamp == null) {
            return LampServer.refuse(LampServer.NOT_FOUND, "设备不存在");
        }
        Child child = children.computeIfAbsent(deviceId, id -> new Child());
        if (r.method.equals("GET") && r.path.equals("/api/v1/users/children/profile")) {
            JsonObject info = new JsonObject();
            info.addProperty("birthday", child.birthday);
            info.addProperty("gender", child.genderId == 0 ? "" : GENDERS[child.genderId]);
            info.addProperty("grade_phase", child.gradeId == 0 ? "" : GRADES[child.gradeId - 1]);
            info.addProperty("school_name", child.school);
            JsonObject data = new JsonObject();
            data.add("info", info);
            return LampServer.ok(data);
        }
        if (!r.method.equals("PATCH")) {
            return null;
        }
        if (lamp.owner != user) {
            return LampServer.refuse(LampServer.FORBIDDEN, "只能修改自己的设备");
        }
        switch (r.path) {
            case "/api/v1/users/children/gender": {
                int gender = number(r.get("gender_id"));
                if (gender < 0 || gender >= GENDERS.length) {
                    return LampServer.refuse(LampServer.REFUSED, "性别不存在");
                }
                child.genderId = gender;
                break;
            }
            case "/api/v1/users/children/birthday":
                if (!BIRTHDAY.matcher(r.get("birthday")).matches()) {
                    return LampServer.refuse(LampServer.REFUSED, "请选择生日");
                }
                child.birthday = r.get("birthday");
                break;
            case "/api/v1/users/children/study-phase": {
                int grade = number(r.get("grade_id"));
                if (grade < 1 || grade > GRADES.length || number(r.get("study_id")) != phaseOf(grade)) {
                    return LampServer.refuse(LampServer.REFUSED, "年级不存在");
                }
                child.gradeId = grade;
                break;
            }
            case "/api/v1/users/children/school":
                if (r.get("school_name").isEmpty()) {
                    return LampServer.refuse(LampServer.REFUSED, "请输入学校名");
                }
                child.school = r.get("school_name");
                break;
            default:
                return null;
        }
        return LampServer.envelope(LampServer.OK, "修改成功", null);
    }

    private static int phaseOf(int grade) {
        return grade <= 6 ? 1 : grade <= 9 ? 2 : 3;
    }

    private static JsonArray studyPhases() {
        JsonArray phases = new JsonArray();
        for (int phase = 1; phase <= PHASES.length; phase++) {
            JsonArray grades = new JsonArray();
            for (int grade = 1; grade <= GRADES.length; grade++) {
                if (phaseOf(grade) == phase) {
                    grades.add(item("id", grade, "title", GRADES[grade - 1]));
                }
            }
            JsonObject item = item("id", phase, "title", PHASES[phase - 1]);
            item.add("grade_phases", grades);
            phases.add(item);
        }
        return phases;
    }

    /** Province ids are 1, 2, ...; a city's id is its province id times 100 plus its place. */
    private static JsonArray regionTree() {
        JsonArray provinces = new JsonArray();
        for (int i = 0; i < REGIONS.length; i++) {
            JsonArray cities = new JsonArray();
            for (int j = 1; j < REGIONS[i].length; j++) {
                JsonObject city = item("id", (i + 1) * 100 + j, "name", REGIONS[i][j]);
                city.add("children", new JsonArray());
                cities.add(city);
            }
            JsonObject province = item("id", i + 1, "name", REGIONS[i][0]);
            province.add("children", cities);
            provinces.add(province);
        }
        return provinces;
    }

    /** "Province City", as the app shows a picked address; empty for an unknown id. */
    private static String cityName(int cityId) {
        int province = cityId / 100 - 1;
        int city = cityId % 100;
        if (province < 0 || province >= REGIONS.length || city < 1 || city >= REGIONS[province].length) {
            return "";
        }
        return REGIONS[province][0] + " " + REGIONS[province][city];
    }

    /** Keeps the multipart upload's file and answers with the address it is served from. */
    private static JsonObject upload(LampServer.Request r) {
        byte[] image = null;
        for (Multipart.Part part : Multipart.parse(r).values()) {
            if (part.fileName != null) {
                image = part.bytes;
            }
        }
        if (image == null || image.length == 0) {
            return LampServer.refuse(LampServer.REFUSED, "请选择图片");
        }
        // The stored name always ends in .jpg and the returned address always uses the
        // api.lamp.example host, whatever the bytes are. When several parts carry a file name, the
        // last one met in the map's iteration order is kept.
        String path = "/uploads/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
        LampServer.files.put(path, image);
        JsonObject data = new JsonObject();
        data.addProperty("image_url", "https://api.lamp.example" + path);
        return LampServer.ok(data);
    }

    /** The rules FeedBackActivity checks: 1-200 characters of text and an 11-digit phone number. */
    private static JsonObject feedback(LampServer.Request r, LampServer.User user) {
        String content = r.get("content");
        if (content.isEmpty() || content.length() > 200) {
            return LampServer.refuse(LampServer.REFUSED, "请输入反馈内容");
        }
        if (!MOBILE.matcher(r.get("mobile")).matches()) {
            return LampServer.refuse(LampServer.REFUSED, "手机号需为11位数字");
        }
        JsonObject item = new JsonObject();
        item.addProperty("content", content);
        item.addProperty("mobile", r.get("mobile"));
        item.addProperty("images", r.get("images"));
        // Feedback is only kept in memory for received() to return. The images field is stored as
        // the raw text that was sent, with no check.
        feedback.computeIfAbsent(user.id, id -> new ArrayList<>()).add(item);
        return LampServer.envelope(LampServer.OK, "反馈提交成功", null);
    }

    /** POST binds the WeChat account behind a one-use code; DELETE unbinds the account's own openid. */
    private static JsonObject weChatBinding(LampServer.Request r, LampServer.User user) {
        if (r.method.equals("DELETE")) {
            if (user.openId.isEmpty() || !user.openId.equals(r.get("openid"))) {
                return LampServer.refuse(LampServer.REFUSED, "未绑定该微信");
            }
            user.openId = "";
            return LampServer.envelope(LampServer.OK, "解绑成功", null);
        }
        // In place of exchanging the code with WeChat, the openid is looked up in
        // LampServer.weChatCodes. Removing the entry makes each code work only once.
        String openId = LampServer.weChatCodes.remove(r.get("code"));
        if (openId == null) {
            return LampServer.refuse(LampServer.REFUSED, "微信授权失败，请重试");
        }
        for (LampServer.User other : LampServer.usersByPhone.values()) {
            if (other != user && other.openId.equals(openId)) {
                return LampServer.refuse(WECHAT_TAKEN, "该微信已绑定其他账号");
            }
        }
        if (!user.openId.isEmpty()) {
            return LampServer.refuse(LampServer.REFUSED, "该账号已绑定微信");
        }
        user.openId = openId;
        JsonObject data = new JsonObject();
        data.addProperty("openid", openId);
        return LampServer.envelope(LampServer.OK, "绑定成功", data);
    }

    /** News 1..NEWS_COUNT, newest (highest id) first, by page and limit. */
    private static JsonObject newsPage(LampServer.Request r) {
        int limit = Math.max(1, number(r.get("limit")));
        int page = Math.max(1, number(r.get("page")));
        JsonArray list = new JsonArray();
        for (int id = NEWS_COUNT - (page - 1) * limit; id > 0 && id > NEWS_COUNT - page * limit; id--) {
            JsonObject item = newsItem(id);
            item.addProperty("image", "");
            list.add(item);
        }
        JsonObject pageData = new JsonObject();
        pageData.addProperty("limit", String.valueOf(limit));
        pageData.addProperty("page_current", String.valueOf(page));
        pageData.addProperty("page_sum", (NEWS_COUNT + limit - 1) / limit);
        pageData.addProperty("count", NEWS_COUNT);
        pageData.add("list", list);
        JsonObject data = new JsonObject();
        data.add("list", pageData);
        return LampServer.ok(data);
    }

    /**
     * Every news item is generated from its id alone: the title and body carry the number, click
     * is always 0, and create_at is a made-up date built from the id.
     */
    private static JsonObject newsItem(int id) {
        JsonObject item = item("id", id, "title", "台灯资讯 " + id);
        item.addProperty("content", "<p>第 " + id + " 条资讯的正文。</p>");
        item.addProperty("click", 0);
        item.addProperty("create_at", String.format("2026-01-%02d", id));
        return item;
    }

    private static JsonObject newsDetail(int id) {
        if (id < 1 || id > NEWS_COUNT) {
            return LampServer.refuse(LampServer.NOT_FOUND, "资讯不存在");
        }
        JsonObject data = new JsonObject();
        data.add("info", newsItem(id));
        return LampServer.ok(data);
    }

    private static JsonObject item(String idKey, int id, String nameKey, String name) {
        JsonObject item = new JsonObject();
        item.addProperty(idKey, id);
        item.addProperty(nameKey, name);
        return item;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The feedback an account has sent, as received. */
    public static List<JsonObject> received(String phone) {
        synchronized (LampServer.LOCK) {
            LampServer.User user = LampServer.usersByPhone.get(phone);
            return new ArrayList<>(user == null ? List.of() : feedback.getOrDefault(user.id, List.of()));
        }
    }

    static void reset() {
        modes.clear();
        profiles.clear();
        children.clear();
        feedback.clear();
    }
}
