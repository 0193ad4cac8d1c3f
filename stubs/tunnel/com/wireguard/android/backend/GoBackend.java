// SCAFFOLD (compile only): issue 15 replaces this class with the tunnel library's stand-in.
package com.wireguard.android.backend;

import android.content.Context;

public final class GoBackend {
    public GoBackend(Context context) {}
}
