/*
 * Shows the panel's profile and connection status screen and acts as the view half of a presenter
 * pair: the injected `presenter` pushes state in through the `ProfileView` callbacks, and user
 * actions are passed back to it. Widgets are reached through `root` by resource id and shown or
 * hidden with `visible()` and `gone()`. All toasts go through the single `mToast` field, so a new
 * message cancels the one still on screen instead of queueing behind it. `mViewCreated` links
 * `onViewCreated` to the first `onResume`, and five quick taps on the panelist id capture the
 * screen and send it as an app report.
 */
package com.galvadex.mpmpanel.ui;

import app.login.ProfilePresenter;
import app.login.ProfileView;
import app.login.ServicesModule;
import app.di.providers.ServiceModule;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.androidquery.AQuery;
import com.galvadex.mpmdagger.ui.ViewFragment;
import com.galvadex.mpmpanel.R;
import com.galvadex.mpmpanel.app.MpmPanelApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ProfileFragment extends ViewFragment<ProfilePresenter> implements ProfileView{
    private static String TAG = "ProfileFragment";
    /**
     * Set in onViewCreated and cleared by the next onResume, so the status refresh is skipped on
     * the resume that directly follows view creation and runs on every later resume.
     */
    private boolean mViewCreated;
    /**
     * One shared toast for the whole fragment; each caller cancels the current one before making a
     * new one, so only the latest message stays visible.
     */
    private Toast mToast;

    public ProfileFragment() {
        mViewCreated = false;
        mToast = null;
        // Injection runs in the constructor, before any lifecycle callback, by extending the app
        // component with a ServicesModule built from the application context and a ServiceModule.
        MpmPanelApp.getAppComponent().plus(new ServicesModule(MpmPanelApp.getAppComponent().getContext()), new ServiceModule()).inject(this);
    }

    private void checkExtraButtonDelimiterView() {
        ArrayList<Integer> extraButtonsIdList = new ArrayList<>();
        extraButtonsIdList.add(R.id.connectionSuccess);
        extraButtonsIdList.add(R.id.connectionError);
        extraButtonsIdList.add(R.id.appKillerFound);
        extraButtonsIdList.add(R.id.wrongTime);
        extraButtonsIdList.add(R.id.vpnOverriden);

        for (int i = 0; i < extraButtonsIdList.size(); i++) {
            if (root.id(extraButtonsIdList.get(i).intValue()).getView().getVisibility() != View.GONE) {
                return;
            }
        }
    }

    private void checkExtraButtonEnabled() {
        ArrayList<Integer> extraButtonsIdList = new ArrayList<>();

        for (int i = 0; i < extraButtonsIdList.size(); i++) {
            if (root.id(extraButtonsIdList.get(i).intValue()).getView().getVisibility() != View.GONE) {
                return;
            }
        }
    }

    /**
     * Needs an active, connected network; without one it shows a short toast and returns before
     * any screenshot is taken.
     */
    private void prepareAppReportGeneration() {
        ConnectivityManager connMgr =
                (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            if (mToast != null)
                mToast.cancel();
            mToast = Toast.makeText(getContext(), R.string.requires_internet_connection, Toast.LENGTH_SHORT);
            mToast.show();

            return;
        }

        if (networkInfo != null && networkInfo.isConnected()) {
            // The drawing cache is enabled only long enough for createBitmap to copy it into a new
            // bitmap, then turned off again.
            View rootView = getActivity().getWindow().getDecorView().getRootView();
            rootView.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                // PNG is lossless, so Android ignores the quality value of 100 for this format.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                byteArrayOutputStream.close();
            } catch (IOException e) {
                // On an IOException the stack trace is printed and whatever bytes the stream
                // already holds are still sent below.
                e.printStackTrace();
            }
            final byte[] screen = byteArrayOutputStream.toByteArray();

            if (screen != null)
                presenter.sendAppReport(screen);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View mView = inflater.inflate(R.layout.profile_fragment, container, false);

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Creates an empty placeholder toast on the application context so mToast is not null and
        // the cancel calls elsewhere have something to cancel.
        mToast = Toast.makeText(view.getContext().getApplicationContext(), "", Toast.LENGTH_SHORT);
        mViewCreated = true;

        // Each image is tinted with the accent color; the null checks skip a view that is missing
        // from the layout.
        ImageView imageView = root.id(R.id.aapButtonImage).getImageView();
        if (imageView != null)
            imageView.setColorFilter(getContext().getColor(R.color.colorAccent));
        imageView = root.id(R.id.connectionErrorImage).getImageView();
        if (imageView != null)
            imageView.setColorFilter(getContext().getColor(R.color.colorAccent));


        root.id(R.id.update).clicked(v -> {
            presenter.uploadFilesNow();
        });
        // A short tap uploads files now, and a long press asks for a settings update; returning
        // true consumes the long press so the short-tap action does not also run.
        root.id(R.id.update).getButton().setOnLongClickListener(v -> {
            presenter.requestSettingsUpdate();
            return true;
        });

        root.id(R.id.traficPauseButton).getView().setOnClickListener(v -> {
            // ToggleButton flips its checked state before calling the click listener, so checked
            // here means the user just turned pause on.
            if (((ToggleButton)v).isChecked())
                presenter.pauseMeasuring();
            else
                presenter.resumeMeasuring();
        });
        // Same toggle pattern as the pause button: the new checked state decides whether raw
        // recording is enabled or disabled.
        root.id(R.id.rawRecordRequest).getView().setOnClickListener(v -> {
            if (((ToggleButton)v).isChecked())
                presenter.enableRawRecord();
            else
                presenter.disableRawRecord();
        });

        // The panelist id text doubles as a hidden trigger for the app report; see the tap counter
        // below.
        root.id(R.id.panelist_id).getView().setOnTouchListener(hiddenActionTouchListener);

        root.id(R.id.lastQueuedMessageSectionLayout).getView().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }
        );

        root.id(R.id.accessActivityLauncher).getView().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens AccessActivity on top of the hosting activity.
                        startActivity(new Intent(ProfileFragment.this.getActivity(), AccessActivity.class));
                    }
                }
        );
    }

    // Five quick taps generate an app report
    private View.OnTouchListener hiddenActionTouchListener = new View.OnTouchListener() {
        // Tap state is kept in the anonymous listener and lives as long as this fragment instance.
        int numberOfTaps = 0;
        long lastTapTimeMs = 0;
        long touchDownMs = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only the press time is noted here; all counting happens on release.
                    touchDownMs = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    // A press held longer than the system tap timeout is not a tap, so it clears
                    // the whole sequence.
                    if (System.currentTimeMillis() - touchDownMs > ViewConfiguration.getTapTimeout()) {
                        // If we broke the tap timeout, reset the sequence
                        numberOfTaps = 0;
                        lastTapTimeMs = 0;

                        return true;
                    }

                    // A tap continues the run only if it comes within the double-tap timeout of
                    // the previous release. For example, with a 300 ms timeout, taps 200 ms apart
                    // keep adding up, while a 400 ms gap restarts the count at 1.
                    if (numberOfTaps > 0
                            && (System.currentTimeMillis() - lastTapTimeMs) < ViewConfiguration.getDoubleTapTimeout()) {
                        numberOfTaps += 1;
                    } else {
                        numberOfTaps = 1;
                    }

                    lastTapTimeMs = System.currentTimeMillis();

                    // The count resets before the report starts, so a sixth quick tap begins a new
                    // sequence rather than firing again.
                    if (numberOfTaps == 5) {
                        numberOfTaps = 0;
                        generateAppReport(ProfileFragment.this);
                    }
            }

            // Every event is consumed, including moves and cancels, which are otherwise ignored.
            return true;
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // The activity title is set again on each resume because the hosting activity can show
        // other screens in between.
        getActivity().setTitle(R.string.title_activity_settings);

        // Skips the refresh once after view creation and clears the flag so later resumes refresh.
        if (mViewCreated) {
            mViewCreated = false;
            return;
        }

        presenter.refreshStatus();
    }

    private static void generateAppReport(final ProfileFragment program) {
        // Static bridge used by the tap listener to reach the instance method through the fragment
        // it is given.
        program.prepareAppReportGeneration();
    }

    @Override
    public void showFileUploadInProgress() {
        // The update button is disabled and its count text swapped for a progress indicator until
        // one of the two hide methods below restores them.
        root.id(R.id.update).getButton().setEnabled(false);
        root.id(R.id.update).getButton().setClickable(false);
        root.id(R.id.updateProgress).visible();
        root.id(R.id.filesToUploadText).gone();
    }

    @Override
    public void hideFileUploadInProgress(final String text) {
        root.id(R.id.update).getButton().setClickable(true);
        root.id(R.id.update).getButton().setEnabled(true);
        root.id(R.id.updateProgress).gone();
        root.id(R.id.filesToUploadText).visible();

        // The widgets are restored first; the toast is then skipped while the screen is not
        // interactive, so no message appears on a dark screen.
        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        if (!powerManager.isInteractive())
            return;

        if (mToast != null)
            mToast.cancel();
        mToast = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    @Override
    public void hideFileUploadInProgressSilently() {
        root.id(R.id.update).getButton().setClickable(true);
        root.id(R.id.update).getButton().setEnabled(true);
        root.id(R.id.updateProgress).gone();
        root.id(R.id.filesToUploadText).visible();
    }

    @Override
    public void displayLastMessageTimestamp(long timestamp) {
        String formattedString;

        // Any timestamp below this fixed threshold, including 0, is shown as the "never" string.
        if (timestamp < 1354000000000L) {
            root.id(R.id.lastQueuedMessageTime).text(R.string.never);
            return;
        }

        // Formatted with the device's default time zone; Locale.ENGLISH keeps the digits ASCII
        // whatever the device language is.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        formattedString = sdf.format(new Date(timestamp));

        root.id(R.id.lastQueuedMessageTime).text(formattedString);
    }

    @Override
    public void displayLastServerConnectionTimestamp(long timestamp) {
        String formattedString;

        // Same threshold and pattern as the queued-message time, applied to the server connection
        // label.
        if (timestamp < 1354000000000L) {
            root.id(R.id.lastServerConnectionTime).text(R.string.never);
            return;
        }

        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        formattedString = sdf.format(new Date(timestamp));

        root.id(R.id.lastServerConnectionTime).text(formattedString);
    }

    @Override
    public void displayFilesToUpload(int pairsToUpload) {
        // The update button carries the count after a label string, e.g. the label followed by "
        // 12".
        root.id(R.id.update).text(getString(R.string.files_left_to_upload) + " " + pairsToUpload);

        // Color bands by count: 1–9 use the tab indicator text color, 10–29 use opaque RGB
        // 204,188,18, and 30 or more use red. For example, 25 is shown as "25" in the middle
        // color.
        if (pairsToUpload > 0) {
            if (pairsToUpload < 10)
                root.id(R.id.filesToUploadText).getTextView().setTextColor(getResources().getColor(android.R.color.tab_indicator_text));
            else if (pairsToUpload < 30)
                root.id(R.id.filesToUploadText).getTextView().setTextColor(Color.argb(255, 204, 188, 18));
            else
                root.id(R.id.filesToUploadText).getTextView().setTextColor(Color.RED);

            root.id(R.id.filesToUploadText).text(String.valueOf(pairsToUpload));
        } else {
            // Zero or a negative count always shows "0" in the default color.
            root.id(R.id.filesToUploadText).getTextView().setTextColor(getResources().getColor(android.R.color.tab_indicator_text));
            root.id(R.id.filesToUploadText).text("0");
        }
    }

    @Override
    public void updateError(final String text) {
        PowerManager powerManager = (PowerManager)getActivity().getSystemService(Context.POWER_SERVICE);
        // Error toasts are suppressed while the screen is not interactive, and nothing else in the
        // view changes.
        if (!powerManager.isInteractive())
            return;

        if (mToast != null)
            mToast.cancel();
        mToast = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    @Override
    public void displayProfileData(HashMap<String, Object> profileData) {
        // A null map leaves the widgets untouched.
        if (profileData != null) {
            int aapFlagsVersion = 0;
            // A missing key keeps the value 0, which counts as access and shows the button. A
            // value that is not an Integer throws ClassCastException, and a null value throws
            // NullPointerException on unboxing.
            if (profileData.containsKey("aapAccess")) {
                aapFlagsVersion = (Integer) profileData.get("aapAccess");
            }

            // Values from 0 to 99, and negatives other than -1, show the button; -1 or 100 and
            // above hide it. For example, 5 shows it and 150 hides it. Only the showing branch
            // also reveals the status container.
            if (aapFlagsVersion != -1 && aapFlagsVersion < 100) {
                root.id(R.id.connectStatusGreen).visible();
                root.id(R.id.aapButtonText).visible();
                root.id(R.id.aapButton).visible();
            } else {
                root.id(R.id.aapButtonText).gone();
                root.id(R.id.aapButton).gone();
            }
        }
    }

    @Override
    public void displayCredentials(long panelistId, String magicNumber, String aapToken) {
        root.id(R.id.panelist_id).text("ID: " + panelistId);

        if (aapToken != null && aapToken.length() > 0) {
            TextView aapTokenView = root.id(R.id.aapToken).getTextView();
            // The token is wrapped in underlined parentheses with spaces, so "abc" is shown as "(
            // abc )" with an underline.
            aapTokenView.setText(Html.fromHtml("<u>(" + " " + aapToken + " )</u>"));
            aapTokenView.setVisibility(View.VISIBLE);
        } else
            root.id(R.id.aapToken).gone();

        // Only the label's visibility is toggled; the number view keeps its old text when the
        // value is empty.
        if (magicNumber != null && magicNumber.length() > 0) {
            root.id(R.id.magicNumber).text(magicNumber);
            root.id(R.id.magicNumberLabel).visible();
        } else
            root.id(R.id.magicNumberLabel).gone();
    }

    /*********************************************************************************************
    ***    Connection info section
    *********************************************************************************************/
    @Override
    public void showConnectionSuccess() {
        // Each show method in this section also reveals the connectStatusGreen container, but the
        // hide methods never hide it. checkLastMessageTableVisibility does that once no icon is
        // left.
        root.id(R.id.connectStatusGreen).visible();
        root.id(R.id.connectionSuccessText).visible();
        root.id(R.id.connectionSuccess).visible();
    }

    @Override
    public void hideConnectionSuccess() {
        root.id(R.id.connectionSuccessText).gone();
        root.id(R.id.connectionSuccess).gone();
    }

    @Override
    public void showConnectionError() {
        root.id(R.id.connectStatusGreen).visible();
        root.id(R.id.connectionErrorLayout).visible();
        root.id(R.id.connectionError).visible();
    }

    @Override
    public void hideConnectionError() {
        root.id(R.id.connectionErrorLayout).gone();
        root.id(R.id.connectionError).gone();
    }

    /**
     * Hides only the three icons and leaves their text views as they are.
     */
    public void hideMessages() {
        root.id(R.id.connectionError).gone();
        root.id(R.id.connectionSuccess).gone();
        root.id(R.id.wrongTime).gone();
    }

    public void showWrongTime() {
        root.id(R.id.connectStatusGreen).visible();
        root.id(R.id.wrongTimeText).visible();
        root.id(R.id.wrongTime).visible();
    }

    @Override
    public void hideWrongTime() {
        root.id(R.id.wrongTimeText).gone();
        root.id(R.id.wrongTime).gone();
    }

    @Override
    public void showVPNOverridenButton() {
        root.id(R.id.connectStatusGreen).visible();
        root.id(R.id.vpnOverridenText).visible();
        root.id(R.id.vpnOverriden).visible();
    }

    @Override
    public void hideVPNOverridenButton() {
        root.id(R.id.vpnOverridenText).gone();
        root.id(R.id.vpnOverriden).gone();
    }

    @Override
    public void showAppReportProgress() {
        // The progress indicator takes the panelist id's place while a report is being generated,
        // and the hide method swaps them back.
        root.id(R.id.appReportProgress).visible();
        root.id(R.id.panelist_id).gone();
    }

    @Override
    public void hideAppReportProgress() {
        root.id(R.id.appReportProgress).gone();
        root.id(R.id.panelist_id).visible();
    }

    @Override
    public void showRawRecordButton() {
        root.id(R.id.rawRecordRequest).visible();
    }

    @Override
    public void hideRawRecordButton() {
        root.id(R.id.rawRecordRequest).gone();
    }

    @Override
    public void setRawRecordButtonState(boolean state) {
        ((ToggleButton)root.id(R.id.rawRecordRequest).getView()).setChecked(state);
    }

    @Override
    public void showLocationTrackerColdStart() {
        root.id(R.id.connectStatusGreen).visible();
        root.id(R.id.locationTrackerOffText).visible();
        root.id(R.id.locationTrackerOffBackground).visible();
    }

    @Override
    public void hideLocationTrackerColdStart() {
        root.id(R.id.locationTrackerOffText).gone();
        root.id(R.id.locationTrackerOffBackground).gone();
    }

    @Override
    public void showPauseButton() {
        root.id(R.id.traficPauseButton).visible();
    }

    @Override
    public void hidePauseButton() {
        root.id(R.id.traficPauseButton).gone();
    }

    @Override
    public void setPauseButtonState(boolean state) {
        ((ToggleButton) root.id(R.id.traficPauseButton).getView()).setChecked(state);
    }

    @Override
    public void showAppKillerFound() {
        root.id(R.id.connectStatusGreen).visible();
        root.id(R.id.appKillerFound).visible();
    }

    @Override
    public void hideAppKillerFound() {
        root.id(R.id.appKillerFound).gone();
    }

    @Override
    public void setMessageAppKillerFound(String appKillerFound) {
        String message;
        // A null or empty name uses a separate template. Otherwise the template gets three
        // arguments: the found app's name, then the app name twice.
        if (appKillerFound == null || appKillerFound.length() == 0)
            message = getString(R.string.ui_info_message_app_killer_template_name_empty);
        else
            message = String.format(getString(R.string.ui_info_message_app_killer_template),
                    appKillerFound, getString(R.string.app_name), getString(R.string.app_name));

        (root.id(R.id.appKillerFoundText)).getTextView().setText(Html.fromHtml(message));
    }

    @Override
    public void setMessageConnectionErrorNoConnection() {
        (root.id(R.id.connectionErrorText)).text(R.string.connection_error_no_connection);
    }

    @Override
    public void setMessageConnectionErrorNoUrlSet() {
        (root.id(R.id.connectionErrorText)).text(R.string.connection_error_no_url_set);
    }

    @Override
    public void setMessageConnectionErrorInvalidUrl() {
        (root.id(R.id.connectionErrorText)).text(R.string.connection_error_invalid_url);
    }

    @Override
    public void setMessageConnectionErrorWifiTimeout() {
        (root.id(R.id.connectionErrorText)).text(R.string.connection_error_wifi_timeout);
    }

    @Override
    public void setMessageUploadFailedNoConnectionLongTime() {
        (root.id(R.id.connectionErrorText)).text(R.string.please_insert_sim_card_permanent);
    }

    /*********************************************************************************************
    ***    Yandex extensions
    *********************************************************************************************/

    public void showYandexBrowserPluginButton() {
        // Each call replaces the click listener on the hide control. A click tells the presenter
        // to hide the plugin, then calls the local hide method.
        root.id(R.id.yandexBrowserPluginHide).clicked(onClickListener -> {
            presenter.hideYandexPlugin();
            hideYandexBrowserPluginButton();
        });

        root.id(R.id.connectStatusGreen).visible();
    }

    public void hideYandexBrowserPluginButton() {
    }

    public void hideExtraButtons() {
    }

    /**
     * Decides container and text visibility from the current state of the individual rows, so it
     * must run after the show and hide calls that set those rows.
     */
    @Override
    public void checkLastMessageTableVisibility() {
        ArrayList<Integer> extraListRow1 = new ArrayList<>();
        extraListRow1.add(R.id.connectionSuccess);
        extraListRow1.add(R.id.connectionError);
        extraListRow1.add(R.id.appKillerFound);
        extraListRow1.add(R.id.wrongTime);
        extraListRow1.add(R.id.vpnOverriden);
        extraListRow1.add(R.id.locationTrackerOffBackground);
        extraListRow1.add(R.id.aapButton);
        int extraListRow1Enabled = 0;
        // Counts the visible first-row icons; if none are visible, the whole container is hidden
        // and the second row is left alone.
        for (int i = 0; i < extraListRow1.size(); i++) {
            if (root.id(extraListRow1.get(i).intValue()).getView().getVisibility() == View.GONE)
                continue;

            extraListRow1Enabled++;
        }

        if (extraListRow1Enabled == 0) {
            root.id(R.id.connectStatusGreen).gone();
            return;
        }

        ArrayList<Integer> extraListRow2 = new ArrayList<>();
        extraListRow2.add(R.id.vpnOverridenText);
        extraListRow2.add(R.id.wrongTimeText);
        extraListRow2.add(R.id.connectionErrorLayout);
        extraListRow2.add(R.id.connectionSuccessText);
        extraListRow2.add(R.id.locationTrackerOffText);
        extraListRow2.add(R.id.aapButtonText);
        int extraListRow2Enabled = 0;
        // Counts visible second-row texts; the app-killer row has no entry here because its text
        // sits inside its own view.
        for (int i = 0; i < extraListRow2.size(); i++) {
            if (root.id(extraListRow2.get(i).intValue()).getView().getVisibility() == View.GONE)
                continue;

            extraListRow2Enabled++;
        }

        // Example: if only wrongTime and wrongTimeText are visible, both counts are 1 and
        // appKillerFound is gone, so wrongTimeText is hidden while its icon stays. The app-killer
        // view's visibility blocks this step because that row carries its own text.
        if (extraListRow2Enabled == 1 && root.id(R.id.appKillerFound).getView().getVisibility() == View.GONE) {
            // Hide the single visible second-row item
            for (int i = 0; i < extraListRow2.size(); i++) {
                if (root.id(extraListRow2.get(i).intValue()).getView().getVisibility() == View.GONE)
                    continue;

                root.id(extraListRow2.get(i)).gone();
            }
        }
    }

    @Override
    public void showAppReportGenerationFailedLimitExceededMessage() {
        // Undoes the report progress swap the same way as hideAppReportProgress before showing the
        // try-again toast.
        root.id(R.id.appReportProgress).gone();
        root.id(R.id.panelist_id).visible();

        if (mToast != null)
            mToast.cancel();
        mToast = Toast.makeText(getContext(), R.string.please_try_again_later, Toast.LENGTH_SHORT);
        mToast.show();
    }
}
