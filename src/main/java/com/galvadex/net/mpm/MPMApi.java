/*
 * Declares the form-encoded POST calls of the panel service, each answered as an Observable of a
 * ResponseEntities type, plus one GET that returns the raw HTTP response. MPMApiModule turns this
 * interface into a client, possibly with the scheme of BASE_URL swapped, and parses bodies with
 * Gson.
 */
package com.galvadex.net.mpm;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import io.reactivex.rxjava3.core.Observable;

public interface MPMApi {
    /**
     * Relative paths below resolve against this; the trailing slash keeps them under this root
     * instead of replacing its last segment. MPMApiModule may change only the scheme.
     */
    String BASE_URL = "https://api.panel-service.example/";

    /**
     * Uses the same path and query as mpmAuthEnc, but sends home hash code and code fields instead
     * of key, credentials and package.
     */
    @POST("mpmauth.php?type=1")
    @FormUrlEncoded
    Observable<ResponseEntities.LoginResponse>
    mpmAuth(/*0*/@Field("id") long panelistId,
            /*1*/@Field("guid") String deviceGuid,
            /*2*/@Field("hhcode") String homeHashCode,
            /*3*/@Field("code") String code);

    /**
     * Sends mode, year and month as form integers alongside the key, id, guid and credentials
     * fields.
     */
    @POST("mpm_stat_get.php")
    @FormUrlEncoded
    Observable<ResponseEntities.GetStatsResponse>
    getStats(/*0*/@Field("key") String key,
             /*1*/@Field("id") long panelistId,
             /*2*/@Field("guid") String deviceGuid,
             /*3*/@Field("mode") int mode,
             /*4*/@Field("year") int year,
             /*5*/@Field("month") int month,
             /*6*/@Field("credentials") String credentialsString);

    @POST("mpm_point_get.php")
    @FormUrlEncoded
    Observable<ResponseEntities.GetPointsResponse>
    getPoints(/*0*/@Field("key") String key,
              /*1*/@Field("id") long panelistId,
              /*2*/@Field("guid") String deviceGuid,
              /*3*/@Field("credentials") String credentialsString);

    /**
     * Unlike the other keyed calls it sends no credentials field, only the message id.
     */
    @POST("mpm_message_read.php")
    @FormUrlEncoded
    Observable<ResponseEntities.MessageReadResponse>
    setMessageRead(/*0*/@Field("key") String key,
                   /*1*/@Field("id") long panelistId,
                   /*2*/@Field("guid") String deviceGuid,
                   /*3*/@Field("message_id") String messageId);

    /**
     * Adds the app package name to the keyed credentials form and is parsed into the same
     * LoginResponse type as mpmAuth.
     */
    @POST("mpmauth.php?type=1")
    @FormUrlEncoded
    Observable<ResponseEntities.LoginResponse>
    mpmAuthEnc(/*0*/@Field("key") String key,
               /*1*/@Field("id") long id,
               /*2*/@Field("guid") String guid,
               /*3*/@Field("credentials") String credentials,
               /*4*/@Field("package") String packageName );

    /**
     * A keyed lookup that needs only key, id and guid.
     */
    @POST("mpm_operator_login_info.php")
    @FormUrlEncoded
    Observable<ResponseEntities.OperatorLoginInfo>
    getOperatorLoginInfo(/*0*/@Field("key") String key,
                         /*1*/@Field("id") long id,
                         /*2*/@Field("guid") String guid
    );

    @POST("mpm_vacation_get.php")
    @FormUrlEncoded
    Observable<ResponseEntities.GetVacationsResponse>
    getVacations(/*0*/@Field("key") String key,
                 /*1*/@Field("id") long id,
                 /*2*/@Field("guid") String guid,
                 /*3*/@Field("credentials") String credentialsString
    );

    /**
     * time_start and time_end go as strings in whatever format the caller gives them; reason is
     * sent as an integer.
     */
    @POST("mpm_vacation_set.php")
    @FormUrlEncoded
    Observable<ResponseEntities.SetVacationResponse>
    setVacation(/*0*/@Field("key") String key,
                      /*1*/@Field("id") long id,
                      /*2*/@Field("guid") String guid,
                      /*3*/@Field("credentials") String credentialsString,
                      /*4*/@Field("time_start") String timeStart,
                      /*5*/@Field("time_end") String timeEnd,
                      /*6*/@Field("reason") int reason
    );

    /**
     * The vacation to remove is named by entity_id as a string.
     */
    @POST("mpm_vacation_del.php")
    @FormUrlEncoded
    Observable<ResponseEntities.DeleteVacationResponse>
    deleteVacation(/*0*/@Field("key") String key,
                /*1*/@Field("id") long id,
                /*2*/@Field("guid") String guid,
                /*3*/@Field("credentials") String credentialsString,
                /*4*/@Field("entity_id") String vacationId
    );

    @GET
    Observable<Response<ResponseBody>> getRawResponse(@Url String url);
}
