/*
 * Data of the stand-ins for the book server and the five novel sites, read from stubs/books.json:
 * the books with their chapters, and the accounts that may log in.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class StandInData {

    static class Chapter {
        String title;
        boolean vip;
        List<String> lines;
    }

    static class Book {
        String _id;
        String title;
        String author;
        String category;
        String intro;
        String updated;
        String siteId;
        String ksId;
        String source;
        List<Chapter> chapters;

        Chapter last() {
            return chapters.get(chapters.size() - 1);
        }
    }

    static class Account {
        String uid;
        String token;
        String platform;
        JsonObject user;
    }

    List<Book> books;
    List<Account> accounts;

    static StandInData load() throws IOException {
        try (InputStreamReader in = new InputStreamReader(Files.newInputStream(Paths.get("stubs", "books.json")),
                StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, StandInData.class);
        }
    }

    /** The parameters of a query string or of a form body. */
    static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    static String body(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Sends the text in UTF-8, or a 404 when there is none. */
    static void respond(HttpExchange exchange, String contentType, String text) throws IOException {
        byte[] body = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(text == null ? 404 : 200, text == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
