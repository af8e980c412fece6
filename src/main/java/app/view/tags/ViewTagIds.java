/*
 * Exposes two resource ids from the app's R.id table as View tag keys. ViewDisposables uses one
 * for the disposable holder and one for a boolean flag.
 */
package app.view.tags;

import com.galvadex.mpmpanel.R;

public abstract class ViewTagIds {

    public static final int flagKeyId = R.id.flagKeyId;

    public static final int holderKeyId = R.id.holderKeyId;
}
