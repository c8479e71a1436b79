/*
 * Connection states, and the source that ProfilePrepare.LoadStream reads servers from.
 */
package com.rentetia.bluevpn.tools;

public class enums {
    public enum MainState {DISCONNECTED, CONNECTING, CONNECTED}

    public enum StreamJob {DOWNLOAD, LOAD_FROM_STORAGE}
}
