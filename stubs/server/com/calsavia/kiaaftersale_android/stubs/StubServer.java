// Stands in for the app's servers in this build: one JDK HTTP server that answers from stubs/server/data.
package com.calsavia.kiaaftersale_android.stubs;

import com.calsavia.kiaaftersale_android.Data.GlobalData;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Answers by path only, so it also serves requests that reach it as an HTTP proxy
 * ("GET http://host/path"). Paths are matched without case and with repeated slashes joined, as
 * the real servers take "//api/..." from a Domain that ends with a slash.
 */
public class StubServer {
    /**
     * Relative to the working directory, which is the project folder under Maven.
     */
    private static final File DATA = new File("stubs/server/data");

    /**
     * The hosts that the app reaches by HTTPS through the proxy.
     */
    private static final String TLS_HOSTS = "www.dealer-portal.example";

    private final HttpServer mServer;
    /**
     * Takes what comes through the HTTPS proxy, already decrypted.
     */
    private final HttpServer mSecure;
    private ServerSocket mTunnel;
    private final List<Mail> mMails = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> mRegistDevicePosts = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> mLoginLogPosts = new CopyOnWriteArrayList<>();

    /**
     * One mail of SendMail's data, with the field names of the app's MailModel.
     */
    public static class Mail {
        public String From;
        public String[] To;
        public String[] CC;
        public String[] BCC;
        public String Subject;
        public String Body;
    }

