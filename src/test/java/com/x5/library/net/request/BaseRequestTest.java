/*
 * Tests BaseRequest end to end against a real HTTP server on the loopback interface. Each test
 * builds a TestRequest and hands it to run, which pumps the Robolectric main looper until the
 * Listener gets a response. The test then checks what the Server handler recorded and what the
 * listener received. setUp gives each test a fresh server and initialises NetworkManager with the
 * user agent the tests expect. The request method codes 0 and 1 are expected to send GET and POST.
 */
package com.x5.library.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.x5.library.net.NetworkManager;
import com.x5.library.net.message.BasicNameValuePair;
import com.x5.library.net.message.NameValuePair;
import com.x5.library.net.model.BasicResponse;
import com.x5.library.net.model.Response2;
import com.x5.library.net.model.XNetError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {

    /** Answers every exchange with the set status and body, and keeps what it was sent. */
    static class Server implements HttpHandler {
        /**
         * Status and body that every exchange answers with; tests change them between runs to
         * force an error or a new value.
         */
        int status = 200;
        String body = "{\"value\":\"ok\"}";
        /**
         * Recorded from the latest exchange only, since each call overwrites them, so assertions
         * always read the most recent request.
         */
        String method;
        String query;
        String form;
        String userAgent;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            // getRawQuery keeps percent-encoding, so the test can see '&' inside a value arrive as
            // %26; it is null when the URI has no query, as for a POST.
            query = exchange.getRequestURI().getRawQuery();
            userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            InputStream stream = exchange.getRequestBody();
            // Reads the request body byte by byte until end of stream; for a GET this leaves the
            // form as an empty string.
            for (int b = stream.read(); b != -1; b = stream.read()) {
                in.write(b);
            }
            form = in.toString("UTF-8");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is given before the body is written and is the UTF-8 byte count, not the
            // string length, so multi-byte characters still fit.
            exchange.sendResponseHeaders(status, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            // Closing the response body ends the exchange so the client sees the complete
            // response.
            out.close();
        }
    }

    /**
     * Minimal request with a fixed URL, a fixed method code and two parameters; its parse hooks
     * record what BaseRequest hands them.
     */
    static class TestRequest extends BaseRequest {
        final String url;
        final int method;
        /**
         * Set only when parseResponse runs, so null after a run shows that the error path was
         * taken.
         */
        JSONObject parsed;

        TestRequest(String url, int method) {
            this.url = url;
            this.method = method;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public List<NameValuePair> getParams() {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("page", "2"));
            // The ampersand in the value checks encoding: it must arrive as a%26b rather than
            // split off a third pair.
            params.add(new BasicNameValuePair("name", "a&b"));
            return params;
        }

        @Override
        public int getMethod() {
            return method;
        }

        @Override
        public Response2 parseResponse(JSONObject data) {
            parsed = data;
            // Success carries the JSON "value" field; optString gives an empty string when that
            // field is absent.
            return new BasicResponse(true, data.optString("value"));
        }

        @Override
        public Response2 parseError(XNetError error) {
            // The error's message becomes the response message; the status test expects "HTTP 500"
            // here.
            return new BasicResponse(error.getMessage());
        }
    }

    static class Listener implements ResponseListener {
        Response2 response;
        /**
         * True when the callback ran on the main looper's thread, which the GET test requires.
         */
        boolean onMainThread;

        @Override
        public <T> void onResponse(Request2<T> request, Response2 response) {
            this.response = response;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    private HttpServer httpServer;
    private Server server;
    private String base;

    @Before
    public void setUp() throws IOException {
        server = new Server();
        // Port 0 lets the system pick a free port so runs do not collide; a backlog of 0 selects
        // the system default.
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        httpServer.createContext("/", server);
        httpServer.start();
        // Built from the address and port actually bound, not from fixed values.
        base = "http://" + httpServer.getAddress().getHostString() + ":" + httpServer.getAddress().getPort();
        // The user agent given here is what the server must later find in the User-Agent header.
        NetworkManager.getInstance().init(RuntimeEnvironment.getApplication(), "test-agent");
    }

    @After
    public void tearDown() {
        // Clears the redirect property so a test that set it cannot redirect the next ones;
        // stop(0) frees the port without a grace period.
        System.clearProperty(NetworkManager.SERVER_PROPERTY);
        httpServer.stop(0);
    }

    /**
     * The listener is expected on the main thread, and Robolectric's main looper runs posted work
     * only when idled. The loop therefore idles it on every pass and polls for at most ten
     * seconds.
     */
    private Listener run(TestRequest request) throws InterruptedException {
        Listener listener = new Listener();
        request.setResponseListener(listener);
        request.start();
        // isRunning must be true right after start and false once the response has arrived.
        assertTrue(request.isRunning());
        long end = System.currentTimeMillis() + 10000;
        while (listener.response == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(listener.response);
        assertFalse(request.isRunning());
        return listener;
    }

    @Test
    public void getSendsParamsInQueryAndDeliversParsedJsonOnMainThread() throws Exception {
        TestRequest request = new TestRequest(base + "/list", 0);
        Listener listener = run(request);

        assertEquals("GET", server.method);
        // Parameters arrive in list order, joined with '&' and percent-encoded.
        assertEquals("page=2&name=a%26b", server.query);
        assertEquals("test-agent", server.userAgent);
        assertEquals("ok", request.parsed.getString("value"));
        assertTrue(listener.response.isSuccess());
        assertEquals("ok", listener.response.getData());
        assertTrue(listener.onMainThread);
    }

    @Test
    public void postSendsFormAndCanRunAgain() throws Exception {
        TestRequest request = new TestRequest(base + "/add", 1);
        run(request);
        assertEquals("POST", server.method);
        // A POST carries no query string; the same encoded pairs travel in the request body
        // instead.
        assertNull(server.query);
        assertEquals("page=2&name=a%26b", server.form);

        // The same request object must run a second time and deliver the new body.
        server.body = "{\"value\":\"again\"}";
        assertEquals("again", run(request).response.getData());
    }

    @Test
    public void badStatusOrBodyGoesToParseError() throws Exception {
        server.status = 500;
        TestRequest request = new TestRequest(base + "/list", 0);
        Listener listener = run(request);
        assertFalse(listener.response.isSuccess());
        assertEquals("HTTP 500", listener.response.getMessage());
        // A 500 status must skip parseResponse entirely and reach parseError.
        assertNull(request.parsed);

        server.status = 200;
        // A body that is not JSON must also fail even with status 200, again without reaching
        // parseResponse.
        server.body = "<html>";
        listener = run(request);
        assertFalse(listener.response.isSuccess());
        assertNull(request.parsed);
    }

    @Test
    public void serverPropertyRedirectsKeepingPathAndQuery() throws Exception {
        // With the property set, the request is expected to reach the local base instead of its
        // own host. The handler on "/" answers every path, so only the query and the body are
        // asserted.
        System.setProperty(NetworkManager.SERVER_PROPERTY, base);
        TestRequest request = new TestRequest("https://api.example/app/list.htm", 0);
        run(request);
        assertEquals("page=2&name=a%26b", server.query);
        assertEquals("ok", request.parsed.getString("value"));
    }
}
