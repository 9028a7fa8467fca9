/*
 * Runs one book through each site's parser the same way. A test hands the site's static search,
 * chapter-list and content methods to readBook as method references. readBook searches, feeds the
 * found chapterListUrl to the chapter list, then feeds the first chapter's chapterUrl to the
 * content read. The site server is started once before the class's tests, and each test then
 * checks only the fields that differ by site, such as which of lastChapter or lastUpdate is filled
 * or left empty.
 */
package com.zalvilix.yuexiaoshuo.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.SiteServer;

/**
 * Search, chapter lists and chapters on each site, against the sites stand-in and its data file:
 * 仙逆 by 耳根 has three chapters, and three titles hold 仙.
 */
public class SiteParsersTest {

    /**
     * Lets the two-argument searchBook methods of unrelated parser classes be passed as one type;
     * Read<T> does the same for the one-argument chapter-list and content reads.
     */
    interface Search {
        JSONObject search(String name, String author) throws Exception;
    }

    interface Read<T> {
        T read(String url) throws Exception;
    }

    @BeforeClass
    public static void startSites() throws Exception {
        SiteServer.start();
    }

    /** Searches 仙逆 by 耳根, lists its chapters from the search's url and reads the first. */
    private static JSONObject readBook(Search search, Read<JSONArray> chapterList, Read<String> content)
            throws Exception {
        JSONObject book = search.search("仙逆", "耳根");
        assertEquals("仙逆", book.getString("bookName"));
        assertEquals("耳根", book.getString("author"));

        JSONArray chapters = chapterList.read(book.getString("chapterListUrl"));
        assertEquals(3, chapters.length());
        assertEquals("第一章 离乡", chapters.getJSONObject(0).getString("chapterName"));
        assertEquals("第二章 入门", chapters.getJSONObject(1).getString("chapterName"));
        assertEquals("第三章 试炼", chapters.getJSONObject(2).getString("chapterName"));

        // Chapter text is split on CRLF and each line is trimmed, so indentation a site puts
        // before a paragraph doesn't fail the match; the first chapter must hold exactly two
        // lines.
        String[] lines = content.read(chapters.getJSONObject(0).getString("chapterUrl")).split("\r\n");
        assertEquals(2, lines.length);
        assertEquals("铁柱离开了家乡。", lines[0].trim());
        assertEquals("他回头望了一眼。", lines[1].trim());

        // A right title with the wrong author must give an empty JSONObject, one with no keys, as
        // must an unknown title.
        assertEquals(0, search.search("仙逆", "青山").length());
        assertEquals(0, search.search("无此书", "耳根").length());
        return book;
    }

    @Test
    public void kenShu() throws Exception {
        JSONObject book = readBook(KenShu::searchBook, KenShu::getChapterList, KenShu::getContent);
        assertEquals("2026-12-01T08:00:00.000Z", book.getString("lastUpdate"));
        assertEquals("", book.getString("lastChapter"));
    }

    @Test
    public void lieWen() throws Exception {
        JSONObject book = readBook(LieWen::searchBook, LieWen::getChapterList, LieWen::getContent);
        assertEquals("仙侠", book.getString("category"));
        assertEquals("第三章 试炼", book.getString("lastChapter"));
    }

    @Test
    public void xBiQuGe() throws Exception {
        JSONObject book = readBook(XBiQuGe::searchBook, XBiQuGe::getChapterList, XBiQuGe::getContent);
        assertEquals("web_xbiquge6_1_1001", book.getString("bookId"));
        assertEquals("第三章 试炼", book.getString("lastChapter"));
    }

    @Test
    public void xBiQuGeListsEveryResultPage() throws Exception {
        // The one-argument overload returns every match as an array: the three titles holding 仙,
        // in this order, and an empty array when nothing matches.
        JSONArray all = XBiQuGe.searchBook("仙");
        assertEquals(3, all.length());
        assertEquals("仙逆", all.getJSONObject(0).getString("bookName"));
        assertEquals("仙界归来", all.getJSONObject(1).getString("bookName"));
        assertEquals("求仙问道", all.getJSONObject(2).getString("bookName"));
        assertEquals("一个少年的求道之路。", all.getJSONObject(2).getString("description"));
        assertEquals(0, XBiQuGe.searchBook("无此书").length());
    }

    @Test
    public void ymoxuan() throws Exception {
        JSONObject book = readBook(Ymoxuan::searchBook, Ymoxuan::getChapterList, Ymoxuan::getContent);
        assertEquals("仙侠", book.getString("category"));
        assertTrue(book.getString("chapterListUrl").endsWith("/index.html"));
    }

    @Test
    public void zhaiShuWang() throws Exception {
        JSONObject book = readBook(ZhaiShuWang::searchBook, ZhaiShuWang::getChapterList, ZhaiShuWang::getContent);
        assertEquals("第三章 试炼", book.getString("lastChapter"));
        assertEquals("", book.getString("lastUpdate"));
    }
}
