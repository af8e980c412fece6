package messages;

import android.content.SharedPreferences;

import com.galvadex.mpmdagger.models.MessageModel;
import com.galvadex.mpmdagger.presenters.Presenter;
import com.galvadex.mpmdagger.ui.MessagesNullView;
import com.galvadex.mpmlib.MobilePeopleMeter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the messages the SDK has received and keeps; a message counts as read once its id is in
 * the read set that ReadMessagePresenter fills.
 */
public class MessagesPresenter implements Presenter {

    private final SharedPreferences readMessages;
    private MessagesView view = MessagesNullView.get();
    private List<MessageModel> messages = null;

    public MessagesPresenter(SharedPreferences readMessages) {
        this.readMessages = readMessages;
    }

    @Override
    public void start() {
        // Nothing runs before a view asks through loadMessages.
    }

    @Override
    public void attachView(Object view) {
        this.view = (MessagesView) view;
    }

    @Override
    public void detachView() {
        this.view = MessagesNullView.get();
    }

    /**
     * Drops the kept list, so the next loadMessages reads the messages and their read marks again.
     */
    public void refresh() {
        messages = null;
    }

    /**
     * Shows the kept list, read from the SDK first when there is none yet or reload is set. The
     * flag passed to the view is the number of unread messages.
     */
    public void loadMessages(boolean reload) {
        int unread = 0;
        if (messages == null || reload) {
            messages = new ArrayList<>();
            Set<String> read = readMessages.getStringSet(MessagesModule.READ_IDS_KEY, new HashSet<>());
            for (String json : MobilePeopleMeter.getMessages()) {
                try {
                    MessageModel model = new MessageModel();
                    model.msgData = new JSONObject(json);
                    model.id = model.msgData.getString("id");
                    model.isRead = read.contains(model.id);
                    messages.add(model);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        for (MessageModel model : messages) {
            if (!model.isRead) {
                unread++;
            }
        }
        if (messages.isEmpty()) {
            view.displayNoMessages();
        } else {
            view.displayMessages(messages, unread);
        }
    }
}
