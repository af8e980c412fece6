/*
 * Event types exchanged between components through a bus. Classes with no fields are pure signals,
 * where the type alone is the message. The others keep final fields set once in the constructor
 * and never changed afterwards.
 */
package com.galvadex.mpmpanel.app.bus;

import com.galvadex.mpmpanel.models.LoginDataModel;

import java.util.HashMap;

public class BusEvents {

    /**
     * The replaces map is stored as given, not copied, so later changes by the sender are visible
     * to receivers.
     */
    public static class HtmlContentRequestEvent {
        public final String title;
        public final String baseUrl;
        public final HashMap<String, String> replaces;

        public HtmlContentRequestEvent(String title, String baseUrl, HashMap<String, String> replaces) {
            this.title = title;
            this.baseUrl = baseUrl;
            this.replaces = replaces;
        }
    }

    /**
     * Carries the received login data together with the login and householdId it was obtained for.
     */
    public static class LoginSuccessEvent {
        public final LoginDataModel loginData;
        public final String login;
        public final String householdId;

        public LoginSuccessEvent(LoginDataModel loginData, String login, String householdId) {
            this.loginData = loginData;
            this.login = login;
            this.householdId = householdId;
        }
    }

    /**
     * Immutable event that carries the text of an update error; the message may be null.
     */
    public static class UpdateErrorEvent {
        private final String message;

        public UpdateErrorEvent(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * The message is passed through unchecked and may be null.
     */
    public static class FilesUploadedEvent {
        private final String message;

        public FilesUploadedEvent(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * The message is passed through unchecked and may be null.
     */
    public static class FilesUploadErrorEvent {
        private final String message;

        public FilesUploadErrorEvent(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Carries a single long value with no unit or range checks.
     */
    public static class AccessibilityStatEvent {
        private final long value;

        public AccessibilityStatEvent(long value) {
            this.value = value;
        }

        public long getValue() {
            return value;
        }
    }

    /**
     * Marker events from here on: receivers react to the type and read no data.
     */
    public static class ServiceBoundEvent {
    }

    public static class ServiceStoppedEvent {
    }

    public static class ConnectionErrorEvent {
    }

    public static class AppReportGenerationStartEvent {
    }

    public static class AppReportGenerationEndSuccessEvent {
    }

    public static class AppReportGenerationEndFailureEvent {
    }

    public static class AppReportGenerationFailedLimitExceededEvent {
    }

    public static class UserPauseRemovedEvent {
    }

    public static class SettingsUpdateEvent {
    }

    public static class YandexBrowserPluginInstalled {
    }

    public static class LibraryInitialised {
    }

    public static class LocationTrackerColdStartUpdateEvent {
    }
}
