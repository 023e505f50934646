/*
 * The project's stub of the servers the app talks to (school backend API, chat push server, Qiniu
 * upload and file hosts), for tests and the start command only; it never ships in the app.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * One program standing in for the servers the app talks to, with its state in memory, seeded from
 * stubs/server/seed.json:
 * <ul>
 * <li>the school backend: form POSTs to {@code /teacher/<path>.do} (HttpAPI.HOST_URL's path),
 * JSON answers with the envelope RESULT / RESULTDESC / RESULTDATA;</li>
 * <li>Qiniu: the SDK's form upload (multipart POST to "/") and the stored files, served by GET at
 * "/" + key on any other path (the file hosts static.kidcampus.example and
 * static.media-files.example);</li>
 * <li>the chat push server ({@link PushServer}) on its own TCP port.</li>
 * </ul>
 * The HTTP side answers whatever host name the request was for, so the app's host names reach it
 * through the JVM's {@code -Djdk.net.hosts.file=stubs/server/hosts} (they imply port 80). Start:
 * <pre>
 * java -cp target/test-classes:$JACKSON_JARS stub.StubServer [httpPort [pushPort [seedFile]]]
 * </pre>
 * or the system properties stub.http.port (8080), stub.push.port (8390), stub.seed
 * (stubs/server/seed.json), stub.files (stubs/server/files), stub.bind (127.0.0.1); tests call {@link #start(int, int, File)} and
 * {@link #stop()}.
 */
public class StubServer {
    /** Path prefix of HttpAPI.HOST_URL (http://teacher.school-app.example/teacher/). */
    static final String API_PREFIX = "/teacher/";
    static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    static final String DAY_FORMAT = "yyyy-MM-dd";
    private static StubServer running;

    private final State state;
    private final QiniuStore qiniu;
    private final HttpServer http;
    private final PushServer push;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Function<Map<String, String>, Map<String, Object>>> api = new HashMap<>();

