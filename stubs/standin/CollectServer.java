package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the statistics collect server, on 127.0.0.1 at a free port. StaticMessageTo's fixed
 * collect URLs reach it when the JVM's http.proxyHost / http.proxyPort point here (start() sets
 * them). It records each form POST (path and fields) and answers with how many it has recorded;
 * the next `failures` requests are answered 500 instead.
 */
public class CollectServer {
    /** A recorded POST. */
    public static final class Post {
        public final String path;
        public final Map<String, String> fields;

        Post(String path, Map<String, String> fields) {
            this.path = path;
            this.fields = fields;
        }
    }

    public final List<Post> posts = new CopyOnWriteArrayList<>();
    public volatile int failures;
    public volatile int attempts;
    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            attempts++;
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            byte[] answer;
            int status;
            if (failures > 0) {
                failures--;
                status = 500;
                answer = "{\"ret\":-1}".getBytes(StandardCharsets.UTF_8);
            } else {
                Map<String, String> fields = new LinkedHashMap<>();
                for (String pair : body.toString("UTF-8").split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2) fields.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
                posts.add(new Post(exchange.getRequestURI().getPath(), fields));
                status = 200;
                answer = ("{\"ret\":0,\"count\":" + posts.size() + "}").getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }
}
