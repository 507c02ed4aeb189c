/*
 * Drives ApiClient.postWithCallback against a local HttpServer and checks which callback each kind
 * of outcome reaches. setUp binds the server to a free loopback port and registers two handlers:
 * /ok echoes the form's name field back inside a success body, and /expired answers with a failed
 * result that carries status 401 and a message. post hands over a callback that fills an Outcome,
 * then keeps idling Robolectric's main looper and sleeping until a callback has fired or ten
 * seconds pass. The third test points at a port where nothing listens, so the request fails before
 * any reply.
 */
package com.brivalio.hdsec.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivalio.hdsec.bean.CommonEntity;
import com.brivalio.hdsec.util.ApiClient;
import com.sun.net.httpserver.HttpServer;

import net.tsz.afinal.http.AjaxParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/** ApiClient.postWithCallback: each outcome reaches the right callback. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private HttpServer server;
    /**
     * Written by the server's handler thread and read by the test thread after the callback, so it
     * is volatile to make the write visible across threads.
     */
    private volatile String lastBody;
    private String base;

    /** What the callback heard. */
    private static class Outcome {
        /**
         * Every field is volatile because a callback may run on another thread while post polls
         * from the test thread; each callback sets done last, so once done reads true the result
         * fields are already set.
         */
        volatile CommonEntity success;
        volatile String errorCode;
        volatile String errorMsg;
        volatile boolean done;
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, so parallel runs do not clash; the real port
        // is read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> {
            lastBody = read(exchange.getRequestBody());
            // Stays empty when no name= pair is sent; if several are sent, the last one wins.
            String name = "";
            for (String pair : lastBody.split("&")) {
                if (pair.startsWith("name=")) {
                    name = URLDecoder.decode(pair.substring(5), "UTF-8");
                }
            }
            // Echoing the decoded name lets the success test check that a non-ASCII form value
            // made the round trip in UTF-8.
            reply(exchange, 200, "{\"result\":true,\"status\":\"200\",\"count\":\"1\",\"data\":[{\"name\":\"" + name + "\"}]}");
        });
        server.createContext("/expired", exchange -> {
            read(exchange.getRequestBody());
            reply(exchange, 200, "{\"result\":false,\"status\":\"401\",\"errors\":\"登录已过期\"}");
        });
        server.start();
        // Built from the port the server actually got, since it was bound to port 0.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        // Decoding happens only after all bytes are collected, so a multi-byte UTF-8 character
        // split across two 4096-byte reads stays whole.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, int code, String json) throws java.io.IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        // The length is the byte count, not the character count: "门店一" is 3 characters but 9 bytes
        // in UTF-8, and a character count would cut the body short.
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    /**
     * Sends the form through ApiClient and blocks until onSuccess or onError has fired, returning
     * what it recorded; it fails the test if neither fires within the deadline.
     */
    private Outcome post(String url, AjaxParams params) throws InterruptedException {
        final Outcome outcome = new Outcome();
        new ApiClient<CommonEntity>().postWithCallback(url, params, new ApiClient.ResultCallback<CommonEntity>() {
            @Override
            public void onSuccess(CommonEntity result) {
                outcome.success = result;
                outcome.done = true;
            }

            @Override
            public void onError(String resultCode, String resultMsg) {
                outcome.errorCode = resultCode;
                outcome.errorMsg = resultMsg;
                outcome.done = true;
            }
        }, CommonEntity.class);
        long end = System.currentTimeMillis() + 10000;
        while (!outcome.done && System.currentTimeMillis() < end) {
            // Idling the main looper runs any callback that ApiClient posted to the main thread,
            // which would otherwise never run under Robolectric; the sleep gives the HTTP thread
            // time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no callback", outcome.done);
        return outcome;
    }

    @Test
    public void successReachesOnSuccessWithTheParsedResult() throws Exception {
        AjaxParams params = new AjaxParams();
        params.put("name", "门店一");
        Outcome outcome = post(base + "/ok", params);
        assertNotNull(outcome.success);
        assertEquals(1, outcome.success.getCount());
        assertEquals("门店一", outcome.success.getData().get(0).get("name"));
        // The test put only "name", so zlln_key in the body captured by the /ok handler must come
        // from ApiClient itself.
        assertTrue("zlln_key is added to every form post", lastBody.contains("zlln_key="));
    }

    @Test
    public void serverErrorCodeReachesOnErrorWithStatusAndMessage() throws Exception {
        Outcome outcome = post(base + "/expired", new AjaxParams());
        assertEquals("401", outcome.errorCode);
        assertEquals("登录已过期", outcome.errorMsg);
    }

    @Test
    public void refusedConnectionReachesOnError() throws Exception {
        int port;
        // Binding to port 0 yields a free port, and try-with-resources closes the socket right
        // away, leaving that port with no listener so the connection is refused.
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            port = s.getLocalPort();
        }
        Outcome outcome = post("http://127.0.0.1:" + port + "/ok", new AjaxParams());
        // The test expects code "0" for a failed connection; the message is also the assertion
        // text, so a failure shows what was reported.
        assertEquals("0", outcome.errorCode);
        assertTrue(outcome.errorMsg, outcome.errorMsg.contains("refused"));
    }
}
