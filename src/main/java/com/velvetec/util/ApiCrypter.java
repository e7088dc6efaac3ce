package com.velvetec.util;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with PKCS5 padding, keyed with the key and IV strings' UTF-8 bytes as given: a key of
 * 16, 24 or 32 bytes and an IV of 16 bytes, else every call fails.
 */
public class ApiCrypter
{
	private final SecretKeySpec keySpec;
	private final IvParameterSpec ivSpec;

	public ApiCrypter(String key, String iv)
	{
		try
		{
			keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
			ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
		}
		catch (UnsupportedEncodingException e)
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
