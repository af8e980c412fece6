/*
 * Turns a failing response stream into either a fallback or a delayed retry. apply chains three
 * stages: a filter that sends errors named in the no-retry list straight to defaultValue, a
 * retryWhen stage that resubscribes after 1, 2, 3… seconds, and a last handler that passes
 * whatever ends the retrying to defaultValue, which subclasses supply.
 */
package com.galvadex.net.mpm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Single;

public abstract class ErrorRetryHandler<T> {
    private static final String TAG = ErrorRetryHandler.class.getCanonicalName();

    /**
     * Simple class names without the package; null or empty means every error is retried.
     */
    private final
    ArrayList<String> mNoRetryClasses;
    private final
    int mMaxRetries;


    public ErrorRetryHandler(int maxRetries, ArrayList<String> noRetryClasses)
    {
        mMaxRetries = maxRetries;
        mNoRetryClasses = noRetryClasses;
    }


    public Observable<T> apply(Observable<T> responseReactiveStream)
    {
        return responseReactiveStream
                // Errors of the no-retry classes skip retrying and go directly to the default handler
                .onErrorResumeNext(throwable -> {
                    if(mNoRetryClasses != null && mNoRetryClasses.size() > 0)
                    {
                        for (int i = 0; i < mNoRetryClasses.size(); i++)
                        {
                            // This is an exact simple-name match, so a subclass of a listed
                            // exception is still retried.
                            if (throwable.getClass().getSimpleName().contentEquals(mNoRetryClasses.get(i)))
                                return defaultValue(throwable);
                        }
                    }
                    return Observable.error(throwable);
                })
                // Otherwise retry, waiting longer after each failure, until the retry limit is reached
                .retryWhen(attempts -> {
                    return ((Observable)attempts).map(t -> {
                        HashMap<String, Object> result = new HashMap<>();
                        result.put("t", t);
                        result.put("c", 1);
                        return result;
                    }).scan((prev, cur) -> {
                        HashMap<String, Object> result = (HashMap<String, Object>)prev;
                        // Counts accumulate in the first error's map, so the throwable wrapped
                        // later is the first failure, not the latest one.
                        result.put("c", (int)(result.get("c")) + (int)((HashMap<String, Object>)cur).get("c"));
                        return result;
                    }).doOnNext(v -> {
                        HashMap<String, Object> result = (HashMap<String, Object>)v;
                        // With mMaxRetries 3, errors 1 and 2 wait 1 s and 2 s before resubscribing
                        // and error 3 is thrown below; with 1 or less the first error is thrown at
                        // once.
                        if ((int)result.get("c") >= mMaxRetries )
                        {
                            throw new Exception((Throwable)result.get("t"));
                        }
                    }).flatMapSingle((v) -> {
                        HashMap<String, Object> result = (HashMap<String, Object>)v;
                        return  Single.timer((int)result.get("c"),TimeUnit.SECONDS);
                    });
                })
                // Finally if we've not get data - use default data
                .onErrorResumeNext(throwable -> {
                    return defaultValue((Throwable)throwable);
                });
    }

    /**
     * Receives the original error for no-retry classes, or an Exception wrapping the first failure
     * once the limit is hit; the source it returns replaces the failed stream.
     */
    abstract public
    ObservableSource defaultValue(Throwable t);

}
