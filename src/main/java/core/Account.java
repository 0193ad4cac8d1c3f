/*
 * Holds a session reference that any thread can read or replace.
 */
package core;

import app.iptv.VodSessionClient;

/** A provider account as the other screens see it: its live VOD+ session, once one is open. */
public class Account {
    public volatile VodSessionClient session;
}
