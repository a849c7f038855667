// Stand-in for the OpenInstall SDK (not served; obfuscated names kept): its debug log, as
// called by com.fm.openinstall.c.SignatureHolder.
package com.fm.openinstall.b;

import android.util.Log;

public class a {

    public static void a(String message) {
        Log.d("OpenInstall", message);
    }
}
