/* Stand-in for the Galnofen server (not rebuilt): an HTTP server on 127.0.0.1 that keeps each call it receives and, as the licence server, always refuses: every answer is {"authorized": false}. */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class GalnofenServer {

    public final List<JSONObject> calls = new CopyOnWriteArrayList<JSONObject>();
    private final HttpServer server;

    /** Serves at the port of the settings' "server" address. */
    public GalnofenServer(String serverUrl) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", new URL(serverUrl).getPort()), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    calls.add(new JSONObject(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next()));
                } catch (Exception e) {
                    calls.add(new JSONObject());
                }
                byte[] answer = "{\"authorized\": false}".getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }
}
