/*
 * Checks that the SDK's shared OkHttp client tries a call four times in all when a server answers
 * every request with 503, and that it returns that last answer. A local JDK HttpServer counts the
 * requests it gets. The same request is run twice to show that the count of retries starts over
 * for each call.
 */
package com.zenrotor.sdkcore.util;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The SDK's HTTP client retries a refused request three times, every request anew. */
@RunWith(RobolectricTestRunner.class)
public class RetryIntercepterTest {

    @Test
    public void eachRefusedRequestGetsItsOwnThreeRetriesAndTheLastAnswer() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // Port 0 lets the system pick a free loopback port, and backlog 0 takes the default.
        HttpServer busy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        busy.createContext("/", ex -> {
            asked.incrementAndGet();
            byte[] body = "busy".getBytes("UTF-8");
            ex.sendResponseHeaders(503, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        busy.start();
        try {
            OkHttpClient client = HttpClientUtils.getInstance().getHttpClient();
            Request request = new Request.Builder().url("http://" + InetAddress.getLoopbackAddress().getHostAddress()
                    + ":" + busy.getAddress().getPort() + "/hw/startup").build();
            for (int call = 1; call <= 2; call++) {
                try (Response response = client.newCall(request).execute()) {
                    assertEquals(503, response.code());
                    assertEquals("busy", response.body().string());
                }
                // Each call makes one try plus three retries, so the count is 4 after the first
                // call and 8 after the second.
                assertEquals(4 * call, asked.get());
            }
        } finally {
            // stop(0) closes the server at once, in the finally block, so a failed assertion does
            // not leave the port open.
            busy.stop(0);
        }
    }
}
