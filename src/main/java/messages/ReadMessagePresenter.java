package messages;

import android.content.SharedPreferences;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.models.MessageModel;
import com.galvadex.mpmdagger.presenters.Presenter;
import com.galvadex.net.mpm.MPMApiWrapper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashSet;
import java.util.Set;

/**
 * Shows one message and marks it read on the server; the id then joins the read set, so the list
 * shows it read and a later open skips the request.
 */
public class ReadMessagePresenter implements Presenter {

    private final MPMApiWrapper api;
    private final AppConfig config;
    private final SharedPreferences readMessages;
    private ReadMessageView view = null;

    public ReadMessagePresenter(MPMApiWrapper api, AppConfig config, SharedPreferences readMessages) {
        this.api = api;
        this.config = config;
        this.readMessages = readMessages;
    }

    @Override
    public void start() {
        // Nothing runs before a view asks through loadMessage.
    }

    @Override
    public void attachView(Object view) {
        this.view = (ReadMessageView) view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    public void loadMessage(MessageModel message) {
        view.displayMessage(message.msgData);
        Set<String> read = readMessages.getStringSet(MessagesModule.READ_IDS_KEY, new HashSet<>());
        if (read.contains(message.id)) {
            view.showMessageRead();
            return;
        }
        view.showMessageReadProgessBar();
        // The answer may come after onPause; the read set is updated even with no view attached.
        api.client().setMessageRead(config.getApiKey(), config.getDeviceId(), config.getToken(), message.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (!response.isRead) {
                        if (view != null) {
                            view.showErrorRetry();
                        }
                        return;
                    }
                    Set<String> ids = new HashSet<>(readMessages.getStringSet(MessagesModule.READ_IDS_KEY, new HashSet<>()));
                    ids.add(message.id);
                    readMessages.edit().putStringSet(MessagesModule.READ_IDS_KEY, ids).apply();
                    if (view != null) {
                        view.showMessageRead();
                    }
                }, throwable -> {
                    if (view != null) {
                        view.showErrorRetry();
                    }
                });
    }
}
