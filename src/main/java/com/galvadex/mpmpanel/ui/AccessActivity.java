/*
 * Shows a screen of permission rows, each with a button that sends the user to a system settings
 * page or a runtime permission prompt, and reports the outcome to the injected presenter. The
 * presenter sets each row's state through the show, hide and retry methods of the view interface.
 * Each show method binds a click listener and then styles the row as active, and each click
 * handler also resets its row by hiding it with the DEFAULT visibility. Replies come back through
 * onActivityResult and onRequestPermissionsResult, which map request codes to the presenter's
 * granted or refused callbacks and to a row update. A non-OK activity result arms
 * mDelayedUpdateState, so that later resumes ask the presenter to rebuild the layout.
 */
package com.galvadex.mpmpanel.ui;

import app.login.DashboardPresenter;
import app.login.PermissionButtonsPresenter;
import app.login.PermissionButtonsView;
import app.login.ServicesModule;

import app.di.providers.ServiceModule;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.galvadex.mpmdagger.ui.ViewActivity;
import com.galvadex.mpmpanel.R;
import com.galvadex.mpmpanel.app.MpmPanelApp;

import java.util.concurrent.Callable;

/**
 * Acts as the presenter's view. The presenter picks each row's state through the show, hide and
 * retry calls, and this class turns clicks and system replies back into presenter callbacks. Rows
 * come in a compact form (button, better icon, done marker, dot) and a full-row form (button,
 * texts, status badge, row container), each with its own hideButton, retryButton and showButton
 * overload.
 */
public class AccessActivity extends ViewActivity<DashboardPresenter> implements PermissionButtonsView {

    private static String TAG = "AccessActivity";
    /**
     * Request codes are distinct so that the two result callbacks can route each reply. The audio
     * record and location codes serve twice: once for the runtime prompt, and again for the app
     * details settings launch after a denial. Replies for them can therefore arrive through either
     * callback.
     */
    private static final int ACTIVITY_RESULT_ENABLE_VPN_REQ_CODE = 123;
    private static final int ACTIVITY_RESULT_ENABLE_APP_USAGE_STATS = 124;
    private static final int ACTIVITY_RESULT_ENABLE_LOC_TRACK_REQ_CODE = 125;
    private static final int ACTIVITY_RESULT_ENABLE_AUDIO_RECORD_REQ_CODE = 128;
    private static final int ACTIVITY_RESULT_ENABLE_ACC_SERVICE_REQ_CODE = 126;
    private static final int ACTIVITY_RESULT_ENABLE_IBO_REQ_CODE = 127;
    private static final int ACTIVITY_RESULT_ENABLE_SCHEDULE_EXACT_REQ_CODE = 131;
    private static final int ACTIVITY_RESULT_ENABLE_ACTIVITY_RECOGNITION_REQ_CODE = 132;
    private static final int ACTIVITY_RESULT_ENABLE_LOCATION_REQ_CODE = 129;
    /**
     * Used only for the location request made on Android 11 and later. Its permission reply
     * reaches the shared handler in onRequestPermissionsResult, but no presenter branch there
     * matches it.
     */
    private static final int ACTIVITY_RESULT_ENABLE_LOCATION_PART0_REQ_CODE = 130;

    /**
     * Zero means no layout refresh is pending. Any nonzero value makes onResume call
     * presenter.updateLayout; onActivityResult sets it to 1 after a non-OK result.
     */
    private int mDelayedUpdateState = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view is set first because every root.id lookup below addresses views of this
        // layout.
        setContentView(R.layout.activity_access);

        // Builds the access component with the services modules and injects this activity. This
        // happens before any listener is bound, so no click can reach the presenter earlier.
        MpmPanelApp.getAppComponent()
                .accessComponent(new ServicesModule(MpmPanelApp.getAppComponent().getContext()), new ServiceModule())
                .inject(this);

        final AccessActivity av = this;
        // The menu and close buttons behave the same: they save the presenter's access progress,
        // then onCloseCheck decides where to go and finishes the activity.
        root.id(R.id.bt_menu).clicked(v -> {
            av.syncAccessProgress();
            av.onCloseCheck();
        });
        root.id(R.id.close_button).clicked(v -> {
            av.syncAccessProgress();
            av.onCloseCheck();
        });
        // Each question icon opens the plain info dialog with its row's description string. The
        // plugin and tracker icons go through small helpers that do the same with their own
        // strings.
        root.id(R.id.aus_question).clicked(v -> av.showDescriptionDialog(R.string.aus_description));
        root.id(R.id.vpn_question).clicked(v -> av.showDescriptionDialog(R.string.vpn_description));
        root.id(R.id.acc_question).clicked(v -> av.showDescriptionDialog(R.string.acc_description));
        root.id(R.id.ibo_question).clicked(v -> av.showDescriptionDialog(R.string.ibo_description));
        root.id(R.id.aud_rec_question).clicked(v -> av.showDescriptionDialog(R.string.aud_rec_description));
        root.id(R.id.loc_question).clicked(v -> av.showDescriptionDialog(R.string.location_description));
        root.id(R.id.schedule_exact_question).clicked(v -> av.showDescriptionDialog(R.string.schedule_exact_description));
        root.id(R.id.acttion_question).clicked(v -> av.showDescriptionDialog(R.string.action_description));
        root.id(R.id.yandex_browser_plugin_question).clicked(v -> av.yandexBrowserPluginQuestionDialog());
        root.id(R.id.loctrack_question).clicked(v -> av.locationTrackerQuestionDialog());

