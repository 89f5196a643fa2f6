/*
 * Stand-in for the web portal that the app reads, which cannot be reached here.
 *
 * A small HTTP server on 127.0.0.1. The app's JVM sends its http requests here as to a proxy
 * (http.proxyHost / http.proxyPort), so each request names its host, path and query. The server
 * answers with the file stored for them under the data folder (-Dportal.data):
 *   http://HOST/PATH?QUERY  ->  HOST/PATH?QUERY.EXT, or HOST/PATH?QUERY where that ends in .EXT
 * with a content type from EXT, and 404 when there is no such file.
 *
 * As a JUnit run listener (set in the pom), it comes up before the first test.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Map;

public class PortalStub extends RunListener {

    private static final Map<String, String> TYPES = Map.of(
            "json", "application/json; charset=utf-8",
            "html", "text/html; charset=utf-8",
            "png", "image/png",
            "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");

    @Override
    public void testRunStarted(Description description) throws IOException {
        start(Integer.getInteger("http.proxyPort"), new File(System.getProperty("portal.data")));
    }

    public static void start(int port, File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> serve(exchange, root));
        server.start();
    }

    private static void serve(HttpExchange exchange, File root) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
        File file = find(new File(root, host + uri.getRawPath() + query));
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", TYPES.get(extension(file.getName())));
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    // The file named like the request, as it is or with one extension added
    private static File find(File request) {
        File[] files = request.getParentFile().listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName();
            if (file.isFile() && TYPES.containsKey(extension(name))
                    && (file.equals(request) || name.equals(request.getName() + "." + extension(name)))) {
                return file;
            }
        }
        return null;
    }

    private static String extension(String name) {
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
