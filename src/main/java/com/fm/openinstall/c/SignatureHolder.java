/*
 * Holds a timestamp and two signature objects, and returns the signature bytes, using the V2
 * object when it is present. clone builds a new holder from signV2.b() and signV1.a().
 */
package com.fm.openinstall.c;

public final class SignatureHolder implements Cloneable {

    private e signV1;

    private c signV2;

    private long timestamp;

    public SignatureHolder() {
    }

    public SignatureHolder(long timestamp, c signV2, e signV1) {
        this(signV1);
        this.signV2 = signV2;
        this.timestamp = timestamp;
    }

    public SignatureHolder(e signV1) {
        this.signV1 = signV1;
    }



    /**
     * Takes the bytes from signV2.a() when signV2 is set, otherwise from signV1's b field, and
     * logs which branch ran. In the second case signV1 must be non-null.
     */
    public final byte[] a() {
        byte[] bytes;
        if (signV2 != null) {
            com.fm.openinstall.b.a.a("isSignV2 true");
            bytes = signV2.a();
        } else {
            com.fm.openinstall.b.a.a("isSignV2 false");
            bytes = signV1.b;
        }
        return bytes;
    }


    @Override
    public final Object clone() {
        return new SignatureHolder(timestamp, signV2 == null ? null : signV2.b(), signV1.a());
    }

}
