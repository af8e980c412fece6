/*
 * Shows the message list. The fragment is injected with its presenter loader in onCreate, the base
 * class loads the presenter once the view exists, and each resume asks the presenter to load
 * messages. The presenter answers through the MessagesView calls, which refill or prepend the
 * adapter and switch between the list and the error view. Tapping a row opens ReadMessageActivity
 * with the parcelled message and hides the list until displayMessages or updateMessages shows it
 * again.
 */
package com.galvadex.mpmdagger.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.galvadex.mpmdagger.R;
import com.galvadex.mpmdagger.models.MessageModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

import com.galvadex.mpmpanel.app.MpmPanelApp;

import messages.MessagesModule;
import messages.MessagesPresenter;
import messages.MessagesView;

import network.NetworkModule;

public class MessagesFragment 
extends ViewFragment<MessagesPresenter> 
implements MessagesView {
    
    private static final String TAG = MessagesFragment.class.getSimpleName();
    
    
    private RecyclerView mMessagesRecyclerView = null;
    private MessagesAdapter mMessagesAdapter = null;

    /**
     * Set in onPause so the next onResume also asks for a refresh; the first resume after creation
     * skips it.
     */
    private boolean mIsFromPauseState = false;

    public MessagesFragment() {
        // Required empty public constructor
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen here, before onViewCreated, because the base class starts the
        // loader there and onCreateLoader reads the injected lazy loader.
        MpmPanelApp.getAppComponent()
        .plusMessages(new MessagesModule(MpmPanelApp.getAppComponent().getContext()), new NetworkModule())
        .inject(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity srcActivity = getActivity();
        // Only an activity implementing MainScreenHeaderView gets the header update; other
        // activities are left as they are.
        if(srcActivity != null && srcActivity instanceof MainScreenHeaderView) {
            ((MainScreenHeaderView) srcActivity)
                .onMainScreenHeaderView(0, R.string.Messages);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_messages, container, false);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsFromPauseState = true;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.Messages);
    
        // Example: create then resume calls loadMessages only; pause then resume calls refresh
        // followed by loadMessages.
        if(mIsFromPauseState) {
            mIsFromPauseState = false;
            presenter.refresh();
        }
        presenter.loadMessages(false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // R.id.list must be a RecyclerView in layout_messages, or this cast fails.
        mMessagesRecyclerView = (RecyclerView) root.id(R.id.list)
                .getView();
        mMessagesAdapter = new MessagesAdapter(getContext(), R.layout.message_list_item);

        mMessagesRecyclerView.setAdapter(mMessagesAdapter);
    }

    private static class MessagesAdapter extends BaseRecyclerAdapter<MessageModel, MessagesAdapter.MessageViewHolder> {

        MessagesAdapter(Context context, int layoutRes) {
            super(context, layoutRes);
        }

        @Override
        public void bind(MessageViewHolder holder, MessageModel model) {
            if(model != null && model.msgData != null) {
                String message = null;
                // A JSONException leaves the text null, so it is skipped below.
                try {
                    message = model.msgData.has("text") ?
                            model.msgData.getString("text") : null;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only the text is shown in the row, so a message without a title shows it too.
                if(message != null) {
                    holder.message.setText(message);
                }
                // Unread rows get bgMessageUnread and read rows get white; both branches set the
                // color because recycled rows keep their previous background.
                if(!model.isRead) {
                    holder.itemView.setBackgroundColor(getContext().getResources().getColor(R.color.bgMessageUnread));
                } else {
                    holder.itemView.setBackgroundColor(getContext().getResources().getColor(android.R.color.white));
                }

                // The listener captures this row's model, so a recycled row gets a fresh listener
                // on each bind.
                holder.itemView
                        .setOnClickListener(v-> {
                            Intent intent = new Intent(getContext(), ReadMessageActivity.class);
                            intent.putExtra(ReadMessageActivity.MESSAGE_MODEL_KEY, Parcels.wrap(model));
                            getContext().startActivity(intent);
                            // Hiding the list keeps it out of sight while the reading screen
                            // opens; displayMessages and updateMessages make it visible again.
                            final View rootView = v.getRootView();
                            if(rootView != null) {
                                final View rv = rootView.findViewById(R.id.list);
                                if(rv != null) {
                                    rv.setVisibility(View.GONE);
                                }
                            }
                        });
            }
        }

        @Override
        public MessagesAdapter.MessageViewHolder create(View view) {
            return new MessageViewHolder(view);
        }
        
        
        class MessageViewHolder extends RecyclerView.ViewHolder {
            TextView message; // could be null

            MessageViewHolder(View itemView) {
                super(itemView);
                message = (TextView) itemView.findViewById(R.id.message);
            }
        }
    }
    
    
    @Override
    public void displayMessages(List<MessageModel> messages, int flag) {
        // clear and addAll do not notify, so the explicit notify below is what redraws the rows;
        // the new list replaces the old one rather than merging with it.
        mMessagesAdapter.clear();
        mMessagesAdapter.addAll(messages);
        mMessagesAdapter.notifyDataSetChanged();
        mMessagesRecyclerView.setVisibility(View.VISIBLE);

        root.id(R.id.error).gone();
    }

    @Override
    public void displayNoMessages() {
        // Hides the list and shows the error view, the reverse of what the two display calls do.
        mMessagesRecyclerView.setVisibility(View.GONE);
        root.id(R.id.error).visible();
    }

    @Override
    public void updateMessages(MessageModel message, int flag) {
        // Prepends the new message so it appears first; the rest of the list is not reloaded.
        mMessagesAdapter.addFirstItem(message);
        mMessagesAdapter.notifyDataSetChanged();
        mMessagesRecyclerView.setVisibility(View.VISIBLE);

        root.id(R.id.error).gone();
    }


    /**
     * Loading, error and hide calls from the presenter leave the screen unchanged.
     */
    @Override
    public void showLoading() {

    }

    public void showErrorRetry() {

    }

    @Override
    public void hideLoading() {

    }
}
