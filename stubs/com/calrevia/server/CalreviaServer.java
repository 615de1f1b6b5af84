/*
 * Stand-in for the Calrevia account and payment server, on loopback. It checks the Sign and Time
 * headers as Calrevia.generateHeadersMap makes them, keeps accounts, tokens and orders in memory,
 * and answers {"code","message","data"} with the codes of HttpDataEntity.
 * Run: mvn -q compile exec:java -Dexec.mainClass=com.calrevia.server.CalreviaServer -Dexec.classpathScope=test
 */
package com.calrevia.server;

import com.calrevia.sdkbase.define.HttpDataEntity;
import com.calrevia.sdkbase.util.StringUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalreviaServer {

    /** The key the SDK signs its requests with. */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    /** How far, in seconds, a request's Time may be from the server's clock. */
    private static final long MAX_CLOCK_SKEW = 300;
    private static final int CHANNEL_GUEST = 3;
    private static final int DEFAULT_PORT = 18321;

    private static class Binding {
        int channelId;
        String identity;
        String credential;
        String userName;
        Account account;
    }

    private static class Account {
        int id;
        String name;
        String email;
        int channelId;
        final List<Binding> bindings = new ArrayList<Binding>();
    }

    private static class Order {
        final Account account;
        boolean paid;

        Order(Account account) {
            this.account = account;
        }
    }

    private static class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpServer server;
    private final Map<String, Binding> bindings = new HashMap<String, Binding>();
    private final Map<String, Account> tokens = new HashMap<String, Account>();
    private final Map<String, Order> orders = new HashMap<String, Order>();
    private int nextAccountId = 10001;
    private int nextTokenId = 1;
    private int nextOrderId = 1;

    public CalreviaServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new CalreviaServer(port).start();
        System.out.println("Calrevia stand-in server on http://localhost:" + port);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        JSONObject body = new JSONObject();
        try {
            try {
                checkSign(exchange);
                Object data = route(exchange);
                body.put("code", HttpDataEntity.SUCCESS).put("message", "success").put("data", data);
            } catch (Refusal refusal) {
                // the SDK hands data to the game on a failed order, so it tells why too
                body.put("code", refusal.code).put("message", refusal.getMessage()).put("data", refusal.getMessage());
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private void checkSign(HttpExchange exchange) throws Refusal {
        String time = exchange.getRequestHeaders().getFirst("Time");
        String sign = exchange.getRequestHeaders().getFirst("Sign");
        long seconds;
        try {
            seconds = Long.parseLong(time);
        } catch (NumberFormatException e) {
            throw new Refusal(HttpDataEntity.ACCESS_DENIED, "bad Time");
        }
        if (Math.abs(System.currentTimeMillis() / 1000 - seconds) > MAX_CLOCK_SKEW) {
            throw new Refusal(HttpDataEntity.ACCESS_DENIED, "Time out of range");
        }
        String expected;
        try {
            expected = StringUtils.getMD5(time + SIGN_KEY);
        } catch (Exception e) {
            throw new Refusal(HttpDataEntity.ACCESS_DENIED, "cannot check Sign");
        }
        if (!expected.equals(sign)) {
            throw new Refusal(HttpDataEntity.ACCESS_DENIED, "bad Sign");
        }
    }

    private synchronized Object route(HttpExchange exchange) throws Refusal, IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod()) && "/sdk/user/info".equals(path)) {
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            return accountInfo(account(query.get("token")));
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            throw new Refusal(HttpDataEntity.PARMETERS, "unknown request " + path);
        }
        Map<String, String> params = parseForm(readBody(exchange.getRequestBody()));
        String token = exchange.getRequestHeaders().getFirst("Token");
        if ("/sdk/login".equals(path) || "/sdk/switch".equals(path)) {
            return login(params);
        } else if ("/sdk/bind".equals(path)) {
            return bind(account(token), params);
        } else if ("/sdk/pay-create".equals(path)) {
            return createOrder(account(token), params);
        } else if ("/sdk/pay-check".equals(path)) {
            return checkOrder(account(token), params);
        }
        throw new Refusal(HttpDataEntity.PARMETERS, "unknown request " + path);
    }

    /**
     * Logs in the account of the channel identity, making one the first time. An identity bound
     * with a password (credential) logs in only with that password.
     */
    private JSONObject login(Map<String, String> params) throws Refusal, JSONException {
        int channelId = channel(params);
        String identity = required(params, "identity");
        String credential = value(params, "credential");
        Binding binding = bindings.get(channelId + "/" + identity);
        if (binding == null) {
            Account account = new Account();
            account.id = nextAccountId++;
            account.channelId = channelId;
            account.email = value(params, "email");
            String name = value(params, "account_name");
            account.name = "".equals(name) ? (channelId == CHANNEL_GUEST ? "guest" : "player") + account.id : name;
            binding = addBinding(account, channelId, identity, credential, account.name);
        } else if (!"".equals(binding.credential) && !binding.credential.equals(credential)) {
            throw new Refusal(HttpDataEntity.ACCOUNT_OR_PWD, "wrong account or password");
        }
        String token = "token-" + (nextTokenId++) + "-" + binding.account.id;
        tokens.put(token, binding.account);
        return new JSONObject().put("token", token).put("account_name", binding.account.name);
    }

    /**
     * Adds a channel identity to the account; one bound to another account is refused.
     */
    private JSONObject bind(Account account, Map<String, String> params) throws Refusal, JSONException {
        int channelId = channel(params);
        String identity = required(params, "identity");
        Binding binding = bindings.get(channelId + "/" + identity);
        if (binding != null && binding.account != account) {
            throw new Refusal(HttpDataEntity.ACCOUNT_HAS_BIND, "already bound to another account");
        }
        if (binding == null) {
            String email = value(params, "email");
            String name = value(params, "account_name");
            addBinding(account, channelId, identity, value(params, "credential"), "".equals(name) ? email : name);
            if ("".equals(account.email)) {
                account.email = email;
            }
        }
        return accountInfo(account);
    }

    private String createOrder(Account account, Map<String, String> params) throws Refusal {
        required(params, "product_id");
        required(params, "pay_type");
        String orderId = "CO" + (nextOrderId++);
        orders.put(orderId, new Order(account));
        return orderId;
    }

    /**
     * Accepts a purchase only once, and only when it names an order this account created.
     */
    private JSONObject checkOrder(Account account, Map<String, String> params) throws Refusal, JSONException {
        String payType = required(params, "pay_type");
        JSONObject purchase;
        try {
            purchase = new JSONObject(required(params, "purchase_data"));
        } catch (JSONException e) {
            throw new Refusal(HttpDataEntity.PARMETERS, "purchase_data is not JSON");
        }
        String orderId = "google".equals(payType) ? purchase.optString("obfuscatedAccountId")
                : purchase.optString("developerPayload");
        Order order = orders.get(orderId);
        if (order == null || order.account != account || order.paid) {
            throw new Refusal(HttpDataEntity.PARMETERS, "no unpaid order " + orderId);
        }
        order.paid = true;
        return new JSONObject().put("order_id", orderId);
    }

    private Binding addBinding(Account account, int channelId, String identity, String credential, String userName) {
        Binding binding = new Binding();
        binding.channelId = channelId;
        binding.identity = identity;
        binding.credential = credential;
        binding.userName = userName;
        binding.account = account;
        account.bindings.add(binding);
        bindings.put(channelId + "/" + identity, binding);
        return binding;
    }

    private JSONObject accountInfo(Account account) throws JSONException {
        JSONArray channels = new JSONArray();
        boolean guest = true;
        for (Binding binding : account.bindings) {
            guest &= binding.channelId == CHANNEL_GUEST;
            channels.put(new JSONObject().put("channel_id", binding.channelId)
                    .put("channel_name", channelName(binding.channelId))
                    .put("user_name", binding.userName).put("is_bind", true));
        }
        return new JSONObject().put("account_id", account.id).put("account_name", account.name)
                .put("email", account.email).put("channel_id", account.channelId)
                .put("is_guest", guest).put("channels", channels);
    }

    private static String channelName(int channelId) {
        switch (channelId) {
            case 2:
                return "google";
            case 3:
                return "guest";
            case 4:
                return "facebook";
            case 5:
                return "calrevia";
            case 6:
                return "apple";
            case 8:
                return "twitter";
            case 9:
                return "line";
            default:
                return "channel" + channelId;
        }
    }

    private Account account(String token) throws Refusal {
        if (token == null || "".equals(token)) {
            throw new Refusal(HttpDataEntity.TOKEN_EMPTY, "token is empty");
        }
        Account account = tokens.get(token);
        if (account == null) {
            throw new Refusal(HttpDataEntity.NOT_LOGGED_IN, "not logged in");
        }
        return account;
    }

    private static int channel(Map<String, String> params) throws Refusal {
        try {
            return Integer.parseInt(required(params, "channel_id"));
        } catch (NumberFormatException e) {
            throw new Refusal(HttpDataEntity.PARMETERS, "channel_id is not a number");
        }
    }

    private static String required(Map<String, String> params, String name) throws Refusal {
        String value = value(params, name);
        if ("".equals(value)) {
            throw new Refusal(HttpDataEntity.PARMETERS, name + " is missing");
        }
        return value;
    }

    private static String value(Map<String, String> params, String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toString("UTF-8");
    }

    /**
     * Reads "a=1&b=2&" as the SDK writes it: values URL-encoded, keys as they are.
     */
    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (form == null) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
