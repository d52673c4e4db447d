/*
 * Checks the activity's HTTP helper against a loopback server on a system-chosen port. The helper
 * sends the method and body it is given, returns the response body for a 200 response, and returns
 * null for a 404.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;

public class HttpTest extends AppTestBase {
    @Test
    public void bodyOnlyOnOk() throws Exception {
        // Port 0 makes the system pick a free port, which is read back from getAddress to build
        // the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The server echoes the method, a space and the request body, so an empty GET comes
            // back as "GET " and each assertion checks both the request and the returned body.
            byte[] body = (exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes())).getBytes();
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            assertEquals("GET ", activity.getHttpData(base + "/ok", "GET", ""));
            assertEquals("POST a=1", activity.getHttpData(base + "/ok", "POST", "a=1"));
            assertNull(activity.getHttpData(base + "/missing", "GET", ""));
        } finally {
            server.stop(0);
        }
    }
}
