/*
 * Stand-in for the hybrid-app engine's module base (the engine is the host that loads this module
 * and is not rebuilt here).
 */
package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.uzcore.UZWebView;

import java.io.File;

public class UZModule {

    private final UZWebView webView;

    public UZModule(UZWebView webView) {
        this.webView = webView;
    }

    /** Turns a script's fs:// path into that file under the app's own files folder. */
    public String makeRealPath(String path) {
        if (!path.startsWith("fs://")) {
            return path;
        }
        return new File(webView.getContext().getFilesDir(), path.substring("fs://".length())).getAbsolutePath();
    }
}
