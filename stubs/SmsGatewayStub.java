/*
 * 短信服务商 HTTP 网关的替身（stand-in），只用于本机开发和测试，不发送真实短信。
 * 启动：java stubs/SmsGatewayStub.java [端口，默认 18081]
 * POST /sms/send   表单参数 mobile、code：两者都有时记录并返回 200 OK，缺少任一个返回 400
 * GET  /sms/sent?mobile=...   返回发给该手机号的验证码，每行一个，按发送顺序
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SmsGatewayStub {

    private static final Map<String, List<String>> SENT = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18081;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sms/send", exchange -> {
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String mobile = form.get("mobile");
            String code = form.get("code");
            if (mobile == null || mobile.isEmpty() || code == null || code.isEmpty()) {
                reply(exchange, 400, "mobile and code are required");
                return;
            }
            SENT.computeIfAbsent(mobile, k -> new ArrayList<>()).add(code);
            System.out.println("sent " + mobile + " " + code);
            reply(exchange, 200, "OK");
        });
        server.createContext("/sms/sent", exchange -> {
            String mobile = parse(exchange.getRequestURI().getRawQuery()).get("mobile");
            reply(exchange, 200, String.join("\n", SENT.getOrDefault(mobile, List.of())));
        });
        server.start();
        System.out.println("SMS gateway stub on 127.0.0.1:" + port);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null) {
            return map;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
