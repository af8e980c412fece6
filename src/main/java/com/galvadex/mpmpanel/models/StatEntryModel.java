/*
 * Pairs a Joda-Time DateTime with an int count in two public fields.
 */
package com.galvadex.mpmpanel.models;

import org.joda.time.DateTime;

public class StatEntryModel {
    public DateTime dateTime;
    public int count;

}
