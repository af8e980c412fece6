/*
 * Empty abstract base type with no members.
 */
package com.galvadex.mpmpanel.ui;

public abstract class BaseScreen {
}
