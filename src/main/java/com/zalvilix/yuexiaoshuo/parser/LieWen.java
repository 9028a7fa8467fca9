/*
 * Scrapes a second novel site with the same three steps and result shapes as the other parsers.
 * searchBook reads the first search result list and returns the item whose title and author match.
 * getChapterList turns that item's chapterListUrl into an array of chapter names and absolute
 * URLs, and getContent returns one chapter's text with CRLF line breaks. The methods are static
 * and share no state, and network and parse errors are thrown to the caller.
 */
package com.zalvilix.yuexiaoshuo.parser;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LieWen {
    /**
     * Only one results page is fetched, so a book listed past the first page is not found and the
     * empty object comes back.
     */
    public static JSONObject searchBook(String searchBookName, String searchBookAuthor)throws Exception{
        JSONObject jsonObject = new JSONObject();


        /**
         *  https://www.liewen.cc/search.php?keyword=%E4%BB%99%E9%80%86
         */
        String url = "https://www.liewen.cc/search.php?keyword=" + URLEncoder.encode(searchBookName,"UTF-8");
        Document doc = Jsoup.connect(url).get();

        Elements resultListElements = doc.getElementsByClass("result-list");
        if(resultListElements.size() > 0) {
            Elements resultElements = resultListElements.get(0).getElementsByClass("result-item result-game-item");
            for (Element element : resultElements) {

                Elements resultGameItemInfoElements = element.getElementsByClass("result-game-item-info-tag");
                String chapterListUrl = "";
                String category = "";
                String bookName = "";
                String lastChapter = "";
                String author = "";
                String lastUpdate = "";
                // An item with no info tags is skipped entirely, since all of its parsing and
                // matching sit inside this check.
                if(resultGameItemInfoElements.size() > 0 ) {
                    Element authorElements = resultGameItemInfoElements.get(0);
                    author = authorElements.text().trim();
                    // Tag text has the form "label value", and cutting after the first space keeps
                    // the value. Text with no space gives indexOf -1 and is kept whole.
                    author = author.substring(author.indexOf(" ") + 1).trim();

                    // The tags are read by position: author, category, last update, then last
                    // chapter. A missing later tag leaves its field empty.
                    if(resultGameItemInfoElements.size() > 1 ) {
                        Element categoryElements = resultGameItemInfoElements.get(1);
                        category = categoryElements.text().trim();
                        category = category.substring(category.indexOf(" ") + 1).trim();
                    }

                    if(resultGameItemInfoElements.size() > 2 ) {
                        Element updateElements = resultGameItemInfoElements.get(2);
                        lastUpdate = updateElements.text().trim();
                        lastUpdate = lastUpdate.substring(lastUpdate.indexOf(" ") + 1).trim();
                    }

                    if(resultGameItemInfoElements.size() > 3 ) {
                        Element chapterElement = resultGameItemInfoElements.get(3);
                        lastChapter = chapterElement.text().trim();
                        lastChapter = lastChapter.substring(lastChapter.indexOf(" ") + 1).trim();
                    }

                    Elements titleElements = element.getElementsByClass("result-item-title result-game-item-title");
                    if(titleElements.size() > 0) {
                        Element titleElement = titleElements.get(0);
                        bookName = titleElement.text().trim();
                        if (titleElement.getElementsByTag("a").size() > 0) {
                            chapterListUrl = titleElement.getElementsByTag("a").get(0).attr("href");
                            if(chapterListUrl.startsWith("//")){
                                chapterListUrl = chapterListUrl.substring(2);
                            }
                            chapterListUrl = chapterListUrl.substring(0,chapterListUrl.lastIndexOf("/")) + "/index.html";
                        }
                    }

                    // A title or author that differs in any way other than letter case means no
                    // match; the first match stops the loop.
                    if (searchBookName.equalsIgnoreCase(bookName) && searchBookAuthor.equalsIgnoreCase(author)) {
                        jsonObject.put("category", category);
                        jsonObject.put("bookName", bookName);
                        jsonObject.put("lastChapter", lastChapter);
                        jsonObject.put("author", author);
                        jsonObject.put("lastUpdate", lastUpdate);
                        jsonObject.put("chapterListUrl", chapterListUrl);
                        break;
                    }
                }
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
        // Chapters are the linked dd entries inside the element with id list. Each href is taken
        // as root-relative, since only the host is prepended.
        Element listElement = doc.getElementById("list");
        if(listElement != null){
            Elements liElements = listElement.getElementsByTag("dd");

            for(Element element : liElements){
                // A dd without a link adds nothing to the array.
                if(element.getElementsByTag("a").size() > 0 ){
                    String chapterName = element.getElementsByTag("a").get(0).text();
                    String chapterUrl = element.getElementsByTag("a").get(0).attr("href");
                    chapterUrl = "https://www.liewen.cc" + chapterUrl;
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
        // Backslash-n markers are placed around br and p before text() flattens whitespace, then
        // turned into CRLF, so paragraph breaks survive.
        doc.select("br").after("\\n");
        doc.select("p").before("\\n");

        // Without an element of id content the empty string is returned.
        Element contentElement = doc.getElementById("content");
        if(contentElement != null ){
            chapterContent = contentElement.text();
            chapterContent = chapterContent.replace("\\n", "\r\n");
        }
        return chapterContent;
    }
}
