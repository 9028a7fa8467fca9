/*
 * Scrapes a third novel site, adding paging and extra fields to the pattern of the other parsers.
 * The two-argument searchBook walks result pages until an item's title and author match, then
 * returns it with cover image, description and a prefixed bookId. The one-argument searchBook
 * walks every page and returns all items. getChapterList turns a chapterListUrl from either search
 * into chapter names and absolute URLs, and getContent returns one chapter's text with CRLF line
 * breaks. All methods are static, share no state and let network and parse errors propagate.
 */
package com.zalvilix.yuexiaoshuo.parser;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class XBiQuGe {
    /**
     * Returns an empty object if no page matches, otherwise nine keys. The match is returned at
     * once, so no further pages are requested.
     */
    public static JSONObject searchBook(String searchBookName, String searchBookAuthor)throws Exception{
        JSONObject jsonObject = new JSONObject();

        // There is no page limit. The loop ends only on a match, on a page without a result list,
        // or on a list with no items, and each pass costs one request.
        int page = 1;
        while(true) {
            /**
             *  https://www.xbiquge6.com/search.php?keyword=%E4%BB%99%E9%80%86&page=1
             */
            String url = "https://www.xbiquge6.com/search.php?keyword=" + URLEncoder.encode(searchBookName, "UTF-8") + "&page=" + page;
            Document doc = Jsoup.connect(url).get();

            Elements resultListElements = doc.getElementsByClass("result-list");
            if (resultListElements.size() > 0) {
                Elements resultElements = resultListElements.get(0).getElementsByClass("result-item result-game-item");
                // An empty result list ends the search, treating the page as past the last one.
                if(resultElements == null || resultElements.size() == 0){
                    break;
                }
                for (Element element : resultElements) {

                    Elements resultGamePicElements = element.getElementsByClass("result-game-item-pic");
                    Elements resultGDescElements = element.getElementsByClass("result-game-item-desc");
                    Elements resultGameItemInfoElements = element.getElementsByClass("result-game-item-info-tag");
                    String chapterListUrl = "";
                    String category = "";
                    String bookName = "";
                    String lastChapter = "";
                    String author = "";
                    String lastUpdate = "";
                    String img = "";
                    String description = "";
                    String bookId = "";

                    if (resultGamePicElements.size() > 0) {
                        Element resultGamePicElement = resultGamePicElements.get(0);
                        img = resultGamePicElement.getElementsByTag("img").attr("src");
                        bookId = resultGamePicElement.getElementsByTag("a").attr("href");
                        bookId = bookId.replace("https://www.xbiquge6.com/","");
                        bookId = bookId.replace("/","");
                    }

                    if (resultGDescElements.size() > 0) {
                        Element resultGDescElement = resultGDescElements.get(0);
                        description = resultGDescElement.text().trim();
                    }

                    if (resultGameItemInfoElements.size() > 0) {
                        Element authorElements = resultGameItemInfoElements.get(0);
                        author = authorElements.text().trim();
                        // Unlike the LieWen parser, the cut starts at the space itself and trim
                        // then drops it. A tag with no space gives indexOf -1, so substring throws
                        // and ends the whole search.
                        author = author.substring(author.indexOf(" ")).trim();

                        if (resultGameItemInfoElements.size() > 1) {
                            Element categoryElements = resultGameItemInfoElements.get(1);
                            category = categoryElements.text().trim();
                            category = category.substring(category.indexOf(" ")).trim();
                        }

                        if (resultGameItemInfoElements.size() > 2) {
                            Element updateElements = resultGameItemInfoElements.get(2);
                            lastUpdate = updateElements.text().trim();
                            lastUpdate = lastUpdate.substring(lastUpdate.indexOf(" ")).trim();
                        }

                        if (resultGameItemInfoElements.size() > 3) {

                            Element chapterElement = resultGameItemInfoElements.get(3);
                            lastChapter = chapterElement.text().trim();

                            // Only the last-chapter tag is guarded, so text without a space is
                            // kept whole here instead of throwing.
                            if(lastChapter.indexOf(" ") > -1){
                                lastChapter = lastChapter.substring(lastChapter.indexOf(" ")).trim();
                            }
                        }

                        // The title block is read only when info tags exist, so an item without
                        // them can never match.
                        Elements titleElements = element.getElementsByClass("result-item-title result-game-item-title");
                        if (titleElements.size() > 0) {
                            Element titleElement = titleElements.get(0);
                            bookName = titleElement.text().trim();
                            if (titleElement.getElementsByTag("a").size() > 0) {
                                chapterListUrl = titleElement.getElementsByTag("a").get(0).attr("href");
                                if (chapterListUrl.startsWith("//")) {
                                    chapterListUrl = chapterListUrl.substring(2);
                                }
                                chapterListUrl = chapterListUrl.substring(0, chapterListUrl.lastIndexOf("/")) + "/index.html";
                            }
                        }

                        // Both fields must equal the search inputs ignoring case. A null author
                        // argument throws only once a title matches, because && short-circuits.
                        if (searchBookName.equalsIgnoreCase(bookName) && searchBookAuthor.equalsIgnoreCase(author)) {
                            jsonObject.put("category", category);
                            jsonObject.put("bookName", bookName);
                            jsonObject.put("lastChapter", lastChapter);
                            jsonObject.put("author", author);
                            jsonObject.put("lastUpdate", lastUpdate);
                            jsonObject.put("chapterListUrl", chapterListUrl);
                            jsonObject.put("img", img);
                            jsonObject.put("description", description);
                            // The stored id carries a fixed prefix, so 12_345 becomes
                            // web_xbiquge6_12_345.
                            jsonObject.put("bookId", "web_xbiquge6_" + bookId);
                            return jsonObject;
                        }
                    }
                }
            } else {
                break;
            }
            // Reached only when no item on this page matched, so the next page is requested.
            page++;
        }
        // 没找到
        return jsonObject;
    }

    /**
     * Chapters are the linked dd entries under the element with id list. Each href is treated as
     * root-relative and prefixed with this site's host, and a page without that element yields an
     * empty array.
     */
    public static JSONArray getChapterList(String chapterListUrl) throws Exception{
        if(!chapterListUrl.startsWith("http")){
            chapterListUrl = "https://" + chapterListUrl;
        }

        JSONArray jsonArray = new JSONArray();
        Document doc = Jsoup.connect(chapterListUrl).get();
        Element listElement = doc.getElementById("list");
        if(listElement != null){
            Elements liElements = listElement.getElementsByTag("dd");

            for(Element element : liElements){
                // Entries without a link are skipped, so the array index need not match the dd
                // index.
                if(element.getElementsByTag("a").size() > 0 ){
                    String chapterName = element.getElementsByTag("a").get(0).text();
                    String chapterUrl = element.getElementsByTag("a").get(0).attr("href");
                    chapterUrl = "https://www.xbiquge6.com" + chapterUrl;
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
        // text() collapses whitespace, so literal backslash-n markers stand in for line breaks at
        // br and p and are swapped for CRLF once the text is extracted.
        doc.select("br").after("\\n");
        doc.select("p").before("\\n");

        // The chapter body is the element with id content; without it the empty string is
        // returned.
        Element contentElement = doc.getElementById("content");
        if(contentElement != null ){
            chapterContent = contentElement.text();
            chapterContent = chapterContent.replace("\\n", "\r\n");
        }
        return chapterContent;
    }

    /**
     * Collects every result item across all pages, with the same nine keys as the two-argument
     * search but no title or author filter. Items with no info tags are left out.
     */
    public static JSONArray searchBook(String searchBookName)throws Exception {
        JSONArray jsonArray = new JSONArray();

        int page = 1;
        // Stops only at a page without a result list or without items, so a common keyword can
        // mean many sequential requests before anything is returned.
        while(true) {
            /**
             *  https://www.xbiquge6.com/search.php?keyword=%E4%BB%99%E9%80%86&page=1
             */
            String url = "https://www.xbiquge6.com/search.php?keyword=" + URLEncoder.encode(searchBookName, "UTF-8") + "&page=" + page;
            Document doc = Jsoup.connect(url).get();

            Elements resultListElements = doc.getElementsByClass("result-list");
            if (resultListElements.size() > 0) {
                Elements resultElements = resultListElements.get(0).getElementsByClass("result-item result-game-item");
                if(resultElements == null || resultElements.size() == 0){
                    break;
                }
                for (Element element : resultElements) {

                    Elements resultGamePicElements = element.getElementsByClass("result-game-item-pic");
                    Elements resultGDescElements = element.getElementsByClass("result-game-item-desc");
                    Elements resultGameItemInfoElements = element.getElementsByClass("result-game-item-info-tag");
                    String chapterListUrl = "";
                    String category = "";
                    String bookName = "";
                    String lastChapter = "";
                    String author = "";
                    String lastUpdate = "";
                    String img = "";
                    String description = "";
                    String bookId = "";

                    if (resultGamePicElements.size() > 0) {
                        Element resultGamePicElement = resultGamePicElements.get(0);
                        img = resultGamePicElement.getElementsByTag("img").attr("src");
                        bookId = resultGamePicElement.getElementsByTag("a").attr("href");
                        // The id is derived as above, with the host prefix and all slashes
                        // removed.
                        bookId = bookId.replace("https://www.xbiquge6.com/","");
                        bookId = bookId.replace("/","");
                    }

                    if (resultGDescElements.size() > 0) {
                        Element resultGDescElement = resultGDescElements.get(0);
                        description = resultGDescElement.text().trim();
                    }

                    if (resultGameItemInfoElements.size() > 0) {
                        Element authorElements = resultGameItemInfoElements.get(0);
                        author = authorElements.text().trim();
                        // As in the matching search, a first tag with no space makes substring
                        // throw. That aborts the whole collection, and the items already gathered
                        // are lost.
                        author = author.substring(author.indexOf(" ")).trim();
                        System.out.println("~~~~author = " + author);

                        if (resultGameItemInfoElements.size() > 1) {
                            Element categoryElements = resultGameItemInfoElements.get(1);
                            category = categoryElements.text().trim();
                            category = category.substring(category.indexOf(" ")).trim();
                        }

                        if (resultGameItemInfoElements.size() > 2) {
                            Element updateElements = resultGameItemInfoElements.get(2);
                            lastUpdate = updateElements.text().trim();
                            lastUpdate = lastUpdate.substring(lastUpdate.indexOf(" ")).trim();
                        }

                        if (resultGameItemInfoElements.size() > 3) {

                            Element chapterElement = resultGameItemInfoElements.get(3);
                            lastChapter = chapterElement.text().trim();

                            if(lastChapter.indexOf(" ") > -1){
                                lastChapter = lastChapter.substring(lastChapter.indexOf(" ")).trim();
                            }
                        }

                        Elements titleElements = element.getElementsByClass("result-item-title result-game-item-title");
                        if (titleElements.size() > 0) {
                            Element titleElement = titleElements.get(0);
                            bookName = titleElement.text().trim();
                            if (titleElement.getElementsByTag("a").size() > 0) {
                                chapterListUrl = titleElement.getElementsByTag("a").get(0).attr("href");
                                if (chapterListUrl.startsWith("//")) {
                                    chapterListUrl = chapterListUrl.substring(2);
                                }
                                chapterListUrl = chapterListUrl.substring(0, chapterListUrl.lastIndexOf("/")) + "/index.html";
                            }
                        }

                        // A fresh object per item keeps the array entries independent; reusing one
                        // would leave every entry holding the last item's values.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("category", category);
                        jsonObject.put("bookName", bookName);
                        jsonObject.put("lastChapter", lastChapter);
                        jsonObject.put("author", author);
                        jsonObject.put("lastUpdate", lastUpdate);
                        jsonObject.put("chapterListUrl", chapterListUrl);
                        jsonObject.put("img", img);
                        jsonObject.put("description", description);
                        jsonObject.put("bookId", "web_xbiquge6_" + bookId);

                        jsonArray.put(jsonObject);
                    }
                }
            } else {
                break;
            }
            // Each page's items are appended in page order before the next request.
            page++;
        }
        return jsonArray;
    }
}
