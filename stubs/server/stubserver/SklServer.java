// Stand-in for the education platform's server (HttpUrl.BASE_URL), which cannot be had here: the HTTP part.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * 服务器的替身：在 127.0.0.1 的随机端口上回答 /skl 下的接口，数据在内存里（{@link Store}）。
 * 回答都是 {"errcode":0,"msg":"...","data":...}，失败时 errcode 为 100。
 * 加一个接口：在某个区域类的 routes 里写 s.route("/路径", req -> ok("...", 数据))。
 */
public class SklServer {

    /** 一个接口：返回要写成 JSON 的对象，一般由 ok/fail/list 做出。 */
    public interface Handler {
        Object handle(Request req) throws Exception;
    }

    static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .disableHtmlEscaping()
            .create();

    private final Map<String, Handler> routes = new HashMap<>();
    private final Store store = Store.load();
    private final HttpServer http;

    private SklServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "skl-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/skl", this::serve);
    }

    /** 用一份新的种子数据启动。 */
    public static SklServer start() {
        try {
            SklServer s = new SklServer();
            Accounts.routes(s);
            Home.routes(s);
            Wallet.routes(s);
            Schools.routes(s);
            Videos.routes(s);
            Shop.routes(s);
            Messages.routes(s);
            Homework.routes(s);
            Share.routes(s);
            Payments.routes(s);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 如 "http://127.0.0.1:34567/skl"，即 App 的 HttpUrl.BASE_URL。 */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/skl";
    }

    public Store store() {
        return store;
    }

    /** 最近发给这个手机号的短信验证码，没有时为 null。 */
    public String smsCode(String phone) {
        return store.smsCode(phone);
    }

    /** 登记一个接口，path 不带 "/skl"，如 "/user/login"。 */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errcode", 0);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    public static Map<String, Object> ok(String msg) {
        return ok(msg, null);
    }

    /** 新加记录的回答：data = {"id":"..."}。 */
    public static Map<String, Object> okId(String msg, Map<String, Object> row) {
        return ok(msg, Map.of("id", row.get("id")));
    }

    public static Map<String, Object> fail(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errcode", 100);
        m.put("msg", msg);
        return m;
    }

    /** 列表回答：data = {"iData":[...]}。 */
    public static Map<String, Object> list(List<?> rows) {
        return ok("查询成功", Map.of("iData", rows));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/skl".length());
            Handler h = routes.get(path);
            Request.Upload file = h == null ? store.content(path) : null;
            if (file != null) {
                send(ex, 200, file.contentType, file.bytes);
                return;
            }
            if (h == null) {
                send(ex, 404, "application/json; charset=utf-8", json(fail("接口不存在")));
                return;
            }
            Object answer;
            try {
                Request req = new Request(ex.getRequestURI().getRawQuery(),
                        ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
                answer = h.handle(req);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "application/json; charset=utf-8", json(fail("服务器错误")));
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", json(answer));
        } finally {
            ex.close();
        }
    }

    private static byte[] json(Object answer) {
        return GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
