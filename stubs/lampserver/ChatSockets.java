// Stand-in for the AI tutor (Socratic and explain websockets), the one-sentence ASR websocket and TTS, written for this project: plain answers made from what was sent.
package lampserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshakerFactory;
import io.netty.handler.ssl.ClientAuth;
import io.netty.handler.ssl.JdkSslContext;
import io.netty.handler.ssl.SslContext;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.net.InetAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

import com.soldalio.baselibrary.net.Api;

/**
 * The AI host (wss and https on port 443 where the hosts setting puts it): one Netty server that
 * upgrades the three websocket paths and answers the TTS POST, since both share one host name.
 */
public final class ChatSockets {
    private static EventLoopGroup boss;
    private static EventLoopGroup workers;
    /** The tutor's sockets (socratic and explain) by channel, for the session's bookkeeping. */
    private static final Map<Channel, Session> sessions = new ConcurrentHashMap<>();
    /** Feedback the tutor received: "dialogue_id feedback_type", in order. */
    private static final List<String> feedback = new ArrayList<>();

    private ChatSockets() {
    }

    private static final class Session {
        final String path;
        WebSocketServerHandshaker handshaker;
        LampServer.User user;
        String asrId;
        long asrBytes;

        Session(String path) {
            this.path = path;
        }
    }

