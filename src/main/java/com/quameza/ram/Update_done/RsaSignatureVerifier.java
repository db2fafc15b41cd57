/*
 * Checks an RSA signature over a text payload against a Base64 X.509 public key. verifySignedData
 * rejects empty inputs, parses the key with parsePublicKey, then checks the Base64 signature with
 * SHA1withRSA in verifySignature. A malformed key ends in IOException, while a malformed
 * signature, an unusable key or a mismatch all give false.
 */
package com.quameza.ram.Update_done;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class RsaSignatureVerifier {
    public static PublicKey parsePublicKey(String publicKey) throws IOException {
        try {
            byte[] decodedKey = Base64.decode(publicKey, Base64.DEFAULT);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decodedKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            // A missing RSA provider becomes a runtime error instead of a failed verification.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            String msg = "Invalid key specification: " + e;
            throw new IOException(msg);
        }
    }

    public static boolean verifySignature(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }

        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            // String.getBytes uses the default charset, UTF-8 on Android, so the signed text must
            // have been encoded the same way.
            sig.update(signedData.getBytes());

            if (!sig.verify(signatureBytes))
                return false;

            return true;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException | SignatureException e) {
            return false;
        }
    }

    public static boolean verifySignedData(String publicKeyStr, String signedData, String magicSignatureDataStr) throws IOException {
        // A null or empty value for any argument returns false before the key is parsed.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(publicKeyStr) || TextUtils.isEmpty(magicSignatureDataStr))
            return false;
        PublicKey publicKey = parsePublicKey(publicKeyStr);
        return verifySignature(publicKey, signedData, magicSignatureDataStr);
    }
}
