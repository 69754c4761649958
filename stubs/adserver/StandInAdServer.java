/*
 * Stand-in for the ad server, not the real one: a plain HTTP server on 127.0.0.1 for the tests
 * and the example. It answers each ad request (a POST) with the next reply that the run queued,
 * JSON or VAST text, in order, and 503 when none is left; it answers a GET with the file of that
 * path in the folder the run names, and 404 without one. It records every request.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class StandInAdServer {

    /**
     * One request as the server got it.
     */
    public static final class Request {
        public final String method, path, body;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final LinkedList<String> replies = new LinkedList<>();
    private final List<Request> requests = new ArrayList<>();
    private File folder;

    public StandInAdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The server's address, such as http://127.0.0.1:41234.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Queues the reply to the next ad request.
     */
    public synchronized StandInAdServer reply(String text) {
        replies.add(text);
        return this;
    }

    /**
     * Serves the files of this folder.
     */
    public synchronized StandInAdServer serve(File folder) {
        this.folder = folder;
        return this;
    }

    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /**
     * The requests whose path starts with the given one.
     */
    public synchronized List<Request> requests(String method, String path) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests) {
            if (request.method.equals(method) && request.path.startsWith(path)) {
                found.add(request);
            }
        }
        return found;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        byte[] answer;
        synchronized (this) {
            requests.add(new Request(method, path, body));
            if (method.equals("POST")) {
                String reply = replies.poll();
                if (reply == null) {
                    status = 503;
                    reply = "no reply queued";
                }
                answer = reply.getBytes(StandardCharsets.UTF_8);
            } else {
                File file = folder == null ? null : new File(folder, path.substring(1));
                if (file != null && file.isFile()
                        && file.getCanonicalPath().startsWith(folder.getCanonicalPath())) {
                    answer = Files.readAllBytes(file.toPath());
                } else {
                    status = 404;
                    answer = new byte[0];
                }
            }
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        OutputStream output = exchange.getResponseBody();
        output.write(answer);
        output.close();
    }
}
