package com.galvadex.net.mpm;

import retrofit2.http.GET;
import retrofit2.http.Query;

import w3.m_2;

public interface OperatorApi {

    /**
     * Fixed address that no preference can change, unlike MPMApi.
     */
    String BASE_URL = "https://operator-portal.example/api/";

    @GET("user.php")
    m_2<ResponseEntities.OperatorLoginInfoResponse>
    operatorLoginInfo(@Query("respondent") String id);
}
