/*
 * Single shared MessagesView whose every call does nothing, reached through get(); it can be
 * passed wherever a MessagesView is required but no screen should react.
 */
package com.galvadex.mpmdagger.ui;

import com.galvadex.mpmdagger.models.MessageModel;

import java.util.List;

import messages.MessagesView;

public class MessagesNullView implements MessagesView {
    /**
     * Created once, when the class loads.
     */
    private static final MessagesNullView instance = new MessagesNullView();

    public static MessagesNullView get() {
        return instance;
    }

    @Override
    public void displayMessages(List<MessageModel> messages, int flag) {

    }

    @Override
    public void displayNoMessages() {

    }

    @Override
    public void updateMessages(MessageModel message, int flag) {

    }

    @Override
    public void showLoading() {

    }

    public void showErrorRetry() {

    }

    @Override
    public void hideLoading() {

    }
}
