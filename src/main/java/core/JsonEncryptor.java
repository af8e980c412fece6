package core;

import android.util.Base64;

import com.galvadex.mpmdagger.app.config.AppConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the login payload for the server: AES-256/GCM with the SHA-256 of the API key as the
 * key, a random 12-byte IV in front of the cipher text, all in Base64 (no wrap).
 */
public class JsonEncryptor {
    private final AppConfig config;

    public JsonEncryptor(AppConfig config)
    {
        this.config = config;
    }

    public String encrypt(String json)
    {
        try
        {
            byte[] key = MessageDigest.getInstance("SHA-256").digest(config.getApiKey().getBytes(StandardCharsets.UTF_8));
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);

            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(json.getBytes(StandardCharsets.UTF_8));

            byte[] result = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, result, 0, iv.length);
            System.arraycopy(sealed, 0, result, iv.length, sealed.length);
            return Base64.encodeToString(result, Base64.NO_WRAP);
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }
}
