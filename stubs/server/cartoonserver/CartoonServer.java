// Stand-in for the comic server the app calls (cartoon.example and img.cartoon.example), which
// can't be had. JDK only. It answers the app's requests from the plain data files in
// stubs/server/data: books.tsv, messages.tsv and one placeholder cover. No part of the app.
// Run it by itself (as root, port 80): java stubs/server/cartoonserver/CartoonServer.java
package cartoonserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartoonServer {
    static final int PAGE_SIZE = 8;
    private static final String[] FIELDS = { "id", "sName", "authorId", "authorName", "chapterCount",
            "class1", "class2", "class3", "evaAvg", "lastUpdate", "favoriteTimes", "cartoonLevel", "viewTimes" };
    private static final String[] ORDER_FIELDS = { "lastUpdate", "evaAvg", "viewTimes" };
    private static HttpServer server;

    private final Path data;
    private final List<Map<String, String>> books = new ArrayList<>();
    private final List<String[]> messages = new ArrayList<>();

    CartoonServer(Path data) throws IOException {
        this.data = data;
        for (String[] row : readTsv("books.tsv")) {
            Map<String, String> book = new HashMap<>();
            for (int i = 0; i < FIELDS.length; i++) {
                book.put(FIELDS[i], "-".equals(row[i]) ? null : row[i]);
            }
            books.add(book);
        }
        messages.addAll(readTsv("messages.tsv"));
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
        System.out.println("cartoon server stand-in listening on port " + server.getAddress().getPort());
    }

    /** Starts the server on port, serving the data beside this file; a running one is kept. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        CartoonServer handler = new CartoonServer(Paths.get("stubs/server/data"));
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", handler::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private List<String[]> readTsv(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve(name), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(exchange.getRequestBody());
        try {
            if (path.endsWith(".jpg!60")) {
                String id = path.substring(1, path.length() - ".jpg!60".length());
                if (find(id) == null) {
                    reply(exchange, 404, new byte[0], "text/plain");
                } else {
                    reply(exchange, 200, Files.readAllBytes(data.resolve("cover.png")), "image/png");
                }
                return;
            }
            String json;
            switch (path) {
            case "/ct/GetCartoon.json":
                json = getCartoon(form);
                break;
            case "/ct/GetCartoonInfo.json":
                json = getCartoonInfo(form.get("id"));
                break;
            case "/ct/RemoveFavorite.json":
                json = "{\"code\":" + (find(form.get("id")) == null ? 404 : 200) + "}";
                break;
            case "/ct/GetNewMessage.json":
                json = getNewMessage(form.get("last"));
                break;
            default:
                reply(exchange, 404, new byte[0], "text/plain");
                return;
            }
            reply(exchange, 200, json.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (RuntimeException e) {
            reply(exchange, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private String getCartoon(Map<String, String> form) {
        int page = Integer.parseInt(form.getOrDefault("page", "1"));
        String order = ORDER_FIELDS[Integer.parseInt(form.getOrDefault("order", "0"))];
        String className = form.get("className");
        String name = form.get("name");
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> book : books) {
            boolean inClass = className == null || className.equals(book.get("class1"))
                    || className.equals(book.get("class2")) || className.equals(book.get("class3"));
            if (inClass && (name == null || book.get("sName").contains(name))) {
                found.add(book);
            }
        }
        found.sort(Comparator.comparingLong((Map<String, String> b) -> Long.parseLong(b.get(order))).reversed());
        int totalPage = (found.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        StringBuilder data = new StringBuilder();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            data.append(data.length() == 0 ? "" : ",").append(toJson(found.get(i), ""));
        }
        return "{\"code\":200,\"totalPage\":" + totalPage + ",\"curPage\":" + page + ",\"data\":[" + data + "]}";
    }

    private String getCartoonInfo(String id) {
        Map<String, String> book = find(id);
        if (book == null) {
            return "{\"code\":404}";
        }
        StringBuilder chapters = new StringBuilder();
        for (int i = 1; i <= Integer.parseInt(book.get("chapterCount")); i++) {
            chapters.append(i == 1 ? "" : ",").append(quote("第" + i + "话"));
        }
        return toJson(book, "\"code\":200,\"chapters\":[" + chapters + "],");
    }

    private String getNewMessage(String last) {
        long since = last == null ? 0 : Long.parseLong(last);
        StringBuilder informs = new StringBuilder();
        for (String[] message : messages) {
            if (Long.parseLong(message[0]) > since) {
                informs.append(informs.length() == 0 ? "" : ",").append("{\"time\":").append(message[0])
                        .append(",\"content\":").append(quote(message[1])).append("}");
            }
        }
        return "{\"code\":200,\"informs\":[" + informs + "]}";
    }

    private Map<String, String> find(String id) {
        for (Map<String, String> book : books) {
            if (book.get("id").equals(id)) {
                return book;
            }
        }
        return null;
    }

    /** The book's fields; text fields quoted, numbers bare, absent classes null. */
    private static String toJson(Map<String, String> book, String extra) {
        StringBuilder json = new StringBuilder("{").append(extra);
        for (int i = 0; i < FIELDS.length; i++) {
            String value = book.get(FIELDS[i]);
            boolean text = i <= 3 || (i >= 5 && i <= 7);
            json.append(i == 0 ? "" : ",").append(quote(FIELDS[i])).append(":")
                    .append(value == null ? "null" : text ? quote(value) : value);
        }
        return json.append("}").toString();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
