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
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Echoes the method, the query of the request line and the body.
        server.createContext("/echo", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            byte[] reply = (exchange.getRequestMethod() + "|" + exchange.getRequestURI().getRawQuery()
                    + "|" + body.toString("UTF-8")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void getSendsUrlEncodedQuery() {
        String reply = new HttpUtil().requestData(base + "/echo", HttpUtil.GET, "k", "a b&c", "p", "北京");
        assertEquals("GET|k=a+b%26c&p=%E5%8C%97%E4%BA%AC|", reply);
    }

    @Test
    public void postSendsQueryInUrlAndBody() {
        String reply = new HttpUtil().requestData(base + "/echo", HttpUtil.POST, "id", "7", "t", "x y");
        assertEquals("POST|id=7&t=x+y|?id=7&t=x+y", reply);
    }

    @Test
    public void failedRequestGivesErrorText() {
        server.stop(0);
        String reply = new HttpUtil().requestData(base + "/echo", HttpUtil.GET, "k", "v");
        assertNotNull(reply);
        assertTrue(reply, reply.contains("Exception"));
    }
}
