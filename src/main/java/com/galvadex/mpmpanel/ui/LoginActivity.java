/*
 * Runs the login screen, in one of two modes: manual entry, or automatic login from a link.
 * onCreate injects dependencies and keeps the intent's URI only when the scheme is csmeter or
 * https. When the presenter loader finishes, and on each new intent that carries a link, a login
 * attempt is posted with null arguments. onLoginAttempt treats those nulls as "take the household
 * and login from the link". While mLaunchUri is non-null, hideLoading, displayNoInet and
 * hideNoInet do nothing, so the progress bar stays up. It comes down only when an error callback
 * clears mLaunchUri. Help buttons and the background open popups built from the presenter's
 * operator info.
 */
package com.galvadex.mpmpanel.ui;

import app.login.LoginView;
import app.login.ServicesModule;
import app.di.providers.ServiceModule;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.loader.content.Loader;

import com.androidquery.AQuery;
import com.galvadex.misc.Utils;
import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.ui.ViewActivity;
import com.galvadex.mpmpanel.R;
import com.galvadex.mpmpanel.app.MpmPanelApp;
import com.galvadex.mpmpanel.app.bus.BusEvents.HtmlContentRequestEvent;
import com.galvadex.mpmpanel.models.OperatorInfoModel;
import com.galvadex.mpmpanel.presenters.LoginContract.LoginPresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * Экран входа в приложения (первая логическая форма приложения)<br>
 * <p>
 * <p>
 * Помимо родительского ViewActivity содержит LoginView - реализацию интерфейса экрана
 * входа в приложение
 */
public class LoginActivity extends ViewActivity<LoginPresenter> implements LoginView {
    private final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Set by LoginActivity_MembersInjector; showWebPage uses it to post a sticky request for
     * HtmlScreenActivity.
     */
    EventBus eventBus;
    Utils utils;
    AppConfig appConfig;


    // Editor for household ID
    private EditText mHouseholdIDEditText = null;
    // Editor for login
    private EditText mLoginEditText = null;

    /**
     * Non-null means auto-login mode. It is set from an intent's data and cleared only by
     * showInputDataErrorRetry and showLoginProcessErrorRetry.
     */
    private Uri mLaunchUri = null;

    /**
     * Lets a login attempt run after the current lifecycle callback has returned, instead of
     * inside it.
     */
    Handler mUIHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen here, before any listener or callback below can reach presenter or
        // eventBus.
        MpmPanelApp.getAppComponent().createLoginComponent(new ServicesModule(MpmPanelApp.getAppComponent().getContext()), new ServiceModule()).inject(this);

        setContentView(R.layout.login_activity);

        mLaunchUri = null;
        Intent intentOnCreate = getIntent();
        // Only intents carrying the MainActivity.LAUNCH_URI extra are checked, and the URI is read
        // from getData, not from the extra.
        if (intentOnCreate.hasExtra(MainActivity.LAUNCH_URI)) {
            Uri launchUri = intentOnCreate.getData();
            if (launchUri != null) {
                String scheme = launchUri.getScheme();
                // contentEquals is an exact, case-sensitive match, so a scheme such as "http" or
                // "CSMETER" leaves mLaunchUri null.
                if (scheme != null && (scheme.contentEquals("csmeter") || scheme.contentEquals("https"))) {
                    mLaunchUri = launchUri;
                }
            }

        }

        View p2TextView = findViewById(R.id.p2_text_view_ms);
        if(p2TextView != null){
            p2TextView.setVisibility(View.GONE);
        }

        // Ввод данных о доме
        mHouseholdIDEditText = (EditText) findViewById(R.id.edit_text_household_id);
        // Ввод данных для входа в систему
        mLoginEditText = (EditText) findViewById(R.id.edit_text_login);

        // Обработка нажатий на кнопку help
        ImageButton imageButtonGetHouseHoldId = (ImageButton) findViewById(R.id.image_button_get_household_id);
        // The popup opens only when the presenter has operator info and its household help text is
        // non-null; mode 0 places it above and to the left of the button.
        imageButtonGetHouseHoldId.setOnClickListener(view -> {
            OperatorInfoModel operator = presenter.getOperatorInfo();
            if (operator != null && operator.hhHelp != null)
                onButtonShowPopupWindowClick(view, 0, operator.hhHelp);
        });

        ImageButton imageButtonGetLoginId = (ImageButton) findViewById(R.id.image_button_get_login);
        // Same as the household help, but it shows operator.loginHelp.
        imageButtonGetLoginId.setOnClickListener(view -> {
            OperatorInfoModel operator = presenter.getOperatorInfo();
            if (operator != null && operator.loginHelp != null)
                onButtonShowPopupWindowClick(view, 0, operator.loginHelp);
        });

        RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.main_layout);
        // A tap on the background shows the project description, parsed as HTML, in a centred
        // popup with larger text (mode 1).
        mainLayout.setOnClickListener(view -> {
            OperatorInfoModel operator = presenter.getOperatorInfo();
            if (operator != null && operator.aboutProject != null)
                onButtonShowPopupWindowClick(view, 1, Html.fromHtml(operator.aboutProject));
        });

        // Обработка нажатия на кнопку enter
        View loginButton = findViewById(R.id.button_login);
        // getText().toString() is never null, so a tap on the button always takes the manual
        // branch of onLoginAttempt, even when both fields are empty.
        loginButton.setOnClickListener(
                view -> onLoginAttempt(mHouseholdIDEditText.getText().toString(), mLoginEditText.getText().toString()));


        View btnShowLicense = findViewById(R.id.btn_show_license);
        if (btnShowLicense != null) {
            btnShowLicense.setVisibility(View.GONE);
        }

        // при запуске по ссылке сразу показываем индикатор загрузки
        if (mLaunchUri != null) {
            // The form is hidden from the start, so it does not flash before the automatic login
            // runs.
            showLoading();
        }
    }

    private void onShowLicenseClick(View view) {
        presenter.requestLicense();
    }

    @Override
    public void showLicense(){
        // finish() takes the login screen off the back stack once the license screen is started.
        Intent intent = new Intent(LoginActivity.this, LicenseActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Passing null for both values makes onLoginAttempt read them from mLaunchUri.
     */
    static void startLoginAttempt(LoginActivity loginActivity, String hhid, String login) {
        loginActivity.onLoginAttempt(hhid, login);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // handle launch link
        if (intent.hasExtra(MainActivity.LAUNCH_URI)) {
            Uri launchUri = intent.getData();
            if (launchUri != null) {
                String scheme = launchUri.getScheme();
                if (scheme != null && (scheme.contentEquals("csmeter") || scheme.contentEquals("https"))) {
                    // A new intent with a valid link replaces the stored one; an invalid or
                    // missing link leaves any earlier mLaunchUri as it was.
                    mLaunchUri = launchUri;
                }
            }
        }

        // Runs when either the new intent or an earlier one left a link, so an unconsumed earlier
        // link is retried too.
        if (mLaunchUri != null) {
            if (presenter != null) {
                presenter.attachView(this);
            }
            showLoading();
            // The post defers the attempt until onNewIntent has returned and the view is attached.
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    startLoginAttempt(LoginActivity.this, null, null);
                }
            });
        }
    }

    @Override
    public void onLoadFinished(Loader<LoginPresenter> loader, LoginPresenter presenter) {
        super.onLoadFinished(loader, presenter);
        if (presenter != null) {
            presenter.attachView(this);
        }

        // The attempt is posted even without a link; in that case onLoginAttempt returns early
        // because both arguments and mLaunchUri are null.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                startLoginAttempt(LoginActivity.this, null, null);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Устанавливаем заголовок окна
        setTitle(R.string.login_title_main_window);

        // The session is logged out every time this screen comes to the front, including after
        // returning from other screens.
        presenter.logout();
    }

    /**
     * Всплывающее окно с сообщением
     *
     * @param message - текст, которое будет показываться во всплывающем окне
     */
    private void onButtonShowPopupWindowClick(View view, int layout, CharSequence message) {
        //  a) inflate the layout
        final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // layout 0 anchors the popup to the tapped view, and layout 1 centres it with 18sp text;
        // any other value builds the popup but never shows it.
        final View popupView = inflater.inflate(R.layout.popupwindow, null);
        TextView tv = (TextView) popupView.findViewById(R.id.popup_text_view);

        //  b) Creating the PopupWindow
        if (layout == 1) {
            tv.setTextSize(18);
        }
        tv.setText(message);

        if (view != null) {
            // Closes the soft keyboard of the tapped view's window before the popup appears.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        final PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

        //  c) Display the popup
        if (layout == 0) {
            // Measuring with UNSPECIFIED gives the popup's natural size before it is shown.
            // Subtracting that size from the view's position puts the popup's bottom-right corner
            // at the view's top-left; for example, a view at (500, 300) and a 200x100 popup give
            // (300, 200).
            popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int[] location = new int[2];
            view.getLocationInWindow(location);

            location[0] -= popupView.getMeasuredWidth();
            location[1] -= popupView.getMeasuredHeight();

            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1]);
        } else if (layout == 1)
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        // Any touch inside the popup closes it and reports a click; returning true consumes the
        // event.
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                popupWindow.dismiss();
                v.performClick();
                return true;
            }
        });

    }

    /**
     * Вход в систему
     *
     * @param householdID - ID домохозяйства
     */
    private void onLoginAttempt(String householdID, String loginStr) {
        // Without an attached presenter the attempt is dropped silently, and nothing is queued for
        // later.
        if (presenter == null)
            return;

        // If at least one value is given, this is the manual path and null values become "":
        // ("123", null) is sent as ("123", ""). Only when both are null is the link used.
        if (householdID != null || loginStr != null) {
            if (null == householdID) {
                householdID = "";
            }
            if (null == loginStr) {
                loginStr = "";
            }
        } else {

            if (mLaunchUri == null)
                return;

            loginStr = mLaunchUri.getQueryParameter("login");
            householdID = mLaunchUri.getQueryParameter("household");
            if (householdID != null) {
                mHouseholdIDEditText.setText(householdID, TextView.BufferType.NORMAL);
            } else {
                householdID = "";
            }

            if (loginStr != null) {
                mLoginEditText.setText(loginStr, TextView.BufferType.NORMAL);
            } else {
                loginStr = "";
            }
        }

        // The presenter always gets two non-null strings here.
        presenter.attemptLogin(householdID, loginStr);
    }

    @Override
    public void showLayout(OperatorInfoModel operatorInfo) {
        // With operator info, the operator panel and background are shown, and phone and email
        // rows appear only when non-empty, as tappable links. Without it, the operator panel,
        // background and both help buttons are hidden.
        if (operatorInfo != null) {
            ((AQuery) root.id(R.id.text_view_operator_address))
                    .getTextView().setText(operatorInfo.operatorAddress);

            if (operatorInfo.operatorPhone != null && operatorInfo.operatorPhone.length() > 0) {
                TextView tvPhones = root.id(R.id.text_view_operator_phone).getTextView();
                {
                    tvPhones.setAutoLinkMask(Linkify.PHONE_NUMBERS);
                    tvPhones.setLinksClickable(true);
                    tvPhones.setMovementMethod(LinkMovementMethod.getInstance());
                    tvPhones.setText(operatorInfo.operatorPhone);
                    root.id(R.id.layout_operator_phone).visible();
                }
            } else {
                root.id(R.id.layout_operator_phone).gone();
            }


            if (operatorInfo.operatorEmail != null && operatorInfo.operatorEmail.length() > 0) {
                TextView tvEmail = root.id(R.id.text_view_operator_email).getTextView();
                {
                    tvEmail.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
                    tvEmail.setLinksClickable(true);
                    tvEmail.setMovementMethod(LinkMovementMethod.getInstance());
                    tvEmail.setText(operatorInfo.operatorEmail);
                    root.id(R.id.layout_operator_email).visible();
                }
            } else {
                root.id(R.id.layout_operator_email).gone();
            }

            root.id(R.id.layout_operator_info).visibility(View.VISIBLE);
            root.id(R.id.main_layout).visibility(View.VISIBLE);
        } else {

            //  Данные для оператора
            root.id(R.id.layout_operator_info).visibility(View.GONE);

            //  Иконка help
            root.id(R.id.image_button_get_household_id).visibility(View.GONE);
            root.id(R.id.main_layout).visibility(View.GONE);
            root.id(R.id.image_button_get_login).visibility(View.GONE);
        }

        // In auto-login mode the form stays hidden behind the progress bar.
        if (mLaunchUri == null) {
            root.id(R.id.gl_login).visibility(View.VISIBLE);
        }

    }


    @Override
    public void showLoading() {
        root.id(R.id.progressBar_mainLogin).visibility(View.VISIBLE);
        root.id(R.id.gl_login).visibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        // In auto-login mode the spinner stays up; the error callbacks clear mLaunchUri first so
        // that this call restores the form.
        if (mLaunchUri == null) {
            root.id(R.id.progressBar_mainLogin).visibility(View.GONE);
            root.id(R.id.gl_login).visibility(View.VISIBLE);
        }
    }

    @Override
    public void showInputDataErrorRetry() {
        root.id(R.id.text_wrong_data).text(R.string.login_wrong_data);
        // Clearing the link must come before hideLoading; in the reverse order the guard there
        // would keep the form hidden.
        mLaunchUri = null;
        hideLoading();
    }

    @Override
    public void showLoginProcessErrorRetry() {
        root.id(R.id.text_wrong_data).text(R.string.login_bad_request);
        mLaunchUri = null;
        hideLoading();
    }

    @Override
    public void displayNoInet() {
        // A connection error is not shown while a link login is in progress.
        if (mLaunchUri == null) {
            root.id(R.id.text_no_internet).visible();
            root.id(R.id.gl_login).visibility(View.GONE);
        }

    }

    @Override
    public void hideNoInet() {
        if (mLaunchUri == null) {
            root.id(R.id.text_no_internet).gone();
        }
    }

    @Override
    public void showWebPage(String url) {
        // A sticky post stays on the bus after the call, so HtmlScreenActivity can still receive
        // it once it starts and subscribes.
        eventBus.postSticky(new HtmlContentRequestEvent(getString(R.string.intent_action_extra_privacy_policy), url, null));
        Intent intent = new Intent(getApplicationContext(), HtmlScreenActivity.class);
        startActivity(intent);
    }


}
