/*
 * Stand-in for Salesforce's OAuth token endpoint, which is a sign-in service that can't be had
 * here. It is not Salesforce: it answers the password-grant form that AuthenticationSalesforce
 * posts, so the example can run end to end on this machine.
 *
 * Run: java stubs/SalesforceTokenStub.java [port]   (default 8089, bound to 127.0.0.1)
 * POST /services/oauth2/token with grant_type=password and non-empty client_id, client_secret,
 * username and password gets 200 {"access_token":"<fresh random value>","token_type":"Bearer"};
 * anything else gets 400 {"error":"invalid_grant","error_description":"authentication failure"}.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class SalesforceTokenStub {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/services/oauth2/token", SalesforceTokenStub::token);
        server.start();
        System.out.println("Salesforce token stand-in on http://127.0.0.1:" + port + "/services/oauth2/token");
    }

    private static void token(HttpExchange http) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(http.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        boolean granted = http.getRequestMethod().equals("POST") && "password".equals(form.get("grant_type"));
        for (String field : new String[] {"client_id", "client_secret", "username", "password"}) {
            granted = granted && !form.getOrDefault(field, "").isEmpty();
        }
        String reply = "{\"error\":\"invalid_grant\",\"error_description\":\"authentication failure\"}";
        if (granted) {
            byte[] token = new byte[24];
            RANDOM.nextBytes(token);
            StringBuilder hex = new StringBuilder();
            for (byte b : token) {
                hex.append(String.format("%02x", b));
            }
            reply = "{\"access_token\":\"" + hex + "\",\"token_type\":\"Bearer\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        http.getResponseHeaders().set("Content-Type", "application/json");
        http.sendResponseHeaders(granted ? 200 : 400, bytes.length);
        try (OutputStream out = http.getResponseBody()) {
            out.write(bytes);
        }
    }
}
