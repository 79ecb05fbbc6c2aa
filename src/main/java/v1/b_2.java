package v1;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** Holds the app's Bazaar public key and checks purchase signatures against it. */
public final class b_2 {
    private final String publicKey;

    public b_2(String publicKey) {
        this.publicKey = publicKey;
    }

    /** Bazaar signs purchase data with SHA1withRSA; a bad key or signature fails. */
    public boolean verify(String data, String signature) {
        try {
            Signature check = Signature.getInstance("SHA1withRSA");
            check.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            check.update(data.getBytes(StandardCharsets.UTF_8));
            return check.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
