package com.galvadex.mpmdagger.models;

/**
 * One connectivity state: state is true while a network is connected.
 */
public class InetModel {

    public boolean state;

    public InetModel(boolean state) {
        this.state = state;
    }
}
