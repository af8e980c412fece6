/*
 * Runs the license-acceptance screen that comes before the main screen. It shows either one HTML
 * license in a WebView (displayLicense) or a list of legal documents
 * (displayMultipleLegalDocuments). For the list, it parses JSON into items sorted by id and builds
 * one checkbox row per item, and the accept button stays disabled until every non-optional box is
 * ticked. Accept records acceptance once and asks the presenter to refresh. checkPostNotifications
 * then requests the notification permission where needed and opens MainActivity whatever the
 * answer.
 */
package com.galvadex.mpmpanel.ui;

import app.login.LegalDocumentsView;
import app.login.RefreshPresenter;
import app.login.ServicesModule;

import app.di.providers.ServiceModule;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.ui.ViewActivity;
import com.galvadex.mpmlib.MobilePeopleMeter;
import com.galvadex.mpmpanel.R;
import com.galvadex.mpmpanel.app.MpmPanelApp;
import com.galvadex.mpmpanel.app.bus.BusEvents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import license.LicenseAcceptor;
import license.FlagStore;

public class LicenseActivity extends ViewActivity<RefreshPresenter> implements LegalDocumentsView {
    public static final String LOGIN_DATA_MODEL_EXTRA = "LOGIN_DATA_MODEL_EXTRA";
    public static final String HOUSEHOLD_ID_EXTRA = "HOUSEHOLD_ID_EXTRA";
    public static final String LOGIN_EXTRA = "LOGIN_EXTRA";
    private final String TAG = LicenseActivity.class.getSimpleName();
    private static final int ACTIVITY_RESULT_ENABLE_NOTIFICATION_REQ_CODE = 132;

    EventBus eventBus;
    AppConfig appConfig;

    private LinearLayout mDocumentContainer;
    private LinearLayout mDocumentCheckBoxArea;
    /**
     * Created at field initialisation on the thread that builds the activity; it is used to post
     * launchMainScreen out of the permission-result callback.
     */
    private Handler mRequestPermissionsResultHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection runs before the listeners below are set, so appConfig is available by the time
        // accept can be tapped.
        MpmPanelApp.getAppComponent().plusLicenseComponent(new ServicesModule(
                MpmPanelApp.getAppComponent().getContext()), new ServiceModule())
                .inject(this);

        setContentView(R.layout.activity_license);

        findViewById(R.id.btnAccept).setOnClickListener(v -> {
                    // FlagStore guards this step, so LicenseAcceptor runs only while the flag is
                    // unset. The refresh request is still sent on every tap.
                    if (!FlagStore.isLicenseAccepted()) {
                        new LicenseAcceptor().accept(MpmPanelApp.getAppComponent().getContext(), appConfig);
                        FlagStore.setLicenseAccepted(true);
                    }
                    presenter.requestRefresh();
                }
        );

        findViewById(R.id.btnCancel).setOnClickListener(v -> {
            presenter.cancelRefresh();
        });

