package com.zalvilix.yuexiaoshuo.parser;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Ymoxuan {
	/** 搜索书籍 **/
	public static JSONObject searchBook(String searchBookName, String searchBookAuthor) throws Exception {
		// Stays empty unless a row matches, so callers get an empty object, not null, when nothing
		// is found.
		JSONObject jsonObject = new JSONObject();

		String url = "https://www.ymoxuan.com/search.htm?keyword=" + URLEncoder.encode(searchBookName, "UTF-8");
		Document doc = Jsoup.connect(url).get();
		Elements latestElements = doc.getElementsByClass("lastest");
		if (latestElements.size() > 0) {
			Elements liElements = latestElements.get(0).getElementsByTag("li");
			for (Element element : liElements) {
				String bookName = "";
				String lastChapter = "";
				String author = "";
				String lastUpdate = "";
				String chapterListUrl = "";

				Elements categoryElements = element.getElementsByClass("nt");
				// Rows without an "nt" element are skipped entirely, even if they hold a title and
				// author.
				if (categoryElements.size() > 0) {
					Element categoryElement = categoryElements.get(0);
					String category = categoryElement.text().trim();

					Elements nameElements = element.getElementsByClass("n2");
					if (nameElements.size() > 0) {
						Element nameElement = nameElements.get(0);
						bookName = nameElement.text().trim();
					}

					Elements chapterElements = element.getElementsByClass("c2");
					if (chapterElements.size() > 0) {
						Element chapterElement = chapterElements.get(0);
						lastChapter = chapterElement.text().trim();
						
						if (chapterElement.getElementsByTag("a").size() > 0) {
							chapterListUrl = chapterElement.getElementsByTag("a").get(0).attr("href");
							if (chapterListUrl.startsWith("//")) {
								chapterListUrl = chapterListUrl.substring(2);
							}
							// Builds the index page from the latest-chapter link. For example,
							// "//host/book/12/345.html" becomes "host/book/12/345.html" and then
							// "host/book/12/index.html", and getChapterList adds the missing
							// scheme later.
							chapterListUrl = chapterListUrl.substring(0, chapterListUrl.lastIndexOf("/")) + "/index.html";
						}
					}

					Elements authorElements = element.getElementsByClass("a2");
					if (authorElements.size() > 0) {
						Element authorElement = authorElements.get(0);
						author = authorElement.text().trim();
					}

					Elements updateElements = element.getElementsByClass("t");
					if (updateElements.size() > 0) {
						Element updateElement = updateElements.get(0);
						lastUpdate = updateElement.text().trim();
					}

					// Title and author must both match, ignoring case; the first matching row wins
					// and the loop stops.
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

	/** 获取章节列表 **/
	public static JSONArray getChapterList(String url) throws Exception {
		if (!url.startsWith("http")) {
			url = "https://" + url;
		}
		JSONArray jsonArray = new JSONArray();

		Document doc = Jsoup.connect(url).get();

		Elements muluElements = doc.getElementsByClass("mulu");
		if (muluElements.size() > 0) {
			Elements liElements = muluElements.get(0).getElementsByTag("li");
			boolean startCapture = false;
			for (Element element : liElements) {
				// Items before the first one whose text starts with "正文" are ignored, and that
				// marker item is skipped too. After capture is on, later items starting with "正文"
				// are treated as chapters if they hold a link.
				if (element.text().trim().startsWith("正文") && !startCapture) {
					startCapture = true;
					continue;
				}

				if (startCapture && element.getElementsByTag("a").size() > 0) {
					String chapterName = element.getElementsByTag("a").get(0).text();
					String chapterUrl = element.getElementsByTag("a").get(0).attr("href");
					if (chapterUrl.startsWith("//")) {
						chapterUrl = chapterUrl.replace("//", "https://");
					}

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

		Document doc = Jsoup.connect(url).get();
		doc.outputSettings().prettyPrint(false);// 关闭Jsoup自动重组结构
		// The marker is a literal backslash-n, not a newline, because text() collapses whitespace.
		// The marker survives extraction and is turned into CRLF below.
		doc.select("br").after("\\n");
		doc.select("p").before("\\n");

		Elements contentElements = doc.getElementsByClass("content");
		if (contentElements.size() > 0) {
			// The result stays an empty string when the page has no "content" element.
			data = contentElements.get(0).text().replace("\\n", "\r\n");
			System.out.println(data);
		}
		return data;
	}
}
