/*
 * Stand-in for the hybrid-app engine's main activity (the engine is the host that loads this
 * module and is not rebuilt here).
 */
package com.uzmap.pkg;

import android.app.Activity;

public class EntranceActivity extends Activity {
}