    private StubServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mSecure = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mSecure.createContext("/", this::handle);
    }

    /**
     * Starts a server on a free port of 127.0.0.1.
     */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        server.mServer.start();
        server.mSecure.start();
        return server;
    }

    /**
     * Starts a server and points the app at it: GlobalData.Domain (joined with paths that start
     * with a slash), GlobalData.PlacesDomain (joined with "maps/..."), and the JVM's HTTP and
     * HTTPS proxies for the URLs fixed to other hosts; 127.* itself bypasses the proxies.
     */
    public static StubServer startForApp() throws IOException {
        StubServer server = start();
        GlobalData.Domain = server.getUrl();
        GlobalData.PlacesDomain = server.getUrl() + "/";
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.startTunnel()));
        return server;
    }

    public void stop() {
        mServer.stop(0);
        mSecure.stop(0);
        if (mTunnel != null) {
            try {
                mTunnel.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /**
     * The HTTPS proxy: takes a CONNECT, speaks TLS with the client under a certificate of its own
     * for the HTTPS hosts, which the JVM is told to trust, and passes what it reads on to this
     * server.
     */
    private int startTunnel() throws IOException {
        SSLContext tls = tlsContext();
        mTunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accepting = new Thread(() -> {
            while (true) {
                try {
                    Socket client = mTunnel.accept();
                    new Thread(() -> tunnel(tls, client)).start();
                } catch (IOException e) {
                    return; // stopped
                }
            }
        });
        accepting.setDaemon(true);
        accepting.start();
        return mTunnel.getLocalPort();
    }

    private void tunnel(SSLContext tls, Socket client) {
        try (Socket raw = client; Socket backend = new Socket(InetAddress.getLoopbackAddress(), mSecure.getAddress().getPort())) {
            InputStream in = raw.getInputStream();
            // the CONNECT request ends with an empty line
            for (int matched = 0; matched < 4; ) {
                int c = in.read();
                if (c == -1) {
                    return;
                }
                matched = c == "\r\n\r\n".charAt(matched) ? matched + 1 : c == '\r' ? 1 : 0;
            }
            raw.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(raw, null, raw.getPort(), false);
            secure.setUseClientMode(false);
            Thread up = new Thread(() -> pipe(secure, backend));
            up.start();
            pipe(backend, secure);
            up.join();
        } catch (IOException | InterruptedException e) {
            // the client went away
        }
    }

    /** Copies until from ends, then ends to's output. */
    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
            if (to instanceof SSLSocket) {
                to.close();
            } else {
                to.shutdownOutput();
            }
        } catch (IOException e) {
            // the other side went away
        }
    }

    /**
     * A key and self-signed certificate for the HTTPS hosts, made once by the JDK's keytool. The
     * JVM's default trust store becomes that certificate alone.
     */
    private static SSLContext tlsContext() throws IOException {
        File store = new File("target/stub-server-tls.p12");
        char[] password = "stub-server".toCharArray();
        try {
            if (!store.isFile()) {
                Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                        "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", new String(password),
                        "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=StubServer",
                        "-ext", "SAN=dns:" + TLS_HOSTS).inheritIO().start();
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, password);
            }
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(managers.getKeyManagers(), null, null);
            System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", new String(password));
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            return tls;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /**
     * The mails that SendMail accepted, in the order they came.
     */
    public List<Mail> getMails() {
        return mMails;
    }

    /**
     * The form fields of each RegistDevice post that came by HTTPS (user_guid, udid, device_type).
     */
    public List<Map<String, String>> getRegistDevicePosts() {
        return mRegistDevicePosts;
    }

    /**
     * The form fields of each LoginLog post that came by HTTPS (user_guid).
     */
    public List<Map<String, String>> getLoginLogPosts() {
        return mLoginLogPosts;
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        // A proxied request has an absolute URI; a plain "//api/..." would read as host "api".
        String path = uri.isAbsolute() ? uri.getRawPath() : uri.getRawSchemeSpecificPart().split("\\?")[0];
        path = path.replaceAll("/+", "/").toLowerCase();
        switch (path) {
            case "/api/getstorebylocation":
                sendJson(exchange, groupStores("Location", "Location"));
                break;
            case "/api/getstorebycity":
                sendJson(exchange, groupStores("City", "CityName"));
                break;
            case "/api/getinfo_components":
                sendJson(exchange, readJson("components.json"));
                break;
            case "/api/getinfo_boutique":
                sendJson(exchange, readJson("boutique.json"));
                break;
            case "/api/getinfo_accessory":
                sendJson(exchange, readJson("accessory.json"));
                break;
            case "/api/getinfo_activity":
                sendJson(exchange, readJson("news.json"));
                break;
            case "/api/sendmail":
                sendJson(exchange, sendMail(readForm(exchange).get("data")));
                break;
            case "/api/registdevice":
            case "/api/loginlog":
                // the user's guid and token are taken over HTTPS only
                if (exchange.getHttpContext().getServer() != mSecure) {
                    send(exchange, 403, "application/json; charset=utf-8", failure("HTTPS only").toString().getBytes(StandardCharsets.UTF_8));
                } else {
                    (path.equals("/api/loginlog") ? mLoginLogPosts : mRegistDevicePosts).add(readForm(exchange));
                    sendJson(exchange, success());
                }
                break;
            case "/maps/api/place/nearbysearch/json":
                sendJson(exchange, nearbySearch(parseForm(exchange.getRequestURI().getRawQuery())));
                break;
            default:
                if (path.startsWith("/images/")) {
                    // Only a plain file name: the last segment of the path.
                    File picture = new File(new File(DATA, "images"), path.substring(path.lastIndexOf('/') + 1));
                    if (picture.isFile()) {
                        send(exchange, 200, "image/png", readBytes(new FileInputStream(picture)));
                        break;
                    }
                }
                send(exchange, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The stores of stores.json grouped by one of their fields, in the order the groups first
     * appear: [{nameKey: value, "StoreList": [store, ...]}, ...].
     */
    private JsonArray groupStores(String field, String nameKey) throws IOException {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonElement store : readJson("stores.json").getAsJsonArray()) {
            String value = store.getAsJsonObject().get(field).getAsString();
            if (!groups.containsKey(value)) {
                groups.put(value, new JsonArray());
            }
            groups.get(value).add(store);
        }
        JsonArray result = new JsonArray();
        for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty(nameKey, group.getKey());
            item.add("StoreList", group.getValue());
            result.add(item);
        }
        return result;
    }

    /**
     * data is the Base64 of the JSON list of mails. All are kept when each has a sender, a
     * recipient, a subject and a body; otherwise none, and the message says what is missing.
     */
    private JsonObject sendMail(String data) {
        if (data == null || data.isEmpty()) {
            return failure("no data");
        }
        List<Mail> mails;
        try {
            // The app's Base64 breaks its lines every 76 characters.
            String json = new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8);
            mails = new Gson().fromJson(json, new TypeToken<List<Mail>>() {
            }.getType());
        } catch (IllegalArgumentException | JsonParseException e) {
            return failure("data is not the Base64 of a JSON list of mails");
        }
        if (mails == null || mails.isEmpty()) {
            return failure("no mail in data");
        }
        List<String> problems = new ArrayList<>();
        for (int i = 0; i < mails.size(); i++) {
            List<String> missing = missingFields(mails.get(i));
            if (!missing.isEmpty()) {
                problems.add("mail " + (i + 1) + " has no " + String.join(", ", missing));
            }
        }
        if (!problems.isEmpty()) {
            return failure(String.join("; ", problems));
        }
        mMails.addAll(mails);
        return success();
    }

    private static List<String> missingFields(Mail mail) {
        List<String> missing = new ArrayList<>();
        if (isBlank(mail.From)) {
            missing.add("sender");
        }
        boolean hasRecipient = false;
        if (mail.To != null) {
            for (String to : mail.To) {
                hasRecipient |= !isBlank(to);
            }
        }
        if (!hasRecipient) {
            missing.add("recipient");
        }
        if (isBlank(mail.Subject)) {
            missing.add("subject");
        }
        if (isBlank(mail.Body)) {
            missing.add("body");
        }
        return missing;
    }

    /**
     * Google's nearby search: the places of places.json of the asked type within radius metres of
     * location ("lat,lng").
     */
    private JsonObject nearbySearch(Map<String, String> query) throws IOException {
        JsonObject answer = new JsonObject();
        JsonArray results = new JsonArray();
        if (query.get("location") == null || query.get("radius") == null) {
            answer.add("results", results);
            answer.addProperty("status", "INVALID_REQUEST");
            return answer;
        }
        String[] location = query.get("location").split(",");
        double lat = Double.parseDouble(location[0]);
        double lng = Double.parseDouble(location[1]);
        double radius = Double.parseDouble(query.get("radius"));
        String type = query.get("type");
        for (JsonElement element : readJson("places.json").getAsJsonArray()) {
            JsonObject place = element.getAsJsonObject();
            JsonObject at = place.getAsJsonObject("geometry").getAsJsonObject("location");
            boolean ofType = type == null || place.getAsJsonArray("types").contains(new JsonPrimitive(type));
            if (ofType && distanceMetres(lat, lng, at.get("lat").getAsDouble(), at.get("lng").getAsDouble()) <= radius) {
                results.add(place);
            }
        }
        answer.add("results", results);
        answer.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        return answer;
    }

    /**
     * Haversine distance on a sphere of the Earth's mean radius.
     */
    private static double distanceMetres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static JsonObject success() {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return answer;
    }

    private static JsonObject failure(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("message", message);
        return answer;
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static JsonElement readJson(String name) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(DATA, name)), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    /**
     * The form-encoded body of a POST, decoded.
     */
    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        return parseForm(new String(readBytes(exchange.getRequestBody()), StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return fields;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            fields.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return fields;
    }

    /**
     * All of in, which is then closed.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static void sendJson(HttpExchange exchange, JsonElement json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Runs the server alone from the project folder: prints its URL and serves until killed.
     */
    public static void main(String[] args) throws IOException {
        System.out.println("StubServer at " + start().getUrl());
    }
}
