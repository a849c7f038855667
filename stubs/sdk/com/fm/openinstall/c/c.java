// Stand-in for the OpenInstall SDK (not served; obfuscated names kept): an APK signature block
// (scheme v2), as used by SignatureHolder: a() its bytes, b() a copy.
package com.fm.openinstall.c;

public class c {
    private final byte[] bytes;

    public c(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] a() {
        return bytes;
    }

    public c b() {
        return new c(bytes == null ? null : bytes.clone());
    }
}
