/*
 * Holds the state that one ping run shares between the screen and its worker thread. labels and
 * hosts are parallel arrays, read with the same index. The cancel flag and the two handles let a
 * cancel stop the run at once.
 */
package core;

import java.net.Socket;

/** One ping run of NetworkActivity: its locations, and what a cancel must stop. */
public final class RouterTest {
    // Placeholders: the nine locations' names and hosts are not in the sources. Each host is
    // timed by connecting to its port 443 (through the system's HTTPS proxy when one is set).
    public static String[] labels = {"Location 1", "Location 2", "Location 3", "Location 4", "Location 5",
            "Location 6", "Location 7", "Location 8", "Location 9"};
    public static String[] hosts = {"location1.ping.example", "location2.ping.example", "location3.ping.example",
            "location4.ping.example", "location5.ping.example", "location6.ping.example", "location7.ping.example",
            "location8.ping.example", "location9.ping.example"};
    public volatile boolean cancelled;
    /**
     * These are the running ping process and the open test socket, set by the worker while each is
     * in use.
     */
    public volatile Process process;
    public volatile Socket socket;
}
