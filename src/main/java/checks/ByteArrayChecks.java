/*
 * Decides whether the Bazaar package is present by hashing each of its signing certificates with
 * SHA-256 and comparing the lowercase hex with a fixed fingerprint. Any lookup or digest failure
 * counts as unavailable.
 */
package checks;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.math.BigInteger;
import java.security.MessageDigest;

/** The store check: Bazaar is installed and signed with Bazaar's certificate. */
public final class ByteArrayChecks {
    /**
     * SHA-256 of Bazaar's signing certificate, in hex. Placeholder: put Bazaar's published
     * fingerprint here; until then no package passes.
     */
    private static final String BAZAAR_CERTIFICATE_SHA256 =
            "0000000000000000000000000000000000000000000000000000000000000000";

    private ByteArrayChecks() {
    }

    public static boolean isStoreAvailable(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo("com.farsitel.bazaar", PackageManager.GET_SIGNATURES).signatures;
            // One digest instance is reused, since digest() resets it after each certificate.
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            for (Signature signature : signatures) {
                // Signum 1 keeps the number positive and %064x pads with leading zeros, so a hash
                // whose first byte is 0x00 still gives 64 hex digits to compare.
                String hash = String.format("%064x", new BigInteger(1, sha256.digest(signature.toByteArray())));
                if (hash.equals(BAZAAR_CERTIFICATE_SHA256)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            // Not installed, or no signatures to read.
            return false;
        }
    }
}
