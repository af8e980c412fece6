/*
 * Receives everything the contacts screen shows in one call; contact may be null.
 */
package app.login;

import com.galvadex.mpmpanel.models.ContactModel;
import com.galvadex.mpmpanel.models.OperatorModel;

public interface ContactsView {
    void displayContacts(OperatorModel operator, ContactModel contact, String user, String household, String city, Long deviceId);
}
