/*
 * Both paths follow one flow: readForm reads the whole body, splits it on '&' and URL-decodes each
 * value whose key is non-empty, then the synchronized login or task method builds a JSON string
 * that answer sends with status 200, failures included. Accounts and task records live only in
 * these maps and this set, so they vanish when the process ends. Uids count up from 1 in order of
 * first login, so the third new phone gets "3".
 */
package memberserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 替身：会员服务器（只用 JDK，只听 127.0.0.1）。
 * POST /login  phone, password：手机号首次登录即建账户并记下密码，之后密码不符则拒绝；空字段拒绝。
 * POST /task   uid, task：按用户、任务和日期（GMT+8）记录，同一天重复提交答复已完成。
 * 单独运行：java -cp target/classes memberserver.MemberServer [端口]
 */
public class MemberServer {
    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, String> uids = new HashMap<String, String>();
    private final Set<String> tasks = new HashSet<String>();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        new MemberServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/login", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = readForm(exchange);
                answer(exchange, login(form.get("phone"), form.get("password")));
            }
        });
        server.createContext("/task", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = readForm(exchange);
                answer(exchange, task(form.get("uid"), form.get("task")));
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized String login(String phone, String password) {
        if (isEmpty(phone) || isEmpty(password)) {
            return "{\"success\":false,\"msg\":\"手机号和密码不能为空\"}";
        }
        if (passwords.containsKey(phone) && !passwords.get(phone).equals(password)) {
            return "{\"success\":false,\"msg\":\"密码错误\"}";
        }
        if (!passwords.containsKey(phone)) {
            passwords.put(phone, password);
            uids.put(phone, String.valueOf(uids.size() + 1));
        }
        String uid = uids.get(phone);
        String nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        return "{\"success\":true,\"msg\":\"登录成功\",\"extra\":\"" + UUID.randomUUID() + "\",\"data\":{"
                + "\"uid\":\"" + uid + "\",\"id\":\"" + uid + "\",\"userid\":\"" + escape(phone)
                + "\",\"nickname\":\"" + escape(nickname) + "\",\"phone\":\"" + escape(phone) + "\",\"head\":\"\"}}";
    }

    private synchronized String task(String uid, String task) {
        if (isEmpty(uid) || isEmpty(task)) {
            return "{\"success\":false,\"msg\":\"请先登录\"}";
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        if (!tasks.add(uid + "|" + task + "|" + day.format(new Date()))) {
            return "{\"success\":false,\"msg\":\"今日任务已完成\"}";
        }
        return "{\"success\":true,\"msg\":\"任务完成\"}";
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    private static String escape(String value) {
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