        // Reads textColorSecondary from the AccessActivityIconStyle style as the neutral text
        // color for rows.
        final TypedArray styledAttributes = this.obtainStyledAttributes(R.style.AccessActivityIconStyle, new int[]{
                android.R.attr.textColorSecondary
        });

        // Falls back to the platform primary_text_light color when the style lacks the attribute.
        // This replaces the black initial value of DEFAULT_TEXT_COLOR.
        DEFAULT_TEXT_COLOR = styledAttributes.getColor(0, this.getResources().getColor(android.R.color.primary_text_light));
        // Recycled right after the single read, as the TypedArray API requires once the array is
        // no longer used.
        styledAttributes.recycle();
    }

    @Override
    public void onResume() {
        super.onResume();

        setTitle(R.string.title_activity_access);

        // Example: after a refused VPN prompt the flag is 1. The first resume updates and moves it
        // to 2. The next resume updates, resets it to 0 and then increments it to 1. Once armed,
        // the flag keeps alternating between 1 and 2, so every later resume calls updateLayout.
        if (mDelayedUpdateState > 0) {
            // Guarded for null. The counter below still advances when no presenter is set.
            if (presenter != null) {
                presenter.updateLayout();
            }
            if (mDelayedUpdateState == 2) {
                mDelayedUpdateState = 0;
            }
            mDelayedUpdateState++;
        }
    }

    /**
     * Compact-row reset or disabled styling. The done marker is always made invisible and
     * unclickable. For any other variant, such as DEFAULT, nothing else changes, so the button
     * keeps its current enabled state. For the four disabled variants the dot shows, the button is
     * disabled and the better icon is swapped.
     */
    private void hideButton(int variant, int optional, int buttonId, int betterId, int doneId, int dotId) {
        ((AQuery) root.id(doneId)).getView().setClickable(false);
        ((AQuery) root.id(doneId)).getView().setEnabled(false);
        ((AQuery) root.id(doneId)).invisible();
        // Variants are compared by enum ordinal because the view interface passes them as plain
        // ints. Callers must therefore send ButtonVisibility ordinals.
        if (variant == PermissionButtonsPresenter.ButtonVisibility.DISABLED.ordinal()
                || variant == PermissionButtonsPresenter.ButtonVisibility.GONE.ordinal()
                || variant == PermissionButtonsPresenter.ButtonVisibility.DISABLED_BONUS_0.ordinal()
                || variant == PermissionButtonsPresenter.ButtonVisibility.DISABLED_ALERT.ordinal()) {
            ((AQuery) root.id(dotId)).visible();
            ((AQuery) root.id(buttonId)).getButton().setEnabled(false);
            if (variant == PermissionButtonsPresenter.ButtonVisibility.DISABLED_ALERT.ordinal()) {
                // The report icon keeps whatever color filter was set before. After showButton has
                // run, that filter is the red_dark tint.
                root.id(betterId).getImageView().setImageResource(R.drawable.ic_report_dark_gray_24dp);
            } else {
                root.id(betterId).getImageView().setImageResource(R.drawable.ic_close_dark_gray_24dp);
                root.id(betterId).getImageView().setColorFilter(getResources().getColor(R.color.red));
            }
        }
        // GONE first receives the disabled styling above, then hides the dot as well.
        if (variant == PermissionButtonsPresenter.ButtonVisibility.GONE.ordinal()) {
            ((AQuery) root.id(dotId)).gone();
        }
    }

    /**
     * Full-row styling. The main button and its retry control are both disabled, and the retry
     * control is removed. For DISABLED, GONE and DISABLED_BONUS_0 the text reads unavailable in
     * the neutral color, the button gets the idle background, and the status image gets a disabled
     * badge. GONE then removes the whole row.
     */
    private void hideButton(int variant, int optional, int buttonId, int retryId, int textId, int hintId, int rowId, int statusId) {
        ((AQuery) root.id(buttonId)).getView().setClickable(false);
        ((AQuery) root.id(buttonId)).getView().setEnabled(false);
        ((AQuery) root.id(retryId)).getView().setClickable(false);
        ((AQuery) root.id(retryId)).getView().setEnabled(false);
        ((AQuery) root.id(retryId)).gone();
        if (variant == PermissionButtonsPresenter.ButtonVisibility.DISABLED.ordinal()
                || variant == PermissionButtonsPresenter.ButtonVisibility.GONE.ordinal()
                || variant == PermissionButtonsPresenter.ButtonVisibility.DISABLED_BONUS_0.ordinal()) {
            if (variant == PermissionButtonsPresenter.ButtonVisibility.DISABLED_BONUS_0.ordinal()) {
                ((AQuery) root.id(textId)).getTextView().setText(R.string.access_txt_unavailable);
            } else {
                ((AQuery) root.id(textId)).getTextView().setText(R.string.access_txt_unavailable);
            }
            ((AQuery) root.id(textId)).getTextView().setTextColor(DEFAULT_TEXT_COLOR);
            ((AQuery) root.id(hintId)).getTextView().setTextColor(DEFAULT_TEXT_COLOR);
            ((AQuery) root.id(buttonId)).getView().setBackgroundResource(R.drawable.plug_bg_idle);
            // optional is matched against PermissionStatus.getValue(), not an ordinal. Callers
            // must pass that status value here.
            if (optional == PermissionButtonsPresenter.PermissionStatus.PERMISSION_STATUS_OPTIONAL.getValue()) {
                ((AQuery) root.id(statusId)).getView().setBackgroundResource(R.drawable.license_optional_disabled);
            } else {
                ((AQuery) root.id(statusId)).getView().setBackgroundResource(R.drawable.license_important_disabled);
            }
        }
        if (variant == PermissionButtonsPresenter.ButtonVisibility.GONE.ordinal()) {
            ((AQuery) root.id(rowId)).gone();
        }
    }

    /**
     * Puts a compact row into retry mode. The main button is disabled, and the done view is reused
     * as a visible, clickable retry control. When listener is null, any listener bound to that
     * view earlier stays in place.
     */
    private void retryButton(int buttonId, int retryId, View.OnClickListener listener) {
        ((AQuery) root.id(buttonId)).getView().setEnabled(false);
        ((AQuery) root.id(retryId)).getView().setClickable(true);
        ((AQuery) root.id(retryId)).getView().setEnabled(true);
        ((AQuery) root.id(retryId)).visible();
        if (listener != null) {
            ((AQuery) root.id(retryId)).clicked(listener);
        }
    }

    /**
     * Full-row counterpart of the retry mode. The main button goes idle with the not-done text in
     * the neutral color, and textHintE becomes the clickable retry control.
     */
    private void retryButton(int buttonId, int textHintE, int textHintU, int textID, View.OnClickListener listener) {
        ((AQuery) root.id(buttonId)).getView().setClickable(false);
        ((AQuery) root.id(buttonId)).getView().setEnabled(false);
        ((AQuery) root.id(buttonId)).getView().setBackgroundResource(R.drawable.plug_bg_idle);
        ((AQuery) root.id(textHintU)).getTextView().setText(R.string.access_txt_not_done);
        ((AQuery) root.id(textHintU)).getTextView().setTextColor(DEFAULT_TEXT_COLOR);
        ((AQuery) root.id(textID)).getTextView().setTextColor(DEFAULT_TEXT_COLOR);

        ((AQuery) root.id(textHintE)).getView().setClickable(true);
        ((AQuery) root.id(textHintE)).getView().setEnabled(true);
        ((AQuery) root.id(textHintE)).visible();
        if (listener != null) {
            ((AQuery) root.id(textHintE)).clicked(listener);
        }
    }

    /**
     * Enables a full-row button. variant 0 shows the not-done text in the neutral color. Any other
     * value, for example 1, shows the done text with both labels in red. The status image gets the
     * optional or important badge, and the textHintE retry view is removed.
     */
    private void showButton(int variant, int optional, int buttonId, int textHintE, int textHintU, int textHintI, int imageId) {
        ((AQuery) root.id(buttonId)).getView().setClickable(true);
        ((AQuery) root.id(buttonId)).getView().setEnabled(true);
        ((AQuery) root.id(buttonId)).getView().setBackgroundResource(R.drawable.plug_bg);
        if (variant == 0) {
            ((AQuery) root.id(textHintU)).getTextView().setText(R.string.access_txt_not_done);
            ((AQuery) root.id(textHintU)).getTextView().setTextColor(DEFAULT_TEXT_COLOR);
            ((AQuery) root.id(textHintI)).getTextView().setTextColor(DEFAULT_TEXT_COLOR);
        } else {
            ((AQuery) root.id(textHintU)).getTextView().setText(R.string.access_txt_done);
            ((AQuery) root.id(textHintU)).getTextView().setTextColor(Color.RED);
            ((AQuery) root.id(textHintI)).getTextView().setTextColor(Color.RED);
        }

        if (optional == PermissionButtonsPresenter.PermissionStatus.PERMISSION_STATUS_OPTIONAL.getValue()) {
            ((AQuery) root.id(imageId)).getView().setBackgroundResource(R.drawable.license_optional);
        } else {
            ((AQuery) root.id(imageId)).getView().setBackgroundResource(R.drawable.license_important);
        }
        ((AQuery) root.id(textHintE)).getView().setClickable(false);
        ((AQuery) root.id(textHintE)).getView().setEnabled(false);
        ((AQuery) root.id(textHintE)).gone();
    }

    /**
     * Puts a compact row in its active state: dot shown, button enabled, report icon tinted
     * red_dark, done marker hidden. It binds no click listener; each show method binds one before
     * calling it.
     */
    private void showButton(int optional, int buttonId, int betterId, int doneId, int dotId) {
        ((AQuery) root.id(dotId)).visible();
        ((AQuery) root.id(buttonId)).getButton().setEnabled(true);
        ((AQuery) root.id(betterId)).getImageView().setImageResource(R.drawable.ic_report_dark_gray_24dp);
        ((AQuery) root.id(betterId)).getImageView().setColorFilter(getColor(R.color.red_dark));
        ((AQuery) root.id(doneId)).getView().setClickable(false);
        ((AQuery) root.id(doneId)).getView().setEnabled(false);

        ((AQuery) root.id(doneId)).invisible();
    }

    @Override
    public void onBackPressed() {
        // super runs first, and by default that finishes the activity. The progress sync still
        // runs afterwards on this instance.
        super.onBackPressed();

        syncAccessProgress();
    }

    @Override
    public void showIBOButton(int done, int optional) {
        final AccessActivity av = this;

        // The click launches a settings screen only while the app is not yet exempt from battery
        // optimizations. Once it is exempt, the click just resets the row.
        root.id(R.id.bt_ibo).clicked(v -> {
            try {
                Intent intent = new Intent();
                Context context = av.root.getContext().getApplicationContext();
                String packageName = context.getPackageName();
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

                boolean isIgnoringBatteryOptimizations = pm.isIgnoringBatteryOptimizations(packageName);
                if (!isIgnoringBatteryOptimizations) {
                    if (!checkIBOPermission()) {
                        // Without the permission only the general settings list can be opened
                        intent.setAction(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                    } else {
                        // With the permission held, the per-package request screen opens for this
                        // app, addressed by a package: URI.
                        intent.setAction(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent.setData(Uri.parse("package:" + packageName));
                    }
                    // The reply arrives in onActivityResult under the IBO request code.
                    av.startActivityForResult(intent, ACTIVITY_RESULT_ENABLE_IBO_REQ_CODE);
                }
            } catch (ActivityNotFoundException | SecurityException e) {
            }
            // Runs whether a screen was launched, skipped or failed to launch. A click therefore
            // always takes the row out of its active styling.
            av.hideIBOButton(PermissionButtonsPresenter.ButtonVisibility.DEFAULT.ordinal(), optional);
        });
        showButton(optional, R.id.bt_ibo, R.id.ibo_txt_better, R.id.ibo_txt_done, R.id.ibo_dot);
    }

    @Override
    public void hideIBOButton(int variant, int optional) {
        hideButton(variant, optional, R.id.bt_ibo, R.id.ibo_txt_better, R.id.ibo_txt_done, R.id.ibo_dot);
    }

    /**
     * Offers the retry control only while the exemption is still missing. If it is already
     * granted, the call leaves the row unchanged.
     */
    @Override
    public void retryIBOButton() {
        Context context = root.getContext().getApplicationContext();
        String packageName = context.getPackageName();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isIgnoringBatteryOptimizations = pm.isIgnoringBatteryOptimizations(packageName);
        if (!isIgnoringBatteryOptimizations) {
            final AccessActivity av = this;
            retryButton(R.id.bt_ibo, R.id.ibo_txt_done, p -> av.presenter.updateIboRow());
        }
    }

    /**
     * Reports whether this app holds the permission that allows opening the direct per-package
     * exemption request instead of the general list.
     */
    private boolean checkIBOPermission() {
        return checkCallingOrSelfPermission(Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shared by the confirmed path and the direct click path of the accessibility row.
     */
    private void onAccessibilityServiceButton(int optional) {
        presenter.onAccessibilityRequested();
        try {
            // onAccessibilityRequested runs before the launch attempt. If launching throws,
            // onAccessibilityLaunchFailed runs instead of waiting for a result.
            startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS),
                    ACTIVITY_RESULT_ENABLE_ACC_SERVICE_REQ_CODE);
        } catch (ActivityNotFoundException | SecurityException e) {
            presenter.onAccessibilityLaunchFailed();
        }
        // Resets the row whether the settings launch succeeded or failed.
        hideAccessibilityServiceButton(PermissionButtonsPresenter.ButtonVisibility.DEFAULT.ordinal(), optional);
    }

    @Override
    public void showAccessibilityServiceButton(int done, int optional) {
        final AccessActivity av = this;
        root.id(R.id.bt_acc).clicked(v -> {
            // The first request, when the presenter's count is 0, goes through a yes/no dialog. A
            // negative answer dismisses the dialog without any presenter call. Later clicks open
            // the settings directly.
            if (av.presenter.getAccessibilityRequestCount() == 0) {
                av.showDescriptionYesNoDialog(R.string.alert_acc_text, () -> {
                    av.onAccessibilityServiceButton(optional);
                    return null;
                });
            } else {
                av.onAccessibilityServiceButton(optional);
            }
        });

        showButton(optional, R.id.bt_acc, R.id.acc_txt_better, R.id.acc_txt_done, R.id.acc_dot);
    }

    @Override
    public void hideAccessibilityServiceButton(int variant, int optional) {
        hideButton(variant, optional, R.id.bt_acc, R.id.acc_txt_better, R.id.acc_txt_done, R.id.acc_dot);
    }

    public void retryAccButton() {
        final AccessActivity av = this;
        retryButton(R.id.bt_acc, R.id.acc_txt_done, v -> av.presenter.updateAccessibilityRow());
    }

    private void syncAccessProgress() {
        presenter.syncAccessProgress();
    }

    /**
     * Whether the screen came from the login flow is judged only by the presence of an extra keyed
     * by LoginActivity's simple name; its value is never read. In that case MainActivity is
     * started before finishing. Otherwise finishing simply returns to whatever lies beneath this
     * screen.
     */
    private void onCloseCheck() {
        Intent activityIntent = getIntent();
        if (activityIntent.hasExtra(LoginActivity.class.getSimpleName()))
            startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void showAppsUsageStatsButton(int done, int optional) {
        final AccessActivity av = this;
        // Follows the same request, launch, failure and reset order as the accessibility row, but
        // with no confirmation dialog.
        root.id(R.id.bt_aus).clicked(v -> {
            av.presenter.onAppUsageRequested();
            try {
                // onActivityResult treats the usage access reply as granted whatever its result
                // code is.
                av.startActivityForResult(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS), ACTIVITY_RESULT_ENABLE_APP_USAGE_STATS);
            } catch (ActivityNotFoundException | SecurityException e) {
                av.presenter.onAppUsageLaunchFailed();
            }

            av.hideAppsUsageStatsButton(PermissionButtonsPresenter.ButtonVisibility.DEFAULT.ordinal(), optional);
        });

        showButton(optional, R.id.bt_aus, R.id.aus_txt_better, R.id.aus_txt_done, R.id.aus_dot);
    }

    @Override
    public void hideAppsUsageStatsButton(int variant, int optional) {
        hideButton(variant, optional, R.id.bt_aus, R.id.aus_txt_better, R.id.aus_txt_done, R.id.aus_dot);
    }

    /**
     * Unlike the other rows, this one is reset before the launch. A launch failure therefore still
     * ends in the failure dialog after the reset.
     */
    private void onVPNButton(Intent intent, int optional) {
        presenter.onVpnRequested();
        hideVpnButton(PermissionButtonsPresenter.ButtonVisibility.DEFAULT.ordinal(), optional);
        try {
            startActivityForResult(intent, ACTIVITY_RESULT_ENABLE_VPN_REQ_CODE);
        } catch (ActivityNotFoundException | SecurityException e) {
            // -100 selects the failure text and makes the dialog's close button leave the row as
            // it is. The optional value 0 is never read on that path.
            showVpnButtonWithDialog(-100, 0);
        }
    }

    @Override
    public void showVpnButton(int done, int optional) {
        // The intent is fetched once here and captured by the listener. A click therefore uses the
        // intent from the most recent showVpnButton call.
        final Intent intent = presenter.getVpnServiceIntent();

        if (intent != null) {
            final AccessActivity av = this;
            root.id(R.id.bt_vpn).clicked(v -> {
                if (av.presenter.getVpnRequestCount() == 0) {
                    av.showDescriptionYesNoDialog(R.string.alert_not_pass_vpn_text, () -> {
                        av.onVPNButton(intent, optional);
                        return null;
                    });
                } else {
                    av.onVPNButton(intent, optional);
                }
            });
            showButton(optional, R.id.bt_vpn, R.id.vpn_txt_better, R.id.vpn_txt_done, R.id.vpn_dot);

        } else {
            // Without an intent, the row is shown disabled. Its done view then becomes a retry
            // control that asks the presenter to recheck the VPN row.
            hideVpnButton(PermissionButtonsPresenter.ButtonVisibility.DISABLED.ordinal(), optional);
            retryVpnButton();
        }
    }

    @Override
    public void hideVpnButton(int variant, int optional) {
        hideButton(variant, optional, R.id.bt_vpn, R.id.vpn_txt_better, R.id.vpn_txt_done, R.id.vpn_dot);
    }

    @Override
    public void retryVpnButton() {
        final AccessActivity av = this;
        retryButton(R.id.bt_vpn, R.id.vpn_txt_done, v -> av.presenter.updateVpnRow());
    }

    @Override
    public void showVpnButtonWithDialog(int variant, int optional) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.app_usage_personal_view);

        TextView description = (TextView) dialog.findViewById(R.id.text_descr);
        if (variant == -100) {
            description.setText(R.string.alert_not_pass_personal_text);
        } else {
            description.setText(R.string.alert_not_pass_text);
        }
        Button buttonNeg = (Button) dialog.findViewById(R.id.btn_close);
        buttonNeg.setOnClickListener(p -> {
            dialog.dismiss();
            if (variant != -100) {
                showVpnButton(variant, optional);
            }
        });

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.show();
        // The window background is made transparent after show, so only the layout's own drawing
        // appears around the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void showLocationTrackerButton(int done, int optional) {
        final AccessActivity av = this;
        root.id(R.id.bt_loctrack).clicked(v -> {
            // onLocationTrackerRequested runs before the launch. If launching throws,
            // onLocationTrackerLaunchFailed runs instead.
            av.presenter.onLocationTrackerRequested();
            try {
                av.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), ACTIVITY_RESULT_ENABLE_LOC_TRACK_REQ_CODE);
            } catch (ActivityNotFoundException | SecurityException e) {
                av.presenter.onLocationTrackerLaunchFailed();
            }
            av.hideLocationTrackerButton(PermissionButtonsPresenter.ButtonVisibility.DEFAULT.ordinal(), optional);
        });

        showButton(optional, R.id.bt_loctrack, R.id.loctrack_txt_better, R.id.loctrack_txt_done, R.id.loctrack_dot);
    }

    @Override
    public void hideLocationTrackerButton(int variant, int optional) {
        hideButton(variant, optional, R.id.bt_loctrack, R.id.loctrack_txt_better, R.id.loctrack_txt_done, R.id.loctrack_dot);
    }

    @Override
    public void showAudioRecordButton(int done, int optional) {
        final AccessActivity av = this;
        // Nothing is requested when the app targets an SDK below M; the click then only resets the
        // row.
        root.id(R.id.bt_aud_rec).clicked(v -> {
            try {
                if (av.getApplicationContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                    if (av.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        // The user's answer arrives in onRequestPermissionsResult under the audio
                        // record code.
                        av.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, ACTIVITY_RESULT_ENABLE_AUDIO_RECORD_REQ_CODE);
                    } else if (av.presenter != null) {
                        // When the permission is already granted, the presenter is told directly
                        // and no prompt appears.
                        av.presenter.onAudioRecordGranted();
                        av.presenter.updateAudioRecordRow();
                    }
                }
            } catch (ActivityNotFoundException | SecurityException e) {
            }
            av.hideAudioRecordButton(PermissionButtonsPresenter.ButtonVisibility.DEFAULT.ordinal(), optional);
        });
        showButton(optional, R.id.bt_aud_rec, R.id.aud_rec_txt_better, R.id.aud_rec_txt_done, R.id.aud_rec_dot);
    }

    @Override
    public void hideAudioRecordButton(int variant, int optional) {
        hideButton(variant, optional, R.id.bt_aud_rec, R.id.aud_rec_txt_better, R.id.aud_rec_txt_done, R.id.aud_rec_dot);
    }

    public void retryAUSButton() {
        final AccessActivity av = this;
        retryButton(R.id.bt_aus, R.id.aus_txt_done, v -> av.presenter.updateAppUsageRow());
    }

    @Override
    public void showScheduleExactButton(int done, int optional) {
        final AccessActivity av = this;
        root.id(R.id.bt_schedule_exact).clicked(v -> {
            // Exact alarm access is a special permission only from Android 12 (S). The check
            // therefore runs only when both the target SDK and the device are at S or later.
            // Otherwise the row is reported granted at once.
            if (av.getApplicationContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.S
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                try {
                    Intent intent = new Intent();
                    Context context = av.root.getContext().getApplicationContext();
                    String packageName = context.getPackageName();
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                    // Opens the per-package exact alarm screen only while alarms cannot be
                    // scheduled yet. The answer comes back in onActivityResult under the schedule
                    // exact code.
                    if (!alarmManager.canScheduleExactAlarms()) {

                        intent.setAction(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                        intent.setData(Uri.parse("package:" + packageName));

                        av.startActivityForResult(intent, ACTIVITY_RESULT_ENABLE_SCHEDULE_EXACT_REQ_CODE);
                    } else {
                        if (av.presenter != null) {
                            av.presenter.onScheduleExactGranted();
                            av.presenter.updateScheduleExactRow();
                        }
                    }

                } catch (ActivityNotFoundException | SecurityException e) {
                }
            } else {
                if (av.presenter != null) {

                    av.presenter.onScheduleExactGranted();
                    av.presenter.updateScheduleExactRow();
                }
            }
            av.hideScheduleExactButton(PermissionButtonsPresenter.ButtonVisibility.DEFAULT.ordinal(), optional);
        });
        showButton(optional, R.id.bt_schedule_exact,
                R.id.schedule_exact_txt_better, R.id.schedule_exact_txt_done, R.id.schedule_exact_dot);
    }

    @Override
    public void hideScheduleExactButton(int variant, int optional) {
        hideButton(variant, optional, R.id.bt_schedule_exact, R.id.schedule_exact_txt_better, R.id.schedule_exact_txt_done, R.id.schedule_exact_dot);
    }

    public void retryScheduleExactButton() {
        final AccessActivity av = this;
        retryButton(R.id.bt_schedule_exact, R.id.schedule_exact_txt_done, v -> av.presenter.updateScheduleExactRow());
    }

    @Override
    public void showActivityRecognitionButton(int done, int optional) {
        final AccessActivity av = this;
        root.id(R.id.bt_acttion).clicked(v -> {
            try {
                // Same flow as the audio row: the runtime permission is requested when missing,
                // and otherwise reported granted straight away.
                if (getApplicationContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.ACTIVITY_RECOGNITION}, ACTIVITY_RESULT_ENABLE_ACTIVITY_RECOGNITION_REQ_CODE);
                    } else if (av.presenter != null) {
                        av.presenter.onActivityRecognitionGranted();
                        av.presenter.updateActivityRecognitionRow();
                    }
                }
            } catch (ActivityNotFoundException | SecurityException e) {
            }
            av.hideActivityRecognitionButton(PermissionButtonsPresenter.ButtonVisibility.DEFAULT.ordinal(), optional);
        });
        showButton(optional, R.id.bt_acttion, R.id.acttion_txt_better, R.id.acttion_txt_done, R.id.acttion_dot);
    }

    @Override
    public void hideActivityRecognitionButton(int variant, int optional) {
        hideButton(variant, optional, R.id.bt_acttion, R.id.acttion_txt_better, R.id.acttion_txt_done, R.id.acttion_dot);
    }

    public void retryActivityRecognitionButton() {
        final AccessActivity av = this;
        retryButton(R.id.bt_acttion, R.id.acttion_txt_done, v -> av.presenter.updateActivityRecognitionRow());
    }

    public void showYandexBrowserPluginButton(final int done, int optional) {
        final AccessActivity av = this;
        root.id(R.id.bt_yandex_browser_plugin).clicked(v -> {
            // onYandexPluginRequested runs before the button is reset, and updateYandexPluginRow runs
            // after.
            av.presenter.onYandexPluginRequested();
            av.hideYandexBrowserPluginButton(PermissionButtonsPresenter.ButtonVisibility.DEFAULT.ordinal(), optional);
            av.presenter.updateYandexPluginRow();

        });

        showButton(optional, R.id.bt_yandex_browser_plugin,
                R.id.yandex_browser_plugin_better, R.id.yandex_browser_plugin_done, R.id.yandex_browser_plugin_dot);
    }

    @Override
    public void hideYandexBrowserPluginButton(int variant, int optional) {
        hideButton(variant, optional, R.id.bt_yandex_browser_plugin,
                R.id.yandex_browser_plugin_better, R.id.yandex_browser_plugin_done, R.id.yandex_browser_plugin_dot);
    }

    @Override
    public void showLocationButton(int done, int optional) {
        final AccessActivity av = this;
        // Outcomes by case. A target below M only resets the row. On Android 10 and later the app
        // must also target 10, or again only the reset happens. With both location permissions
        // already granted, the presenter is told at once. Otherwise Android 11 and later request
        // them under the PART0 code. Android 10 exactly, and devices below 10, request them under
        // the location code and wait for the reply.
        root.id(R.id.bt_loc).clicked(v -> {
            // Holds the same value as Build.VERSION.SDK_INT, read once for the nested version
            // checks.
            int sdk = Build.VERSION.SDK_INT;
            try {
                if (getApplicationContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                    int finePermissionStatus = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                    int coarsePermissionStatus = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (getApplicationContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q && sdk >= Build.VERSION_CODES.Q) {
                            if (finePermissionStatus == PackageManager.PERMISSION_GRANTED && coarsePermissionStatus == PackageManager.PERMISSION_GRANTED) {
                                if (av.presenter != null) {
                                    av.presenter.onLocationGranted();
                                    av.presenter.updateLocationRow();
                                }
                            } else if (getApplicationContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q && sdk >= Build.VERSION_CODES.R) {
                                if (finePermissionStatus != PackageManager.PERMISSION_GRANTED || coarsePermissionStatus != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                            ACTIVITY_RESULT_ENABLE_LOCATION_PART0_REQ_CODE);
                                }
                                // Reports the location as granted right after starting the prompt,
                                // before the user answers. The PART0 reply calls no presenter
                                // method later.
                                if (av.presenter != null) {
                                    av.presenter.onLocationGranted();
                                    av.presenter.updateLocationRow();
                                }
                            } else {
                                // Android 10 exactly: the prompt's reply is handled under the
                                // location code.
                                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                        ACTIVITY_RESULT_ENABLE_LOCATION_REQ_CODE);
                            }
                        }
                    } else {
                        // Devices below Android 10 use the same granted-or-request logic, without
                        // the 11-and-later split.
                        if (finePermissionStatus == PackageManager.PERMISSION_GRANTED && coarsePermissionStatus == PackageManager.PERMISSION_GRANTED) {
                            if (av.presenter != null) {
                                av.presenter.onLocationGranted();
                                av.presenter.updateLocationRow();
                            }
                        } else {
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                    ACTIVITY_RESULT_ENABLE_LOCATION_REQ_CODE);
                        }
                    }
                }
            } catch (ActivityNotFoundException | SecurityException e) {
            }
            av.hideLocationButton(PermissionButtonsPresenter.ButtonVisibility.DEFAULT.ordinal(), optional);
        });

        showButton(optional,
                R.id.bt_loc, R.id.loc_txt_better, R.id.loc_txt_done, R.id.loc_dot);
    }

    @Override
    public void hideLocationButton(int variant, int optional) {
        hideButton(variant, optional, R.id.bt_loc, R.id.loc_txt_better, R.id.loc_txt_done, R.id.loc_dot);
    }

    public void retryLocationButton() {
        final AccessActivity av = this;
        retryButton(R.id.bt_loc, R.id.loc_txt_done, v -> av.presenter.updateLocationRow());
    }

    public void retryAudioRecordButton() {
        final AccessActivity av = this;

        retryButton(R.id.bt_aud_rec, R.id.aud_rec_txt_done, v -> av.presenter.updateAudioRecordRow());
    }

    private void yandexBrowserPluginQuestionDialog() {
        final AccessActivity av = this;
        av.showDescriptionDialog(R.string.no_plugin);
    }

    private void locationTrackerQuestionDialog() {
        final AccessActivity av = this;
        av.showDescriptionDialog(R.string.no_location);
    }

    /**
     * The three containers access_main_layout, grant_layout and primary_status_container are shown
     * one at a time. This method shows the status container with the version number as its text.
     */
    @Override
    public void showUpdateLayout(int version) {
        ((AQuery) root.id(R.id.access_main_layout)).gone();
        ((AQuery) root.id(R.id.grant_layout)).gone();
        ((AQuery) root.id(R.id.update_title_secondary)).getTextView().setText(String.valueOf(version));
        ((AQuery) root.id(R.id.primary_status_container)).visible();
    }

    /**
     * Shows access_main_layout and hides the grant and status containers.
     */
    @Override
    public void hideAccessLayout() {
        ((AQuery) root.id(R.id.grant_layout)).gone();
        ((AQuery) root.id(R.id.primary_status_container)).gone();
        ((AQuery) root.id(R.id.access_main_layout)).visible();
    }

    /**
     * Shows grant_layout and hides the main and status containers.
     */
    @Override
    public void showAccessLayout() {
        ((AQuery) root.id(R.id.access_main_layout)).gone();
        ((AQuery) root.id(R.id.primary_status_container)).gone();
        ((AQuery) root.id(R.id.grant_layout)).visible();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The VPN consent screen returns RESULT_OK on approval, so only OK counts as granted here.
        // Any other code calls onVpnRefused.
        if (requestCode == ACTIVITY_RESULT_ENABLE_VPN_REQ_CODE) {
            if (presenter != null) {
                if (resultCode == RESULT_OK) {
                    presenter.onVpnGranted();
                    presenter.updateVpnRow();
                } else {
                    presenter.onVpnRefused();
                }
            }
        } else if (requestCode == ACTIVITY_RESULT_ENABLE_APP_USAGE_STATS) {
            // Usage access, location tracker and accessibility replies count as granted whatever
            // resultCode says. The presenter's row update follows.
            if (presenter != null) {
                presenter.onAppUsageGranted();
                presenter.updateAppUsageRow();
            }
        } else if (requestCode == ACTIVITY_RESULT_ENABLE_LOC_TRACK_REQ_CODE) {
            if (presenter != null) {
                presenter.onLocationTrackerGranted();
                presenter.updateLocationTrackerRow();
            }
        } else if (requestCode == ACTIVITY_RESULT_ENABLE_ACC_SERVICE_REQ_CODE) {
            if (presenter != null) {
                presenter.onAccessibilityGranted();
                presenter.updateAccessibilityRow();
            }
        } else if (requestCode == ACTIVITY_RESULT_ENABLE_IBO_REQ_CODE) {
            // OK and CANCELED take the same path; any other code calls onIboRefused.
            if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
                presenter.onIboGranted();
                presenter.updateIboRow();
            } else {
                presenter.onIboRefused();
            }
        } else if (requestCode == ACTIVITY_RESULT_ENABLE_AUDIO_RECORD_REQ_CODE) {
            // This code also covers the return from the app details screen opened after a denied
            // audio prompt. That return lands here and is judged by its result code.
            if (resultCode == RESULT_OK) {
                presenter.onAudioRecordGranted();
                presenter.updateAudioRecordRow();
            } else {
                presenter.onAudioRecordRefused();
            }
        } else if (requestCode == ACTIVITY_RESULT_ENABLE_LOCATION_REQ_CODE) {
            // Like the audio code, this also receives the return from the app details screen
            // opened after a denied location prompt.
            if (resultCode == RESULT_OK) {
                this.presenter.onLocationGranted();
                this.presenter.updateLocationRow();
            } else {
                presenter.onLocationRefused();
            }
        } else if (requestCode == ACTIVITY_RESULT_ENABLE_SCHEDULE_EXACT_REQ_CODE) {
            if (resultCode == RESULT_OK) {
                this.presenter.onScheduleExactGranted();
                this.presenter.updateScheduleExactRow();
            } else {
                this.presenter.onScheduleExactRefused();
            }
        }


        // Any result other than OK triggers a refresh on the next resumes
        if (resultCode != RESULT_OK) {
            // Applies to every request code. That includes codes with no branch above, such as the
            // activity recognition and PART0 returns from the app details screen.
            mDelayedUpdateState = 1;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The empty case blocks have no break, so all four request codes fall through into the
        // shared handler below.
        switch (requestCode) {
            case ACTIVITY_RESULT_ENABLE_AUDIO_RECORD_REQ_CODE: {
            }
            case ACTIVITY_RESULT_ENABLE_LOCATION_REQ_CODE: {
            }
            case ACTIVITY_RESULT_ENABLE_LOCATION_PART0_REQ_CODE: {
            }
            case ACTIVITY_RESULT_ENABLE_ACTIVITY_RECOGNITION_REQ_CODE: {
                boolean access = false;
                // Scans the results from last to first; access ends true only if every entry is
                // granted. Example: location results [GRANTED, DENIED] stop at index 1 with access
                // false. Results [DENIED, GRANTED] set it true at index 1, then false at index 0.
                // An empty array, as delivered when the prompt is interrupted, leaves access
                // false.
                for (int i = permissions.length - 1; i >= 0; i--) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        access = false;
                        // A denied permission sends the user to the app details settings
                        try {
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getPackageName(), null));
                            // Reuses the incoming request code, so the return from the details
                            // screen arrives in onActivityResult under the same code.
                            startActivityForResult(intent, requestCode);
                        } catch (ActivityNotFoundException | SecurityException e) {
                        }

                        // Only one settings screen opens per reply, however many permissions were
                        // denied.
                        break;
                    } else {
                        access = true;
                    }
                }
                // The PART0 code has no branch here. For that code, only the settings redirect
                // above can happen.
                if (presenter != null) {
                    if (requestCode == ACTIVITY_RESULT_ENABLE_AUDIO_RECORD_REQ_CODE) {
                        if (access) {
                            presenter.onAudioRecordGranted();
                            presenter.updateAudioRecordRow();
                        } else {
                            presenter.onAudioRecordRefused();
                        }
                    } else if (requestCode == ACTIVITY_RESULT_ENABLE_LOCATION_REQ_CODE) {
                        if (access) {
                            presenter.onLocationGranted();
                            presenter.updateLocationRow();
                        } else {
                            presenter.onLocationRefused();
                        }
                    } else if (requestCode == ACTIVITY_RESULT_ENABLE_ACTIVITY_RECOGNITION_REQ_CODE) {
                        if (access) {
                            presenter.onActivityRecognitionGranted();
                            presenter.updateActivityRecognitionRow();
                        } else {
                            presenter.onActivityRecognitionRefused();
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Non-cancelable, so back presses and outside taps leave it open; only the close button
     * dismisses it.
     */
    private void showDescriptionDialog(int textResId) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        // Shares its layout with the VPN notice dialog, which also uses text_descr and btn_close.
        dialog.setContentView(R.layout.app_usage_personal_view);

        TextView description = (TextView) dialog.findViewById(R.id.text_descr);
        description.setText(textResId);
        Button buttonNeg = (Button) dialog.findViewById(R.id.btn_close);
        buttonNeg.setOnClickListener(p -> dialog.dismiss());

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Confirmation dialog shown before the first accessibility or VPN request. The positive button
     * dismisses first and then runs yesAction. The negative button only dismisses.
     */
    private void showDescriptionYesNoDialog(int textResId, final Callable<Void> yesAction) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.app_usage_personal2_view);

        TextView description = (TextView) dialog.findViewById(R.id.text_descr);
        description.setText(textResId);
        Button buttonPos = (Button) dialog.findViewById(R.id.btn_pos);
        buttonPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // A null action just closes the dialog. An exception thrown by the action is
                // printed and otherwise swallowed, so the click does not propagate it.
                if (yesAction != null) {
                    try {
                        yesAction.call();

                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        });
        Button buttonNeg = (Button) dialog.findViewById(R.id.btn_neg);
        buttonNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Neutral text color for rows. It starts as black and is replaced in onCreate with the style's
     * secondary text color.
     */
    private int DEFAULT_TEXT_COLOR = Color.BLACK;
}
