/*
 * Loads and displays a web page whose address, title and text replacements arrive in a sticky bus
 * event. attachView takes the event, sets the title and subscribes to connection states on the
 * main thread. Each online state triggers loadContent, which fetches the raw page on the io
 * scheduler, applies the replacements and hands the text to the view. All subscriptions share one
 * CompositeDisposable that detachView clears.
 */
package app.login;

import app.operator.ApiClient;
import app.store.ObservableProvider;

import com.galvadex.mpmdagger.models.InetModel;
import com.galvadex.mpmpanel.app.bus.BusEvents;
import com.galvadex.mpmpanel.ui.NullView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the page of the sticky HtmlContentRequestEvent posted before the screen was started: the
 * page is fetched whenever the connection is up, its replace keys are filled in, and it is shown
 * with its own address as base URL. While offline the no-internet state is shown.
 */
public class HtmlContentPresenterImpl implements ScreenPresenter {

    private final ApiClient apiClient;
    private final ObservableProvider observableProvider;
    private final EventBus eventBus;
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private ContentView view = NullView.get();
    /**
     * Kept across detach, so a second attach still has a page after the sticky event has been
     * removed.
     */
    private BusEvents.HtmlContentRequestEvent request;

    public HtmlContentPresenterImpl(ApiClient apiClient, ObservableProvider observableProvider, EventBus eventBus) {
        this.apiClient = apiClient;
        this.observableProvider = observableProvider;
        this.eventBus = eventBus;
    }

    @Override
    public void start() {
    }

    @Override
    public void attachView(Object view) {
        this.view = (ContentView) view;
        // The request is taken once; a view attached again later shows the same page.
        BusEvents.HtmlContentRequestEvent event = eventBus.removeStickyEvent(BusEvents.HtmlContentRequestEvent.class);
        if (event != null) {
            request = event;
        }
        // When no event was ever received, nothing is subscribed and setViewTitle is not called.
        if (request == null) {
            return;
        }
        this.view.setViewTitle(request.title);

        subscriptions.add(observableProvider.getObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(inet -> {
                    // Every online emission fetches the page again, so each reconnect reloads it
                    // and adds one more subscription to the composite.
                    if (((InetModel) inet).state) {
                        this.view.hideNoInet();
                        loadContent();
                    } else {
                        this.view.hideLoading();
                        this.view.displayNoInet();
                    }
                }, throwable -> {
                }));
    }

    private void loadContent() {
        view.showLoading();
        subscriptions.add(apiClient.fetchRawResponse(request.baseUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(html -> {
                    String content = (String) html;
                    // Keys are literal text, not patterns, and String.replace swaps every
                    // occurrence. Replacements run in the map's iteration order, so a value that
                    // contains a later key is replaced again. Example: key {id} with value 42
                    // turns each {id} in the page into 42.
                    if (request.replaces != null) {
                        for (Map.Entry<String, String> replace : request.replaces.entrySet()) {
                            content = content.replace(replace.getKey(), replace.getValue());
                        }
                    }
                    view.hideLoading();
                    view.displayContent(request.baseUrl, content);
                }, throwable -> {
                    // A failed fetch ends in the same no-internet state as a lost connection, with
                    // no separate error display.
                    view.hideLoading();
                    view.displayNoInet();
                }));
    }

    @Override
    public void detachView() {
        // request is left as it is, unlike the subscriptions, so a later attach reuses it.
        subscriptions.clear();
        view = NullView.get();
    }
}
