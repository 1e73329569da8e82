// Part of the server stand-in (see LampServer), written for this project: lamp set-up, lamp management and family sharing.
package lampserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class DeviceArea {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** The devices module's services, which list received invitations in their own shape (the app's home uses another). */
    private static final List<String> DEVICE_HOSTS = Arrays.asList("api.service.example", "api.vendor.example", "api.devicecloud.example");

    /** Lamps that joined a network during set-up (see SetupLamp), by device id: when they last came online (ms). */
    static final Map<String, Long> online = new HashMap<>();

    private DeviceArea() {
    }

    /** null when the path isn't this area's; user is null when no live token came. */
    static JsonObject route(LampServer.Request r, LampServer.User user) {
        String p = r.path;
        String m = r.method;
        Matcher id;
        boolean mine = p.equals("/api/v1/devices") && m.equals("POST") || p.equals("/api/device/online")
                || p.matches("/api/v1/devices/[^/]+/(binding-check|binding|sharing)")
                || p.equals("/api/v1/invitations") || p.equals("/api/v1/invitations/quit")
                || p.equals("/api/v1/invitations/send") || p.matches("/api/v1/invitations/\\d+(/view-posture)?")
                || p.equals("/api/v1/invitations/notices/pending") && DEVICE_HOSTS.contains(r.host);
        if (!mine) {
            return null;
        }
        if (user == null) {
            return LampServer.signedOut();
        }
        if (m.equals("GET") && p.equals("/api/v1/invitations/notices/pending")) return received(user);
        if (m.equals("GET") && (id = LampServer.match("/api/v1/devices/([^/]+)/binding-check", p)) != null) {
            return bindingCheck(user, id.group(1));
        }
        if (m.equals("POST") && p.equals("/api/v1/devices")) return bind(r, user);
        if (p.equals("/api/device/online")) return onlineTime(r.get("device_id"));
        if (m.equals("DELETE") && (id = LampServer.match("/api/v1/devices/([^/]+)/binding", p)) != null) {
            return unbind(user, id.group(1));
        }
        if (m.equals("DELETE") && (id = LampServer.match("/api/v1/devices/([^/]+)/sharing", p)) != null) {
            return leave(user, LampServer.lampOf(user, id.group(1)), true);
        }
        if (m.equals("POST") && p.equals("/api/v1/invitations/quit")) return leave(user, lampByBackendId(user, r.get("backend_device_id")), false);
        if (m.equals("POST") && p.equals("/api/v1/invitations")) return members(user, r.get("backend_device_id"));
        if (m.equals("GET") && p.equals("/api/v1/invitations")) return sent(user);
        if (m.equals("POST") && p.equals("/api/v1/invitations/send")) return send(r, user);
        if (m.equals("DELETE") && (id = LampServer.match("/api/v1/invitations/(\\d+)", p)) != null) {
            return deleteMember(user, id.group(1));
        }
        if ((id = LampServer.match("/api/v1/invitations/(\\d+)/view-posture", p)) != null) {
            return viewPosture(r, user, id.group(1));
        }
        return null;
    }

    static void reset() {
        online.clear();
    }

    /** bind_status 0: free to bind; 1: bound already (to this user or another). */
    private static JsonObject bindingCheck(LampServer.User user, String deviceId) {
        if (!online.containsKey(deviceId)) {
            return LampServer.refuse(LampServer.NOT_FOUND, "设备未联网，请重新配网");
        }
        LampServer.Device device = LampServer.devices.get(deviceId);
        JsonObject data = new JsonObject();
        data.addProperty("bind_status", device == null ? 0 : 1);
        data.addProperty("message", device == null ? "设备未绑定" : device.owner == user ? "您已绑定该设备" : "该设备已被其他用户绑定");
        return LampServer.ok(data);
    }

    private static JsonObject bind(LampServer.Request r, LampServer.User user) {
        String deviceId = r.get("device_id");
        String title = r.get("title");
        if (!online.containsKey(deviceId)) {
            return LampServer.refuse(LampServer.NOT_FOUND, "设备未联网，请重新配网");
        }
        if (title.isEmpty()) {
            return LampServer.refuse(LampServer.REFUSED, "请输入设备名称");
        }
        if (LampServer.devices.containsKey(deviceId)) {
            return LampServer.refuse(LampServer.REFUSED, "该设备已被绑定");
        }
        int backendId = LampServer.addDevice(user.phone, deviceId, title);
        JsonObject data = new JsonObject();
        data.addProperty("device_id", deviceId);
        data.addProperty("backend_device_id", backendId);
        return LampServer.ok(data);
    }

    /** The app reads data.data.onLineTime. */
    private static JsonObject onlineTime(String deviceId) {
        Long at = online.get(deviceId);
        if (at == null) {
            return LampServer.refuse(LampServer.NOT_FOUND, "设备不存在");
        }
        JsonObject time = new JsonObject();
        time.addProperty("onLineTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(at)));
        JsonObject data = new JsonObject();
        data.addProperty("status", "1");
        data.addProperty("message", "success");
        data.add("data", time);
        return LampServer.ok(data);
    }

    private static JsonObject unbindReply(String message) {
        JsonObject data = new JsonObject();
        data.addProperty("unbind_status", 1);
        data.addProperty("message", message);
        return LampServer.ok(data);
    }

    /** The owner lets the lamp go: every share of it ends. */
    private static JsonObject unbind(LampServer.User user, String deviceId) {
        LampServer.Device device = LampServer.lampOf(user, deviceId);
        if (device == null) {
            return LampServer.refuse(LampServer.NOT_FOUND, "设备不存在");
        }
        if (device.owner != user) {
            return LampServer.refuse(LampServer.FORBIDDEN, "您不是该设备管理员");
        }
        LampServer.devices.remove(deviceId);
        for (LampServer.User other : LampServer.usersByPhone.values()) {
            other.deviceTypes.remove(deviceId);
        }
        LampServer.invitations.values().removeIf(i -> i.device == device);
        return unbindReply("解绑成功");
    }

    private static LampServer.Device lampByBackendId(LampServer.User user, String backendId) {
        for (LampServer.Device device : LampServer.devices.values()) {
            if (String.valueOf(device.backendId).equals(backendId)) {
                return LampServer.lampOf(user, device.deviceId);
            }
        }
        return null;
    }

    private static LampServer.Invitation acceptedShare(LampServer.Device device, LampServer.User member) {
        for (LampServer.Invitation invitation : LampServer.invitations.values()) {
            if (invitation.device == device && invitation.invitee == member && invitation.state.equals("accepted")) {
                return invitation;
            }
        }
        return null;
    }

    /** A member leaves a lamp shared with them; the owner can't. */
    private static JsonObject leave(LampServer.User user, LampServer.Device device, boolean unbindShape) {
        if (device == null) {
            return LampServer.refuse(LampServer.NOT_FOUND, "设备不存在");
        }
        if (device.owner == user) {
            return LampServer.refuse(LampServer.REFUSED, "管理员不能退出自己的设备");
        }
        LampServer.Invitation share = acceptedShare(device, user);
        if (share != null) {
            share.state = "quit";
        }
        user.deviceTypes.remove(device.deviceId);
        return unbindShape ? unbindReply("已退出共享") : LampServer.envelope(LampServer.OK, "已退出共享", null);
    }

    private static JsonObject member(int id, LampServer.User user, String nickname, int viewPosture, boolean admin) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("user_id", user.id);
        item.addProperty("avatar", "");
        item.addProperty("nickname", nickname);
        item.addProperty("mobile", user.phone);
        item.addProperty("view_posture", viewPosture);
        item.addProperty("is_admin", admin ? 1 : 0);
        return item;
    }

    /** The lamp's owner first, then everyone who accepted a share; any of them may ask. */
    private static JsonObject members(LampServer.User user, String backendId) {
        LampServer.Device device = lampByBackendId(user, backendId);
        if (device == null) {
            return LampServer.refuse(LampServer.NOT_FOUND, "设备不存在");
        }
        JsonArray list = new JsonArray();
        list.add(member(0, device.owner, "管理员", 1, true));
        for (LampServer.Invitation invitation : LampServer.invitations.values()) {
            if (invitation.device == device && invitation.state.equals("accepted")) {
                list.add(member(invitation.id, invitation.invitee, invitation.nickname, invitation.viewPosture, false));
            }
        }
        return LampServer.ok(list);
    }

    /** Open invitations to this user as messages (data), and whether there are any (is_msg, the red dot). */
    private static JsonObject received(LampServer.User user) {
        JsonArray list = new JsonArray();
        for (LampServer.Invitation invitation : LampServer.invitations.values()) {
            if (invitation.invitee == user && invitation.state.equals("pending")) {
                JsonObject item = new JsonObject();
                item.addProperty("id", invitation.id);
                item.addProperty("content", invitation.device.owner.phone.substring(0, 3) + "****"
                        + invitation.device.owner.phone.substring(7) + "邀请您共享设备【" + invitation.device.title + "】");
                item.addProperty("create_at", "");
                item.addProperty("status", 0);
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("data", list);
        data.addProperty("is_msg", list.isEmpty() ? 0 : 1);
        return LampServer.ok(data);
    }

    /** The invitations this user sent. */
    private static JsonObject sent(LampServer.User user) {
        JsonArray list = new JsonArray();
        for (LampServer.Invitation invitation : LampServer.invitations.values()) {
            if (invitation.device.owner == user) {
                JsonObject item = member(invitation.id, invitation.invitee, invitation.nickname, invitation.viewPosture, false);
                item.addProperty("state", invitation.state);
                item.addProperty("title", invitation.device.title);
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return LampServer.ok(data);
    }

    /** Sharing is part of the lamp's paid plan (this server's own data, see LampServer.setVip). */
    private static JsonObject send(LampServer.Request r, LampServer.User user) {
        LampServer.Device device = lampByBackendId(user, r.get("backend_device_id"));
        String phone = r.get("invited_mobile");
        if (device == null) {
            return LampServer.refuse(LampServer.NOT_FOUND, "设备不存在");
        }
        if (device.owner != user) {
            return LampServer.refuse(LampServer.FORBIDDEN, "您不是当前设备管理员，无法邀请");
        }
        if (!device.vip) {
            return LampServer.refuse(LampServer.FORBIDDEN, "该设备未开通会员，无法共享");
        }
        if (!MOBILE.matcher(phone).matches()) {
            return LampServer.refuse(LampServer.REFUSED, "请输入正确的手机号");
        }
        if (phone.equals(user.phone)) {
            return LampServer.refuse(LampServer.REFUSED, "不能邀请自己");
        }
        for (LampServer.Invitation invitation : LampServer.invitations.values()) {
            if (invitation.device == device && invitation.invitee.phone.equals(phone)
                    && (invitation.state.equals("pending") || invitation.state.equals("accepted"))) {
                return LampServer.refuse(LampServer.REFUSED, invitation.state.equals("pending") ? "已邀请过该成员" : "该成员已在共享中");
            }
        }
        int id = LampServer.invite(user.phone, device.deviceId, phone);
        LampServer.Invitation invitation = LampServer.invitations.get(id);
        invitation.nickname = r.get("invited_nickname");
        invitation.viewPosture = r.get("view_posture").equals("0") ? 0 : 1;
        // The poster: one background, the inviter's name and the code that opens the invitation.
        JsonArray posters = new JsonArray();
        JsonObject poster = new JsonObject();
        poster.addProperty("img_url", "https://" + r.host + publish("/poster/background.png", null));
        poster.addProperty("invite_nickname", r.get("invite_nickname"));
        poster.addProperty("qrcode", "https://" + r.host + publish("/invite/" + id + "/qrcode.png", "https://" + r.host + "/invite/" + id));
        poster.addProperty("qrcode_text_color", "#333333");
        posters.add(poster);
        return LampServer.envelope(LampServer.OK, "已发送邀请", posters);
    }

    /** Serves a PNG at path: the QR code of text, or (text null) a plain background; returns the path. */
    private static String publish(String path, String text) {
        try {
            BufferedImage image;
            if (text == null) {
                image = new BufferedImage(750, 1334, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(new Color(0xFF, 0xE0, 0xC8));
                g.fillRect(0, 0, image.getWidth(), image.getHeight());
                g.dispose();
            } else {
                BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
                image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < matrix.getHeight(); y++) {
                    for (int x = 0; x < matrix.getWidth(); x++) {
                        image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                    }
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            LampServer.files.put(path, png.toByteArray());
            return path;
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static LampServer.Invitation ownedInvitation(LampServer.User user, String id) {
        LampServer.Invitation invitation = LampServer.invitations.get(Integer.parseInt(id));
        return invitation != null && invitation.device.owner == user ? invitation : null;
    }

    /** The owner ends a member's share (the member gets a removal notice) or withdraws an open invitation. */
    private static JsonObject deleteMember(LampServer.User user, String id) {
        LampServer.Invitation invitation = ownedInvitation(user, id);
        if (invitation == null || !invitation.state.equals("accepted") && !invitation.state.equals("pending")) {
            return LampServer.refuse(LampServer.NOT_FOUND, "成员不存在");
        }
        if (invitation.state.equals("pending")) {
            LampServer.invitations.remove(invitation.id);
        } else {
            LampServer.removeMember(user.phone, invitation.device.deviceId, invitation.invitee.phone);
        }
        return LampServer.envelope(LampServer.OK, "删除成功", null);
    }

    private static JsonObject viewPosture(LampServer.Request r, LampServer.User user, String id) {
        LampServer.Invitation invitation = ownedInvitation(user, id);
        String opt = r.get("opt");
        if (invitation == null) {
            return LampServer.refuse(LampServer.NOT_FOUND, "成员不存在");
        }
        if (!opt.equals("0") && !opt.equals("1")) {
            return LampServer.refuse(LampServer.REFUSED, "参数错误");
        }
        invitation.viewPosture = Integer.parseInt(opt);
        JsonObject data = new JsonObject();
        data.addProperty("id", invitation.id);
        data.addProperty("view_posture", invitation.viewPosture);
        return LampServer.ok(data);
    }
}
