package messages;

import android.content.Context;
import android.content.SharedPreferences;

import app.presenter.PresenterFactory;
import app.service.ServiceClient;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.net.mpm.MPMApiWrapper;

/**
 * Provides the two message presenters, their loader and the read set they share. Every method
 * returns a new instance; how results are reused depends on how callers scope them.
 */
public class MessagesModule {

    /**
     * Ids of the messages marked read on the server, a string set in readMessages.
     */
    static final String READ_IDS_KEY = "read_ids";

    private final Context context;

    public MessagesModule(Context context) {
        this.context = context;
    }

    public SharedPreferences provideReadMessages() {
        return context.getSharedPreferences("messages", Context.MODE_PRIVATE);
    }

    public PresenterFactory provideMessagesPresenterFactory(SharedPreferences readMessages) {
        return () -> new MessagesPresenter(readMessages);
    }

    public PresenterFactory provideReadMessagePresenterFactory(MPMApiWrapper api, AppConfig config,
            SharedPreferences readMessages) {
        return () -> new ReadMessagePresenter(api, config, readMessages);
    }

    public ServiceClient providePresenterLoader(PresenterFactory factory) {
        return new ServiceClient(context, factory);
    }
}
