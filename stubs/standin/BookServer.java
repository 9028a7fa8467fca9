/*
 * Stand-in for the book server that BookApi talks to: a small HTTP server on this machine, at the
 * address of the book_api_base_url setting (http://localhost:8086/). Every answer is made from
 * the books and accounts in stubs/books.json.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BookServer {

    public static final int PORT = 8086;
    private static HttpServer server;

    /** Starts the server once; later calls find it running. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", BookServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = StandInData.params(exchange.getRequestURI().getRawQuery());
        StandInData data = StandInData.load();
        Object answer = null;
        String[] parts = path.split("/");
        if (path.equals("/book") && "updated".equals(query.get("view"))) {
            answer = updated(data, query.get("id"));
        } else if (path.startsWith("/zxs/mix-toc/") && parts.length == 4) {
            answer = toc(find(data, parts[3], false), parts[3]);
        } else if (path.startsWith("/ks/toc/") && parts.length == 4) {
            answer = toc(find(data, parts[3], true), query.get("bookId"));
        } else if (path.startsWith("/web/toc/") && parts.length == 4 && query.getOrDefault("type", "").matches("[3-6]")) {
            answer = toc(find(data, parts[3], false), parts[3]);
        } else if (path.equals("/user/login") && exchange.getRequestMethod().equals("POST")) {
            answer = login(data, StandInData.params(StandInData.body(exchange.getRequestBody())));
        }
        StandInData.respond(exchange, "application/json", answer == null ? null : new Gson().toJson(answer));
    }

    private static StandInData.Book find(StandInData data, String id, boolean byKsId) {
        for (StandInData.Book book : data.books) {
            if (id.equals(byKsId ? book.ksId : book._id)) {
                return book;
            }
        }
        return null;
    }

    /** The last chapter of each known book of a comma list of ids. */
    private static JsonArray updated(StandInData data, String ids) {
        JsonArray list = new JsonArray();
        List<String> wanted = Arrays.asList(ids == null ? new String[0] : ids.split(","));
        for (StandInData.Book book : data.books) {
            if (wanted.contains(book._id)) {
                JsonObject item = new JsonObject();
                item.addProperty("_id", book._id);
                item.addProperty("lastChapter", book.last().title);
                item.addProperty("updated", book.updated);
                list.add(item);
            }
        }
        return list;
    }

    /** The book's chapters, under the shelf book's id that the request carries. */
    private static JsonObject toc(StandInData.Book book, String shelfId) {
        if (book == null || shelfId == null) {
            return null;
        }
        JsonObject toc = new JsonObject();
        toc.addProperty("_id", shelfId);
        toc.addProperty("source", book.source);
        toc.addProperty("updated", book.updated);
        toc.addProperty("lastChapter", book.last().title);
        JsonArray chapters = new JsonArray();
        for (int i = 0; i < book.chapters.size(); i++) {
            JsonObject chapter = new JsonObject();
            chapter.addProperty("title", book.chapters.get(i).title);
            chapter.addProperty("link", "/chapter/" + book._id + "/" + (i + 1) + "/Index.html");
            chapter.addProperty("isVip", book.chapters.get(i).vip);
            chapters.add(chapter);
        }
        toc.add("chapters", chapters);
        return toc;
    }

    /** ok with the user only for an account whose uid, token and platform all match. */
    private static JsonObject login(StandInData data, Map<String, String> form) {
        JsonObject login = new JsonObject();
        login.addProperty("ok", false);
        for (StandInData.Account account : data.accounts) {
            if (account.uid.equals(form.get("platform_uid")) && account.token.equals(form.get("platform_token"))
                    && account.platform.equals(form.get("platform_code"))) {
                login.addProperty("ok", true);
                login.add("user", account.user);
            }
        }
        return login;
    }
}
