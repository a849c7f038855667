// Stand-in for the education platform's server (HttpUrl.BASE_URL), which cannot be had here: one parsed request.
package stubserver;

import java.io.InputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一次请求：查询串、表单（urlencoded）和 multipart 的字段都进 params，上传的文件进 files。
 * 同名字段出现多次时，值用逗号连起来。
 */
public class Request {

    /** 一个上传的文件。 */
    public static class Upload {
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        public Upload(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Upload> files = new LinkedHashMap<>();

    Request(String query, String contentType, InputStream body) throws IOException {
        parseForm(query);
        byte[] bytes = body.readAllBytes();
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (m.find()) parseMultipart(bytes, m.group(1));
        } else if (bytes.length > 0 && !type.contains("json")) {
            parseForm(new String(bytes, StandardCharsets.UTF_8));
        }
    }

    /** 去掉首尾空白后的值，没有该字段时为 ""。 */
    public String get(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    public boolean has(String name) {
        return !get(name).isEmpty();
    }

    /** 整数值，空或不是数字时为 def。 */
    public long num(String name, long def) {
        try {
            return Long.parseLong(get(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private void put(String name, String value) {
        params.merge(name, value, (a, b) -> a + "," + b);
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // 按 ISO-8859-1 把字节一一映射成字符来切分，取出的内容再还原成字节
    private void parseMultipart(byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        Pattern namePattern = Pattern.compile("[;\\s]name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
        Pattern filePattern = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
        Pattern typePattern = Pattern.compile("(?im)^content-type:\\s*(.+)$");
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            if (part.startsWith("--")) break;
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = utf8(part.substring(0, head));
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = namePattern.matcher(headers);
            if (!name.find()) continue;
            Matcher file = filePattern.matcher(headers);
            if (file.find()) {
                Matcher type = typePattern.matcher(headers);
                files.put(name.group(1), new Upload(file.group(1), type.find() ? type.group(1).trim()
                        : "application/octet-stream", content.getBytes(StandardCharsets.ISO_8859_1)));
            } else {
                put(name.group(1), utf8(content));
            }
        }
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }
}
