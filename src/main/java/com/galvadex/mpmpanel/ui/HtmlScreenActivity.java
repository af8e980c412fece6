/*
 * Hosts a WebView for the ContentView callbacks, which show HTML either raw or against a base URL,
 * and tracks navigation so that going back can leave the activity when history runs out. mIsGoBack
 * is set by Back or Home and then read by the page-start and link callbacks. mCurrentUrl follows
 * the page being loaded, skipping data: pages, and mFirstUrl records the first page loaded from a
 * blank WebView. Links with mail, phone, store, intent and custom app schemes are handed to other
 * activities, and other links load in place.
 */
package com.galvadex.mpmpanel.ui;

import app.login.ContentView;
import app.login.ScreenPresenter;
import app.login.ServicesModule;

import app.di.providers.ServiceModule;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvadex.mpmdagger.ui.LollipopFixedWebView;
import com.galvadex.mpmdagger.ui.ViewActivity;
import com.galvadex.mpmpanel.R;
import com.galvadex.mpmpanel.app.MpmPanelApp;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URISyntaxException;

public class HtmlScreenActivity extends ViewActivity<ScreenPresenter> implements ContentView{

    private static String TAG = "HtmlScreenActivity";

    private LollipopFixedWebView webView = null;

    /**
     * The last non-data: URL that started loading or was adopted from the WebView.
     */
    private String mCurrentUrl;

    /**
     * True from a back request until the navigation reaches the tracked page or history is
     * exhausted.
     */
    private boolean mIsGoBack = false;

    /**
     * Set at most once: the current URL recorded while the WebView still showed about:blank.
     */
    private String mFirstUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MpmPanelApp.getAppComponent().htmlScreenComponent(new ServicesModule(MpmPanelApp.getAppComponent().getContext()), new ServiceModule()).inject(this);

        setContentView(R.layout.activity_html_screen);

        webView = (LollipopFixedWebView) findViewById(R.id.webview);

        // JavaScript and DOM storage are enabled so pages that rely on scripts and local storage
        // work.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if(!mIsGoBack || (mFirstUrl != null && (url == null || url.equals(mFirstUrl))))  // Переход вперёд или возврат на стартовый экран
                {
                    if(url.startsWith("data:"))   // data:-страницы не запоминаем
                    {

                    }
                    else
                        mCurrentUrl = url.toString();
                }
                else
                {
                    // A back navigation to any page other than the first, with no history left,
                    // stops loading and closes the activity.
                    if(!webView.canGoBack())
                    {
                        mIsGoBack = false;
                        webView.stopLoading();

                        finish();
                    }
                    else
                    {
                        if(!url.startsWith("data:"))
                            mCurrentUrl = url.toString();
                    }
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                return super.shouldInterceptRequest(view, request);
            }

            // Wraps an empty HTML document in a text/html response labelled UTF-8.
            private WebResourceResponse getStubWebResourceResponseFromString() {
                String html = "<html></html>";
                InputStream inputStream = new ByteArrayInputStream(html.getBytes());
                return getUtf8EncodedHtmlWebResourceResponse(inputStream);
            }

            private WebResourceResponse getUtf8EncodedHtmlWebResourceResponse(InputStream inputStream) {
                return new WebResourceResponse("text/html", "UTF-8", inputStream);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // A null URI returns false, leaving the WebView to handle the request itself.
                Uri uri = request.getUrl();

                if(uri != null)
                {

                    // While going back, reaching the tracked URL again ends back mode and then
                    // either closes the activity or steps back once more.
                    if (mIsGoBack) {
                        if (mCurrentUrl != null && uri.toString() != null && uri.toString().equals(mCurrentUrl)) {
                            mIsGoBack = false;
                            if(!webView.canGoBack())
                            {
                                // Выходим из активности т.к. вернулись на запущенный экран
                                finish();
                                return true;
                            }
                            else
                            {
                                webView.goBack();
                                return true;
                            }
                        }
                    }

                    // && binds tighter than ||, so this means redirect, or (no user gesture and
                    // the WebView URL differs from the tracked one); in that case the WebView's
                    // URL becomes current.
                    if(request.isRedirect() || !request.hasGesture() && webView.getUrl() != null && mCurrentUrl != null && !mCurrentUrl.contentEquals(webView.getUrl()))
                    {
                        mCurrentUrl = webView.getUrl();
                    }
                    else
                    {
                        // Only while the WebView still shows about:blank, meaning the first
                        // navigation, is the current URL kept as the first URL.
                        if(mFirstUrl == null && mCurrentUrl != null && webView.getUrl() != null && webView.getUrl().contentEquals("about:blank"))
                            mFirstUrl = mCurrentUrl;
                    }

                    return proceedUrl(view, uri);
                }

                return false;
            }

