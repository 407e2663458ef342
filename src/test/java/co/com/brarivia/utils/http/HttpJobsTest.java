/*
 * Runs RequestUtil, Leg_HttpRequest and AuthenticationSalesforce against a local JDK HttpServer.
 * answer runs on server threads and stores the verb, raw query, body and Content-Type of each
 * request. It then replies according to the path. Each test sends a request, then reads those
 * stored fields and the exchange or response it got back. The server is started on a fresh port
 * before each test and stopped after it.
 */
package co.com.brarivia.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import co.com.brarivia.utils.salesforce.security.AuthenticationSalesforce;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Properties;
import java.util.concurrent.Executors;

import org.apache.camel.Exchange;
import org.apache.camel.component.properties.PropertiesComponent;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.camel.impl.DefaultExchange;
import org.apache.camel.impl.SimpleRegistry;
import org.apache.http.client.config.RequestConfig;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.LoggerFactory;

/**
 * The HTTP jobs against a server on 127.0.0.1 that records the last request it received.
 * Paths: /missing answers 404, /empty 204, /unavailable 503 with no body, /slow after 3 s, /token a token reply, /no-token a
 * reply without one; any other path 200 with "reply to METHOD".
 */
public class HttpJobsTest {

    private HttpServer server;
    private String base;
    /**
     * These are volatile because the server threads write them and the test thread reads them
     * after each call returns.
     */
    private volatile String method;
    private volatile String query;
    private volatile String body;
    private volatile String contentType;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port. base is built from the port that was actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets a request on /slow sleep without holding up other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::answer);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * The request body is read completely before any reply, so a test can compare it after the
     * call.
     */
    private void answer(HttpExchange http) throws java.io.IOException {
        method = http.getRequestMethod();
        query = http.getRequestURI().getRawQuery();
        contentType = http.getRequestHeaders().getFirst("Content-Type");
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        try (InputStream in = http.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                received.write(buffer, 0, n);
            }
        }
        body = new String(received.toByteArray(), StandardCharsets.UTF_8);
        String path = http.getRequestURI().getPath();
        int status = 200;
        String reply = "reply to " + method;
        if (path.equals("/missing")) {
            status = 404;
            reply = "{\"error\":\"not found\"}";
        } else if (path.equals("/empty") || path.equals("/unavailable")) {
            // A length of -1 sends headers with no body. The 204 and 503 replies therefore have an
            // empty entity.
            http.sendResponseHeaders(path.equals("/empty") ? 204 : 503, -1);
            http.close();
            return;
        } else if (path.equals("/slow")) {
            try {
                // This 3 s delay is longer than the read timeout used in the slow case.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } else if (path.equals("/token")) {
            reply = "{\"access_token\":\"tok-1\",\"token_type\":\"Bearer\"}";
        } else if (path.equals("/no-token")) {
            status = 400;
            reply = "{\"error\":\"invalid_grant\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        http.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = http.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Builds an exchange with only the URI, the verb and the body that executeHttpRestService
     * reads.
     */
    private Exchange restCall(String verb, String uri, String payload) {
        Exchange exchange = new DefaultExchange(new DefaultCamelContext());
        exchange.getIn().setHeader("CamelHttpUri", uri);
        exchange.getIn().setHeader("CamelHttpMethod", verb);
        exchange.getIn().setBody(payload);
        return exchange;
    }

    @Test
    public void restServiceSendsEachVerbAndPassesTheReplyBack() {
        Exchange get = restCall("GET", base + "/sku", null);
        // The parameter is form-encoded and followed by "&". "A 1&b=#" arrives as
        // code=A+1%26b%3D%23&, so & = and # cannot split the query.
        get.setProperty(RequestUtil.REQUEST_PARAMETERS, Collections.singletonMap("code", "A 1&b=#"));
        new RequestUtil().executeHttpRestService(get);
        assertEquals("GET", method);
        assertEquals("code=A+1%26b%3D%23&", query);
        assertEquals("reply to GET", get.getIn().getBody());
        assertEquals(200, get.getIn().getHeader("CamelHttpResponseCode"));

        Exchange post = restCall("POST", base + "/orders", "{\"id\":1}");
        new RequestUtil().executeHttpRestService(post);
        assertEquals("POST", method);
        assertEquals("{\"id\":1}", body);
        assertEquals("reply to POST", post.getIn().getBody());

        Exchange patch = restCall("PATCH", base + "/orders", "{\"id\":2}");
        new RequestUtil().executeHttpRestService(patch);
        assertEquals("PATCH", method);
        assertEquals("{\"id\":2}", body);
        assertEquals("reply to PATCH", patch.getIn().getBody());
        assertEquals(200, patch.getIn().getHeader("CamelHttpResponseCode"));
    }

    @Test
    public void restServiceReportsErrorsAsCodeAndText() throws Exception {
        Exchange missing = restCall("GET", base + "/missing", null);
        new RequestUtil().executeHttpRestService(missing);
        assertEquals(404, missing.getIn().getHeader("CamelHttpResponseCode"));
        assertEquals("{\"error\":\"not found\"}", missing.getIn().getBody());

        Exchange unavailable = restCall("GET", base + "/unavailable", null);
        new RequestUtil().executeHttpRestService(unavailable);
        assertEquals(503, unavailable.getIn().getHeader("CamelHttpResponseCode"));
        assertEquals("", unavailable.getIn().getBody());

        // A blank URI sends no request. No response code is set and the body "kept" stays
        // unchanged.
        Exchange noUri = restCall("GET", " ", "kept");
        new RequestUtil().executeHttpRestService(noUri);
        assertNull(noUri.getIn().getHeader("CamelHttpResponseCode"));
        assertEquals("kept", noUri.getIn().getBody());

        Exchange slow = restCall("GET", base + "/slow", null);
        // A read timeout of 1 is far below the server's 3 s delay, so the call reports 504 and
        // text that starts with "Connection timeout:".
        slow.setProperty(RequestUtil.READ_TIMEOUT, 1);
        new RequestUtil().executeHttpRestService(slow);
        assertEquals(504, slow.getIn().getHeader("CamelHttpResponseCode"));
        assertTrue(slow.getIn().getBody(String.class).startsWith("Connection timeout:"));

        int closedPort;
        // The port is bound and then closed at once, so nothing listens on it. The POST is refused
        // and reported as 500 with "IO Exception:".
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Exchange refused = restCall("POST", "http://127.0.0.1:" + closedPort + "/x", "{}");
        new RequestUtil().executeHttpRestService(refused);
        assertEquals(500, refused.getIn().getHeader("CamelHttpResponseCode"));
        assertTrue(refused.getIn().getBody(String.class).startsWith("IO Exception:"));
    }

    @Test
    public void legRequestsSendTheirVerbAndJson() throws Exception {
        // The socket timeout is 5000 ms, well above the server's normal reply time.
        RequestConfig config = RequestConfig.custom().setSocketTimeout(5000).build();
        JSONObject json = new JSONObject().put("id", 3);

        Leg_HttpResponse got = Leg_HttpRequest.EjecutarGet(base + "/a", config, null, 5);
        assertEquals("GET", method);
        assertEquals(200, got.getStatusCode());
        assertEquals("reply to GET", got.getResponseAsString());

        Leg_HttpResponse posted = Leg_HttpRequest.EjecutarPost(base + "/a", config, "{\"id\":3}", null, 5);
        assertEquals("POST", method);
        assertEquals("reply to POST", posted.getResponseAsString());
        assertEquals("{\"id\":3}", body);
        assertTrue(contentType.startsWith("application/json"));

        Leg_HttpResponse put = Leg_HttpRequest.EjecutarPut(base + "/a", config, json, null, 5);
        assertEquals("PUT", method);
        assertEquals("reply to PUT", put.getResponseAsString());
        assertEquals("{\"id\":3}", body);

        // /empty answers 204 with no body, so getEntity is null and getResponseAsString gives "".
        Leg_HttpResponse patched = Leg_HttpRequest.EjecutarPatch(base + "/empty", config, json, null, 5);
        assertEquals("PATCH", method);
        assertEquals("{\"id\":3}", body);
        assertEquals(204, patched.getStatusCode());
        assertNull(patched.getEntity());
        assertEquals("", patched.getResponseAsString());
    }

    /**
     * Each call builds its own context whose properties point the token URL at base plus the path.
     * The secret holds "&" and the username "@", which checks form encoding.
     */
    private AuthenticationSalesforce salesforce(String path) throws Exception {
        SimpleRegistry registry = new SimpleRegistry();
        registry.put("loggerRef", LoggerFactory.getLogger(HttpJobsTest.class));
        DefaultCamelContext context = new DefaultCamelContext(registry);
        Properties properties = new Properties();
        properties.setProperty("salesforce.host.autentication", base + path);
        properties.setProperty("salesforce.grant.type", "password");
        properties.setProperty("salesforce.client.id", "client");
        properties.setProperty("salesforce.client.secret", "s&cret");
        properties.setProperty("salesforce.username", "user@example.com");
        properties.setProperty("salesforce.password", "pass");
        context.getComponent("properties", PropertiesComponent.class).setInitialProperties(properties);
        return context.getInjector().newInstance(AuthenticationSalesforce.class);
    }

    @Test
    public void salesforceTokenIsFetchedWithThePasswordGrant() throws Exception {
        assertEquals("tok-1", salesforce("/token").authSalesforce());
        assertEquals("POST", method);
        // The form must carry the password grant, with s&cret sent as s%26cret and the @ sent as
        // %40.
        assertEquals("grant_type=password&client_id=client&client_secret=s%26cret"
                + "&username=user%40example.com&password=pass", body);
    }

    /**
     * /no-token answers 400 with no access_token, and authSalesforce must throw JSONException
     * instead of returning.
     */
    @Test(expected = JSONException.class)
    public void salesforceReplyWithoutTokenThrows() throws Exception {
        salesforce("/no-token").authSalesforce();
    }
}
