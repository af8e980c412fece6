/*
 * Builds the OperatorApi client the same way MPMApiModule builds its client, but with a fixed base
 * URL and an extra two-minute limit on each whole call.
 */
package com.galvadex.net.mpm;

import io.reactivex.rxjava3.schedulers.Schedulers;

import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@Module()
public class OperatorApiModule {
    private final String TAG = OperatorApiModule.class.getSimpleName();


    @Provides
    public OperatorApi provideOperatorApiClient() {
        Gson gson = new GsonBuilder()
                .create();

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        // Buffers the full body into a string and returns the response with an in-memory copy of
        // the same content type.
        clientBuilder.addInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            String bodyText = response.body().string();
            response.body().close();

            return response.newBuilder().body(
                    ResponseBody.create(response.body().contentType(), bodyText))
                    .build();
        });
        // The 30-second limits apply to connecting and to each read or write, while callTimeout
        // caps the whole call, including connecting, redirects and reading the body, at two
        // minutes.
        clientBuilder.readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .callTimeout(2, TimeUnit.MINUTES);

        return new Retrofit.Builder()
                       .baseUrl(OperatorApi.BASE_URL)
                       .addConverterFactory(GsonConverterFactory.create(gson))
                       .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()))
                       .client(clientBuilder.build())
                       .build().create(OperatorApi.class);
    }
}
