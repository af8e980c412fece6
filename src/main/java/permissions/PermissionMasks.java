package permissions;

import app.login.PermissionButtonsPresenter.ButtonType;

/**
 * Permission masks hold one bit per ButtonType, at the type's ordinal.
 */
public class PermissionMasks {

    /**
     * The permissions the panel requires unless told otherwise; the browser plugin and activity
     * recognition are not among them.
     */
    public static final long DEFAULT_PERMISSION_MASK = (1 << ButtonType.VPN_SERVICE.ordinal())
            | (1 << ButtonType.IBO.ordinal())
            | (1 << ButtonType.APP_USAGE.ordinal())
            | (1 << ButtonType.ACC_SERVICE.ordinal())
            | (1 << ButtonType.LOCATION_TRACKER.ordinal())
            | (1 << ButtonType.RECORD_AUDIO_PERMISSION.ordinal())
            | (1 << ButtonType.LOCATION_PERMISSION.ordinal())
            | (1 << ButtonType.SCHEDULE_EXACT_PERMISSION.ordinal());
}
