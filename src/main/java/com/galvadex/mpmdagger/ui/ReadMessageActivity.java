/*
 * Shows one message in full. The activity is injected with its presenter loader, attaches itself
 * to the presenter on each resume, hands it the message unwrapped from the intent extra, and
 * detaches on pause. The presenter then fills the screen through displayMessage and switches the
 * read-status indicator from progress to done.
 */
package com.galvadex.mpmdagger.ui;

import android.os.Bundle;

import com.androidquery.AQuery;
import com.galvadex.mpmdagger.R;
import com.galvadex.mpmdagger.models.MessageModel;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

import com.galvadex.mpmpanel.app.MpmPanelApp;

import messages.MessagesModule;
import messages.ReadMessagePresenter;
import messages.ReadMessageView;

import network.NetworkModule;

public class ReadMessageActivity 
        extends ViewActivity<ReadMessagePresenter> 
        implements ReadMessageView {
    
    private static String TAG = ReadMessageActivity.class.getSimpleName();
    
    /**
     * Extra key shared with the message list, which stores the message under it with Parcels.wrap.
     */
    public final static String MESSAGE_MODEL_KEY = "messagemodelkey"; 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Injected before onPostCreate, where the base class starts the loader that needs the
        // injected lazy.
        MpmPanelApp.getAppComponent()
            .plusReadMessage(new MessagesModule(MpmPanelApp.getAppComponent().getContext()), new NetworkModule())
            .inject(this);

        setContentView(R.layout.layout_showmessage);
        setTitle("");
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        presenter.attachView(this);
        presenter.loadMessage(
                Parcels.<MessageModel>unwrap(getIntent().getParcelableExtra(MESSAGE_MODEL_KEY)));
    }

    @Override
    public void onPause() {
        // Detaching comes before super.onPause, mirroring the attach done after super.onResume.
        presenter.detachView();
        super.onPause();
    }

    @Override
    public void displayMessage(JSONObject msgData) {
            String title = null;
            String message = null;
            String msgtime = null;
            try {
                // An exception on any field leaves that field and every later one null.
                title = msgData.has("title") ? 
                    msgData.getString("title") : null;
                message = msgData.has("text") ?
                    msgData.getString("text") : null;
                msgtime = msgData.has("msgtime") ? 
                        msgData.getString("msgtime") : null;
                                    
            } catch (JSONException e) {
                e.printStackTrace();
            }
    	    // Title and text appear only together, with a colon appended to the title, so a title
    	    // of "Alert" shows as "Alert:"; the time is shown on its own.
    	    if(title != null && message != null) {
    	            root.id(R.id.mgstitle).text(title + ":");
    	            root.id(R.id.message).text(message);
    	        }
    	    if(msgtime != null) {
    	        root.id(R.id.msgtime).text(msgtime);
    	    }
    }

    @Override
    public void showMessageReadProgessBar() {
        root.id(R.id.messageReadStatus).visible();
    }

    @Override
    public void showMessageRead() {
        root.id(R.id.messageReadStatus).gone();
        root.id(R.id.messageReadStatusOK).visible();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showErrorRetry() {

    }

    public void hideLoading() {

    }
}
