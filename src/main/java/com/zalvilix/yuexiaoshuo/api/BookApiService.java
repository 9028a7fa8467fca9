/*
 * Declares the book server's endpoints for Retrofit, which builds the implementation in BookApi.
 * The paths have no leading slash, so they resolve below the base URL's path instead of from the
 * host root.
 */
package com.zalvilix.yuexiaoshuo.api;

import com.zalvilix.yuexiaoshuo.bean.BookAtoc;
import com.zalvilix.yuexiaoshuo.bean.BookSource;
import com.zalvilix.yuexiaoshuo.bean.UpdatedBook;
import com.zalvilix.yuexiaoshuo.bean.user.Login;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import java.util.List;

/**
 * The book server's requests.
 */
public interface BookApiService {

    @GET("book")
    Observable<List<UpdatedBook>> getUpdatedBookList(@Query("view") String view, @Query("id") String id);

    @GET("toc")
    Observable<List<BookSource>> getBookSource(@Query("view") String view, @Query("book") String book);

    /**
     * The bookId value replaces {bookId} and view is added as a query parameter, giving
     * toc/<id>?view=<view>.
     */
    @GET("toc/{bookId}")
    Observable<BookAtoc> getBookAToc(@Path("bookId") String bookId, @Query("view") String view);

    @GET("mix-toc/{bookId}")
    Observable<BookAtoc> getBookMixToc(@Path("bookId") String bookId, @Query("view") String view);

    @GET("zxs/mix-toc/{bookId}")
    Observable<BookAtoc> getZXSBookMixToc(@Path("bookId") String bookId, @Query("view") String view);

    @GET("ks/toc/{ksBookId}")
    Observable<BookAtoc> getKSBookUpdateByKSBookId(@Path("ksBookId") String ksBookId, @Query("bookId") String bookId);

    @GET("web/toc/{bookId}")
    Observable<BookAtoc> getWebParser(@Path("bookId") String bookId, @Query("view") String view, @Query("type") String type);

    /**
     * Sent as a form body with the fields platform_uid, platform_token and platform_code, not as
     * query parameters.
     */
    @FormUrlEncoded
    @POST("user/login")
    Observable<Login> login(@Field("platform_uid") String uid, @Field("platform_token") String token,
                            @Field("platform_code") String platform);
}
