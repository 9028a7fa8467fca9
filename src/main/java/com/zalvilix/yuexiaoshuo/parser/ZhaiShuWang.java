/*
 * Scrapes another novel site in the same three steps. searchBook matches a result by title and
 * author and builds a chapter-list URL from the book id. getChapterList collects the chapter links
 * that follow the main-text marker, and getContent returns a chapter's text with its line breaks
 * kept. Every request sends a desktop browser User-Agent and follows redirects. This parser always
 * returns lastUpdate as an empty string.
 */
package com.zalvilix.yuexiaoshuo.parser;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 摘书网：https://www.zhaishuw.com
 **/
public class ZhaiShuWang {
	/** 搜索书籍 **/
	public static JSONObject searchBook(String searchBookName, String searchBookAuthor) throws Exception {
		JSONObject jsonObject = new JSONObject();

		String url = "https://www.zhaishuw.com/search.html?searchkey=" + URLEncoder.encode(searchBookName, "UTF-8") + "&searchtype=all";

		Connection.Response response = Jsoup.connect(url)
				.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36")
				.method(Connection.Method.GET).followRedirects(true).execute();
		Document doc = response.parse();

		// There is no size check here, unlike the chapter methods. get(0) throws if the page lacks
		// a "librarylist" element, and each row must contain the cover, info, intro and last
		// blocks.
		Elements resultListElements = doc.getElementsByClass("librarylist").get(0).getElementsByTag("li");
		for (Element element : resultListElements) {
			Element imageElement = element.getElementsByClass("pt-ll-l").get(0);
			Element rightElement = element.getElementsByClass("pt-ll-r").get(0);
			
			Element infoElement = element.getElementsByClass("info").get(0);
			Element introElement = element.getElementsByClass("intro").get(0);
			Element lastElement = element.getElementsByClass("last").get(0);

			String imageUrl = "https://www.zhaishuw.com" + imageElement.getElementsByTag("img").attr("src");
			String bookId = imageElement.getElementsByTag("a").attr("href").replace("/", "");
			imageElement.getElementsByTag("a").attr("title");
			// The info block is read by position: the first span is the title, the second the
			// author and the third the category.
			String bookName = infoElement.getElementsByTag("span").get(0).getElementsByTag("a").get(0).text();
			String authorName = infoElement.getElementsByTag("span").get(1).getElementsByTag("a").get(0).text();
			String category = infoElement.getElementsByTag("span").get(2).getElementsByTag("a").get(0).text();
			String description = introElement.text();
			String lastChapter = lastElement.getElementsByTag("a").get(0).text();

			String chapterListUrl = "https://www.zhaishuw.com/" + bookId + "/";
			String lastUpdate = "";
			
			System.out.println(imageUrl);
			System.out.println(bookId);
			System.out.println(bookName);
			System.out.println(authorName);
			System.out.println(category);
			System.out.println(description);
			System.out.println(lastChapter);
			
			// The first row matching both title and author, ignoring case, fills the result;
			// otherwise the object stays empty.
			if (searchBookName.equalsIgnoreCase(bookName) && searchBookAuthor.equalsIgnoreCase(authorName)) {
				jsonObject.put("category", category);
				jsonObject.put("bookName", bookName);
				jsonObject.put("lastChapter", lastChapter);
				jsonObject.put("author", authorName);
				jsonObject.put("lastUpdate", lastUpdate);
				jsonObject.put("chapterListUrl", chapterListUrl);
				break;
			}
		}
		return jsonObject;
	}

	/** 获取章节列表 **/
	public static JSONArray getChapterList(String url) throws Exception {
		if (!url.startsWith("http")) {
			url = "https://" + url;
		}
		JSONArray jsonArray = new JSONArray();

		Connection.Response response = Jsoup.connect(url)
				.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36")
				.method(Connection.Method.GET).followRedirects(true).execute();
		Document doc = response.parse();

		Element listElement = doc.getElementById("list");
		if (listElement != null) {
			boolean startCapture = false;
			// Loops over the siblings of the first dd, which leaves out that dd itself. The
			// headings carrying the "》正文" marker are among these siblings.
			Elements childrenElements = listElement.getElementsByTag("dd").get(0).siblingElements();
			for (Element element : childrenElements) {
				// Any row containing "》正文" turns capture on and is itself skipped. Rows before the
				// first such marker are ignored.
				if (element.text().contains("》正文")) {
					startCapture = true;
					continue;
				}

				if (startCapture && element.getElementsByTag("a").size() > 0) {
					String chapterName = element.getElementsByTag("a").get(0).text();
					String chapterUrl = element.getElementsByTag("a").get(0).attr("href");
					chapterUrl = "https://www.zhaishuw.com" + chapterUrl;

					JSONObject jsonObejct = new JSONObject();
					jsonObejct.put("chapterName", chapterName);
					jsonObejct.put("chapterUrl", chapterUrl);
					jsonArray.put(jsonObejct);
				}
			}
		}
		return jsonArray;
	}

	/** 获取章节内容 **/
	public static String getContent(String url) throws Exception {
		if (!url.startsWith("http")) {
			url = "https://" + url;
		}
		String data = "";

		Connection.Response response = Jsoup.connect(url)
				.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36")
				.method(Connection.Method.GET).followRedirects(true).execute();
		Document doc = response.parse();
		doc.outputSettings().prettyPrint(false);// 关闭Jsoup自动重组结构
		// Uses the same literal backslash-n markers as Ymoxuan.getContent. text() would collapse
		// real newlines, so the markers are converted to CRLF after extraction.
		doc.select("br").after("\\n");
		doc.select("p").before("\\n");

		Element contentElement = doc.getElementById("chaptercontent");
		if (contentElement != null) {

			// The result stays an empty string when no element has the id "chaptercontent".
			data = contentElement.text().replace("\\n", "\r\n");
		}
		return data;
	}
}
