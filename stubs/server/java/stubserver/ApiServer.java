/*
 * Stands in for the app's HTTP API server, which can't be had here: a small working replacement
 * written from what the client (cn.velvolor.fld.model.api.ApiServiceImpl and its callers) sends
 * and reads. JDK HttpServer on 127.0.0.1, data in memory, content (ads, lfl lists, popups, update
 * info, password rule, task rewards) from stubserver/content.json beside it.
 *
 * Every API call is a POST answered with a JSON object: "code":"0000" on success with the payload
 * keys beside it, another code with a "message" on failure ("2602" = session or login it does not
 * know). Sessions come from /user-app/entrance (ctx, header x-ctx), logins issue a token (header
 * x-token). SMS codes are printed to System.out, standing for the phone that would receive them;
 * smsCode(mobile, smsType) reads the last one back. GET serves the web pages the app opens
 * (boot/startfld?module=...), placeholder images (img/...) and uploaded head portraits.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class ApiServer {

    static final String OK = "0000";
    static final String NO_SESSION = "2602";
    static final String NOT_LOGGED_IN = "2603";
    static final String BAD_PARAM = "1001";
    static final String BAD_SMS_CODE = "1002";
    static final String NO_SUCH_USER = "1003";
    static final String WRONG_PASSWORD = "1004";
    static final String NO_PASSWORD = "1005";
    static final String TASK_REFUSED = "1006";
    static final String WECHAT_REFUSED = "1007";
    static final String BAD_TICKET = "1008";
    static final String NOT_FOUND = "404";

    private static final long SMS_VALID_MILLIS = 5 * 60 * 1000L;
    private static final String MOBILE_RULE = "^1\\d{10}$";

    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;
    private final JSONObject content;
    private final File uploadDir;

    private final Map<String, User> usersById = new HashMap<>();
    private final Map<String, User> usersByMobile = new HashMap<>();
    private final Map<String, User> usersByWechat = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();        // token -> userId
    private final Map<String, Session> sessions = new HashMap<>();     // ctx -> session
    private final Map<String, SmsCode> smsCodes = new HashMap<>();     // mobile|smsType -> code
    private final Map<String, String[]> salts = new HashMap<>();       // mobile -> {salt1, salt2}
    private final Map<String, String> pushTokens = new HashMap<>();    // device uuid -> push token
    private final Map<String, Integer> participants = new HashMap<>(); // flId -> gainAmount
    private final Map<String, String> uploadTypes = new HashMap<>();   // file name -> content type
    private int nextUserId = 100001;
    private int nextRecordId = 1;

    static final class User {
        String userId;
        String mobile;
        String nickName;
        String sex;
        String birthdate;
        String headimgUrl;
        String saltHash2;
        String wechat;
        boolean userInfoRewarded;
        String readDay;
        Set<String> readToday = new HashSet<>();
        Set<String> readEver = new HashSet<>();
        String readRewardDay;
        String signDay;
        List<JSONObject> incomes = new ArrayList<>();      // oldest first
        List<JSONObject> expenditures = new ArrayList<>(); // oldest first
    }

    static final class Session {
        final String userId;

        Session(String userId) {
            this.userId = userId;
        }
    }

    static final class SmsCode {
        final String code;
        final long expires;

        SmsCode(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    /** A refused call: answered with this code and message. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One incoming call: headers, query and body. */
    static final class Call {
        String method;
        String path;
        Map<String, String> query = new HashMap<>();
        Headers headers;
        byte[] raw;
        JSONObject body = new JSONObject();

        String header(String name) {
            String v = headers.getFirst(name);
            return v == null || v.isEmpty() ? null : v;
        }

        /** A body field, or the query parameter of that name. */
        String field(String name) {
            String v = body.getString(name);
            if (v == null) {
                v = query.get(name);
            }
            return v;
        }
    }

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        content = loadContent(baseUrl);
        uploadDir = Files.createTempDirectory("stubserver-uploads").toFile();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1 at port (0 = a free port). */
    public static ApiServer start(int port) {
        try {
            ApiServer server = new ApiServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("API server could not start", e);
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        File[] files = uploadDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        uploadDir.delete();
    }

    /** The last code sent to this mobile for this purpose (register, updatepwd, resetpwd), or null. */
    public synchronized String smsCode(String mobile, String smsType) {
        SmsCode sms = smsCodes.get(mobile + "|" + smsType);
        return sms == null ? null : sms.code;
    }

    private static JSONObject loadContent(String baseUrl) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/stubserver/content.json")) {
            if (in == null) {
                throw new IOException("stubserver/content.json not on the class path");
            }
            String text = new String(readAll(in), StandardCharsets.UTF_8);
            return JSON.parseObject(text.replace("{base}", baseUrl));
        }
    }

    // ------------------------------------------------------------------ transport

    private void handle(HttpExchange ex) throws IOException {
        try {
            Call call = new Call();
            call.method = ex.getRequestMethod();
            call.path = ex.getRequestURI().getPath();
            call.headers = ex.getRequestHeaders();
            parseQuery(ex.getRequestURI().getRawQuery(), call.query);
            call.raw = readAll(ex.getRequestBody());
            if ("GET".equals(call.method)) {
                serveGet(ex, call);
                return;
            }
            JSONObject answer;
            synchronized (this) {
                answer = answer(call);
            }
            System.out.println("[api] " + call.path + " -> " + answer.getString("code"));
            send(ex, NOT_FOUND.equals(answer.getString("code")) ? 404 : 200,
                    "application/json;charset=UTF-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8",
                    JSON.toJSONString(failure("9999", "服务器内部错误")).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    private static JSONObject success() {
        JSONObject o = new JSONObject(true);
        o.put("code", OK);
        o.put("message", "");
        return o;
    }

    private static JSONObject failure(String code, String message) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("message", message);
        return o;
    }

    // ------------------------------------------------------------------ API (POST)

    private JSONObject answer(Call call) {
        try {
            if (!"/user-app/uploadHeadPortrait".equals(call.path) && call.raw.length > 0) {
                try {
                    JSONObject body = JSON.parseObject(new String(call.raw, StandardCharsets.UTF_8));
                    if (body != null) {
                        call.body = body;
                    }
                } catch (RuntimeException e) {
                    throw new ApiError(BAD_PARAM, "请求格式不正确");
                }
            }
            switch (call.path) {
                case "/user-app/entrance":
                    return entrance(call);
                case "/set-up/getPwdRule":
                    return getPwdRule();
                default:
                    break;
            }
            // Every other call needs a session from entrance.
            session(call);
            switch (call.path) {
                case "/dsp/queryAdvertises":
                    return queryAdvertises(call);
                case "/lfl/querylfls":
                    return queryLfl(call);
                case "/sms/sendSmsCode":
                    return sendSmsCode(call);
                case "/user-app/appRegisterUser":
                    return appRegisterUser(call);
                case "/user-app/updateUserInfo":
                    return updateUserInfo(call);
                case "/user-app/uploadHeadPortrait":
                    return uploadHeadPortrait(call);
                case "/score/queryScoreDetail":
                    return queryScoreDetail(call);
                case "/score/queryScoreIncomes":
                    return page(needUser(call).incomes, call.field("nextSequence"), "incomes");
                case "/score/queryScoreExpenditures":
                    return page(needUser(call).expenditures, call.field("nextSequence"), "expenditures");
                case "/task/queryUserInfoTaskStatus":
                    return status(userInfoTaskStatus(needUser(call)));
                case "/task/hasCompleteSigninTask":
                    return hasCompleteSigninTask(call);
                case "/task/queryReadTaskStatus":
                    return queryReadTaskStatus(call);
                case "/task/receiveReadTaskReward":
                    return receiveReadTaskReward(call);
                case "/task/receiveUserInfoTaskReward":
                    return receiveUserInfoTaskReward(call);
                case "/popup/queryPopup":
                    return queryPopup(call);
                case "/task/queryWithdrawalsTaskStatus":
                    return status(needUser(call).wechat != null ? "complete" : "none");
                case "/set-up/checkForUpdates":
                    return checkForUpdates(call);
                case "/set-up/updatePushToken":
                    return updatePushToken(call);
                case "/wechat/wechatAuthorize":
                    return wechatAuthorize(call);
                case "/set-up/querySalt":
                    return querySalt(call);
                case "/user-app/pwdLogin":
                    return pwdLogin(call);
                case "/set-up/updatePwd":
                    return updatePwd(call);
                case "/set-up/resetPwd":
                    return resetPwd(call);
                default:
                    return failure(NOT_FOUND, "接口不存在");
            }
        } catch (ApiError e) {
            return failure(e.code, e.getMessage());
        }
    }

    private Session session(Call call) {
        String ctx = call.header("x-ctx");
        Session s = ctx == null ? null : sessions.get(ctx);
        if (s == null) {
            throw new ApiError(NO_SESSION, "会话已失效，请重新进入");
        }
        return s;
    }

    /** The user named by x-token, null for a guest; a token it does not know is refused. */
    private User user(Call call) {
        String token = call.header("x-token");
        if (token == null) {
            return null;
        }
        String userId = tokens.get(token);
        if (userId == null) {
            throw new ApiError(NO_SESSION, "登录已失效，请重新登录");
        }
        return usersById.get(userId);
    }

    private User needUser(Call call) {
        User u = user(call);
        if (u == null) {
            throw new ApiError(NOT_LOGGED_IN, "请先登录");
        }
        return u;
    }

    private String newCtx(User user) {
        String ctx = UUID.randomUUID().toString().replace("-", "");
        sessions.put(ctx, new Session(user == null ? null : user.userId));
        return ctx;
    }

    /** A logged-in answer: new ctx and token for this user, and the user. */
    private JSONObject login(User user) {
        String token = UUID.randomUUID().toString().replace("-", "") + Long.toHexString(random.nextLong());
        tokens.put(token, user.userId);
        JSONObject o = success();
        o.put("ctx", newCtx(user));
        o.put("token", token);
        o.put("userInfo", userInfo(user));
        return o;
    }

    private JSONObject entrance(Call call) {
        User user = user(call);
        JSONObject o = success();
        o.put("ctx", newCtx(user));
        if (user != null) {
            o.put("userInfo", userInfo(user));
        }
        return o;
    }

    private JSONObject getPwdRule() {
        JSONObject o = success();
        o.put("pwdRule", content.getJSONObject("pwdRule"));
        return o;
    }

    private JSONObject queryAdvertises(Call call) {
        user(call);
        String spaceId = call.field("spaceId");
        JSONObject ad = spaceId == null ? null : content.getJSONObject("advertises").getJSONObject(spaceId);
        if (ad == null) {
            throw new ApiError(BAD_PARAM, "广告位不存在");
        }
        JSONObject o = success();
        o.put("advertise", ad);
        return o;
    }

    private JSONObject queryLfl(Call call) {
        User user = user(call);
        String listId = call.field("listId");
        JSONObject list = listId == null ? null : content.getJSONObject("lflLists").getJSONObject(listId);
        if (list == null) {
            throw new ApiError(BAD_PARAM, "列表不存在");
        }
        JSONArray items = list.getJSONArray("items");
        int from = sequence(call.field("nextSequence"));
        int to = Math.min(items.size(), from + content.getIntValue("pageSize"));
        JSONArray lfls = new JSONArray();
        for (int i = from; i < to; i++) {
            JSONObject item = items.getJSONObject(i).clone();
            String flId = item.getString("flId");
            item.put("gainAmount", String.valueOf(participants(flId, item)));
            item.put("read", user != null && user.readEver.contains(flId));
            lfls.add(item);
        }
        JSONObject o = success();
        o.put("lfls", lfls);
        o.put("nextSequence", to < items.size() ? String.valueOf(to) : "");
        o.put("stopTime", list.getIntValue("stopTime"));
        return o;
    }

    private int participants(String flId, JSONObject item) {
        Integer n = participants.get(flId);
        if (n == null) {
            String given = item.getString("gainAmount");
            n = given == null || given.isEmpty() ? 0 : Integer.parseInt(given);
        }
        return n;
    }

    private static int sequence(String s) {
        if (s == null || s.isEmpty()) {
            return 0;
        }
        try {
            int n = Integer.parseInt(s);
            if (n >= 0) {
                return n;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new ApiError(BAD_PARAM, "nextSequence不正确");
    }

    private JSONObject sendSmsCode(Call call) {
        String smsType = call.field("smsType");
        String mobile;
        if ("updatepwd".equals(smsType)) {
            mobile = needUser(call).mobile;
            if (mobile == null) {
                throw new ApiError(BAD_PARAM, "账号未绑定手机号");
            }
        } else if ("register".equals(smsType) || "resetpwd".equals(smsType)) {
            user(call);
            mobile = checkMobile(call.field("mobile"));
            if ("resetpwd".equals(smsType) && !usersByMobile.containsKey(mobile)) {
                throw new ApiError(NO_SUCH_USER, "该手机号未注册");
            }
        } else {
            throw new ApiError(BAD_PARAM, "短信类型不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile + "|" + smsType, new SmsCode(code, System.currentTimeMillis() + SMS_VALID_MILLIS));
        System.out.println("[sms] to " + mobile + " (" + smsType + "): " + code);
        return success();
    }

    private static String checkMobile(String mobile) {
        if (mobile == null || !mobile.matches(MOBILE_RULE)) {
            throw new ApiError(BAD_PARAM, "手机号格式不正确");
        }
        return mobile;
    }

    /** Checks the code without using it up; use() does that once the call succeeds. */
    private String checkSms(String mobile, String smsType, String code) {
        String key = mobile + "|" + smsType;
        SmsCode sms = smsCodes.get(key);
        if (code == null || sms == null || sms.expires < System.currentTimeMillis()
                || !sms.code.equalsIgnoreCase(code.trim())) {
            throw new ApiError(BAD_SMS_CODE, "验证码错误或已失效");
        }
        return key;
    }

    private void use(String smsKey) {
        SmsCode sms = smsCodes.get(smsKey);
        smsCodes.put(smsKey, new SmsCode(sms.code, 0));
    }

    private JSONObject appRegisterUser(Call call) {
        String mobile = checkMobile(call.field("mobile"));
        String smsKey = checkSms(mobile, "register", call.field("smsCode"));
        use(smsKey);
        User user = usersByMobile.get(mobile);
        if (user == null) {
            user = newUser();
            user.mobile = mobile;
            usersByMobile.put(mobile, user);
        }
        return login(user);
    }

    private User newUser() {
        User user = new User();
        user.userId = String.valueOf(nextUserId++);
        usersById.put(user.userId, user);
        return user;
    }

    private JSONObject userInfo(User u) {
        JSONObject o = new JSONObject(true);
        o.put("userId", u.userId);
        o.put("mobile", u.mobile == null ? "" : u.mobile);
        o.put("nickName", u.nickName == null ? "" : u.nickName);
        o.put("sex", u.sex == null ? "" : u.sex);
        o.put("headimgUrl", u.headimgUrl == null ? "" : u.headimgUrl);
        o.put("birthdate", u.birthdate == null ? "" : u.birthdate);
        if (u.birthdate != null) {
            LocalDate birth = LocalDate.parse(u.birthdate);
            o.put("age", Period.between(birth, LocalDate.now()).getYears());
            o.put("constellation", constellation(birth.getMonthValue(), birth.getDayOfMonth()));
        } else {
            o.put("age", "");
            o.put("constellation", "");
        }
        return o;
    }

    private static final int[] SIGN_STARTS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final String[] SIGNS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    private static String constellation(int month, int day) {
        return SIGNS[day < SIGN_STARTS[month - 1] ? month - 1 : month];
    }

    private JSONObject updateUserInfo(Call call) {
        User user = needUser(call);
        String nikeName = call.field("nikeName");
        String sex = call.field("sex");
        String birthDate = call.field("birthDate");
        if (nikeName == null && sex == null && birthDate == null) {
            throw new ApiError(BAD_PARAM, "没有要修改的信息");
        }
        if (nikeName != null) {
            nikeName = nikeName.trim();
            if (nikeName.isEmpty() || nikeName.length() > 20) {
                throw new ApiError(BAD_PARAM, "昵称须为1-20个字");
            }
        }
        if (sex != null && !"1".equals(sex) && !"2".equals(sex)) {
            throw new ApiError(BAD_PARAM, "性别不正确");
        }
        if (birthDate != null) {
            try {
                LocalDate d = LocalDate.parse(birthDate.trim());
                if (d.isAfter(LocalDate.now())) {
                    throw new ApiError(BAD_PARAM, "出生日期不正确");
                }
                birthDate = d.toString();
            } catch (DateTimeParseException e) {
                throw new ApiError(BAD_PARAM, "出生日期不正确");
            }
        }
        if (nikeName != null) {
            user.nickName = nikeName;
        }
        if (sex != null) {
            user.sex = sex;
        }
        if (birthDate != null) {
            user.birthdate = birthDate;
        }
        JSONObject o = success();
        o.put("userInfo", userInfo(user));
        return o;
    }

    /** The picture comes raw, its type in Content-Type (image/...). */
    private JSONObject uploadHeadPortrait(Call call) {
        User user = needUser(call);
        String type = call.headers.getFirst("Content-Type");
        byte[] image = call.raw;
        if (image.length == 0) {
            throw new ApiError(BAD_PARAM, "上传的图片为空");
        }
        if (type == null || !type.startsWith("image/")) {
            type = "image/jpeg";
        }
        String ext = type.substring("image/".length()).replaceAll("[^a-z0-9]", "");
        String name = user.userId + "-" + (nextRecordId++) + "." + (ext.isEmpty() ? "jpg" : ext);
        try {
            Files.write(new File(uploadDir, name).toPath(), image);
        } catch (IOException e) {
            throw new ApiError("9999", "图片保存失败");
        }
        uploadTypes.put(name, type);
        user.headimgUrl = baseUrl + "headportrait/" + name;
        JSONObject o = success();
        o.put("userInfo", userInfo(user));
        return o;
    }

    // ------------------------------------------------------------------ scores and tasks

    private static int score(User u) {
        int score = 0;
        for (JSONObject in : u.incomes) {
            score += in.getIntValue("incomeScore");
        }
        for (JSONObject out : u.expenditures) {
            score -= out.getIntValue("expenditureScore");
        }
        return score;
    }

    private JSONObject queryScoreDetail(Call call) {
        JSONObject o = success();
        o.put("score", score(needUser(call)));
        return o;
    }

    private void credit(User u, String task) {
        JSONObject t = content.getJSONObject("tasks").getJSONObject(task);
        JSONObject scoreTask = new JSONObject(true);
        scoreTask.put("taskName", t.getString("taskName"));
        JSONObject income = new JSONObject(true);
        income.put("incomeId", String.valueOf(nextRecordId++));
        income.put("incomeScore", t.getIntValue("score"));
        income.put("formatCreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        income.put("scoreTask", scoreTask);
        u.incomes.add(income);
    }

    /** Newest first; nextSequence is the index (from the oldest) where the next page starts. */
    private JSONObject page(List<JSONObject> records, String nextSequence, String key) {
        int start = nextSequence == null || nextSequence.isEmpty() ? records.size() - 1 : sequence(nextSequence);
        start = Math.min(start, records.size() - 1);
        int end = Math.max(-1, start - content.getIntValue("pageSize"));
        JSONArray list = new JSONArray();
        for (int i = start; i > end; i--) {
            list.add(records.get(i));
        }
        JSONObject o = success();
        o.put(key, list);
        o.put("nextSequence", end >= 0 ? String.valueOf(end) : "");
        return o;
    }

    private static JSONObject status(String status) {
        JSONObject o = success();
        o.put("status", status);
        return o;
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static boolean profileFilled(User u) {
        return u.nickName != null && u.sex != null && u.birthdate != null && u.headimgUrl != null;
    }

    private static String userInfoTaskStatus(User u) {
        return u.userInfoRewarded ? "complete" : profileFilled(u) ? "accept" : "none";
    }

    private int readsToday(User u) {
        return today().equals(u.readDay) ? u.readToday.size() : 0;
    }

    private String readTaskStatus(User u) {
        if (today().equals(u.readRewardDay)) {
            return "complete";
        }
        return readsToday(u) >= content.getJSONObject("tasks").getJSONObject("read").getIntValue("count")
                ? "accept" : "none";
    }

    private JSONObject queryReadTaskStatus(Call call) {
        User u = needUser(call);
        JSONObject o = status(readTaskStatus(u));
        o.put("readCount", readsToday(u));
        return o;
    }

    private JSONObject hasCompleteSigninTask(Call call) {
        JSONObject o = success();
        o.put("hasComplete", today().equals(needUser(call).signDay));
        return o;
    }

    private JSONObject receiveReadTaskReward(Call call) {
        User u = needUser(call);
        String status = readTaskStatus(u);
        if ("complete".equals(status)) {
            throw new ApiError(TASK_REFUSED, "今日奖励已领取");
        }
        if (!"accept".equals(status)) {
            throw new ApiError(TASK_REFUSED, "任务尚未完成");
        }
        u.readRewardDay = today();
        credit(u, "read");
        return success();
    }

    private JSONObject receiveUserInfoTaskReward(Call call) {
        User u = needUser(call);
        String status = userInfoTaskStatus(u);
        if ("complete".equals(status)) {
            throw new ApiError(TASK_REFUSED, "奖励已领取");
        }
        if (!"accept".equals(status)) {
            throw new ApiError(TASK_REFUSED, "请先完善个人信息");
        }
        u.userInfoRewarded = true;
        credit(u, "userInfo");
        return success();
    }

    // ------------------------------------------------------------------ popup, update, push, WeChat

    /** The popup after the one last shown (popupId), none once all have been shown. */
    private JSONObject queryPopup(Call call) {
        user(call);
        String shown = call.field("popupId");
        JSONArray popups = content.getJSONArray("popups");
        int next = 0;
        for (int i = 0; i < popups.size(); i++) {
            if (popups.getJSONObject(i).getString("popupId").equals(shown)) {
                next = i + 1;
            }
        }
        JSONObject o = success();
        if (next < popups.size()) {
            o.put("popup", popups.getJSONObject(next));
        }
        return o;
    }

    private JSONObject checkForUpdates(Call call) {
        user(call);
        JSONObject upgrade = content.getJSONObject("upgrade");
        int version;
        try {
            version = Integer.parseInt(call.field("globalAppVersion"));
        } catch (RuntimeException e) {
            version = 0;
        }
        JSONObject o = success();
        if (upgrade.getIntValue("versionCode") > version) {
            o.put("upgradeInfo", upgrade);
        }
        return o;
    }

    private JSONObject updatePushToken(Call call) {
        user(call);
        String device = call.field("uuid");
        String pushToken = call.field("pushToken");
        if (device == null || device.isEmpty() || pushToken == null || pushToken.isEmpty()) {
            throw new ApiError(BAD_PARAM, "缺少设备或推送标识");
        }
        pushTokens.put(device, pushToken);
        return success();
    }

    /**
     * The WeChat sign-in service is a stand-in, so the code the app sends stands for the WeChat
     * account. A logged-in user gets it bound; a guest is answered with the account bound to it.
     */
    private JSONObject wechatAuthorize(Call call) {
        User user = user(call);
        String code = call.field("code");
        if (code == null || code.isEmpty()) {
            throw new ApiError(BAD_PARAM, "微信授权码不能为空");
        }
        // WeChat's own authorization codes can be used only once and must be exchanged with WeChat
        // for the account's openid. Here the code itself is the account key, so sending the same
        // code again finds the same binding.
        User bound = usersByWechat.get(code);
        if (user == null) {
            if (bound == null) {
                throw new ApiError(WECHAT_REFUSED, "该微信尚未绑定账号，请先登录");
            }
            user = bound;
        } else if (bound != null && bound != user) {
            throw new ApiError(WECHAT_REFUSED, "该微信已绑定其他账号");
        } else {
            if (user.wechat != null) {
                usersByWechat.remove(user.wechat);
            }
            user.wechat = code;
            usersByWechat.put(code, user);
        }
        JSONObject o = success();
        o.put("userInfo", userInfo(user));
        return o;
    }

    // ------------------------------------------------------------------ passwords

    private String[] saltsOf(String mobile) {
        String[] s = salts.get(mobile);
        if (s == null) {
            s = new String[]{Passwords.newSalt(), Passwords.newSalt()};
            salts.put(mobile, s);
        }
        return s;
    }

    private JSONObject querySalt(Call call) {
        String mobile = call.field("mobile");
        if (mobile == null || mobile.isEmpty()) {
            mobile = needUser(call).mobile;
            if (mobile == null) {
                throw new ApiError(BAD_PARAM, "账号未绑定手机号");
            }
        } else {
            user(call);
            checkMobile(mobile);
        }
        String[] s = saltsOf(mobile);
        JSONObject o = success();
        o.put("salt1", s[0]);
        o.put("salt2", s[1]);
        o.put("mobile", mobile);
        return o;
    }

    private JSONObject pwdLogin(Call call) {
        String mobile = checkMobile(call.field("mobile"));
        User user = usersByMobile.get(mobile);
        if (user == null) {
            throw new ApiError(NO_SUCH_USER, "该手机号未注册");
        }
        if (user.saltHash2 == null) {
            throw new ApiError(NO_PASSWORD, "尚未设置登录密码，请用验证码登录或找回密码");
        }
        if (!Passwords.checkTicket(call.field("ticket"), user.saltHash2, mobile, saltsOf(mobile)[1])) {
            throw new ApiError(WRONG_PASSWORD, "手机号或密码错误");
        }
        return login(user);
    }

    /** Checks the SMS code and the ticket against saltHash2, then keeps saltHash2 as the password. */
    private void setPassword(User user, String smsType, Call call) {
        String saltHash2 = call.field("saltHash2");
        String ticket = call.field("ticket");
        if (saltHash2 == null || saltHash2.isEmpty() || ticket == null || ticket.isEmpty()) {
            throw new ApiError(BAD_PARAM, "密码参数不完整");
        }
        String smsKey = checkSms(user.mobile, smsType, call.field("smsCode"));
        String[] s = salts.get(user.mobile);
        if (s == null || !Passwords.checkTicket(ticket, saltHash2, user.mobile, s[1])) {
            throw new ApiError(BAD_TICKET, "密码校验失败，请重试");
        }
        use(smsKey);
        user.saltHash2 = saltHash2;
    }

    private JSONObject updatePwd(Call call) {
        User user = needUser(call);
        if (user.mobile == null) {
            throw new ApiError(BAD_PARAM, "账号未绑定手机号");
        }
        setPassword(user, "updatepwd", call);
        return success();
    }

    private JSONObject resetPwd(Call call) {
        String mobile = checkMobile(call.field("mobile"));
        User user = usersByMobile.get(mobile);
        if (user == null) {
            throw new ApiError(NO_SUCH_USER, "该手机号未注册");
        }
        setPassword(user, "resetpwd", call);
        return login(user);
    }

    // ------------------------------------------------------------------ GET: pages and pictures

    private void serveGet(HttpExchange ex, Call call) throws IOException {
        String path = call.path;
        if (path.equals("/boot/startfld")) {
            String html;
            synchronized (this) {
                html = webPage(call);
            }
            send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/img/") && path.endsWith(".png")) {
            send(ex, 200, "image/png", png(path));
        } else if (path.startsWith("/headportrait/")) {
            String name = path.substring("/headportrait/".length());
            String type;
            synchronized (this) {
                type = uploadTypes.get(name);
            }
            File f = new File(uploadDir, name);
            if (type == null || !f.isFile()) {
                send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, type, Files.readAllBytes(f.toPath()));
            }
        } else {
            send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The web page of a module, title = module. Opened with the x-ctx of a logged-in session, an
     * lfl detail page counts as read (and as one more participant), and the sign page signs in.
     */
    private String webPage(Call call) {
        String module = call.query.get("module");
        if (module == null) {
            module = "";
        }
        String ctx = call.header("x-ctx");
        Session session = ctx == null ? null : sessions.get(ctx);
        User user = session == null || session.userId == null ? null : usersById.get(session.userId);
        StringBuilder body = new StringBuilder();
        if ("fld.lfl".equals(module)) {
            JSONObject item = lflItem(call.query.get("list"), call.query.get("detail"));
            if (item != null) {
                String flId = item.getString("flId");
                participants.put(flId, participants(flId, item) + 1);
                if (user != null) {
                    if (!today().equals(user.readDay)) {
                        user.readDay = today();
                        user.readToday.clear();
                    }
                    user.readToday.add(flId);
                    user.readEver.add(flId);
                }
                body.append("<h2>").append(escape(item.getString("flName"))).append("</h2><p>")
                        .append(escape(item.getString("flDescribe"))).append("</p>");
            }
        } else if ("fld.sign".equals(module)) {
            if (user == null) {
                body.append("<p>登录后签到</p>");
            } else if (today().equals(user.signDay)) {
                body.append("<p>今日已签到</p>");
            } else {
                user.signDay = today();
                credit(user, "signin");
                body.append("<p>签到成功</p>");
            }
        }
        String title = escape(module);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    private JSONObject lflItem(String listId, String flId) {
        JSONObject list = listId == null ? null : content.getJSONObject("lflLists").getJSONObject(listId);
        if (list == null || flId == null) {
            return null;
        }
        JSONArray items = list.getJSONArray("items");
        for (int i = 0; i < items.size(); i++) {
            if (flId.equals(items.getJSONObject(i).getString("flId"))) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    private static final int[] COLOURS = {0xE53935, 0x1E88E5, 0x43A047, 0xFB8C00, 0x8E24AA, 0x00ACC1, 0xFDD835,
            0x6D4C41};

    /** A solid placeholder picture, its colour chosen by the name. */
    private static byte[] png(String name) {
        int w = 240, h = 160;
        int rgb = COLOURS[(name.hashCode() & 0x7fffffff) % COLOURS.length];
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        writeInt(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
