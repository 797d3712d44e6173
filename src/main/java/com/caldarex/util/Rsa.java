package com.caldarex.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts for the app server, which alone holds the private key of this public key.
 */
public class Rsa {

	/** The app server's public key, X.509 DER in Base64. */
	public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDT7aXMipvgnNZFvsqArX3bTnmPTGLgV9WslJ07IBUS9A0Z+5lfsaZ7LWHf+l5jJa/+2RYLqLVQaI4qkYtNeCp7xk4ixrZ7X0BB748RtE2IM0fI5MVTZY/YNFG/4am9wakX5VURDSJlgcTEYZxwRaAS5x1JmwOXdmgePI8z/ypDQIDAQAB";

	/**
	 * Base64 of RSA/ECB/PKCS1 encryption of the UTF-8 data; null when the data is null or too long
	 * for one block.
	 */
	public String encryptByPublicKey(String data) {
		if (data == null) return null;
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
