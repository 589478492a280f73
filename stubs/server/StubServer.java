// Small working replacement for the app's config and feedback servers (not reachable here); see the class comment and the README.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the app's config server and feedback server, which can't be had here. It serves
 * the config JSON from stubs/server/config.json, the pages under stubs/server/www, and stores each
 * feedback post (in memory and appended to a file), answering {"status":200,"message":...}.
 * The app keeps its own host names: useAsProxy() points the JVM's http proxy at this server, and
 * requests are answered by path. Unknown paths get 404.
 */
public final class StubServer {
    private static final File DIR = new File("stubs/server");

    private final HttpServer http;
    private final File feedbackFile;
    private final List<String> feedback = Collections.synchronizedList(new ArrayList<String>());

    public StubServer(int port, File feedbackFile) throws IOException {
        this.feedbackFile = feedbackFile;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on a free port and points the http proxy at it; feedback goes to target/feedback.txt. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer(0, new File("target/feedback.txt"));
        server.useAsProxy();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
    }

    /** Stops answering; the proxy setting stays, so the app then finds its servers down. */
    public void stop() {
        http.stop(0);
    }

    public List<String> getFeedback() {
        return new ArrayList<>(feedback);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/api/v3/clear")) {
                send(exchange, 200, "application/json; charset=utf-8", read(new File(DIR, "config.json")));
            } else if (path.equals("/api/v3/feedback") && "POST".equals(exchange.getRequestMethod())) {
                String content = formValue(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), "content");
                addFeedback(content);
                send(exchange, 200, "application/json; charset=utf-8",
                        "{\"status\":200,\"message\":\"反馈成功，感谢您的建议\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                File page = new File(new File(DIR, "www"), path.substring(1));
                if (path.lastIndexOf('/') == 0 && page.isFile()) {
                    send(exchange, 200, page.getName().endsWith(".png") ? "image/png" : "text/html; charset=utf-8", read(page));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } finally {
            exchange.close();
        }
    }

    private void addFeedback(String content) throws IOException {
        feedback.add(content);
        File parent = feedbackFile.getAbsoluteFile().getParentFile();
        parent.mkdirs();
        try (OutputStream out = new FileOutputStream(feedbackFile, true)) {
            out.write((content + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String formValue(String form, String name) throws UnsupportedEncodingException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return "";
    }

    private static byte[] read(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }

    /** Runs the server on its own: java server.StubServer [port] (default 8080). */
    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, new File("target/feedback.txt"));
        System.out.println("stub server on 127.0.0.1:" + server.getPort() + " (use it as the http proxy)");
    }
}
