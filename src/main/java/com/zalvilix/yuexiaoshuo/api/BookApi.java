/*
 * Wraps the Retrofit service for the book server in a lazily built singleton. Each method only
 * forwards to BookApiService and returns its Observable, so no request is sent until a caller
 * subscribes.
 */
package com.zalvilix.yuexiaoshuo.api;

import com.zalvilix.yuexiaoshuo.R;
import com.zalvilix.yuexiaoshuo.ReaderApplication;
import com.zalvilix.yuexiaoshuo.bean.BookAtoc;
import com.zalvilix.yuexiaoshuo.bean.BookSource;
import com.zalvilix.yuexiaoshuo.bean.UpdatedBook;
import com.zalvilix.yuexiaoshuo.bean.user.Login;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.List;

/**
 * The book server, at the address that the book_api_base_url setting gives.
 */
public class BookApi {

    private static BookApi instance;

    private BookApiService service;

    /**
     * Gson turns reply bodies into the bean classes, and the RxJava2 adapter lets service methods
     * return Observable. Retrofit rejects a base URL that does not end in a slash.
     */
    private BookApi(String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        service = retrofit.create(BookApiService.class);
    }

    /**
     * Synchronized so that two threads calling it first at the same moment build only one
     * instance. It reads the base URL through ReaderApplication, so it must not be called before
     * the Application's onCreate.
     */
    public static synchronized BookApi getInstance() {
        if (instance == null) {
            instance = new BookApi(ReaderApplication.getsInstance().getString(R.string.book_api_base_url));
        }
        return instance;
    }

    /**
     * Last chapters of the books whose ids are joined by commas.
     */
    public Observable<List<UpdatedBook>> getUpdatedBookList(String id) {
        // The view is always updated; for the ids a and b this requests book with view=updated and
        // id=a,b.
        return service.getUpdatedBookList("updated", id);
    }

    public Observable<List<BookSource>> getBookSource(String view, String book) {
        return service.getBookSource(view, book);
    }

    public Observable<BookAtoc> getBookAToc(String bookId, String view) {
        return service.getBookAToc(bookId, view);
    }

    public Observable<BookAtoc> getBookMixToc(String bookId, String view) {
        return service.getBookMixToc(bookId, view);
    }

    public Observable<BookAtoc> getZXSBookMixToc(String bookId, String view) {
        return service.getZXSBookMixToc(bookId, view);
    }

    /**
     * Takes bookId first but passes ksBookId first to the service, whose first parameter is the
     * path segment, so ksBookId goes in the URL and bookId in the query.
     */
    public Observable<BookAtoc> getKSBookUpdateByKSBookId(String bookId, String ksBookId) {
        return service.getKSBookUpdateByKSBookId(ksBookId, bookId);
    }

    public Observable<BookAtoc> getWebParser(String bookId, String view, String type) {
        return service.getWebParser(bookId, view, type);
    }

    public Observable<Login> login(String uid, String token, String platform) {
        return service.login(uid, token, platform);
    }
}
