/*
 * Stand-in for the WireGuard tunnel library's Tunnel (com.wireguard:tunnel, not served by the
 * registry): the app's side of a tunnel, with only the members BuiltinVpn's code uses.
 */
package com.wireguard.android.backend;

public interface Tunnel {
    enum State { DOWN, TOGGLE, UP }

    String getName();

    void onStateChange(State newState);
}
