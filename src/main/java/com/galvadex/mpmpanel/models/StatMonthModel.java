/*
 * Holds one Joda-Time YearMonth, and the @Parcel annotation lets StatMonthModel$$Parcelable carry
 * it in a Parcel.
 */
package com.galvadex.mpmpanel.models;

import org.joda.time.YearMonth;
import org.parceler.Parcel;

@Parcel
public class StatMonthModel {

    public YearMonth date;
}
