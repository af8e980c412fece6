/*
 * Declares the single operator-service call, a GET to user.php with the respondent id as a query
 * parameter, parsed into OperatorLoginInfoResponse.
 */
package com.galvadex.net.mpm;

import retrofit2.http.GET;
import retrofit2.http.Query;

import io.reactivex.rxjava3.core.Observable;

public interface OperatorApi {

    String BASE_URL = "https://operator-portal.example/api/";

    @GET("user.php")
    Observable<ResponseEntities.OperatorLoginInfoResponse>
    operatorLoginInfo(@Query("respondent") String id);
}
