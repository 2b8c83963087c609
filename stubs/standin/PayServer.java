package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the operator's pay server on 127.0.0.1: answers configCard_getPayInduce.shtml
 * with {"items": the JSON array in the items file}, keeps the form fields of each request it
 * got, and serves /images/NAME from the image folder.
 * Run by hand: java standin.PayServer PORT ITEMS_FILE IMAGE_FOLDER
 */
public class PayServer {

    private final HttpServer server;
    private final File items;
    private final File images;
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public PayServer(int port, File items, File images) throws IOException {
        this.items = items;
        this.images = images;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/configCard_getPayInduce.shtml", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.add(parseForm(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")));
                File file = PayServer.this.items;
                String answer = file.isFile() ? "{\"items\":" + new String(Files.readAllBytes(file.toPath()), "UTF-8") + "}" : null;
                send(exchange, answer == null ? 500 : 200, answer == null ? new byte[0] : answer.getBytes("UTF-8"));
            }
        });
        server.createContext("/images/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(PayServer.this.images, new File(exchange.getRequestURI().getPath()).getName());
                send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The form fields of the requests got so far, oldest first. */
    public List<Map<String, String>> getRequests() {
        synchronized (requests) {
            return new ArrayList<Map<String, String>>(requests);
        }
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        new PayServer(Integer.parseInt(args[0]), new File(args[1]), new File(args[2])).start();
        System.out.println("pay server on http://127.0.0.1:" + args[0] + "/");
    }
}
