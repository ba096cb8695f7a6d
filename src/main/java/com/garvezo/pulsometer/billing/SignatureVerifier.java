package com.garvezo.pulsometer.billing;

import android.text.TextUtils;
import android.util.Base64;

import com.garvezo.pulsometer.util.Prefs;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Licence check: the stored licence (signed data and its base64 signature) must carry a genuine
 * SHA1withRSA signature of the given base64 X.509 public key. A missing, malformed or wrong
 * signature or key is refused.
 */
public class SignatureVerifier {
    static final String LICENSE_DATA = "LICENSE_DATA";
    static final String LICENSE_SIGNATURE = "LICENSE_SIGNATURE";

    /**
     * Start-up check: true only when the stored licence is signed with the key.
     */
    public static boolean verify(String publicKey) {
        return verify(publicKey, Prefs.getString(LICENSE_DATA, ""), Prefs.getString(LICENSE_SIGNATURE, ""));
    }

    /**
     * Unlock-code check: true only when the stored signature is the key's signature of this device
     * id. The device id is then kept as the licensed data for the start-up check.
     */
    public static boolean verify(String deviceId, String publicKey) {
        if (!verify(publicKey, deviceId, Prefs.getString(LICENSE_SIGNATURE, ""))) {
            return false;
        }
        Prefs.putString(LICENSE_DATA, deviceId);
        return true;
    }

    /**
     * A completed purchase is kept as the licence: its signed data and signature.
     */
    public static void keep(PurchaseInfo purchase) {
        Prefs.putString(LICENSE_DATA, purchase.originalJson);
        Prefs.putString(LICENSE_SIGNATURE, purchase.signature);
    }

    private static boolean verify(String publicKey, String data, String signature) {
        if (TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(data) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(data.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
