/*
 * Stand-in for the five novel sites that the parsers read (www.kenshu.cc, www.liewen.cc,
 * www.xbiquge6.com, www.ymoxuan.com, www.zhaishuw.com): one HTTPS server on 127.0.0.1:443 that
 * tells the sites apart by the Host header. stubs/hosts points the five names at this machine,
 * and stubs/sites.p12, the JVM's trust store, holds the certificate that it serves. Each site's
 * search, chapter-list and chapter pages are made from the books in stubs/books.json, in the
 * markup that its parser reads.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SiteServer {

    /** Results on one page of a paged search. */
    private static final int PAGE_SIZE = 2;
    private static HttpsServer server;

    /** Starts the server once; later calls find it running. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", SiteServer::handle);
        server.start();
    }

    /** Where a site keeps its pages: search page, a book's folder, the chapter list in it. */
    private static class Site {
        final String host;
        final String searchPath;
        final String bookPrefix;
        final String listPage;

        Site(String host, String searchPath, String bookPrefix, String listPage) {
            this.host = host;
            this.searchPath = searchPath;
            this.bookPrefix = bookPrefix;
            this.listPage = listPage;
        }

        String folder(StandInData.Book book) {
            return bookPrefix + book.siteId + "/";
        }

        String chapter(StandInData.Book book, int number) {
            return folder(book) + number + ".html";
        }
    }

    private static final Site[] SITES = {
            new Site("www.kenshu.cc", "/modules/article/search.php", "/book/", "0"),
            new Site("www.liewen.cc", "/search.php", "/b/", "index.html"),
            new Site("www.xbiquge6.com", "/search.php", "/", "index.html"),
            new Site("www.ymoxuan.com", "/search.htm", "/book/", "index.html"),
            new Site("www.zhaishuw.com", "/search.html", "/", ""),
    };

    private static void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        Map<String, String> params = StandInData.params(exchange.getRequestURI().getRawQuery());
        params.putAll(StandInData.params(StandInData.body(exchange.getRequestBody())));
        String html = null;
        for (Site site : SITES) {
            if (site.host.equals(host)) {
                html = page(site, exchange.getRequestURI().getPath(), params, StandInData.load());
            }
        }
        StandInData.respond(exchange, "text/html", html);
    }

    private static String page(Site site, String path, Map<String, String> params, StandInData data) {
        if (path.equals(site.searchPath)) {
            String keyword = params.containsKey("keyword") ? params.get("keyword") : params.get("searchkey");
            List<StandInData.Book> found = new ArrayList<>();
            for (StandInData.Book book : data.books) {
                if (keyword != null && book.title.contains(keyword)) {
                    found.add(book);
                }
            }
            if (params.containsKey("page")) {
                int from = (Integer.parseInt(params.get("page")) - 1) * PAGE_SIZE;
                found = found.subList(Math.min(from, found.size()), Math.min(from + PAGE_SIZE, found.size()));
            }
            return searchPage(site, found);
        }
        for (StandInData.Book book : data.books) {
            String folder = site.folder(book);
            if (path.startsWith(folder)) {
                String rest = path.substring(folder.length());
                if (rest.equals(site.listPage)) {
                    return listPage(site, book);
                }
                if (rest.matches("\\d+\\.html")) {
                    int number = Integer.parseInt(rest.substring(0, rest.indexOf('.')));
                    if (number >= 1 && number <= book.chapters.size()) {
                        return chapterPage(site, book.chapters.get(number - 1));
                    }
                }
            }
        }
        return null;
    }

    private static String link(String href, String text) {
        return "<a href=\"" + href + "\">" + text + "</a>";
    }

    private static String infoTag(String label, String value) {
        return "<p class=\"result-game-item-info-tag\"><span>" + label + "</span> " + value + "</p>";
    }

    private static String html(String body) {
        return "<html><body>" + body + "</body></html>";
    }

    private static String searchPage(Site site, List<StandInData.Book> found) {
        StringBuilder items = new StringBuilder();
        for (StandInData.Book book : found) {
            String folder = site.folder(book);
            String lastChapter = site.chapter(book, book.chapters.size());
            String cover = "<img src=\"/cover/" + book.siteId + ".jpg\" alt=\"" + book.title + "\">";
            switch (site.host) {
                case "www.kenshu.cc":
                    items.append("<li>").append(link(folder, cover))
                            .append("<p class=\"author\">作者：").append(book.author).append("</p>")
                            .append("<p class=\"intro\">作品简介： ").append(book.intro).append("</p>")
                            .append("<p class=\"latest\">最后更新：").append(book.updated).append("</p></li>");
                    break;
                case "www.ymoxuan.com":
                    items.append("<li><span class=\"nt\">").append(book.category).append("</span>")
                            .append("<span class=\"n2\">").append(link("//" + site.host + folder, book.title)).append("</span>")
                            .append("<span class=\"c2\">").append(link("//" + site.host + lastChapter, book.last().title))
                            .append("</span><span class=\"a2\">").append(book.author).append("</span>")
                            .append("<span class=\"t\">").append(book.updated).append("</span></li>");
                    break;
                case "www.zhaishuw.com":
                    items.append("<li><div class=\"pt-ll-l\">").append(link(folder, cover)).append("</div>")
                            .append("<div class=\"pt-ll-r\"><p class=\"info\"><span>").append(link(folder, book.title))
                            .append("</span><span>").append(link("/author/", book.author))
                            .append("</span><span>").append(link("/sort/", book.category)).append("</span></p>")
                            .append("<p class=\"intro\">").append(book.intro).append("</p>")
                            .append("<p class=\"last\">").append(link(lastChapter, book.last().title)).append("</p></div></li>");
                    break;
                default:
                    items.append("<div class=\"result-item result-game-item\">")
                            .append("<div class=\"result-game-item-pic\">").append(link("https://" + site.host + folder, cover)).append("</div>")
                            .append("<h3 class=\"result-item-title result-game-item-title\">")
                            .append(link("//" + site.host + folder, book.title)).append("</h3>")
                            .append("<p class=\"result-game-item-desc\">").append(book.intro).append("</p>")
                            .append(infoTag("作者：", book.author)).append(infoTag("类型：", book.category))
                            .append(infoTag("更新时间：", book.updated))
                            .append(infoTag("最新章节：", link(lastChapter, book.last().title)))
                            .append("</div>");
            }
        }
        switch (site.host) {
            case "www.kenshu.cc":
                return html("<ul class=\"search-list\">" + items + "</ul>");
            case "www.ymoxuan.com":
                return html("<div class=\"lastest\"><ul>" + items + "</ul></div>");
            case "www.zhaishuw.com":
                return html("<ul class=\"librarylist\">" + items + "</ul>");
            default:
                return html("<div class=\"result-list\">" + items + "</div>");
        }
    }

    /**
     * The chapters in order. Ymoxuan's and ZhaiShuWang's pages first list the latest chapter, then
     * a 正文 row before the whole list.
     */
    private static String listPage(Site site, StandInData.Book book) {
        boolean ymoxuan = site.host.equals("www.ymoxuan.com");
        String row = ymoxuan || site.host.equals("www.kenshu.cc") ? "li" : "dd";
        String hrefPrefix = ymoxuan ? "//" + site.host : "";
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= book.chapters.size(); i++) {
            rows.append("<").append(row).append(">")
                    .append(link(hrefPrefix + site.chapter(book, i), book.chapters.get(i - 1).title))
                    .append("</").append(row).append(">");
        }
        String latest = "<" + row + ">" + link(hrefPrefix + site.chapter(book, book.chapters.size()), book.last().title)
                + "</" + row + ">";
        switch (site.host) {
            case "www.kenshu.cc":
                return html("<ul class=\"clearfix chapter-list\">" + rows + "</ul>");
            case "www.ymoxuan.com":
                return html("<div class=\"mulu\"><ul><li>《" + book.title + "》最新章节</li>" + latest
                        + "<li>正文</li>" + rows + "</ul></div>");
            case "www.zhaishuw.com":
                return html("<div id=\"list\"><dl><dt>《" + book.title + "》最新章节</dt>" + latest
                        + "<dt>《" + book.title + "》正文</dt>" + rows + "</dl></div>");
            default:
                return html("<div id=\"list\"><dl>" + rows + "</dl></div>");
        }
    }

    /** The chapter's lines, parted by br. */
    private static String chapterPage(Site site, StandInData.Chapter chapter) {
        String open;
        switch (site.host) {
            case "www.kenshu.cc":
                open = "<div class=\"article-con\">";
                break;
            case "www.ymoxuan.com":
                open = "<div class=\"content\">";
                break;
            case "www.zhaishuw.com":
                open = "<div id=\"chaptercontent\">";
                break;
            default:
                open = "<div id=\"content\">";
        }
        return html("<h1>" + chapter.title + "</h1>" + open + String.join("<br>", chapter.lines) + "</div>");
    }
}
