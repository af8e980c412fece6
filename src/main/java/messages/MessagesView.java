package messages;

import com.galvadex.mpmdagger.models.MessageModel;

import java.util.List;

/**
 * View contract of the message list. MessagesNullView stands in while no view is attached.
 */
public interface MessagesView {
    void displayMessages(List<MessageModel> messages, int unreadCount);
    void displayNoMessages();
    void updateMessages(MessageModel message, int flag);
    void showLoading();
    void hideLoading();
}