            // Returns true when the link was passed to another activity or a fallback page was
            // loaded instead; every other path ends with false.
            private boolean proceedUrl(WebView view, Uri uri) {

                if (uri.toString().startsWith("mailto:")){
                    Intent mailTo = new Intent(Intent.ACTION_SENDTO, uri);
                    startActivity(mailTo);
                    return true;
                }
                else if (uri.toString().startsWith("tel:")){
                    Intent dial = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(dial);
                    return true;
                }
                else if (uri.toString().startsWith("market:"))
                {
                    try
                    {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(uri);
                        startActivity(marketIntent);
                        return true;
                    } catch (ActivityNotFoundException ignored)
                    {
                        //Fallback to the Google Play web page when no app handles market: links
                        view.loadUrl("https://play.google.com/store/apps/" + uri.getHost() + "?" + uri.getQuery());
                        return true;
                    }
                }
                else if (uri.toString().startsWith("intent:")) {
                    try {
                        // Clearing component and selector and adding BROWSABLE limit the parsed
                        // intent to activities that accept browsable links, not a component named
                        // in the URI.
                        Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                        if (intent != null) {
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);

                            // Loading stops before the app lookup, so the page does not continue
                            // under the launched activity.
                            view.stopLoading();

                            PackageManager packageManager = view.getContext().getPackageManager();
                            ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            if (info != null) {
                                startActivity(intent);

                                // The WebView steps back after launching only when the current URL
                                // starts with one specific store-link prefix; otherwise it stays
                                // on its page.
                                if (mCurrentUrl == null || !mCurrentUrl.startsWith("https://play.app.goo.gl"))
                                {
                                    return true;
                                }

                                if(webView.canGoBack())
                                    webView.goBack();

                                return true;
                            } else {
                                //Fallback URL supplied by the intent
                                String fallbackUrl = intent.getStringExtra("browser_fallback_url");

                                // With no matching activity, the page loads the URL from the
                                // intent's browser_fallback_url extra.
                                view.loadUrl(fallbackUrl);
                                return true;
                            }
                        }
                    } catch (URISyntaxException ignored) {
                    }
                }
                else if (uri.toString().startsWith("csmeter:")) {
                    // The custom scheme reopens LoginActivity with the URI as data and a
                    // LAUNCH_URI extra of 1.
                    Intent mainIntent = new Intent(HtmlScreenActivity.this, LoginActivity.class);
                    mainIntent.putExtra(MainActivity.LAUNCH_URI, 1);
                    mainIntent.setData(uri);
                    startActivity(mainIntent);
                    return true;
                }
                else {
                    // Every other scheme loads explicitly in this WebView, and the method still
                    // returns false.
                    view.loadUrl(uri.toString());
                }

                return false;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Back is always consumed: it steps back with mIsGoBack set, or closes the activity when
        // there is no history.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (webView != null && webView.canGoBack()) {
                        mIsGoBack = true;
                        webView.goBack();
                    } else {
                        finish();
                    }
                    return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            case android.R.id.home:
                // Home is handled here only while history exists; otherwise it goes to the
                // superclass.
                if (webView != null && webView.canGoBack()) {
                    mIsGoBack = true;
                    webView.goBack();

                    return true;
                }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setViewTitle(String titleString) {
        setTitle(titleString);
    }

    @Override
    public void showLoading() {
        root.id(R.id.progressBar).visible();
        // The WebView stays hidden until a displayContent call shows it again.
        webView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        root.id(R.id.progressBar).gone();
    }

    @Override
    public void hideNoInet() {
        root.id(R.id.webview_failed).gone();
    }

    @Override
    public void displayContent(String content) {
        webView.loadData(content, "text/html; charset=utf-8", "utf-8");
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayContent(String baseUrl, String content) {
        // The base URL lets relative links and resources in the content resolve against it.
        webView.loadDataWithBaseURL(baseUrl, content, "text/html; charset=utf-8", "utf-8", null);
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayNoInet() {
        root.id(R.id.webview_failed).visible();
        webView.setVisibility(View.GONE);
    }
}
