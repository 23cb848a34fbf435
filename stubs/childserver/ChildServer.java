/*
 * Stand-in for the app's own server ("childserver"), which cannot be had: a small server on the
 * JDK's HTTP server, on a free loopback port, answering under /childserver/ from a folder:
 *   server.properties  the start image, the ad page and image, the latest version, its update
 *                      type (1 forced, 2 optional), its prompt and its APK file;
 *   images/            the start and ad images, and the guide pages in images/guide/.
 * Welcome.do lists the guide pages in name order, its updatetime the newest change among the
 * images; getVersion.do compares the version asked about with the latest. Other paths are files.
 */
package childserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ChildServer {
    private static final String PATH = "/childserver/";

    private final File root;
    private HttpServer server;

    public ChildServer(File root) {
        this.root = root;
    }

    /** Starts on a free loopback port and returns the address the app is to be pointed at. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
        return address();
    }

    public void stop() {
        server.stop(0);
    }

    private String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PATH.length());
        Properties settings = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(new File(root, "server.properties")), StandardCharsets.UTF_8)) {
            settings.load(in);
        }
        byte[] body;
        int status = 200;
        if (path.equals("Welcome.do")) {
            body = new Gson().toJson(welcome(settings)).getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("getVersion.do")) {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            body = new Gson().toJson(version(settings, request)).getBytes(StandardCharsets.UTF_8);
        } else if (new File(root, path).isFile()) {
            body = Files.readAllBytes(new File(root, path).toPath());
        } else {
            body = new byte[0];
            status = 404;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> welcome(Properties settings) {
        File images = new File(root, "images");
        File[] guides = new File(images, "guide").listFiles();
        Arrays.sort(guides);
        long updated = Math.max(new File(images, settings.getProperty("starturl")).lastModified(),
                new File(images, settings.getProperty("adimage")).lastModified());
        List<Map<String, Object>> pages = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < guides.length; i++) {
            Map<String, Object> page = new LinkedHashMap<String, Object>();
            page.put("id", i + 1);
            page.put("sort", i + 1);
            page.put("name", guides[i].getName());
            page.put("path", "guide/" + guides[i].getName());
            page.put("type", 1);
            pages.add(page);
            updated = Math.max(updated, guides[i].lastModified());
        }
        Map<String, Object> welcome = new LinkedHashMap<String, Object>();
        welcome.put("imageurl", address() + "images/");
        welcome.put("starturl", settings.getProperty("starturl"));
        String ad = settings.getProperty("adurl");
        welcome.put("adurl", ad.isEmpty() ? "" : address() + ad);
        welcome.put("adimage", ad.isEmpty() ? "" : address() + "images/" + settings.getProperty("adimage"));
        welcome.put("updatetime", String.valueOf(updated));
        welcome.put("welcomelist", pages);
        return welcome;
    }

    /** A request without a version asks about the empty one. */
    private Map<String, Object> version(Properties settings, String request) throws IOException {
        JsonObject head = JsonParser.parseString(request).getAsJsonObject().getAsJsonObject("head");
        JsonElement asked = head.get("versionId");
        String latest = settings.getProperty("version");
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("result", 0);
        if (latest.equals(asked == null ? "" : asked.getAsString())) {
            reply.put("status", 3);
            return reply;
        }
        String apk = settings.getProperty("apk");
        Map<String, Object> version = new LinkedHashMap<String, Object>();
        version.put("versionId", latest);
        version.put("loadUrl", address() + apk);
        version.put("prompt", settings.getProperty("prompt"));
        version.put("md5", md5(new File(root, apk)));
        reply.put("status", Integer.parseInt(settings.getProperty("updatetype")));
        reply.put("version", version);
        return reply;
    }

    private static String md5(File file) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
