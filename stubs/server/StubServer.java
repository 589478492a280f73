// Small working replacement for the app's config and feedback servers (not reachable here); see the class comment and the README.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's config server and feedback server, which can't be had here. It serves
 * the config JSON from stubs/server/config.json, the pages under stubs/server/www, and stores each
 * feedback post (in memory and appended to a file), answering {"status":200,"message":...}.
 * The app keeps its own host names: useAsProxy() points the JVM's http proxy at this server, and
 * requests are answered by path. Unknown paths get 404. For https addresses it points the JVM's
 * https proxy at a loopback port that answers CONNECT (any host) and pipes the tunnel to an https
 * server with the same handler; its certificate (api.cleaner.example, in
 * stubs/server/api.cleaner.example.p12) is the trust store that pom.xml gives the test and start JVMs.
 */
public final class StubServer {
    private static final File DIR = new File("stubs/server");
    private static final char[] PASSWORD = "changeit".toCharArray();

    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket tunnel;
    private final File feedbackFile;
    private final List<String> feedback = Collections.synchronizedList(new ArrayList<String>());

    public StubServer(int port, File feedbackFile) throws IOException {
        this.feedbackFile = feedbackFile;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", this::handle);
        https.start();
        tunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        new Thread(this::acceptTunnels, "stub-server-connect").start();
    }

    /** Starts on free ports and points the http and https proxies at them; feedback goes to target/feedback.txt. */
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
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
    }

    /** Stops answering; the proxy settings stay, so the app then finds its servers down. */
    public void stop() {
        http.stop(0);
        https.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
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
                String content = formValue(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "content");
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

    private static SSLContext sslContext() throws IOException {
        try (InputStream in = new FileInputStream(new File(DIR, "api.cleaner.example.p12"))) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, PASSWORD);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                new Thread(() -> connect(client)).start();
            } catch (IOException closed) {
                // stop() closed the port.
            }
        }
    }

    /** Answers one CONNECT with 200, then pipes the tunnel's bytes to and from the https server. */
    private void connect(Socket client) {
        try (Socket c = client; Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            for (int matched = 0; matched < 4; ) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : b == '\r' ? 1 : 0;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = new Thread(() -> pipe(in, server));
            up.start();
            pipe(server.getInputStream(), c);
            up.join();
        } catch (IOException | InterruptedException ignored) {
        }
    }

    private static void pipe(InputStream in, Socket to) {
        try {
            in.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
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

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }

    /** Runs the server on its own: java server.StubServer [port] (default 8080). */
    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, new File("target/feedback.txt"));
        System.out.println("stub server on 127.0.0.1:" + server.getPort() + " (use it as the http proxy), CONNECT on 127.0.0.1:"
                + server.tunnel.getLocalPort() + " (the https proxy)");
    }
}
