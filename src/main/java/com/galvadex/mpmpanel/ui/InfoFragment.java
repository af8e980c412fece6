/*
 * Renders the contacts screen as one styled TextView built from an operator model and a contact
 * model. Tapping parts of the text opens the dialer, an email app or a browser. displayContacts,
 * the ContactsView callback, receives the data, builds the text and also wires the separate
 * send_email button. Both email routes build the same body and go through createEmailIntent, which
 * prefers a mailto handler and otherwise falls back to a chooser. Dependencies are injected in the
 * constructor, so they are set before any lifecycle callback runs.
 */
package com.galvadex.mpmpanel.ui;

import app.login.ContactsPresenterContract;
import app.login.ContactsView;
import app.login.ServicesModule;

import app.di.providers.ServiceModule;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.ui.ViewFragment;
import com.galvadex.mpmpanel.R;
import com.galvadex.mpmpanel.app.MpmPanelApp;
import com.galvadex.mpmpanel.models.ContactModel;
import com.galvadex.mpmpanel.models.OperatorModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InfoFragment extends ViewFragment<ContactsPresenterContract> implements ContactsView {
    private static final int PRESENTER_LOADER_ID = InfoFragment.class.hashCode();

    EventBus eventBus;
    AppConfig appConfig;

    /**
     * Injection runs in the constructor, using a component built from the application context, so
     * eventBus and appConfig are set even when the system recreates the fragment through this
     * no-argument constructor.
     */
    public InfoFragment() {
        MpmPanelApp.getAppComponent().plusInfoComponent(new ServicesModule(
                MpmPanelApp.getAppComponent().getContext()), new ServiceModule())
                .inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the activity title is restored whenever this fragment comes back
        // to the foreground.
        getActivity().setTitle(R.string.itemVal_menu_contacts);
    }

    /**
     * Text is built in order: the operator block only when model is non-null, then the contact
     * block only when contact is non-null. If both are null the view gets empty text. Each span
     * starts at an offset captured before its append, so it covers exactly the appended text.
     */
    @Override
    public void displayContacts(OperatorModel model, ContactModel contact, String user, String hh, String city, Long dev) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (model != null) {
            ssb.append(model.name).append("\n");
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps later appends out of the span. For name "Op1" the
            // bold span covers offsets 0 to 4 ("Op1\n"), and the credentials appended next start
            // at 4 and stay plain.
            ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ssb.append(model.credentials).append("\n");

            int startIndex = ssb.length();
            ssb.append(getString(R.string.contact_info_address));
            // Only the address label is bold; the address itself is appended after the span's
            // exclusive end.
            ssb.setSpan(new StyleSpan(Typeface.BOLD), startIndex, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ssb.append(model.address).append("\n");
        }

        if (contact != null) {

            int startIndex = ssb.length();

            ssb.append(getString(R.string.contact_info_supervisation_center));
            ssb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startIndex, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            startIndex = ssb.length();

            // The listener reads contact.phoneNumber at tap time and puts it into the tel: URI
            // unencoded. ACTION_DIAL only fills in the dialer; it does not place the call.
            ClickableSpan contactTel = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact.phoneNumber)));
                }
            };

            ssb.append(contact.phoneNumber).append("\n\n");
            // The clickable range covers the number and both trailing newlines, because startIndex
            // was taken before either was appended.
            ssb.setSpan(contactTel, startIndex, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            int feedbackLabelStart = ssb.length();
            ssb.append(getString(R.string.contact_info_feedback));
            ssb.setSpan(new StyleSpan(Typeface.BOLD), feedbackLabelStart, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            startIndex = ssb.length();

            ClickableSpan contactEmail = new ClickableSpan() {
                @Override
                public void onClick(View view) {

                    // The body is rebuilt on each tap from the captured arguments, and each detail
                    // line is added only when its value is present. For dev 42, empty hh, user
                    // "u1" and null city, the body holds the intro line, the people-meter label
                    // with " < 42 >", the login label with ": < u1 >" and then the "------"
                    // separator.
                    String bodyText = getString(R.string.contact_info_clicklink_email_text) +
                            ": \n";

                    // dev is a boxed Long, so only null skips it; a value of zero still produces a
                    // line.
                    if (dev != null) {
                        bodyText += getString(R.string.peoplemeter_label) + " < " + dev + " >\n";
                    }

                    if (hh != null && hh.length() > 0) {
                        bodyText += getString(R.string.household_txt_label) + ": < " + hh + " >\n";
                    }

                    if (user != null && user.length() > 0) {
                        bodyText += getString(R.string.login_label) + ": < " + user + " >\n";
                    }

                    if (city != null && city.length() > 0) {
                        bodyText += getString(R.string.household_city) + " < " + city + " >\n";
                    }

                    bodyText += "------\n\n";

                    // The subject is the email title string, a space and the app name. The intent
                    // comes from createEmailIntent through the static forwarder.
                    startActivity(
                            createEmailIntentFor(InfoFragment.this,
                                    contact.email,
                                    getString(R.string.contact_info_clicklink_email_title) + " " + getString(R.string.app_name),
                                    bodyText
                            ));
                }
            };

            ssb.append(contact.email).append("\n\n");
            ssb.setSpan(contactEmail, startIndex, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The website belongs to the operator, so it is left out without an operator model.
            if (model != null) {
                int websiteLabelStart = ssb.length();

                ssb.append(getString(R.string.contact_info_website));
                ssb.setSpan(new StyleSpan(Typeface.BOLD), websiteLabelStart, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                startIndex = ssb.length();

                ClickableSpan contactWeb = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + model.site)));
                    }
                };

                ssb.append(model.site).append("\n");
                ssb.setSpan(contactWeb, startIndex, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            ((AQuery) root.id(R.id.send_email)).clicked(v -> {
                String bodyText = getString(R.string.contact_info_clicklink_email_text) +
                        ": \n";

                if (dev != null) {
                    bodyText += getString(R.string.peoplemeter_label) + " < " + dev + " >\n";
                }

                if (hh != null && hh.length() > 0) {
                    bodyText += getString(R.string.household_txt_label) + ": < " + hh + " >\n";
                }

                if (user != null && user.length() > 0) {
                    bodyText += getString(R.string.login_label) + ": < " + user + " >\n";
                }

                if (city != null && city.length() > 0) {
                    bodyText += getString(R.string.household_city) + " < " + city + " >\n";
                }

                bodyText += "------\n\n";

                startActivity(createEmailIntent(
                        contact.email,
                        getString(R.string.contact_info_clicklink_email_title) + " " + getString(R.string.app_name),
                        bodyText
                ));
            });

        }

        TextView tv = ((AQuery) root.id(R.id.contactsData)).getTextView();
        tv.setText(ssb);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpans; without it the
        // links would not respond.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight color hides the selection tint that would otherwise flash over a
        // tapped span.
        tv.setHighlightColor(Color.TRANSPARENT);

        ((AQuery) root.id(R.id.contact_info_logout)).gone();
        ((AQuery) root.id(R.id.contct_info_logout)).gone();
        ((AQuery) root.id(R.id.info_topcontainer)).gone();
    }

    /**
     * Builds a mailto: URI from the address, subject and body, each passed through Uri.encode, so
     * spaces and the body's newlines become percent escapes (a newline becomes %0A). If
     * queryIntentActivities finds at least one handler, that SENDTO intent is returned as is.
     */
    private Intent createEmailIntent(String email, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        String uriText =
                "mailto:" + Uri.encode(email) +
                        "?subject=" + Uri.encode(subject) +
                        "&body=" + Uri.encode(body);
        Uri uri = Uri.parse(uriText);
        intent.setData(uri);
        List list = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        if (!list.isEmpty()) {
            return intent;
        }


        // With no mailto handler, this falls back to ACTION_SEND with type message/rfc822 and the
        // same three values as extras, wrapped in a chooser titled with the app name.
        intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        return Intent.createChooser(intent, getString(R.string.app_name));
    }

    /**
     * Static forwarder to the private createEmailIntent; the email span calls it with
     * InfoFragment.this.
     */
    static Intent createEmailIntentFor(InfoFragment infoFragment, String email, String subject, String body) {
        return infoFragment.createEmailIntent(email, subject, body);
    }
}
