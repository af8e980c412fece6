/*
 * Fragment that implements CredentialsView by writing the device id and login into two text views
 * of the about layout. Injection through the app component runs in the constructor, before any
 * lifecycle callback, with services built from the application context.
 */
package com.galvadex.mpmpanel.ui;

import app.login.CredentialsPresenter;
import app.login.CredentialsView;
import app.login.ServicesModule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.di.providers.ServiceModule;

import com.galvadex.mpmdagger.ui.ViewFragment;
import com.galvadex.mpmpanel.R;
import com.galvadex.mpmpanel.app.MpmPanelApp;

public class AboutFragment extends ViewFragment<CredentialsPresenter> implements CredentialsView {
    public AboutFragment() {
        MpmPanelApp.getAppComponent().aboutComponent(new ServicesModule(MpmPanelApp.getAppComponent().getContext()), new ServiceModule()).inject(this);
    }

    @Override
    public void displayCredentials(long id, String login) {
        // The id is shown as its decimal string.
        root.id(R.id.holo_id).text(String.valueOf(id));
        root.id(R.id.holo_login).text(login);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume, so the title is reapplied each time the fragment returns to the
        // foreground.
        getActivity().setTitle(R.string.about);
    }
}
