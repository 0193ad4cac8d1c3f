/*
 * Hands an Outcome's value to a Navigator: navigate unwraps a Failure or a Result and passes its
 * value to deliver.
 */
package app.navigation;

import app.handler.Navigator;

import E1.m_2;

import app.result.Failure;
import app.result.Outcome;
import app.result.Result;

public final class Router {
    public final Navigator navigator;
    public final Outcome destination;

    public Router(Navigator navigator, Outcome destination) {
        this.navigator = navigator;
        this.destination = destination;
    }

    public final void navigate() {
        if (destination instanceof Failure) {
            navigator.deliver(((Failure) destination).value);
        } else if (destination instanceof Result) {
            navigator.deliver(((Result) destination).value);
        } else {
            // Reached by any other Outcome type and by a null destination, since instanceof is
            // false for null.
            throw new m_2();
        }
    }
}
