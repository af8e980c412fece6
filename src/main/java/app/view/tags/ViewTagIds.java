package app.view.tags;

/**
 * Tag keys for ViewDisposables. The two must differ, or the holder and the flag overwrite each
 * other.
 */
public abstract class ViewTagIds {

    public static final int flagKeyId = 2131296541;

    public static final int holderKeyId = 2131296668;
}
