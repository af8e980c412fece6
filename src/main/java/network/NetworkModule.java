package network;

/**
 * Taken by plusMessages and plusReadMessage. It provides nothing of its own: the read mark goes
 * through the app component's MPMApiWrapper.
 */
public class NetworkModule {
}
