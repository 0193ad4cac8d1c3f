/*
 * Lets background work know which request it serves, so its results can be checked against newer
 * requests.
 */
package core;

/** Work that VodPlusActivity.startTask runs off the main thread; id is the request it belongs to. */
public interface Task {
    void run(int id);
}
