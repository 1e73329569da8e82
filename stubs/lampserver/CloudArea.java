// Part of the server stand-in (see LampServer), written for this project: the cloud space and cloud recordings.
package lampserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Each account's cloud space is a tree of paths under "root" (with the AI folder "root/AI", where
 * the chat screens save transcripts). Uploaded bytes are served raw at the file's url. Cloud
 * recordings belong to a lamp: tests create them with {@link #addRecording}.
 */
public final class CloudArea {
    /** The host the app's own replies name; every host reaches this server through the hosts setting. */
    private static final String HOST = "https://api.service.example";
    private static final String AI_FOLDER = "root/AI";

    private static final class Entry {
        final boolean folder;
        String path;
        final String content;
        final String url;
        final long size;
        final long created = System.currentTimeMillis() / 1000;

        Entry(boolean folder, String path, String content, String url, long size) {
            this.folder = folder;
            this.path = path;
            this.content = content;
            this.url = url;
            this.size = size;
        }

        String name() {
            return path.substring(path.lastIndexOf('/') + 1);
        }
    }

    private static final class Recording {
        final int id;
        final String deviceId;
        final String day;
        final String time;
        final int seconds;
        final String main;
        final String pip;

        Recording(int id, String deviceId, String day, String time, int seconds, String main, String pip) {
            this.id = id;
            this.deviceId = deviceId;
            this.day = day;
            this.time = time;
            this.seconds = seconds;
            this.main = main;
            this.pip = pip;
        }
    }

    /** user id to (path to entry), in the order entries were made. */
    private static final Map<Integer, Map<String, Entry>> spaces = new HashMap<>();
    private static final Map<Integer, Recording> recordings = new LinkedHashMap<>();
    private static int nextFileId = 1;
    private static int nextRecordingId = 1;

    private CloudArea() {
    }

    // ---------------------------------------------------------------- test hooks

    /**
     * The lamp's camera recorded a study session on day (yyyy-MM-dd) at time (HH:mm:ss), seconds
     * long, with its main and picture-in-picture channels; returns the recording's id.
     */
    public static int addRecording(String deviceId, String day, String time, int seconds, byte[] video) {
        synchronized (LampServer.LOCK) {
            if (!LampServer.devices.containsKey(deviceId)) {
                throw new IllegalArgumentException(deviceId + " is not bound");
            }
            int id = nextRecordingId++;
            String base = "/cloud-playback/files/" + deviceId + "/" + id;
            LampServer.files.put(base + "_nCh0.mp4", video);
            LampServer.files.put(base + "_nCh1.mp4", video);
            recordings.put(id, new Recording(id, deviceId, day, time, seconds,
                    HOST + base + "_nCh0.mp4", HOST + base + "_nCh1.mp4"));
            return id;
        }
    }

    static void reset() {
        spaces.clear();
        recordings.clear();
    }

    // ---------------------------------------------------------------- routes

    /** null when the path isn't this area's; user is null when no live token came. */
    static JsonObject route(LampServer.Request r, LampServer.User user) {
        String p = r.path;
        String m = r.method;
        if (!p.startsWith("/v1/rmcloud/") && !p.startsWith("/api/v1/cloud-playback/")) {
            return null;
        }
        if (user == null) {
            return LampServer.signedOut();
        }
        Matcher id;
        if (m.equals("POST") && p.equals("/v1/rmcloud/queryList")) return queryList(user, r.get("path"));
        if (m.equals("POST") && p.equals("/v1/rmcloud/createDir")) return createDir(user, r.get("path"));
        if (m.equals("POST") && p.equals("/v1/rmcloud/rename")) return rename(user, r.get("src_path"), r.get("dst_path"));
        if (m.equals("POST") && p.equals("/v1/rmcloud/delete")) return delete(user, listParam(r, "path_list"));
        if (m.equals("POST") && p.equals("/v1/rmcloud/move")) return move(user, r.get("dst_path"), listParam(r, "src_path_list"));
        if (m.equals("POST") && p.equals("/v1/rmcloud/upload")) return upload(user, r);
        if (m.equals("GET") && p.equals("/api/v1/cloud-playback/times")) return times(user, r.get("deviceID"), r.get("date"));
        if (m.equals("GET") && p.equals("/api/v1/cloud-playback/list")) return list(user, r.get("deviceID"), r.get("date"));
        if (m.equals("DELETE") && (id = LampServer.match("/api/v1/cloud-playback/list/([^/]+)", p)) != null) {
            return deleteRecording(user, id.group(1));
        }
        return null;
    }

    // ---------------------------------------------------------------- cloud space

    private static Map<String, Entry> space(LampServer.User user) {
        return spaces.computeIfAbsent(user.id, key -> {
            Map<String, Entry> entries = new LinkedHashMap<>();
            entries.put("root", new Entry(true, "root", "", "", 0));
            entries.put(AI_FOLDER, new Entry(true, AI_FOLDER, "", "", 0));
            return entries;
        });
    }

    /** A path the app sends without its root ("docs") is taken from the root. */
    private static String normal(String path) {
        String p = path.replaceAll("/+$", "");
        return p.isEmpty() || p.equals("root") || p.startsWith("root/") ? (p.isEmpty() ? "root" : p) : "root/" + p;
    }

    private static String parent(String path) {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? "" : path.substring(0, slash);
    }

    private static boolean folderExists(Map<String, Entry> entries, String path) {
        Entry entry = entries.get(path);
        return entry != null && entry.folder;
    }

    /** The form repeats a key once per list item; the form parser keeps one, so read the raw form. */
    private static List<String> listParam(LampServer.Request r, String key) {
        List<String> values = new ArrayList<>();
        String form = new String(r.raw, StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && java.net.URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(key)) {
                values.add(java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static JsonObject fileJson(Entry entry) {
        JsonObject item = new JsonObject();
        item.addProperty("create_time", entry.created);
        item.addProperty("name", entry.name());
        item.addProperty("title", entry.name());
        item.addProperty("url", entry.url);
        item.addProperty("ftype", entry.folder ? 0 : 1);
        item.addProperty("fsize", entry.size);
        item.addProperty("abs_path", entry.path);
        item.addProperty("content", entry.content);
        String name = entry.name().toLowerCase();
        boolean image = name.matches(".*\\.(jpg|jpeg|png|gif|webp|bmp)");
        item.addProperty("thumbnail_url", image ? entry.url : "");
        return item;
    }

    private static JsonObject queryList(LampServer.User user, String path) {
        Map<String, Entry> entries = space(user);
        String folder = normal(path);
        if (!folderExists(entries, folder)) {
            return LampServer.refuse(LampServer.NOT_FOUND, "目录不存在");
        }
        JsonArray list = new JsonArray();
        for (Entry entry : entries.values()) {
            if (parent(entry.path).equals(folder)) {
                list.add(fileJson(entry));
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return LampServer.ok(data);
    }

    /** A reply the app reads as its EditFileBean (status, message). */
    private static JsonObject done(String message) {
        return LampServer.envelope(LampServer.OK, message, null);
    }

    private static JsonObject createDir(LampServer.User user, String path) {
        Map<String, Entry> entries = space(user);
        String folder = normal(path);
        String name = folder.substring(folder.lastIndexOf('/') + 1);
        if (folder.equals("root") || name.trim().isEmpty()) {
            return LampServer.refuse(LampServer.REFUSED, "文件夹名称不能为空");
        }
        if (!folderExists(entries, parent(folder))) {
            return LampServer.refuse(LampServer.NOT_FOUND, "目录不存在");
        }
        if (entries.containsKey(folder)) {
            return LampServer.refuse(LampServer.REFUSED, "文件夹已存在");
        }
        entries.put(folder, new Entry(true, folder, "", "", 0));
        return done("创建成功");
    }

    /** Moves the entry and everything under it to the new path; null when done, else the refusal. */
    private static JsonObject relocate(Map<String, Entry> entries, String from, String to) {
        if (!entries.containsKey(from) || from.equals("root")) {
            return LampServer.refuse(LampServer.NOT_FOUND, "文件不存在");
        }
        if (from.equals(AI_FOLDER)) {
            return LampServer.refuse(LampServer.FORBIDDEN, "AI目录不可编辑");
        }
        if (to.equals(from) || to.startsWith(from + "/")) {
            return LampServer.refuse(LampServer.REFUSED, "不能移动到自身或其子目录");
        }
        if (entries.containsKey(to)) {
            return LampServer.refuse(LampServer.REFUSED, "目标位置已有同名文件");
        }
        Map<String, Entry> moved = new LinkedHashMap<>();
        for (Entry entry : entries.values()) {
            if (entry.path.equals(from) || entry.path.startsWith(from + "/")) {
                entry.path = to + entry.path.substring(from.length());
            }
            moved.put(entry.path, entry);
        }
        entries.clear();
        entries.putAll(moved);
        return null;
    }

    private static JsonObject rename(LampServer.User user, String src, String dst) {
        Map<String, Entry> entries = space(user);
        String from = normal(src);
        String to = normal(dst);
        if (to.substring(to.lastIndexOf('/') + 1).trim().isEmpty() || !parent(from).equals(parent(to))) {
            return LampServer.refuse(LampServer.REFUSED, "文件名称不能为空");
        }
        JsonObject refusal = relocate(entries, from, to);
        return refusal != null ? refusal : done("重命名成功");
    }

    private static JsonObject delete(LampServer.User user, List<String> paths) {
        Map<String, Entry> entries = space(user);
        if (paths.isEmpty()) {
            return LampServer.refuse(LampServer.REFUSED, "请选择要删除的文件");
        }
        for (String path : paths) {
            String p = normal(path);
            if (!entries.containsKey(p) || p.equals("root")) {
                return LampServer.refuse(LampServer.NOT_FOUND, "文件不存在");
            }
            if (p.equals(AI_FOLDER)) {
                return LampServer.refuse(LampServer.FORBIDDEN, "AI目录不可删除");
            }
        }
        for (String path : paths) {
            String p = normal(path);
            entries.values().removeIf(entry -> {
                boolean gone = entry.path.equals(p) || entry.path.startsWith(p + "/");
                if (gone && !entry.url.isEmpty()) {
                    LampServer.files.remove(entry.url.substring(HOST.length()));
                }
                return gone;
            });
        }
        return done("删除成功");
    }

    /** The app reads the move reply's data as its EditFileBean (status, message, data). */
    private static JsonObject move(LampServer.User user, String dst, List<String> paths) {
        Map<String, Entry> entries = space(user);
        String folder = normal(dst);
        JsonObject refusal = null;
        if (!folderExists(entries, folder)) {
            refusal = LampServer.refuse(LampServer.NOT_FOUND, "目标目录不存在");
        } else if (paths.isEmpty()) {
            refusal = LampServer.refuse(LampServer.REFUSED, "请选择要移动的文件");
        }
        JsonArray moved = new JsonArray();
        for (int i = 0; refusal == null && i < paths.size(); i++) {
            String from = normal(paths.get(i));
            String to = folder + "/" + from.substring(from.lastIndexOf('/') + 1);
            refusal = relocate(entries, from, to);
            if (refusal == null) {
                moved.add(to);
            }
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("status", refusal == null ? LampServer.OK : refusal.get("status").getAsInt());
        bean.addProperty("message", refusal == null ? "移动成功" : refusal.get("message").getAsString());
        bean.add("data", moved);
        return LampServer.envelope(refusal == null ? LampServer.OK : refusal.get("status").getAsInt(),
                bean.get("message").getAsString(), bean);
    }

    /** Multipart: path (folder + name), title, content, and the file in "files". */
    private static JsonObject upload(LampServer.User user, LampServer.Request r) {
        Map<String, String> fields = new HashMap<>();
        byte[] bytes = null;
        for (Part part : parts(r)) {
            if (part.fileName != null) {
                bytes = part.body;
            } else {
                fields.put(part.name, new String(part.body, StandardCharsets.UTF_8));
            }
        }
        Map<String, Entry> entries = space(user);
        String path = normal(fields.getOrDefault("path", ""));
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (bytes == null || name.isEmpty() || path.equals("root")) {
            return LampServer.refuse(LampServer.REFUSED, "请选择要上传的文件");
        }
        if (!folderExists(entries, parent(path))) {
            return LampServer.refuse(LampServer.NOT_FOUND, "目录不存在");
        }
        if (entries.containsKey(path)) {
            return LampServer.refuse(LampServer.REFUSED, "目标位置已有同名文件");
        }
        String extension = name.matches(".*\\.[A-Za-z0-9]+") ? name.substring(name.lastIndexOf('.')) : "";
        String served = "/v1/rmcloud/files/" + user.id + "/" + nextFileId++ + extension;
        LampServer.files.put(served, bytes);
        Entry entry = new Entry(false, path, fields.getOrDefault("content", ""), HOST + served, bytes.length);
        entries.put(path, entry);
        return LampServer.envelope(LampServer.OK, "上传成功", fileJson(entry));
    }

    private static final class Part {
        String name;
        String fileName;
        byte[] body;
    }

    /** The parts of a multipart/form-data body (read byte for byte through ISO-8859-1). */
    private static List<Part> parts(LampServer.Request r) {
        List<Part> parts = new ArrayList<>();
        Matcher boundary = java.util.regex.Pattern.compile("boundary=\"?([^\";]+)").matcher(r.contentType);
        if (!r.contentType.startsWith("multipart/form-data") || !boundary.find()) {
            return parts;
        }
        String body = new String(r.raw, StandardCharsets.ISO_8859_1);
        String[] chunks = body.split(java.util.regex.Pattern.quote("--" + boundary.group(1)));
        for (String chunk : chunks) {
            int split = chunk.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = chunk.substring(0, split);
            String content = chunk.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            Part part = new Part();
            part.name = name.find() ? new String(name.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : "";
            part.fileName = file.find() ? file.group(1) : null;
            part.body = content.getBytes(StandardCharsets.ISO_8859_1);
            parts.add(part);
        }
        return parts;
    }

    // ---------------------------------------------------------------- cloud recordings

    private static String playtime(int seconds) {
        return (seconds / 3600) + "h" + (seconds % 3600 / 60) + "m" + (seconds % 60) + "s";
    }

    /** The month's study time per day (date yyyy-MM), for a lamp the user has. */
    private static JsonObject times(LampServer.User user, String deviceId, String month) {
        if (LampServer.lampOf(user, deviceId) == null) {
            return LampServer.refuse(LampServer.NOT_FOUND, "请先绑定设备");
        }
        Map<String, Integer> days = new java.util.TreeMap<>();
        int total = 0;
        for (Recording recording : recordings.values()) {
            if (recording.deviceId.equals(deviceId) && recording.day.startsWith(month + "-")) {
                days.merge(recording.day, recording.seconds, Integer::sum);
                total += recording.seconds;
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> day : days.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("create_day", day.getKey());
            item.addProperty("playtime", playtime(day.getValue()));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_playtime", playtime(total));
        data.add("list", list);
        return LampServer.ok(data);
    }

    private static JsonObject channel(String url) {
        JsonObject channel = new JsonObject();
        channel.addProperty("file_size", String.valueOf(LampServer.files.get(url.substring(HOST.length())).length));
        channel.addProperty("source_url", url);
        return channel;
    }

    /** The day's recordings (date yyyy-MM-dd) of a lamp the user has. */
    private static JsonObject list(LampServer.User user, String deviceId, String day) {
        if (LampServer.lampOf(user, deviceId) == null) {
            return LampServer.refuse(LampServer.NOT_FOUND, "请先绑定设备");
        }
        JsonArray list = new JsonArray();
        for (Recording recording : recordings.values()) {
            if (recording.deviceId.equals(deviceId) && recording.day.equals(day)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", String.valueOf(recording.id));
                item.addProperty("title", recording.day + " " + recording.time);
                item.addProperty("image", "");
                item.addProperty("type", "video");
                item.addProperty("create_at", recording.day + " " + recording.time);
                item.addProperty("preview", "");
                item.addProperty("playtime", playtime(recording.seconds));
                item.addProperty("share_url", recording.main);
                item.add("ch0", channel(recording.main));
                item.add("ch1", channel(recording.pip));
                list.add(item);
            }
        }
        JsonObject wrap = new JsonObject();
        wrap.addProperty("count", list.size());
        wrap.add("list", list);
        JsonObject data = new JsonObject();
        data.add("list", wrap);
        return LampServer.ok(data);
    }

    private static JsonObject deleteRecording(LampServer.User user, String id) {
        Recording recording;
        try {
            recording = recordings.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            recording = null;
        }
        if (recording == null || LampServer.lampOf(user, recording.deviceId) == null) {
            return LampServer.refuse(LampServer.NOT_FOUND, "录像不存在");
        }
        recordings.remove(recording.id);
        LampServer.files.remove(recording.main.substring(HOST.length()));
        LampServer.files.remove(recording.pip.substring(HOST.length()));
        return done("删除成功");
    }
}
