/*
 * Tests HttpUtil.executeVolley against a local HttpServer on loopback whose base address is stored
 * under SERVER_URL before each HttpUtil is made. A JSON POST comes back as the echoed text body.
 * An unknown path and an unreachable server both come back as null. A request cut off by
 * cancleHttpRequest comes back as the class name of Volley's cancel error.
 */
package com.zalrevex.weishi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** The answers that the callers of executeVolley tell apart. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void postsJsonAndAnswersTheBodyNullOrCancelled() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress() when
        // SERVER_URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", exchange -> {
            // The handler puts a fixed prefix before the decoded UTF-8 request body, so the
            // expected answer is that prefix followed by the exact JSON text executeVolley sent.
            byte[] body = ("收到" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/slow", exchange -> {
            try {
                // The handler sleeps well past the three-second wait on the future below, so that
                // future can finish in time only through the cancellation.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.close();
        });
        server.start();
        try {
            SPUtils.putString(context, "SERVER_URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            HttpUtil http = new HttpUtil(context);
            assertEquals("收到{\"name\":\"小明\"}", http.executeVolley("post", "echo", new JSONObject().put("name", "小明")));
            // No context is registered for this path, so the server answers 404 and executeVolley
            // gives null instead of a body.
            assertNull(http.executeVolley("get", "missing", null));

            CompletableFuture<String> pending = CompletableFuture.supplyAsync(() -> http.executeVolley("get", "slow", null));
            // The pause lets the async request get under way before it is cancelled.
            Thread.sleep(300);
            http.cancleHttpRequest();
            assertEquals("com.android.volley.CancelRequestError", pending.get(3, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
        // The server is stopped and nothing in this test listens on this port, so the request
        // fails and that failure also comes back as null.
        SPUtils.putString(context, "SERVER_URL", "http://127.0.0.1:9/");
        assertNull(new HttpUtil(context).executeVolley("get", "anything", null));
    }
}
