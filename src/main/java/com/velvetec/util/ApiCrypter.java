package com.velvetec.util;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with PKCS5 padding. The 256-bit key is the SHA-256 of the key string and the IV is
 * the MD5 of the IV string, so both sides only need to share the two strings.
 */
public class ApiCrypter
{
	private final SecretKeySpec keySpec;
	private final IvParameterSpec ivSpec;

	public ApiCrypter(String key, String iv)
	{
		try
		{
			keySpec = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8")), "AES");
			ivSpec = new IvParameterSpec(MessageDigest.getInstance("MD5").digest(iv.getBytes("UTF-8")));
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	public byte[] encryptBytes(byte[] data) throws GeneralSecurityException
	{
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
		return cipher.doFinal(data);
	}

	public byte[] decryptBytes(byte[] data) throws GeneralSecurityException
	{
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
		return cipher.doFinal(data);
	}
}
