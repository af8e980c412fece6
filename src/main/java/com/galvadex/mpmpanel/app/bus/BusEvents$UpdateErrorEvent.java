package com.galvadex.mpmpanel.app.bus;

/**
 * Immutable event that carries the text of an update error; the message may be null.
 */
public class BusEvents$UpdateErrorEvent {
        private final String message;

        public BusEvents$UpdateErrorEvent(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
