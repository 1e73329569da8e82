// Part of the server stand-in (see LampServer), written for this project: AI question solving: uploads, recognition, question detection, the tutor, ASR and TTS.
package lampserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public final class ChatArea {
    /** Where uploaded files are served from (GET, through LampServer.files). */
    private static final String MEDIA = "https://media.example";
    /** Upload tokens handed out, each to the storage key it may write. */
    private static final Map<String, String> uploadTokens = new HashMap<>();
    /** Saved chats (their summaries) and cloud uploads (their paths), per account. */
    static final Map<LampServer.User, List<String>> saved = new HashMap<>();

    private ChatArea() {
    }

    /** null when the path isn't this area's; user is null when no live token came. */
    static JsonObject route(LampServer.Request r, LampServer.User user) {
        String p = r.path;
        if (!r.method.equals("POST")) {
            return null;
        }
        if (p.equals("/")) return qiniu(r);
        boolean mine = p.equals("/api/v1/upload") || p.equals("/api/v1/algorithm/files/recognize")
                || p.equals("/api/v1/algorithm/questions/auto-crop") || p.equals("/api/v1/algorithm/chat/save")
                || p.equals("/v1/cloud/upload") || p.equals("/api/v1/algorithm/chat/tts") || p.equals("/v1/ocr")
                || p.equals("/v1/algorithm/processImages") || p.equals("/v1/algorithm/asr")
                || p.equals("/v1/algorithm/chat/abstract");
        if (!mine) {
            return null;
        }
        if (user == null) {
            return LampServer.signedOut();
        }
        switch (p) {
            case "/api/v1/upload": return uploadToken(r);
            case "/api/v1/algorithm/questions/auto-crop": return autoCrop(r);
            case "/api/v1/algorithm/files/recognize": return recognize(r);
            case "/api/v1/algorithm/chat/save": return save(r, user);
            case "/v1/cloud/upload": return cloudUpload(r, user);
            case "/api/v1/algorithm/chat/tts": return chatAnswer(r);
            default: return null;
        }
    }

    /** What the account saved from its chats: each chat's summary and each cloud upload's path. */
    public static List<String> saved(String phone) {
        synchronized (LampServer.LOCK) {
            LampServer.User user = LampServer.usersByPhone.get(phone);
            return new ArrayList<>(user == null ? List.of() : saved.getOrDefault(user, List.of()));
        }
    }

    static void reset() {
        uploadTokens.clear();
        saved.clear();
        ChatSockets.reset();
    }

    // ---------------------------------------------------------------- uploads

    private static JsonObject uploadToken(LampServer.Request r) {
        String name = r.get("fname");
        if (name.isEmpty()) {
            return LampServer.refuse(LampServer.REFUSED, "文件名不能为空");
        }
        String key = "ai/" + UUID.randomUUID().toString().replace("-", "") + "/" + name;
        String token = UUID.randomUUID().toString().replace("-", "");
        uploadTokens.put(token, key);
        JsonObject data = new JsonObject();
        data.addProperty("key", key);
        data.addProperty("upload_token", token);
        data.addProperty("url", MEDIA + "/" + key);
        return LampServer.ok(data);
    }

    /** The storage host's form upload: key, token and file; the file is then served at its url. */
    private static JsonObject qiniu(LampServer.Request r) {
        Map<String, Part> form = multipart(r);
        Part key = form.get("key");
        Part token = form.get("token");
        Part file = form.get("file");
        if (key == null || token == null || file == null || !key.text().equals(uploadTokens.get(token.text()))) {
            return LampServer.refuse(401, "bad token");
        }
        uploadTokens.remove(token.text());
        LampServer.files.put("/" + key.text(), file.bytes);
        JsonObject reply = new JsonObject();
        reply.addProperty("key", key.text());
        reply.addProperty("hash", Integer.toHexString(java.util.Arrays.hashCode(file.bytes)));
        return reply;
    }

    /** Question detection: the box around the picture's dark (written) pixels, in image pixels. */
    private static JsonObject autoCrop(LampServer.Request r) {
        Part file = multipart(r).get("file");
        BufferedImage image = null;
        try {
            image = file == null ? null : ImageIO.read(new ByteArrayInputStream(file.bytes));
        } catch (IOException ignored) {
            // not an image
        }
        if (image == null) {
            return LampServer.envelope(LampServer.REFUSED, "图片无法识别", null);
        }
        int left = image.getWidth(), top = image.getHeight(), right = -1, bottom = -1;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                int light = ((rgb >> 16 & 0xFF) + (rgb >> 8 & 0xFF) + (rgb & 0xFF)) / 3;
                if (light < 128) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        JsonObject data = new JsonObject();
        JsonArray questions = new JsonArray();
        if (right >= 0) {
            JsonArray box = new JsonArray();
            box.add(left);
            box.add(top);
            box.add(right + 1);
            box.add(bottom + 1);
            questions.add(box);
            data.add("focused_question", box);
        }
        data.add("questions", questions);
        // The detection service answers with status 200 on success.
        return LampServer.envelope(200, "success", data);
    }

    /** Recognition of an uploaded picture (file_type 1) or recording (2): plain text telling its size or length. */
    private static JsonObject recognize(LampServer.Request r) {
        Map<String, Part> form = multipart(r);
        Part file = form.get("file");
        if (file == null || file.bytes.length == 0) {
            return LampServer.refuse(LampServer.REFUSED, "文件不能为空");
        }
        JsonObject data = new JsonObject();
        if (form.containsKey("file_type") && form.get("file_type").text().equals("1")) {
            BufferedImage image = null;
            try {
                image = ImageIO.read(new ByteArrayInputStream(file.bytes));
            } catch (IOException ignored) {
                // not an image
            }
            if (image == null) {
                return LampServer.refuse(LampServer.REFUSED, "图片无法识别");
            }
            data.addProperty("content", "题目图片" + image.getWidth() + "×" + image.getHeight());
        } else {
            data.addProperty("content", String.format("我说了一段%.1f秒的话", file.bytes.length / 32000.0));
        }
        return LampServer.ok(data);
    }

    /** The older HTTP tutor: one JSON line whose content answers the question from the page text. */
    private static JsonObject chatAnswer(LampServer.Request r) {
        JsonObject reply = new JsonObject();
        reply.addProperty("content", r.get("question").isEmpty() ? "没有收到问题，请重新输入"
                : "关于“" + r.get("question") + "”：先看题目（" + r.get("page_text").trim() + "）里的条件。");
        return reply;
    }

    /** Saves the chat: the summary is made from the questions it was sent. */
    private static JsonObject save(LampServer.Request r, LampServer.User user) {
        int turns = 0;
        StringBuilder questions = new StringBuilder();
        Map<String, Part> form = multipart(r);
        for (String key : new String[] {"history", "tutoring_mode_history"}) {
            String history = form.containsKey(key) ? form.get(key).text() : r.get(key);
            if (history.startsWith("[")) {
                for (JsonElement turn : JsonParser.parseString(history).getAsJsonArray()) {
                    String question = turn.getAsJsonObject().get("question").getAsString();
                    if (!question.equals("//start")) {
                        questions.append(questions.length() == 0 ? "" : "；").append(question);
                    }
                    turns++;
                }
            }
        }
        String summary = "共" + turns + "轮对话" + (questions.length() == 0 ? "" : "：" + questions);
        saved.computeIfAbsent(user, u -> new ArrayList<>()).add(summary);
        JsonObject data = new JsonObject();
        data.addProperty("summary", summary);
        return LampServer.ok(data);
    }

    private static JsonObject cloudUpload(LampServer.Request r, LampServer.User user) {
        Map<String, Part> form = multipart(r);
        Part file = form.get("files");
        Part path = form.get("path");
        if (file == null || path == null || path.text().isEmpty()) {
            return LampServer.refuse(LampServer.REFUSED, "文件不能为空");
        }
        saved.computeIfAbsent(user, u -> new ArrayList<>()).add(path.text());
        return LampServer.ok(null);
    }

    // ---------------------------------------------------------------- multipart

    static final class Part {
        final byte[] bytes;

        Part(byte[] bytes) {
            this.bytes = bytes;
        }

        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    /** The fields of a multipart/form-data body by name (empty when the body is another kind). */
    static Map<String, Part> multipart(LampServer.Request r) {
        Map<String, Part> parts = new HashMap<>();
        int at = r.contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundaryText = r.contentType.substring(at + 9).replace("\"", "").split(";")[0].trim();
        byte[] boundary = ("--" + boundaryText).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.raw;
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, boundary, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                byte[] value = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                parts.put(name, new Part(value));
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
