/*
 * Stand-in for the hybrid-app engine's web page (the engine is the host that loads this module and
 * is not rebuilt here): it only holds the page's Context.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;

public class UZWebView {

    private final Context context;

    public UZWebView(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
