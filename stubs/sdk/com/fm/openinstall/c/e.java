// Stand-in for the OpenInstall SDK (not served; obfuscated names kept): an APK signature
// (scheme v1), as used by SignatureHolder: field b its bytes, a() a copy.
package com.fm.openinstall.c;

public class e {
    public byte[] b;

    public e(byte[] b) {
        this.b = b;
    }

    public e a() {
        return new e(b == null ? null : b.clone());
    }
}