    private StubServer(State state, InetAddress bind, int httpPort, int pushPort) throws IOException {
        this.state = state;
        qiniu = new QiniuStore(state.qiniu, new File(System.getProperty("stub.files", "stubs/server/files")));
        api.put("judgeBindling.do", this::judgeBindling);
        api.put("getNoBindTeacherList.do", this::getNoBindTeacherList);
        api.put("bindingTeacher.do", this::bindingTeacher);
        api.put("round3/login.do", this::login);
        api.put("round3/getPowerModel.do", this::getPowerModel);
        api.put("round4/getContacts.do", this::getContacts);
        api.put("round3/getQiNiuToken.do", this::getQiNiuToken);
        api.put("uploadPicQiniu.do", this::uploadPicQiniu);
        api.put("resetIcon.do", this::resetIcon);
        api.put("round3/getChildArchives.do", this::getChildArchives);
        new PersonalApi(state, qiniu).register(api);
        new NoticeApi(state, qiniu).register(api);
        new DynamicApi(state, qiniu).register(api);
        new PickUpApi(state, qiniu).register(api);
        new DailyApi(state, qiniu).register(api);
        new HomeworkApi(state, qiniu).register(api);
        new ChatApi(state, qiniu).register(api);
        new ClassroomApi(state, qiniu).register(api);
        http = HttpServer.create(new InetSocketAddress(bind, httpPort), 50);
        try {
            push = new PushServer(state, bind, pushPort);
        } catch (IOException e) {
            http.stop(0);
            throw e;
        }
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts the servers (ports 0 pick free ones); a running instance is stopped first. */
    public static synchronized StubServer start(int httpPort, int pushPort, File seed) throws IOException {
        stop();
        InetAddress bind = InetAddress.getByName(System.getProperty("stub.bind", "127.0.0.1"));
        running = new StubServer(new State(seed), bind, httpPort, pushPort);
        return running;
    }

    /** Starts with the ports and seed of the system properties (or their defaults). */
    public static StubServer start() throws IOException {
        return start(Integer.getInteger("stub.http.port", 8080), Integer.getInteger("stub.push.port", 8390),
                new File(System.getProperty("stub.seed", "stubs/server/seed.json")));
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.push.stop();
            running.executor.shutdownNow();
            running = null;
        }
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.http.port", 8080);
        int pushPort = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("stub.push.port", 8390);
        File seed = new File(args.length > 2 ? args[2] : System.getProperty("stub.seed", "stubs/server/seed.json"));
        StubServer server = start(httpPort, pushPort, seed);
        System.out.println("StubServer: HTTP on port " + server.httpPort() + ", push on port " + server.pushPort()
                + ", seed " + seed.getAbsolutePath());
        Thread.currentThread().join();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int pushPort() {
        return push.port();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith(API_PREFIX) && path.endsWith(".do")) {
                Function<Map<String, String>, Map<String, Object>> endpoint = api.get(path.substring(API_PREFIX.length()));
                if (endpoint == null) {
                    sendJson(exchange, 404, envelope("ERR", "no such interface: " + path));
                    return;
                }
                Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
                params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
                Map<String, Object> answer;
                synchronized (state) {
                    answer = endpoint.apply(params);
                }
                sendJson(exchange, 200, answer);
            } else if ("POST".equals(method) && String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"))
                    .startsWith("multipart/form-data")) {
                // Every multipart POST outside the API path is taken as a Qiniu form upload,
                // whatever its path or host. Qiniu itself takes a form upload as a POST to the
                // root of its upload host.
                QiniuStore.Result result = qiniu.upload(exchange.getRequestHeaders().getFirst("Content-Type"), body);
                exchange.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
                sendJson(exchange, result.status, result.body);
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                QiniuStore.StoredFile file = qiniu.file(path.substring(1));
                if (file == null) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", file.mimeType);
                if ("HEAD".equals(method)) {
                    exchange.sendResponseHeaders(200, -1);
                    return;
                }
                exchange.sendResponseHeaders(200, file.data.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(file.data);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(exchange, 500, envelope("ERR", e.toString()));
        } finally {
            exchange.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> params = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void sendJson(HttpExchange exchange, int status, Map<String, Object> body) throws IOException {
        byte[] data = State.JSON.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    static Map<String, Object> envelope(String result, String desc) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("RESULT", result);
        answer.put("RESULTDESC", desc);
        return answer;
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = envelope("OK", "成功");
        if (data != null) {
            answer.put("RESULTDATA", data);
        }
        return answer;
    }

    static Map<String, Object> noLogin() {
        return envelope("NOLOGIN", "您的账号已在其他设备登录，请重新登录");
    }

    // ---------------------------------------------------------------- login and binding

    /** BIND when the account's card is bound to a teacher, UNBIND with its CARD_ID when not. */
    private Map<String, Object> judgeBindling(Map<String, String> p) {
        Map<String, Object> account = State.find(state.accounts, "USERNAME", p.get("USERNAME"));
        if (account == null) {
            return envelope("ERR", "账号不存在");
        }
        if (state.teacher(State.str(account, "TEACHER_ID")) != null) {
            return envelope("BIND", "已绑定");
        }
        Map<String, Object> answer = envelope("UNBIND", "卡号" + State.str(account, "CARD_ID") + "未绑定老师，请联系园长绑定");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("CARD_ID", account.get("CARD_ID"));
        answer.put("RESULTDATA", data);
        return answer;
    }

    /** The teachers no card is bound to yet. */
    private Map<String, Object> getNoBindTeacherList(Map<String, String> p) {
        if (State.find(state.accounts, "CARD_ID", p.get("CARD_ID")) == null) {
            return envelope("ERR", "卡号不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> teacher : state.teachers) {
            if (state.accountOfTeacher(State.str(teacher, "TEACHER_ID")) == null) {
                Map<String, Object> cls = state.classOf(teacher);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("TEACHER_ID", teacher.get("TEACHER_ID"));
                item.put("TEACHER_NAME", teacher.get("TEACHER_NAME"));
                item.put("CLASS_GRADE", cls == null ? "" : cls.get("CLASS_GRADE"));
                item.put("CLASS_NAME", cls == null ? "" : cls.get("CLASS_NAME"));
                list.add(item);
            }
        }
        return ok(list);
    }

    private Map<String, Object> bindingTeacher(Map<String, String> p) {
        Map<String, Object> account = State.find(state.accounts, "CARD_ID", p.get("CARD_ID"));
        Map<String, Object> teacher = state.teacher(p.get("TEACHER_ID"));
        if (account == null || teacher == null) {
            return envelope("ERR", "卡号或老师不存在");
        }
        if (state.teacher(State.str(account, "TEACHER_ID")) != null) {
            return envelope("ERR", "该卡号已绑定老师");
        }
        if (state.accountOfTeacher(State.str(teacher, "TEACHER_ID")) != null) {
            return envelope("ERR", "该老师已绑定其他卡号");
        }
        account.put("TEACHER_ID", teacher.get("TEACHER_ID"));
        return envelope("OK", "绑定成功");
    }

    private Map<String, Object> login(Map<String, String> p) {
        Map<String, Object> account = State.find(state.accounts, "USERNAME", p.get("USERNAME"));
        if (account == null) {
            return envelope("ERR", "账号不存在");
        }
        if (!State.str(account, "PASSWORD").equals(p.get("PASSWORD"))) {
            return envelope("ERR", "密码错误");
        }
        Map<String, Object> teacher = state.teacher(State.str(account, "TEACHER_ID"));
        if (teacher == null) {
            return envelope("ERR", "账号未绑定老师");
        }
        String sessionId = state.newSession(teacher);
        Map<String, Object> cls = state.classOf(teacher);
        Map<String, Object> teacherClass = new LinkedHashMap<>();
        teacherClass.put("CLASS_ID", teacher.get("CLASS_ID"));
        teacherClass.put("CLASS_GRADE", cls == null ? "" : cls.get("CLASS_GRADE"));
        teacherClass.put("CLASS_NAME", cls == null ? "" : cls.get("CLASS_NAME"));
        teacherClass.put("KIND_NAME", state.kindergarten.get("KIND_NAME"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("SESSION_ID", sessionId);
        data.put("UID", teacher.get("UID"));
        data.put("TEACHER_ID", teacher.get("TEACHER_ID"));
        data.put("TEACHER_NAME", teacher.get("TEACHER_NAME"));
        data.put("TEACHER_ICON", teacher.get("TEACHER_ICON"));
        data.put("TEACHER_PHONE", teacher.get("TEACHER_PHONE"));
        data.put("UPTOKEN", qiniu.newToken());
        data.put("CONTRACT", state.kindergarten.get("CONTRACT"));
        data.put("POWER", teacher.get("POWER"));
        data.put("TEACHER_CLASS", teacherClass);
        data.put("POWERDATA", teacher.get("POWERDATA"));
        data.put("SHOWPOWERDATA", teacher.get("SHOWPOWERDATA"));
        Map<String, Object> answer = envelope("OK", "登录成功");
        answer.put("RESULTDATA", data);
        return answer;
    }

    // ---------------------------------------------------------------- main screen

    private Map<String, Object> getPowerModel(Map<String, String> p) {
        Map<String, Object> teacher = state.loggedIn(p.get("TEACHER_ID"), p.get("SESSION_ID"));
        if (teacher == null) {
            return noLogin();
        }
        Map<String, Object> cls = state.classOf(teacher);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("CLASSID", cls == null ? "" : cls.get("CLASS_ID"));
        data.put("CLASSNAME", cls == null ? "" : cls.get("CLASS_NAME"));
        data.put("TEACHERID", teacher.get("TEACHER_ID"));
        data.put("TEACHERNAME", teacher.get("TEACHER_NAME"));
        data.put("POWERDATA", teacher.get("POWERDATA"));
        data.put("SHOWPOWERDATA", teacher.get("SHOWPOWERDATA"));
        data.put("UPTOKEN", qiniu.newToken());
        return ok(data);
    }

    /** The parents of the teacher's class changed after UPDATE (all of them for an unreadable date). */
    private Map<String, Object> getContacts(Map<String, String> p) {
        Map<String, Object> teacher = state.loggedIn(p.get("TEACHER_ID"), p.get("SESSION_ID"));
        if (teacher == null) {
            return noLogin();
        }
        long since = parseDate(p.get("UPDATE"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> parent : state.parentsOfClass(State.str(teacher, "CLASS_ID"))) {
            if (parseDate(State.str(parent, "UPDATETIME")) > since) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("ID", parent.get("ID"));
                item.put("PARENTNAME", parent.get("PARENTNAME"));
                item.put("HEADIMAGE", parent.get("HEADIMAGE"));
                item.put("RELATION", parent.get("RELATION"));
                item.put("CHILDRENNAMES", state.childrenNamesOf(State.str(parent, "ID")));
                list.add(item);
            }
        }
        return ok(list);
    }

    static long parseDate(String text) {
        try {
            return new SimpleDateFormat(DATE_FORMAT).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return Long.MIN_VALUE;
        }
    }

    // ---------------------------------------------------------------- uploads

    private Map<String, Object> getQiNiuToken(Map<String, String> p) {
        if (state.loggedIn(p.get("TEACHER_ID"), p.get("SESSION_ID")) == null) {
            return noLogin();
        }
        Map<String, Object> answer = envelope("OK", "成功");
        answer.put("UPTOKEN", qiniu.newToken());
        return answer;
    }

    /** PIC_COUNT upload slots: key prefix, a UUID remembered for resetIcon.do, and a token. */
    private Map<String, Object> uploadPicQiniu(Map<String, String> p) {
        Map<String, Object> teacher = state.loggedIn(p.get("TEACHER_ID"), p.get("SESSION_ID"));
        if (teacher == null) {
            return noLogin();
        }
        int count;
        try {
            count = Integer.parseInt(p.getOrDefault("PIC_COUNT", "1"));
        } catch (NumberFormatException e) {
            return envelope("ERR", "PIC_COUNT无效");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String uuid = UUID.randomUUID().toString().replace("-", "");
            state.uploadUuids.put(uuid, State.str(teacher, "TEACHER_ID"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("URL", "pic/" + teacher.get("TEACHER_ID") + "/");
            item.put("UUID", uuid);
            item.put("UPTOKEN", qiniu.newToken());
            list.add(item);
        }
        return ok(list);
    }

    /** Makes an uploaded picture (key or file URL, named with an issued UUID) the teacher's icon. */
    private Map<String, Object> resetIcon(Map<String, String> p) {
        Map<String, Object> teacher = state.loggedIn(p.get("TEACHER_ID"), p.get("SESSION_ID"));
        if (teacher == null) {
            return noLogin();
        }
        String uuid = p.get("UUID");
        if (uuid == null || !State.str(teacher, "TEACHER_ID").equals(state.uploadUuids.get(uuid))) {
            return envelope("ERR", "UUID无效");
        }
        String icon = p.getOrDefault("TEACHER_ICON", "");
        String key = icon.startsWith("http://") || icon.startsWith("https://") ? URI.create(icon).getPath().substring(1) : icon;
        if (!key.contains(uuid) || !qiniu.exists(key)) {
            return envelope("ERR", "图片不存在");
        }
        state.uploadUuids.remove(uuid);
        teacher.put("TEACHER_ICON", state.fileUrl(key));
        Map<String, Object> answer = envelope("OK", "修改成功");
        answer.put("URL", teacher.get("TEACHER_ICON"));
        return answer;
    }

    // ---------------------------------------------------------------- shared by several areas

    /** The class's children with their parents (publishing, baby files, class star). */
    private Map<String, Object> getChildArchives(Map<String, String> p) {
        Map<String, Object> teacher = state.loggedIn(p.get("TEACHER_ID"), p.get("SESSION_ID"));
        if (teacher == null) {
            return noLogin();
        }
        Map<String, Object> answer = envelope("OK", "成功");
        answer.put("CHILDREN_LIST", state.childrenList(State.str(teacher, "CLASS_ID")));
        return answer;
    }
}