    static synchronized void start(SSLContext tls) throws Exception {
        if (boss != null) {
            return;
        }
        SslContext ssl = new JdkSslContext(tls, false, ClientAuth.NONE);
        InetAddress address = InetAddress.getByName(URI.create(Api.INSTANCE.getWEBSOCKET_URL()).getHost());
        boss = new NioEventLoopGroup(1, new DefaultThreadFactory("chatsockets", true));
        workers = new NioEventLoopGroup(2, new DefaultThreadFactory("chatsockets", true));
        new ServerBootstrap().group(boss, workers).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(ssl.newHandler(ch.alloc()), new HttpServerCodec(),
                                new HttpObjectAggregator(32 << 20), new Handler());
                    }
                }).bind(address, 443).sync();
    }

    /** Forgets the tutor's feedback and closes every open socket. */
    static void reset() {
        synchronized (feedback) {
            feedback.clear();
        }
        for (Channel channel : sessions.keySet()) {
            channel.close();
        }
        sessions.clear();
    }

    /** The feedback (like, dislike and their cancels) the tutor received, "dialogue_id type" each. */
    public static List<String> feedback() {
        synchronized (feedback) {
            return new ArrayList<>(feedback);
        }
    }

    private static final class Handler extends SimpleChannelInboundHandler<Object> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, Object msg) {
            if (msg instanceof FullHttpRequest) {
                request(ctx, (FullHttpRequest) msg);
            } else if (msg instanceof WebSocketFrame) {
                frame(ctx, (WebSocketFrame) msg);
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            sessions.remove(ctx.channel());
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }

    private static void request(ChannelHandlerContext ctx, FullHttpRequest req) {
        String path = URI.create(req.uri()).getPath();
        boolean upgrade = "websocket".equalsIgnoreCase(req.headers().get(HttpHeaderNames.UPGRADE));
        if (upgrade && (path.equals("/ws/v1/solve/socratic") || path.equals("/ws/v1/solve/explain")
                || path.equals("/ws/v1/asr/one-sentence"))) {
            Session session = new Session(path);
            session.handshaker = new WebSocketServerHandshakerFactory("wss://" + req.headers().get(HttpHeaderNames.HOST)
                    + req.uri(), null, true, 32 << 20).newHandshaker(req);
            sessions.put(ctx.channel(), session);
            session.handshaker.handshake(ctx.channel(), req);
            return;
        }
        if (path.equals("/api/v1/tts/synthesize") && req.method().name().equals("POST")) {
            String auth = String.valueOf(req.headers().get(HttpHeaderNames.AUTHORIZATION));
            String text = "";
            try {
                JsonElement text0 = JsonParser.parseString(req.content().toString(StandardCharsets.UTF_8))
                        .getAsJsonObject().get("text");
                text = text0 == null ? "" : text0.getAsString();
            } catch (RuntimeException ignored) {
                // not JSON: no text
            }
            if (userOf(auth.startsWith("Bearer ") ? auth.substring(7) : "") == null) {
                reply(ctx, HttpResponseStatus.UNAUTHORIZED, "application/json", "{\"status\":401,\"message\":\"未登录\"}".getBytes(StandardCharsets.UTF_8));
            } else if (text.trim().isEmpty()) {
                reply(ctx, HttpResponseStatus.BAD_REQUEST, "application/json", "{\"status\":400,\"message\":\"text is empty\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                reply(ctx, HttpResponseStatus.OK, "audio/mpeg", speech(text));
            }
            return;
        }
        reply(ctx, HttpResponseStatus.NOT_FOUND, "application/json", "{\"status\":404,\"message\":\"Not Found\"}".getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(ChannelHandlerContext ctx, HttpResponseStatus status, String type, byte[] body) {
        FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status, Unpooled.wrappedBuffer(body));
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, type);
        response.headers().setInt(HttpHeaderNames.CONTENT_LENGTH, body.length);
        ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
    }

    /** Silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz), about a fifth of a second per character. */
    static byte[] speech(String text) {
        int frames = Math.max(1, text.trim().length() * 8);
        byte[] out = new byte[frames * 417];
        for (int i = 0; i < frames; i++) {
            out[i * 417] = (byte) 0xFF;
            out[i * 417 + 1] = (byte) 0xFB;
            out[i * 417 + 2] = (byte) 0x90;
            out[i * 417 + 3] = (byte) 0x64;
        }
        return out;
    }

    private static LampServer.User userOf(String token) {
        synchronized (LampServer.LOCK) {
            return token == null ? null : LampServer.tokens.get(token);
        }
    }

    private static void frame(ChannelHandlerContext ctx, WebSocketFrame frame) {
        Session session = sessions.get(ctx.channel());
        if (session == null) {
            ctx.close();
            return;
        }
        if (frame instanceof CloseWebSocketFrame) {
            session.handshaker.close(ctx.channel(), (CloseWebSocketFrame) frame.retain());
        } else if (frame instanceof PingWebSocketFrame) {
            ctx.writeAndFlush(new PongWebSocketFrame(frame.content().retain()));
        } else if (frame instanceof BinaryWebSocketFrame) {
            if (session.user != null && session.asrId != null) {
                session.asrBytes += frame.content().readableBytes();
            }
        } else if (frame instanceof TextWebSocketFrame) {
            JsonObject message;
            try {
                message = JsonParser.parseString(((TextWebSocketFrame) frame).text()).getAsJsonObject();
            } catch (RuntimeException e) {
                send(ctx, error("消息格式错误"));
                return;
            }
            text(ctx, session, message);
        }
    }

    private static void text(ChannelHandlerContext ctx, Session session, JsonObject message) {
        String type = get(message, "type");
        if (type.equals("connect")) {
            session.user = userOf(get(message, "token"));
            if (session.user == null) {
                send(ctx, error("登录已失效，请重新登录"));
                return;
            }
            JsonObject connected = new JsonObject();
            connected.addProperty("type", "connected");
            connected.addProperty("session_id", UUID.randomUUID().toString());
            connected.addProperty("message", "连接验证成功");
            send(ctx, connected);
            return;
        }
        if (type.equals("heartbeat")) {
            return;
        }
        if (session.user == null) {
            send(ctx, error("请先完成连接验证"));
            return;
        }
        if (session.path.endsWith("/one-sentence")) {
            asr(ctx, session, type, message);
        } else if (type.equals("feedback")) {
            synchronized (feedback) {
                feedback.add(get(message, "dialogue_id") + " " + get(message, "feedback_type"));
            }
        } else if (type.equals("user_message")) {
            answer(ctx, session.path.endsWith("/explain"), message);
        }
    }

    /** One sentence: "start" opens it, binary PCM (16 kHz, 16 bit, mono) fills it, "finish" ends it. */
    private static void asr(ChannelHandlerContext ctx, Session session, String type, JsonObject message) {
        if (type.equals("start")) {
            session.asrId = get(message, "wss_request_id");
            session.asrBytes = 0;
        } else if (type.equals("finish") && session.asrId != null) {
            JsonObject result = new JsonObject();
            result.addProperty("type", "asr_result");
            result.addProperty("wss_request_id", session.asrId);
            // No words are recognized here, unlike a speech recognizer: the result only reports
            // how long the PCM sent since "start" lasts, at 32000 bytes a second, so 48000 bytes
            // give "1.5秒", and an empty sentence gives "".
            result.addProperty("text", session.asrBytes == 0 ? ""
                    : String.format("我说了一段%.1f秒的话", session.asrBytes / 32000.0));
            result.addProperty("is_final", true);
            session.asrId = null;
            send(ctx, result);
        }
    }

    /** The tutor's answer, from the question, the pictures and the history it was sent, in two chunks. */
    private static void answer(ChannelHandlerContext ctx, boolean explain, JsonObject message) {
        String id = message.has("dialogue_id") ? get(message, "dialogue_id") : get(message, "tag");
        String input = get(message, "user_input");
        int pictures = 0;
        JsonElement urls = message.get("image_url");
        if (urls != null && urls.isJsonArray()) {
            pictures = urls.getAsJsonArray().size();
        } else if (urls != null || message.has("image_base64")) {
            pictures = 1;
        }
        int turn = message.has("history") && message.get("history").isJsonArray()
                ? message.getAsJsonArray("history").size() / 2 + 1 : 1;
        String first;
        String second;
        if (input.trim().isEmpty()) {
            send(ctx, chunk(id, "没有收到问题，请重新输入", 0, true));
            return;
        } else if (input.equals("//start")) {
            first = explain ? "我来讲解你发来的" + pictures + "张题目图片。" : "我看到了你发来的" + pictures + "张题目图片。";
            second = explain ? "先看第一题的已知条件，再一步步推出答案。" : "我们先看第一题：题目告诉了我们哪些条件？";
        } else {
            // The tutor's reply here is fixed text around the user's input, whatever the question
            // or pictures, and the turn is half the history's length plus one, so a history of 4
            // entries gives "第3轮".
            first = (explain ? "讲解（第" : "引导（第") + turn + "轮）：你说“" + input + "”。";
            second = explain ? "这一步要用到题目里的条件，把它代入即可。" : "想一想，题目里哪个条件能帮你验证这一点？";
        }
        send(ctx, chunk(id, first, 0, false));
        send(ctx, chunk(id, second, 1, true));
    }

    private static JsonObject chunk(String id, String content, int sequence, boolean last) {
        JsonObject chunk = new JsonObject();
        chunk.addProperty("type", "text_chunk");
        chunk.addProperty("dialogue_id", id);
        chunk.addProperty("content", content);
        chunk.addProperty("sequence", sequence);
        chunk.addProperty("is_final", last);
        chunk.addProperty("timestamp", System.currentTimeMillis() / 1000.0);
        return chunk;
    }

    private static JsonObject error(String text) {
        JsonObject error = new JsonObject();
        error.addProperty("type", "error");
        error.addProperty("message", text);
        return error;
    }

    private static String get(JsonObject message, String key) {
        JsonElement value = message.get(key);
        return value == null || !value.isJsonPrimitive() ? "" : value.getAsString();
    }

    private static void send(ChannelHandlerContext ctx, JsonObject message) {
        ctx.writeAndFlush(new TextWebSocketFrame(message.toString()));
    }
}
