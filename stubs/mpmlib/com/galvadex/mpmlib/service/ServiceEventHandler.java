/*
 * A stand-in for the maker's measuring SDK (com.galvadex.mpmlib), which no registry serves: the handler
 * that the service reports its events to (category numbers as ServiceEventDispatcher handles them).
 */
package com.galvadex.mpmlib.service;

public abstract class ServiceEventHandler {

    public abstract void handleEvent(int category, long value);
}
