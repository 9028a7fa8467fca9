/*
 * Scrapes one novel site in three steps whose outputs chain together. searchBook posts a title to
 * the site's search form and returns the listing that matches both title and author. Its
 * chapterListUrl feeds getChapterList, which returns chapter names and absolute URLs, and each
 * chapterUrl feeds getContent, which returns the chapter text. The methods are static, keep no
 * shared state and let any network or parse error propagate as an exception.
 */
package com.zalvilix.yuexiaoshuo.parser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class KenShu {

    /**
     * Returns an empty object when nothing matches; on a match it has six keys, with category and
     * lastChapter always blank.
     */
    public static JSONObject searchBook(String searchBookName, String searchBookAuthor)throws Exception{
        JSONObject jsonObject = new JSONObject();


        String url = "https://www.kenshu.cc/modules/article/search.php";
        Connection.Response response = Jsoup.connect(url)
                .data("area", "2")
                .data("searchkey",searchBookName)
                .method(Connection.Method.POST)
                .followRedirects(true)
                .execute();
        Document doc = response.parse();

        Elements resultListElements = doc.getElementsByClass("search-list");
        // Only the first search-list block is read. A page without one has no items, so the empty
        // object is returned.
        Elements resultElements = resultListElements.size() > 0
                ? resultListElements.get(0).getElementsByTag("li") : new Elements();
        String chapterListUrl = "";
        String category = "";
        String bookName = "";
        String lastChapter = "";
        String author = "";
        String lastUpdate = "";
        for (Element element : resultElements) {
            chapterListUrl = element.getElementsByTag("a").attr("href");
            bookName = element.getElementsByTag("img").attr("alt");
            String img = element.getElementsByTag("img").attr("src");
            author = element.getElementsByClass("author").text().replace("作者：","");
            String description = element.getElementsByClass("intro").text().replace("作品简介： ","");
            chapterListUrl = "https://www.kenshu.cc" + chapterListUrl + "0";
            category = "";
            lastChapter = "";
            lastUpdate = element.getElementsByClass("latest").text().replace("最后更新：","");

            // Both comparisons ignore case but need the whole string to be equal; the first
            // matching item wins and the loop stops.
            if(searchBookName.equalsIgnoreCase(bookName) && searchBookAuthor.equalsIgnoreCase(author) ){
                jsonObject.put("category",category);
                jsonObject.put("bookName",bookName);
                jsonObject.put("lastChapter",lastChapter);
                jsonObject.put("author",author);
                jsonObject.put("lastUpdate",lastUpdate);
                jsonObject.put("chapterListUrl",chapterListUrl);
                break;
            }
        }
        return jsonObject;
    }

    public static JSONArray getChapterList(String chapterListUrl) throws Exception{
        if(!chapterListUrl.startsWith("http")){
            chapterListUrl = "https://" + chapterListUrl;
        }

        JSONArray jsonArray = new JSONArray();
        Document doc = Jsoup.connect(chapterListUrl).get();
        Element listElement = doc.getElementsByClass("clearfix chapter-list").first();
        // A page without the chapter list yields an empty array rather than an error.
        if(listElement != null){
            Elements liElements = listElement.getElementsByTag("li");

            for(Element element : liElements){
                if(element.getElementsByTag("a").size() > 0 ){
                    String chapterName = element.getElementsByTag("a").get(0).text();
                    String chapterUrl = element.getElementsByTag("a").get(0).attr("href");
                    chapterUrl = "https://www.kenshu.cc" + chapterUrl;
                    JSONObject jsonObejct = new JSONObject();
                    jsonObejct.put("chapterName",chapterName);
                    jsonObejct.put("chapterUrl",chapterUrl);
                    jsonArray.put(jsonObejct);
                }
            }
        }
        return jsonArray;
    }

    public static String getContent(String contentUrl) throws Exception{
        String chapterContent = "";
        if(!contentUrl.startsWith("http")){
            contentUrl = "https://" + contentUrl;
        }
        Document doc = Jsoup.connect(contentUrl).get();

        doc.outputSettings().prettyPrint(false);//禁止Jsoup格式化输出
        // text() collapses real newlines, so a literal backslash-n marker goes after each br and
        // before each p, survives as plain text, and is turned into CRLF below.
        doc.select("br").after("\\n");
        doc.select("p").before("\\n");

        Element contentElement = doc.getElementsByClass("article-con").first();
        if(contentElement != null ){
            chapterContent = contentElement.text();
            chapterContent = chapterContent.replace("\\n", "\r\n");
        }
        return chapterContent;
    }

}
