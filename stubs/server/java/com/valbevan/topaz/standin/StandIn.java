package com.valbevan.topaz.standin;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers (the *.example hosts), which can't be had: HTTPS on 443 and
 * HTTP on 80 for the REST endpoints, socket.io on 3000 for the live feeds. The hosts file that
 * the JVM is given points those names at this machine; the answers come from the data files in
 * standin/ and from what the app has posted since the start.
 */
public final class StandIn {
    static final String PASSWORD = "changeit";
    private static HttpsServer https;
    private static HttpServer http;
    private static SocketIOServer socket;
    private static ExecutorService pool;
    private static List<Area> areas;
    /**
     * The endpoints that answer a server error, as POST /standin/outage {endpoint, down} sets.
     */
    private static final Set<String> down = ConcurrentHashMap.newKeySet();

    private StandIn() {
    }

    public static synchronized void start() throws Exception {
        if (https != null) {
            return;
        }
        String ip = System.getProperty("standin.ip", "127.0.0.1");
        try {
            char[] password = PASSWORD.toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keys.init(keyStore, password);
            SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
            tls.init(keys.getKeyManagers(), null, null);
            areas = Arrays.<Area>asList(new CouponArea(), new LiveArea(), new InfoArea(), new ResultsArea(),
                    new DashboardArea(), new LotteryArea());
            pool = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "stand-in");
                thread.setDaemon(true);
                return thread;
            });
            https = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            http = HttpServer.create(new InetSocketAddress(ip, 80), 50);
            for (HttpServer server : new HttpServer[]{https, http}) {
                server.createContext("/", StandIn::handle);
                server.setExecutor(pool);
                server.start();
            }
            socket = socketServer(ip);
            socket.start();
            warmUp();
        } catch (Exception e) {
            stop();
            throw e;
        }
    }

    private static SocketIOServer socketServer(String ip) throws IOException {
        Configuration config = new Configuration();
        config.setHostname(ip);
        config.setPort(3000);
        config.setKeyStore(new FileInputStream(System.getProperty("standin.keystore")));
        config.setKeyStoreFormat("PKCS12");
        config.setKeyStorePassword(PASSWORD);
        config.getSocketConfig().setReuseAddress(true);
        return new SocketIOServer(config);
    }

    /**
     * Stops the socket.io server and starts another in its place, as a restart of the server does:
     * the clients lose their connections and connect again on their own.
     */
    private static synchronized void restartSocket() throws IOException {
        socket.stop();
        socket = socketServer(System.getProperty("standin.ip", "127.0.0.1"));
        socket.start();
    }

    /**
     * One request over TLS before the app's host puts its own security provider first, so that
     * the JDK's TLS classes, which the servers use, are set up with the JDK's providers.
     */
    private static void warmUp() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://betting.example/standin/ping").openConnection();
        connection.getResponseCode();
        connection.disconnect();
    }

    public static synchronized void stop() {
        if (socket != null) {
            socket.stop();
        }
        if (https != null) {
            https.stop(0);
        }
        if (http != null) {
            http.stop(0);
        }
        if (pool != null) {
            pool.shutdownNow();
        }
        socket = null;
        https = null;
        http = null;
        pool = null;
    }

    public static SocketIOServer socket() {
        return socket;
    }

    /**
     * A data file from standin/, read anew on each call so that an area can change its copy.
     */
    public static JsonNode data(String name) {
        try (InputStream in = StandIn.class.getResourceAsStream("/standin/" + name)) {
            return Exchange.JSON.readTree(in);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data " + name, e);
        }
    }

    public static void outage(String endpoint, boolean isDown) {
        if (isDown) {
            down.add(endpoint);
        } else {
            down.remove(endpoint);
        }
    }

    public static boolean isDown(String endpoint) {
        return down.contains(endpoint);
    }

    /**
     * The date of a data file's item, whose "day" counts the days from today.
     */
    public static LocalDate date(JsonNode item) {
        return LocalDate.now().plusDays(item.path("day").asInt());
    }

    private static void handle(HttpExchange httpExchange) throws IOException {
        try {
            Exchange exchange = new Exchange(httpExchange);
            if (exchange.is("POST", "/standin/outage")) {
                outage(exchange.json().path("endpoint").asText(), exchange.json().path("down").asBoolean());
                exchange.send(200, exchange.json());
                return;
            }
            if (exchange.is("POST", "/standin/socket-restart")) {
                restartSocket();
                exchange.send(200, "text/plain", "restarted".getBytes(StandardCharsets.UTF_8));
                return;
            }
            for (Area area : areas) {
                area.answer(exchange);
                if (exchange.answered()) {
                    return;
                }
            }
            if (exchange.path.equals("/standin/ping")) {
                exchange.send(200, "text/plain", "pong".getBytes(StandardCharsets.UTF_8));
                return;
            }
            exchange.send(404, "text/plain", ("no stand-in for " + exchange.method + " " + exchange.host
                    + exchange.path).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            httpExchange.sendResponseHeaders(500, -1);
            httpExchange.close();
        }
    }
}
