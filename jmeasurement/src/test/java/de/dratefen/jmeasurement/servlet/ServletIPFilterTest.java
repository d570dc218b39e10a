/*
 * Checks the servlet IP filter twice over: inside an embedded Jetty server that serves real
 * loopback requests, and by calling the default filter's rules directly. Options name the FilterIP
 * class and give include and exclude lists. Each server is stopped in a finally block so a failed
 * assertion does not leave a port open. Per the assertions, an address must match the include list
 * and none of the excludes. CSV list splitting is checked too.
 */
package de.dratefen.jmeasurement.servlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;

public class ServletIPFilterTest {

    /** starts Jetty on a loopback port with the filter in front of a servlet that answers "ok". */
    private static Server start(Map<String, String> initParameters) throws Exception {
        // Port 0 lets the system pick a free port, which get reads back from the first connector.
        Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
        ServletContextHandler context = new ServletContextHandler();
        // The filter covers every path for plain requests, so each call to the servlet passes
        // through it first.
        FilterHolder filter = context.addFilter(ServletIPFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
        filter.setInitParameters(initParameters);
        context.addServlet(OkServlet.class, "/*");
        server.setHandler(context);
        server.start();
        return server;
    }

    private static String get(Server server) throws IOException {
        int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
        int status = connection.getResponseCode();
        // HttpURLConnection throws on getInputStream for error statuses, so a non-200 body is read
        // from the error stream. The "\A" delimiter reads the whole body as one token.
        try (Scanner body = new Scanner(status == 200 ? connection.getInputStream() : connection.getErrorStream())) {
            return status + " " + body.useDelimiter("\\A").next();
        }
    }

    public static class OkServlet extends HttpServlet {
        private static final long serialVersionUID = 1L;

        @Override
        protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
            response.getWriter().print("ok");
        }
    }

    private static Map<String, String> options(String include, String exclude) {
        Map<String, String> options = new HashMap<String, String>();
        options.put("FilterIPClass", ServletDefaultIPFilter.class.getName());
        options.put(ServletDefaultIPFilter.KEY_INCLUDE_IP_LIST, include);
        if (exclude != null) {
            options.put(ServletDefaultIPFilter.KEY_EXCLUDE_IP_LIST, exclude);
        }
        return options;
    }

    @Test
    public void jettyPassesIncludedAndDeniesExcludedClients() throws Exception {
        // The include pattern 127.0.0.* admits the loopback client, so the servlet answers.
        Server server = start(options("[127.0.0.*]", null));
        try {
            assertEquals("200 ok", get(server));
        } finally {
            server.stop();
        }
        server = start(options("[127.0.0.*]", "[10.*;127.0.0.1]"));
        try {
            String answer = get(server);
            assertTrue(answer, answer.startsWith("403 ") && answer.contains("access denied."));
        } finally {
            server.stop();
        }
    }

    @Test
    public void unknownFilterIPClassFailsTheStart() throws Exception {
        Map<String, String> options = options("*", null);
        options.put("FilterIPClass", "de.dratefen.NoSuchFilter");
        // The variable stays null when start throws, so the finally block stops only a server that
        // actually started.
        Server server = null;
        try {
            server = start(options);
            fail("the filter must not start");
        } catch (ServletException e) {
            // The test expects the filter's init to fail the server start with this exact message
            // naming the class.
            assertEquals("can't find FilterIP factory class:de.dratefen.NoSuchFilter", e.getMessage());
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    @Test
    public void includeAndExcludeRules() {
        FilterIP filter = ServletDefaultIPFilter.getInstance();
        // With no include or exclude options, any address passes.
        filter.init(new HashMap<String, String>());
        assertTrue(filter.checkClientIP("192.168.1.1"));
        filter.init(options("[10.1.1.*;172.12.3.?]", "10.1.1.5"));
        assertTrue(filter.checkClientIP("10.1.1.200"));
        assertTrue(filter.checkClientIP("172.12.3.4"));
        assertFalse(filter.checkClientIP("172.12.3.45"));
        assertFalse(filter.checkClientIP("10.1.1.5"));
        assertFalse(filter.checkClientIP("10.2.1.1"));

        // The brackets are stripped, and the quoted b;c stays one part with its quotes dropped.
        assertArrayEquals(new String[] {"a", "b;c", "d"}, CSVStrings.csvStringToArray("[a;\"b;c\";d]", ';', '"'));
        // An empty text gives no parts, not one empty part.
        assertArrayEquals(new String[0], CSVStrings.csvStringToArray("", ';', '"'));
    }
}
