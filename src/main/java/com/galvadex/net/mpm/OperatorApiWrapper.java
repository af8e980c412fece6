/*
 * Holds one injected OperatorApi client and returns that same instance from client.
 */
package com.galvadex.net.mpm;

public class OperatorApiWrapper {
    private final OperatorApi operatorApi;

    public OperatorApiWrapper(OperatorApi operatorApi)
    {
        this.operatorApi = operatorApi;
    }

    public OperatorApi client()
    {
        return operatorApi;
    }
}