        // These lookups must follow setContentView. parseDocumentJson, populateItems,
        // updateDocumentAcceptButton and displayLicense all use the cached containers.
        mDocumentContainer = (LinearLayout) findViewById(R.id.documentContainer);
        mDocumentCheckBoxArea = (LinearLayout) findViewById(R.id.documentCheckboxArea);
    }


    @Override
    public void displayMultipleLegalDocuments(JSONObject document) {
        ((AQuery) root.id(R.id.webView)).gone();
        ((AQuery) root.id(R.id.btnAccept)).enabled(false);
        // Accept is disabled before parsing and is re-enabled only by a checkbox click. So even
        // when every document is optional, it stays off until some box is clicked.
        parseDocumentJson(document);
    }

    /**
     * Holds one entry of the "docs" array. optional decides whether the row's checkbox is needed
     * to enable accept, and type picks the title of the page opened from the row.
     */
    private static class LegalDocumentItem {
        private int id;
        private String name;
        private String url;
        private int type;
        private boolean optional;

        LegalDocumentItem(int id, String name, String url, int type, boolean optional) {
            this.id = id;
            this.name = name;
            this.url = url;
            this.type = type;
            this.optional = optional;
        }

        int getId() {
            return id;
        }

        String getName() {
            return name;
        }

        String getUrl() {
            return url;
        }

        int getType() {
            return type;
        }

        boolean isOptional() {
            return optional;
        }
    }

    /**
     * Finishes this activity after starting MainActivity, so pressing back on the main screen does
     * not return here.
     */
    private void launchMainScreen() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Expects an object with a "docs" array whose entries need "id" and "url" and may have "name",
     * "type" and "optional". The object may also carry "title", "accept" and "decline". A null
     * document, a missing or empty "docs", or any JSONException (such as an entry without "url")
     * ends in showErrorRetry.
     */
    private void parseDocumentJson(JSONObject document) {
        ArrayList<LegalDocumentItem> arr = new ArrayList<>();
        try {
            if (document != null && document.has("docs")) {
                JSONArray docs = document.getJSONArray("docs");
                int docCount = docs.length();
                for (int i = 0; i < docCount; ++i) {
                    JSONObject tmp = docs.getJSONObject(i);
                    int id = tmp.getInt("id");
                    String url = tmp.getString("url");
                    String name = tmp.has("name") ? tmp.getString("name") : null;
                    // -1 marks a missing type; a missing "optional" means the document is
                    // required.
                    int type = tmp.has("type") ? tmp.getInt("type") : -1;
                    boolean optional = tmp.has("optional") && tmp.getBoolean("optional");
                    arr.add(new LegalDocumentItem(id, name, url, type, optional));
                }
                // An empty document list is treated as an error
                if (docCount > 0) {
                    // Rows appear in ascending id order, so ids 3, 1, 2 become 1, 2, 3.
                    // Collections.sort is stable, so equal ids keep their JSON order.
                    Collections.sort(arr, new Comparator<LegalDocumentItem>() {
                        @Override
                        public int compare(LegalDocumentItem item1, LegalDocumentItem item2) {
                            return Integer.compare(item1.getId(), item2.getId());
                        }
                    });
                    // A JSONException in these header overrides (for example, "accept" not being
                    // an object) skips the rows and shows the error state. Any text already
                    // changed by then stays changed.
                    if (document.has("title")) {
                        ((AQuery) root.id(R.id.docTitle)).text(document.getString("title").trim());
                    }
                    if (document.has("accept")) {
                        JSONObject acceptButton = document.getJSONObject("accept");
                        if (acceptButton.has("name")) {
                            ((AQuery) root.id(R.id.btnAccept)).text(acceptButton.getString("name").trim());
                        }
                    }
                    if (document.has("decline")) {
                        JSONObject declineButton = document.getJSONObject("decline");
                        if (declineButton.has("name")) {
                            ((AQuery) root.id(R.id.btnCancel)).text(declineButton.getString("name").trim());
                        }
                        // "gone" hides the decline button entirely; its label may already have
                        // been set just above.
                        if (declineButton.has("gone") && declineButton.getBoolean("gone")) {
                            ((AQuery) root.id(R.id.btnCancel)).gone();
                        }
                    }
                    populateItems(arr);
                    mDocumentContainer.setVisibility(View.VISIBLE);
                    return;
                }
            }
        } catch (JSONException ignore) {
        }
        showErrorRetry();
    }

    /**
     * removeAllViews runs first, so a repeated call replaces the rows instead of adding
     * duplicates. Each row shows the item's name, or its url when no name was given.
     */
    private void populateItems(ArrayList<LegalDocumentItem> arr) {
        mDocumentCheckBoxArea.removeAllViews();

        for (LegalDocumentItem item : arr) {
            View layoutItem = getLayoutInflater().inflate(R.layout.item_document, mDocumentCheckBoxArea, false);

            CheckBox checkBox = layoutItem.findViewById(R.id.checkBox);
            TextView tvDocName = layoutItem.findViewById(R.id.tvDocName);

            tvDocName.setText(item.getName() != null ? item.getName() : item.getUrl());

            tvDocName.setClickable(true);
            tvDocName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pageTitle;
                    // 0, 1 and 2 each pick their own title string. Any other value, including the
                    // -1 used for a missing type, uses itemVal_menu_licence.
                    switch (item.getType()) {
                        case 0:
                            pageTitle = getString(R.string.activity_legal_doc_title_privacy_policy);
                            break;
                        case 1:
                            pageTitle = getString(R.string.activity_legal_doc_title_user_agrm);
                            break;
                        case 2:
                            pageTitle = getString(R.string.activity_legal_doc_title_faq);
                            break;
                        default:
                            pageTitle = getString(R.string.itemVal_menu_licence);
                            break;
                    }

                    // The event is posted sticky before HtmlScreenActivity starts, so it stays in
                    // the bus for a subscriber that registers after the new activity is up.
                    eventBus.postSticky(new BusEvents.HtmlContentRequestEvent(pageTitle, item.getUrl(), null));
                    startActivity(new Intent(getApplicationContext(), HtmlScreenActivity.class));
                }
            });

            // The item is stored as the checkbox tag; updateDocumentAcceptButton reads it back to
            // learn whether the row is optional.
            checkBox.setTag(item);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshAcceptButton(LicenseActivity.this);
                }
            });

            mDocumentCheckBoxArea.addView(layoutItem);
        }
    }

    /**
     * Scans the rows in order and stops at the first required box that is unchecked. Rows that are
     * required-checked, optional-unchecked, then required-unchecked give false at the third row.
     * With no rows, or only optional ones, the button is enabled.
     */
    private void updateDocumentAcceptButton() {
        boolean docAccepted = true;

        for (int i = 0, size = mDocumentCheckBoxArea.getChildCount(); i < size; ++i) {
            View item = mDocumentCheckBoxArea.getChildAt(i);
            CheckBox checkBox = item.findViewById(R.id.checkBox);
            if (!((LegalDocumentItem) checkBox.getTag()).isOptional() && !checkBox.isChecked()) {
                docAccepted = false;
                break;
            }
        }

        ((AQuery) root.id(R.id.btnAccept)).getButton().setEnabled(docAccepted);
    }

    /**
     * Static forwarder called from the anonymous checkbox listener with LicenseActivity.this.
     */
    static void refreshAcceptButton(LicenseActivity licenseActivity) {
        licenseActivity.updateDocumentAcceptButton();
    }

    @Override
    public void displayLicense(String description) {
        // In single-document mode the checkbox list is hidden and accept is enabled at once, since
        // there is nothing to tick. The HTML string is loaded directly with a UTF-8 charset.
        mDocumentContainer.setVisibility(View.GONE);
        ((AQuery) root.id(R.id.btnAccept)).enabled(true);
        ((AQuery) root.id(R.id.webView)).getWebView().loadData(description, "text/html; charset=utf-8", "utf-8");
        ((AQuery) root.id(R.id.webView)).visible();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.license_title);
    }

    /**
     * Shows the loading container and hides the retry area; hideLoading swaps these two
     * visibilities.
     */
    @Override
    public void showLoading() {
        ((AQuery) root.id(R.id.loading_container)).visibility(View.VISIBLE);
        ((AQuery) root.id(R.id.loading_error_retry)).visibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        ((AQuery) root.id(R.id.loading_container)).visibility(View.GONE);
        ((AQuery) root.id(R.id.loading_error_retry)).visibility(View.VISIBLE);
    }

    /**
     * Shows the error view and hides both the retry area and the loading container.
     * parseDocumentJson ends here on every failure path.
     */
    @Override
    public void showErrorRetry() {
        ((AQuery) root.id(R.id.loading_err)).visibility(View.VISIBLE);
        ((AQuery) root.id(R.id.loading_error_retry)).visibility(View.GONE);
        ((AQuery) root.id(R.id.loading_container)).visibility(View.GONE);
    }

    @Override
    public void displayNoInet() {
        ((AQuery) root.id(R.id.loading_error)).visible();
        ((AQuery) root.id(R.id.loading_error_retry)).visibility(View.GONE);
    }

    @Override
    public void hideNoInet() {
        ((AQuery) root.id(R.id.loading_error)).gone();
    }

    @Override
    public void closeView() {
        finish();
    }

    @Override
    public void checkPostNotifications() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU). Below that, the
        // main screen opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (MobilePeopleMeter.getContext().checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED) {
                launchMainScreen();
            } else {
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    // The request code ties the user's answer back to onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, ACTIVITY_RESULT_ENABLE_NOTIFICATION_REQ_CODE);
                } else {
                    requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, ACTIVITY_RESULT_ENABLE_NOTIFICATION_REQ_CODE);
                }
            }
        } else {
            launchMainScreen();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ACTIVITY_RESULT_ENABLE_NOTIFICATION_REQ_CODE:
                // MainActivity is launched for this request code whether or not the permission was
                // granted. Posting through the handler runs the launch after this callback
                // returns.
                mRequestPermissionsResultHandler.post(() -> launchMainScreen());
                break;
        }
    }
}
