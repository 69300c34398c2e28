/*
 * Each test runs HttpUtil against an HttpServer on the loopback address whose handlers reply with
 * what they received, so the assertions compare the request as it was sent. setUp gives HttpUtil a
 * fresh temporary cache directory and starts the server before every test, and tearDown stops it.
 * The failure test stops the server early itself.
 */
package com.k.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** HttpUtil.requestData against a local server: the request that reaches it and the reply text. */
@RunWith(RobolectricTestRunner.class)
// HttpUtil needs no application of the app's own.
@Config(application = android.app.Application.class)
public class HttpUtilTest {

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        File cache = Files.createTempDirectory("http-cache").toFile();
        HttpUtil.initCacheDir(cache.getPath() + File.separator);
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Echoes the method, the query of the request line and the body.
        server.createContext("/echo", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            // The raw query keeps the percent-encoding as sent. With an empty body the reply ends
            // in a bare bar, as in the GET test.
            byte[] reply = (exchange.getRequestMethod() + "|" + exchange.getRequestURI().getRawQuery()
                    + "|" + body.toString("UTF-8")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        // Echoes the X-Who header.
        server.createContext("/who", exchange -> {
            // With no X-Who header, String.valueOf turns the null into the text "null".
            byte[] reply = String.valueOf(exchange.getRequestHeaders().getFirst("X-Who")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // The real port is read back after start because port 0 was asked for.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void getSendsUrlEncodedQuery() {
        String reply = new HttpUtil().requestData(base + "/echo", HttpUtil.GET, "k", "a b&c", "p", "北京");
        // Space becomes +, and & becomes %26 so it cannot split the pair. The Chinese value is
        // percent-encoded as its UTF-8 bytes, and the pairs keep their argument order.
        assertEquals("GET|k=a+b%26c&p=%E5%8C%97%E4%BA%AC|", reply);
    }

    @Test
    public void postSendsQueryInUrlAndBody() {
        String reply = new HttpUtil().requestData(base + "/echo", HttpUtil.POST, "id", "7", "t", "x y");
        // POST sends the same encoded pairs twice: in the URL, and as the body prefixed with ?.
        assertEquals("POST|id=7&t=x+y|?id=7&t=x+y", reply);
    }

    @Test
    public void requestsOnOneInstanceSendTheirOwnHeaders() throws Exception {
        HttpUtil http = new HttpUtil();
        // A copy-on-write list is used because the callbacks may run on threads other than the
        // test's.
        List<String> got = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(2);
        // Both requests go out on one HttpUtil before either answer is awaited. A header leaking
        // between calls would show up as a wrong or repeated name.
        for (String who : new String[]{"one", "two"}) {
            HashMap<String, String> header = new HashMap<>();
            header.put("X-Who", who);
            http.request(new HttpUtil.HttpListenner() {
                @Override
                public boolean onBackground(String result) {
                    got.add(who + "=" + result);
                    done.countDown();
                    return true;
                }

                @Override
                public void onRemoteResult(String result) {
                }
            }, new HttpUtil.Option().addHeader(header).setCache(false), base + "/who");
        }
        // await returns false after 10 seconds if fewer than two callbacks arrived.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(got.toString(), got.contains("one=one") && got.contains("two=two"));
    }

    @Test
    public void failedRequestGivesErrorText() {
        // With the server stopped the connection fails, and requestData then returns text naming
        // the exception instead of null.
        server.stop(0);
        String reply = new HttpUtil().requestData(base + "/echo", HttpUtil.GET, "k", "v");
        assertNotNull(reply);
        assertTrue(reply, reply.contains("Exception"));
    }
}
