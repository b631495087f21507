/*
 * Declares the server endpoints: paged lists of events and celebrities, search, a random event,
 * event details, events by tag, advertised apps, a report form and a photo upload. Pages and ids
 * travel as strings in query parameters. The report sends form fields and the upload sends a
 * multipart body.
 */
package com.cyrivex.network;

import com.cyrivex.responsemodel.AdvertiseModel;
import com.cyrivex.responsemodel.EventDetailModel;
import com.cyrivex.responsemodel.EventListModel;
import com.cyrivex.responsemodel.GeneralModel;
import com.cyrivex.responsemodel.SearchModel;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiService {

    // event_id "0" asks for the newest events; otherwise the page after the one that event opens
    @GET("event_list")
    Call<EventListModel> getEventList(@Query("page") String page, @Query("event_id") String eventId, @Query("celeb_id") String celebId);

    @GET("popular_list")
    Call<EventListModel> getPopularList(@Query("page") String page);

    /**
     * Returns celebrity pages rather than events, so the reply parses into SearchModel.
     */
    @GET("az_list")
    Call<SearchModel> getAZList(@Query("page") String page, @Query("keyword") String keyword);

    @GET("search")
    Call<SearchModel> getSearchList(@Query("keyword") String keyword);

    @GET("random_event")
    Call<EventListModel> getRandomEvent();

    @GET("event_detail")
    Call<EventDetailModel> getEventDetail(@Query("event_id") String eventId);

    @GET("tag_events")
    Call<EventListModel> getTagEvents(@Query("tag_name") String tagName);

    @GET("advertise")
    Call<AdvertiseModel> getAdvertise();

    /**
     * Sent as a form-urlencoded body of three fields.
     */
    @FormUrlEncoded
    @POST("report")
    Call<GeneralModel> reportEvent(@Field("event_id") String eventId, @Field("type") String type, @Field("message") String message);

    @Multipart
    @POST("upload")
    Call<GeneralModel> uploadImage(@Part MultipartBody.Part image, @Part("event_name") RequestBody eventName, @Part("celebrity_name") RequestBody celebrityName);
}
