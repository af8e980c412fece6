/*
 * Holds one injected MPMApi client and hands it out unchanged through client.
 */
package com.galvadex.net.mpm;

public class MPMApiWrapper {
    private final MPMApi mpmApi;

    public MPMApiWrapper(MPMApi mpmApi)
    {
        this.mpmApi = mpmApi;
    }

    public MPMApi client()
    {
        return mpmApi;
    }
}
