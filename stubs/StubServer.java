// Stand-in for the three servers the app calls (app.example, contact-service.example,
// feeds.example), which can't be had here. It serves just the paths that the app calls, on
// 127.0.0.1: HTTP on port 80 and HTTPS on port 443, with state in memory. stubs/hosts points the
// three host names at this machine. Run: java stubs/StubServer.java (from the project's root).
// /contact/answer.php is the support staff's own call, which the app never makes.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    static final String KEYSTORE = "stubs/stub.p12", PASSWORD = "changeit";
    static final Set<String> users = ConcurrentHashMap.newKeySet();
    static final Map<String, String> requests = new ConcurrentHashMap<>(), answers = new ConcurrentHashMap<>();
    static final AtomicInteger lastUser = new AtomicInteger(), lastRequest = new AtomicInteger();
    static List<String[]> feed;

    public static void main(String[] args) throws Exception {
        feed = Files.readAllLines(Paths.get("stubs/feeds.txt"), StandardCharsets.UTF_8).stream()
                .filter(l -> !l.isBlank() && !l.startsWith("#")).map(l -> l.split("\t")).toList();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", StubServer::handle);
            s.start();
        }
        System.out.println("stub server listening on 127.0.0.1:80 and :443");
    }

    /**
     * Makes the certificate for app.example and contact-service.example with keytool when none is
     * there.
     */
    static SSLContext sslContext() throws Exception {
        if (!new File(KEYSTORE).exists()) {
            Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "app.example", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=app.example", "-ext", "SAN=dns:app.example,dns:contact-service.example", "-storetype", "PKCS12",
                    "-keystore", KEYSTORE, "-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
            if (p.waitFor() != 0) throw new IllegalStateException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(KEYSTORE)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    static Map<String, String> form(String query) {
        Map<String, String> m = new HashMap<>();
        if (query == null) return m;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static boolean filled(Map<String, String> m, String... keys) {
        for (String k : keys)
            if (m.get(k) == null || m.get(k).isBlank()) return false;
        return true;
    }

    static void handle(HttpExchange ex) {
        try {
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod()))
                q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String path = ex.getRequestURI().getPath(), body, type = "text/plain; charset=utf-8";
            switch (path) {
                case "/login/register_android.php":
                    if (filled(q, "name", "email", "phone", "ostan", "city")) {
                        String id = String.valueOf(lastUser.incrementAndGet());
                        users.add(id);
                        body = "#U_ID#" + id;
                    } else body = "#ERROR#";
                    break;
                case "/contact/contact_us.php":
                    if (!(ex instanceof HttpsExchange)) { // a user's id and request come over HTTPS only
                        ex.sendResponseHeaders(404, -1);
                        return;
                    }
                    if (users.contains(q.get("u_id")) && filled(q, "request")) {
                        String id = String.valueOf(lastRequest.incrementAndGet());
                        requests.put(id, q.get("request"));
                        body = "#REQ_ID#" + id;
                    } else body = "#ERROR#";
                    break;
                case "/contact/reply.php":
                    String answer = answers.get(String.valueOf(q.get("r_id")));
                    body = answer == null ? "" : "#ANSWER#" + answer;
                    break;
                case "/contact/answer.php":
                    if (requests.containsKey(String.valueOf(q.get("r_id"))) && filled(q, "answer")) {
                        answers.put(q.get("r_id"), q.get("answer"));
                        body = "OK";
                    } else body = "#ERROR#";
                    break;
                case "/rss/rss_test95.php":
                    body = rss("test", q.get("part"), q.get("l_id"), "TEST-");
                    type = "application/rss+xml; charset=utf-8";
                    break;
                case "/rss/rss95.php":
                    body = rss("note", q.get("part"), q.get("l_id"), "");
                    type = "application/rss+xml; charset=utf-8";
                    break;
                default:
                    ex.sendResponseHeaders(404, -1);
                    return;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    /** A part's items whose number is above lastId, newest first, as RSS 2.0. */
    static String rss(String kind, String part, String lastId, String guidPrefix) {
        int above = lastId == null ? 0 : Integer.parseInt(lastId.trim());
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>");
        sb.append("<title>").append(xml(part)).append("</title>");
        for (int i = feed.size() - 1; i >= 0; i--) {
            String[] f = feed.get(i);
            if (!f[0].equals(kind) || !f[1].equals(part) || Integer.parseInt(f[2]) <= above) continue;
            sb.append("<item><title>").append(xml(f[3])).append("</title><description>").append(xml(f[4]))
                    .append("</description><comment>").append(xml(f[5])).append("</comment><link>http://feeds.example/")
                    .append(kind).append('/').append(part).append('/').append(f[2]).append("</link><pubDate>")
                    .append(xml(f[6])).append("</pubDate><guid>").append(guidPrefix).append(part).append('-')
                    .append(f[2]).append("</guid></item>");
        }
        return sb.append("</channel></rss>").toString();
    }

    static String xml(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
