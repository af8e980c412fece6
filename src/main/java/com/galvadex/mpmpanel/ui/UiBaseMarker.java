/*
 * Declares an empty abstract type with no fields or methods.
 */
package com.galvadex.mpmpanel.ui;

abstract public class UiBaseMarker {
}
