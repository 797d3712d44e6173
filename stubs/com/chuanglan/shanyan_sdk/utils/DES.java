/*
 * Stand-in for the one-tap sign-in SDK (a sign-in service, not rebuilt): the scheme that the
 * mobile-query server encrypts a number with, DES/CBC/PKCS5 keyed and seeded by the first eight
 * bytes of the app key, Base64.
 */
package com.chuanglan.shanyan_sdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DES {

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] k = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
		Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
		c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)), new IvParameterSpec(k));
		return c;
	}

	public static String encryptDES(String data, String key) throws Exception {
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
	}

	public static String decryptDES(String data, String key) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
	}
}
