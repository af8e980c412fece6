package messages;

import org.json.JSONObject;

/**
 * View contract of one opened message and its read mark.
 */
public interface ReadMessageView {
    void displayMessage(JSONObject msgData);
    void showMessageReadProgessBar();
    void showMessageRead();
    void showLoading();
    void showErrorRetry();
}
