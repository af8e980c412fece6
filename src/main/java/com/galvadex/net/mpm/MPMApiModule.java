/*
 * Builds the MPMApi client for injection: a default Gson converter, an OkHttp client with
 * 30-second timeouts and a body-buffering interceptor, RxJava 3 calls subscribed on the IO
 * scheduler, and a base URL that is BASE_URL with its scheme possibly swapped for that of the
 * upload URL stored in preferences. The swap happens only when a context is available, an upload
 * URL is set and both URLs parse.
 */
package com.galvadex.net.mpm;

import io.reactivex.rxjava3.schedulers.Schedulers;

import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

import android.content.Context;
import android.webkit.URLUtil;

import com.galvadex.mpmlib.MobilePeopleMeter;
import com.galvadex.mpmlib.preferences.MpmServicePreferences;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.Module;
import dagger.Provides;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@Module()
public class MPMApiModule {
    private final static String TAG = MPMApiModule.class.getSimpleName();
    @Provides
    public MPMApi provideMPMApiClient()
    {
        Gson gson = new GsonBuilder()
                .create();

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        // Reads the whole body into a string, which also closes it, and returns a copy of the
        // response with an in-memory body of the same content type, so the converter never reads
        // from the network stream.
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                String bodyText = response.body().string();
                response.body().close();

                return response.newBuilder().body(
                        ResponseBody.create(response.body().contentType(), bodyText))
                        .build();
            }
        };

        clientBuilder.addInterceptor(interceptor);
        clientBuilder.readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS);

        // Example: an https BASE_URL with an upload URL starting with http gives the same host
        // over http; an upload URL with the same scheme leaves BASE_URL unchanged.
        String baseUrl = MPMApi.BASE_URL;
        Context context = MobilePeopleMeter.getContext();
        if(context != null)
        {
            MpmServicePreferences.updateSharedPreferences(context);
            String uploadUrl = MpmServicePreferences.getUploadUrl();
            if(uploadUrl != null && uploadUrl.length() > 0)
            {
                try
                {
                    URL parsedBaseUrl = new URL(MPMApi.BASE_URL);
                    URL parsedUploadUrl = new URL(uploadUrl);

                    String baseUrlProtocol = parsedBaseUrl.getProtocol();
                    String uploadUrlProtocol = parsedUploadUrl.getProtocol();
                    if(uploadUrlProtocol != null && baseUrlProtocol != null &&
                            uploadUrlProtocol.length() > 0 && !uploadUrlProtocol.contentEquals(baseUrlProtocol))
                    {
                        // replaceFirst hits the leading scheme, since that is the first match; the
                        // result is kept only if URLUtil accepts it.
                        String replacedUrl = baseUrl.replaceFirst(baseUrlProtocol, uploadUrlProtocol);
                        if(URLUtil.isValidUrl(replacedUrl))
                            baseUrl = replacedUrl;
                    }
                }
                catch (MalformedURLException e)
                {
                    // An upload URL that fails to parse is logged, and the unchanged BASE_URL is
                    // used.
                    e.printStackTrace();
                }

            }
        }

        return new Retrofit.Builder()
                       .baseUrl(baseUrl)
                       .addConverterFactory(GsonConverterFactory.create(gson))
                       .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()))
                       .client(clientBuilder.build())
                       .build().create(MPMApi.class);
    }
}
