// Stand-in for the education platform's server (HttpUrl.BASE_URL), which cannot be had here: its in-memory data.
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 内存数据：按名字分的集合，每条记录是 Map，id 是数字字符串。启动时从 seed.json 读入，
 * 新 id 取自一个比种子里所有 id 都大的计数器。另存短信验证码和上传文件的内容。
 */
public class Store {

    private final Map<String, List<Map<String, Object>>> tables;
    private long nextId = 1;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Request.Upload> contents = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** 各区域自己的种子文件 /seed-<区域>.json，同名集合的记录接在 /seed.json 的后面。 */
    static final String[] AREAS = {"home", "wallet", "schools", "videos", "shop", "messages", "homework", "share"};

    /** 从类路径上的 /seed.json 和各区域的种子文件读一份新的数据。 */
    static Store load() {
        Map<String, List<Map<String, Object>>> seed = read("/seed.json");
        for (String area : AREAS) {
            read("/seed-" + area + ".json").forEach((table, rows) ->
                    seed.computeIfAbsent(table, t -> new ArrayList<>()).addAll(rows));
        }
        return new Store(seed);
    }

    private static Map<String, List<Map<String, Object>>> read(String name) {
        try (Reader in = new InputStreamReader(Objects.requireNonNull(
                Store.class.getResourceAsStream(name), name), StandardCharsets.UTF_8)) {
            return SklServer.GSON.fromJson(in,
                    new TypeToken<LinkedHashMap<String, List<Map<String, Object>>>>() {}.getType());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    Store(Map<String, List<Map<String, Object>>> seed) {
        tables = seed;
        for (List<Map<String, Object>> rows : tables.values()) {
            for (Map<String, Object> row : rows) {
                String id = str(row.get("id"));
                if (id.matches("\\d{1,18}")) nextId = Math.max(nextId, Long.parseLong(id) + 1);
            }
        }
    }

    /** 换回一份新的种子数据（测试之间用）。 */
    public synchronized void reset() {
        Store fresh = load();
        tables.clear();
        tables.putAll(fresh.tables);
        nextId = fresh.nextId;
        smsCodes.clear();
        contents.clear();
    }

    /** 记录字段的字符串形式，null 为 ""。 */
    public static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** 整个集合（活的列表，没有时新建一个空的）。 */
    public synchronized List<Map<String, Object>> all(String table) {
        return tables.computeIfAbsent(table, t -> new ArrayList<>());
    }

    public synchronized Map<String, Object> byId(String table, String id) {
        return find(table, "id", id);
    }

    /** 第一条 field 等于 value 的记录，没有时为 null。 */
    public synchronized Map<String, Object> find(String table, String field, String value) {
        for (Map<String, Object> row : all(table)) {
            if (str(row.get(field)).equals(value)) return row;
        }
        return null;
    }

    /** 按请求里的这些字段筛选（请求里为空的字段不参与筛选），返回新列表。 */
    public synchronized List<Map<String, Object>> query(String table, Request req, String... fields) {
        List<Map<String, Object>> out = new ArrayList<>();
        next:
        for (Map<String, Object> row : all(table)) {
            for (String f : fields) {
                if (req.has(f) && !str(row.get(f)).equals(req.get(f))) continue next;
            }
            out.add(row);
        }
        return out;
    }

    /** 一个用户自己的记录：同 query，但请求里的 userField 为空（没登录）时一条也没有。 */
    public synchronized List<Map<String, Object>> mine(String table, Request req, String userField, String... fields) {
        if (!req.has(userField)) return new ArrayList<>();
        List<String> all = new ArrayList<>(List.of(fields));
        all.add(userField);
        return query(table, req, all.toArray(new String[0]));
    }

    /** 按 page/limit 分页，页码从 1 起（0 或空也当第一页）；没有 limit 时返回全部。 */
    public static List<Map<String, Object>> page(List<Map<String, Object>> rows, Request req) {
        return page(rows, req, 1);
    }

    /** 同上，firstPage 是第一页的页码（有的界面从 0 数，有的从 1 数）。 */
    public static List<Map<String, Object>> page(List<Map<String, Object>> rows, Request req, int firstPage) {
        long limit = req.num("limit", Integer.MAX_VALUE);
        if (limit <= 0) limit = Integer.MAX_VALUE;
        long from = Math.max(0, req.num("page", firstPage) - firstPage) * limit;
        if (from >= rows.size()) return new ArrayList<>();
        return new ArrayList<>(rows.subList((int) from, (int) Math.min(rows.size(), from + limit)));
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** 加一条记录（给它新 id），返回它。 */
    public synchronized Map<String, Object> add(String table, Map<String, Object> row) {
        row.put("id", newId());
        all(table).add(row);
        return row;
    }

    /** 用请求里的这些字段建一条记录并加入集合。 */
    public synchronized Map<String, Object> add(String table, Request req, String... fields) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String f : fields) row.put(f, req.get(f));
        return add(table, row);
    }

    /** 把 id 那条记录的一个字段设成 value（如确认收货改状态）；没有这条时为 null。 */
    public synchronized Map<String, Object> set(String table, String id, String field, Object value) {
        Map<String, Object> row = byId(table, id);
        if (row != null) row.put(field, value);
        return row;
    }

    public synchronized boolean delete(String table, String id) {
        return all(table).removeIf(row -> str(row.get("id")).equals(id));
    }

    /** 给这个手机号发一个新的 6 位验证码（短信网关：写到服务器日志）。 */
    public synchronized String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return code;
    }

    /** 最近发给这个手机号的验证码，没有时为 null。 */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** 验证码对时用掉它并返回 true。 */
    public synchronized boolean useCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) return false;
        smsCodes.remove(phone);
        return true;
    }

    /** 上传文件的内容，按它的路径（如 "/upload/12.jpg"）存取。 */
    public synchronized void putContent(String location, Request.Upload upload) {
        contents.put(location, upload);
    }

    public synchronized Request.Upload content(String location) {
        return contents.get(location);
    }
}
