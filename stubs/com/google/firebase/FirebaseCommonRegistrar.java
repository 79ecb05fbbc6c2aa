// Stand-in for Firebase's FirebaseCommonRegistrar: makes a value safe for a "name/value" user-agent entry.
package com.google.firebase;

public final class FirebaseCommonRegistrar {
    public static String safeValue(String value) {
        return value.replace(' ', '_').replace('/', '_');
    }
}
