/*
 * Stand-in for the app's backend and its VPN servers, all on this machine (loopback only).
 *
 * HTTP (JDK com.sun.net.httpserver), port from the vpn.backend.url setting that AppConfig reads
 * (else the vpn.backend.port property, else 18080):
 *   GET  /init?user_id=ID  -> {"user":{"id":"..."},"config":{...},"servers":[...]}, the config and
 *                             servers from the data file; an unknown or empty ID gets a new one.
 *   POST /log              -> prints the batch to System.out and keeps it (logs()).
 * Tunnel ports, one per server of the data file that has a "tunnel_key" (backend-only fields
 * "tunnel_mode" and "tunnel_key", left out of /init): a plain server listens on its host and the
 * vpn.tunnel.port setting (default 18388, as AppConfig.defaultPort), a proxy server (is_proxy 1) on
 * its proxy_host and proxy_port. A server with no tunnel_key has nothing listening.
 * Protocol (see proxycore.Tunnel): the client sends the mode line and the key line; the answer is
 * "OK" when both match and the session is then held until the client closes or stop() is called,
 * else "DENIED" and the connection is closed.
 *
 * Data file: the vpn.backend.data property, else stubs/backend/data.json (from the project root).
 * Plain JDK only (no org.json), so it also runs as: java -cp target/classes backend.BackendServer
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    private static HttpServer http = null;
    private static volatile boolean running = false;
    private static final List<ServerSocket> listeners = new ArrayList<>();
    private static final List<Thread> acceptors = new ArrayList<>();
    private static final Map<Socket, String> sessions = new HashMap<>();
    private static final List<String> logs = new ArrayList<>();
    private static final Set<String> users = new HashSet<>();
    private static int nextUserId = 10001;
    private static String config = "{}";
    private static String servers = "[]";

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : defaultPort();
        start(port);
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + " (Ctrl+C to stop)");
    }

    public static int defaultPort() {
        int port = URI.create(System.getProperty("vpn.backend.url", "http://localhost:18080")).getPort();
        return port > 0 ? port : Integer.getInteger("vpn.backend.port", 18080);
    }

    public static synchronized void start(int port) throws IOException {
        stop();
        String data = new String(Files.readAllBytes(Paths.get(System.getProperty("vpn.backend.data", "stubs/backend/data.json"))), StandardCharsets.UTF_8);
        config = block(data, "config");
        servers = block(data, "servers").replaceAll("\\s*,\\s*\"tunnel_\\w+\"\\s*:\\s*\"[^\"]*\"", "");
        try {
            int tunnelPort = Integer.parseInt(System.getProperty("vpn.tunnel.port", "18388"));
            Matcher node = Pattern.compile("\\{[^{}]*\\}").matcher(block(data, "servers"));
            while (node.find()) {
                String server = node.group();
                String key = field(server, "tunnel_key");
                if (key == null) {
                    continue;
                }
                if ("1".equals(field(server, "is_proxy"))) {
                    listen(field(server, "proxy_host"), Integer.parseInt(field(server, "proxy_port")), field(server, "tunnel_mode"), key);
                } else {
                    listen(field(server, "host"), tunnelPort, field(server, "tunnel_mode"), key);
                }
            }
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            http.createContext("/init", BackendServer::init);
            http.createContext("/log", BackendServer::log);
            http.start();
            running = true;
        } catch (IOException | RuntimeException e) {
            stop();
            throw e;
        }
    }

    public static synchronized void stop() {
        running = false;
        if (http != null) {
            http.stop(0);
            http = null;
        }
        for (ServerSocket listener : listeners) {
            closeQuietly(listener);
        }
        listeners.clear();
        // A closed listener's port is free again only once its accept thread has left accept().
        for (Thread acceptor : acceptors) {
            try {
                acceptor.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        acceptors.clear();
        synchronized (sessions) {
            for (Socket session : sessions.keySet()) {
                closeQuietly(session);
            }
            sessions.clear();
        }
    }

    /** Each POSTed /log batch, as received, in order. */
    public static List<String> logs() {
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }

    /** "host:port" of each tunnel session now held open. */
    public static List<String> openSessions() {
        synchronized (sessions) {
            return new ArrayList<>(sessions.values());
        }
    }

    private static void init(HttpExchange exchange) throws IOException {
        String userId = "";
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("user_id=")) {
                    userId = URLDecoder.decode(pair.substring(8), "UTF-8");
                }
            }
        }
        synchronized (users) {
            if (!users.contains(userId)) {
                userId = String.valueOf(nextUserId++);
                users.add(userId);
            }
        }
        reply(exchange, "{\"user\":{\"id\":\"" + userId + "\"},\"config\":" + config + ",\"servers\":" + servers + "}");
    }

    private static void log(HttpExchange exchange) throws IOException {
        String batch = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        System.out.println("backend /log: " + batch);
        synchronized (logs) {
            logs.add(batch);
        }
        reply(exchange, "{\"code\":0}");
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static void listen(String host, int port, final String mode, final String key) throws IOException {
        final ServerSocket listener = new ServerSocket();
        listener.setReuseAddress(true);
        listener.bind(new InetSocketAddress(host, port));
        listeners.add(listener);
        final String name = host + ":" + port;
        acceptors.add(daemon(new Runnable() {
            @Override
            public void run() {
                while (!listener.isClosed()) {
                    try {
                        final Socket socket = listener.accept();
                        daemon(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket, name, mode, key);
                            }
                        });
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        }));
    }

    private static void serve(Socket socket, String name, String mode, String key) {
        try {
            socket.setSoTimeout(5000);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = socket.getOutputStream();
            if (!mode.equals(in.readLine()) || !key.equals(in.readLine())) {
                out.write("DENIED\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            synchronized (sessions) {
                if (!running) {
                    return;
                }
                sessions.put(socket, name);
            }
            out.write("OK\n".getBytes(StandardCharsets.UTF_8));
            socket.setSoTimeout(0);
            while (in.read() != -1) {
                // held until the client closes
            }
        } catch (IOException e) {
            // client gone or closed by stop()
        } finally {
            synchronized (sessions) {
                sessions.remove(socket);
            }
            closeQuietly(socket);
        }
    }

    /** The text of the object or array that follows "name": in the data (no braces in strings). */
    private static String block(String data, String name) {
        int start = data.indexOf(':', data.indexOf('"' + name + '"')) + 1;
        while (Character.isWhitespace(data.charAt(start))) {
            start++;
        }
        int depth = 0;
        for (int i = start; i < data.length(); i++) {
            char c = data.charAt(i);
            if (c == '{' || c == '[') {
                depth++;
            } else if ((c == '}' || c == ']') && --depth == 0) {
                return data.substring(start, i + 1);
            }
        }
        throw new IllegalArgumentException("data file: no " + name);
    }

    /** A string or number field of a flat JSON object, or null. */
    private static String field(String node, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(?:\"([^\"]*)\"|([-0-9.]+))").matcher(node);
        if (!m.find()) {
            return null;
        }
        return m.group(1) != null ? m.group(1) : m.group(2);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) != -1; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    private static Thread daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "backend-stand-in");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
