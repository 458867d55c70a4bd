// Stand-in for the Unarv backend (the real one can't be had): the endpoints the app calls, on the
// JDK's HTTP server, bound to 127.0.0.1 only. Users, health blocks, LSGD types and names, AWCs and
// questions come from data.json beside it; children and answers are kept while it runs.
// Run: java backend.BackendServer <port> [data file]
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BackendServer {

    public static final String BASE_PATH = "/backend/web/api/user/";

    private final JsonObject data;
    private final HttpServer server;
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, Map<String, String>> children = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> answers = new HashMap<>();
    private final Map<String, Map<String, String>> questionIds = new HashMap<>();

    public BackendServer(int port, String dataFile) throws IOException {
        data = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(BASE_PATH, this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        String dataFile = args.length > 1 ? args[1] : "stubs/server/backend/data.json";
        BackendServer backend = new BackendServer(Integer.parseInt(args[0]), dataFile);
        System.out.println("Backend stand-in at " + backend.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    /** The child's fields as created, or null for an unknown id. */
    public synchronized Map<String, String> child(String id) {
        return children.get(id);
    }

    /** The answers stored for a child, by question index. */
    public synchronized Map<String, String> answersOf(String childId) {
        return answers.getOrDefault(childId, new HashMap<>());
    }

    /** The question ids sent with a child's answers, by question index. */
    public synchronized Map<String, String> questionIdsOf(String childId) {
        return questionIds.getOrDefault(childId, new HashMap<>());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        boolean post = "POST".equals(exchange.getRequestMethod());
        JsonObject answer;
        if (path.equals("login") && post) {
            answer = login(form);
        } else if (!tokens.contains(query.get("access-token"))) {
            answer = new JsonObject();
            answer.addProperty("success", false);
            answer.addProperty("message", "Unauthorized");
            send(exchange, 401, answer);
            return;
        } else if (path.equals("dropdown")) {
            answer = new JsonObject();
            answer.add("healthblock", withNoFilter(data.getAsJsonArray("health_blocks")));
            answer.add("lsgd", withNoFilter(data.getAsJsonArray("lsgd_types")));
            answer.add("lsgd_name", withNoFilter(data.getAsJsonArray("lsgd_names")));
        } else if (path.equals("question")) {
            answer = new JsonObject();
            answer.add("question", data.getAsJsonArray("questions"));
        } else if (path.equals("search")) {
            answer = search(query);
        } else if (path.equals("create-child") && post) {
            answer = createChild(query.get("id"), form);
        } else if (path.equals("submit-answer") && post) {
            answer = submitAnswer(query.get("id"), form);
        } else {
            answer = new JsonObject();
            answer.addProperty("success", false);
            answer.addProperty("message", "Not found");
            send(exchange, 404, answer);
            return;
        }
        send(exchange, 200, answer);
    }

    private JsonObject login(Map<String, String> form) {
        JsonObject answer = new JsonObject();
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("username").getAsString().equals(form.get("LoginForm[username]"))
                    && user.get("password").getAsString().equals(form.get("LoginForm[password]"))) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                answer.addProperty("success", true);
                answer.addProperty("user_id", user.get("id").getAsString());
                answer.addProperty("user_name", user.get("name").getAsString());
                answer.addProperty("access_token", token);
                answer.addProperty("error", "");
                return answer;
            }
        }
        answer.addProperty("success", false);
        answer.addProperty("user_id", "");
        answer.addProperty("user_name", "");
        answer.addProperty("access_token", "");
        answer.addProperty("error", "Incorrect username or password.");
        return answer;
    }

    private static JsonArray withNoFilter(JsonArray list) {
        JsonArray all = new JsonArray();
        JsonObject none = new JsonObject();
        none.addProperty("id", "");
        none.addProperty("name", "All");
        all.add(none);
        all.addAll(list);
        return all;
    }

    private JsonObject search(Map<String, String> query) {
        String name = query.get("BasicElementSearch[awc_name]");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("awcs")) {
            JsonObject awc = element.getAsJsonObject();
            if (matches(awc, "health_block", query.get("BasicElementSearch[health_block]"))
                    && matches(awc, "lsgd_type", query.get("BasicElementSearch[lsgd_type]"))
                    && matches(awc, "lsgd_name", query.get("BasicElementSearch[lsgd_name]"))
                    && (name == null || awc.get("awc").getAsString().toLowerCase().contains(name.toLowerCase()))) {
                found.add(awc);
            }
        }
        int size = data.get("page_size").getAsInt();
        int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            JsonObject row = new JsonObject();
            row.add("id", found.get(i).get("id"));
            row.add("awc", found.get(i).get("awc"));
            list.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("awc_list", list);
        return answer;
    }

    private static boolean matches(JsonObject awc, String field, String wanted) {
        return wanted == null || wanted.isEmpty() || awc.get(field).getAsString().equals(wanted);
    }

    private JsonObject createChild(String awc, Map<String, String> form) {
        JsonObject answer = new JsonObject();
        Map<String, String> child = new HashMap<>();
        child.put("awc", awc);
        for (String field : new String[]{"child_name", "gender", "child_dob", "child_religion"}) {
            child.put(field, form.get("SurveySession[" + field + "]"));
        }
        if (!knownAwc(awc) || child.containsValue(null) || child.containsValue("")) {
            answer.addProperty("success", false);
            answer.addProperty("id", "");
            return answer;
        }
        String id = String.valueOf(children.size() + 1);
        children.put(id, child);
        answer.addProperty("success", true);
        answer.addProperty("id", id);
        return answer;
    }

    /** The app stores and sends an AWC by its name; its id is taken too. */
    private boolean knownAwc(String awc) {
        for (JsonElement element : data.getAsJsonArray("awcs")) {
            JsonObject known = element.getAsJsonObject();
            if (known.get("awc").getAsString().equals(awc) || known.get("id").getAsString().equals(awc)) return true;
        }
        return false;
    }

    private JsonObject submitAnswer(String childId, Map<String, String> form) {
        JsonObject answer = new JsonObject();
        if (!children.containsKey(childId)) {
            answer.addProperty("success", false);
            answer.addProperty("message", "No such child.");
            answer.addProperty("error", true);
            return answer;
        }
        Map<String, String> stored = answers.computeIfAbsent(childId, k -> new HashMap<>());
        Map<String, String> ids = questionIds.computeIfAbsent(childId, k -> new HashMap<>());
        for (Map.Entry<String, String> field : form.entrySet()) {
            String key = field.getKey();
            if (key.startsWith("SurveySessionAnswer[") && key.endsWith("][question_answer]")) {
                stored.put(key.substring("SurveySessionAnswer[".length(), key.length() - "][question_answer]".length()), field.getValue());
            } else if (key.startsWith("SurveySessionAnswer[") && key.endsWith("][question_id]")) {
                ids.put(key.substring("SurveySessionAnswer[".length(), key.length() - "][question_id]".length()), field.getValue());
            }
        }
        answer.addProperty("success", true);
        answer.addProperty("message", "Survey saved.");
        answer.addProperty("error", false);
        return answer;
    }

    private static Map<String, String> parse(String encoded) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return values;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            values.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
