/*
 * Provides triple-DES CBC encryption and a retail MAC on top of the des package, always starting
 * from a zero IV. Callers either pass a key directly or pass a double-length key plus a random
 * value, from which a 16-byte session key is derived first. Every path ends in crypto or
 * retailMAC, which build new cipher objects on each call.
 */
package crypto;

import crypto.des.CbcBlockCipher;
import crypto.des.Des3Cipher;
import crypto.des.DesCipher;

public final class DESCrypto
{
	private static DESCrypto instance = null;

	public static DESCrypto getInstance()
	{ 
		if ( instance == null ) 
			instance = new DESCrypto(); 
		
		return instance;
	}

	/**
	 * Forces odd parity in place by keeping bits 1-7 and choosing bit 0: 0x00 becomes 0x01, while
	 * 0x03 (only bit 1 set above bit 0) becomes 0x02.
	 */
	private static void setOddParity(byte[] bytes) 
	{
		for (int i=0; i < bytes.length; i++) {
			int b = bytes[i];
			// get the bit in position 1,2,3,4,5,6 and 7
			// if there's an even number of set bits then set the low bit so the total is odd
			bytes[i] = (byte)((b & 0xFE) |
					(((b >> 1 ^ b >> 2 ^ b >> 3 ^ b >> 4 ^ b >> 5 ^ b >> 6 ^ b >> 7 ^ 0x01) & 0x01)));
		}
	}
	private static byte[] xor(byte[] byData, byte xorValue) 
	{
	    byte[] byXOR = new byte[byData.length];
		for (int i=0; i < byData.length; i++) {
			byXOR[i] = (byte)(byData[i] ^ xorValue);
		}
		return byXOR;
	}
	/**
	 * rawData must be a multiple of 8 bytes, or CbcBlockCipher throws
	 * CryptoPayloadLengthException.
	 */
	private static byte[] crypto(boolean bEncrypt, byte[] byKey, byte[] rawData ) throws Exception
	{
		//blockcipher IV is 8 bytes of 0x00.			
	    byte[] iv = { 0,0,0,0,0,0,0,0 };
		
	    //full 24 byte key required for triple DES
		byte[] byFullKey = new byte[24];

		//cater for double length DES keys
		if (byKey.length == 16) {
			// A 16-byte key K1|K2 becomes K1|K2|K1; any other length is handed to Des3Cipher
			// unchanged.
			System.arraycopy(byKey, 0, byFullKey, 0, byKey.length);
			System.arraycopy(byKey, 0, byFullKey, byKey.length, 8);
		} else {
			byFullKey = byKey;
		}
		
		Des3Cipher engine = new Des3Cipher(byFullKey);
		CbcBlockCipher cipher = new CbcBlockCipher(engine);
		cipher.setIv(iv);
		if ( bEncrypt ) return cipher.encrypt(rawData);
		else return cipher.decrypt(rawData);
	}

	/**
	 * Runs a single-DES CBC-MAC over rawData with key bytes 0-7, then decrypts the last block with
	 * bytes 8-15 and encrypts it again with bytes 0-7. The key must be at least 16 bytes, and
	 * rawData must be a non-empty multiple of 8.
	 */
	private static byte[] retailMAC(byte[] byKey, byte[] rawData ) throws Exception
	{
		//blockcipher IV is 8 bytes of 0x00.			
	    byte[] iv = { 0,0,0,0,0,0,0,0 };
	    
	    byte[] key1 = new byte[8];
	    byte[] key2 = new byte[8];
	    byte[] key3 = new byte[8];

	    System.arraycopy(byKey, 0, key1, 0, 8);
	    System.arraycopy(byKey, 8, key2, 0, 8);
	    System.arraycopy(byKey, 0, key3, 0, 8);
		
		DesCipher engine = new DesCipher(key1);
		CbcBlockCipher cipher = new CbcBlockCipher(engine);
	    cipher.setIv(iv);
	    
	    byte[] byClearText = cipher.encrypt(rawData);
	    byte[] byLast8Byte = new byte[8];
	    System.arraycopy(byClearText, byClearText.length - 8, byLast8Byte, 0, byLast8Byte.length);

		// The cipher carries its last block forward as the IV, so the IV is reset before each
		// stage; setKey reaches the wrapped DesCipher.
		cipher.setIv(iv);
		cipher.setKey(key2);
		
		byte[] byLast8ByteDecrypt =  cipher.decrypt(byLast8Byte);
	    
		cipher.setIv(iv);
		cipher.setKey(key3);		
		
	    byte[] byLast8ByteEncrypt = cipher.encrypt(byLast8ByteDecrypt);
	    
		return byLast8ByteEncrypt;
	}
	
	/**
	 * Each copy of byRandom differs only in byte 2 (0xF0 for the left copy, 0x0F for the right).
	 * The first 8 bytes of each encrypted copy become one half of the key. byRandom must be a
	 * multiple of 8 and at least 8 bytes.
	 */
	private static byte[] generateMACSessionKey(byte[] byDoubleLengthKey, byte[] byRandom) throws Exception
	{
	    byte[] byRandomLeft = new byte[byRandom.length];
	    byte[] byRandomRight = new byte[byRandom.length];
	    
	    System.arraycopy(byRandom, 0, byRandomLeft, 0, byRandom.length);
	    System.arraycopy(byRandom, 0, byRandomRight, 0, byRandom.length);
	    
	    byRandomLeft[2] = (byte)0xF0;
	    byRandomRight[2] = (byte)0x0F;
	    
	    byte[] byMACKeyLeft = crypto(true, byDoubleLengthKey, byRandomLeft);
	    byte[] byMACKeyRight = crypto(true, byDoubleLengthKey, byRandomRight);
	    
	    setOddParity(byMACKeyLeft);
	    setOddParity(byMACKeyRight);
	    
	    byte[] byMACSessionKey = new byte[16];
	    System.arraycopy(byMACKeyLeft, 0, byMACSessionKey, 0, 8);
	    System.arraycopy(byMACKeyRight, 0, byMACSessionKey, 8, 8);

	    return byMACSessionKey;
	}

	/**
	 * The left half comes from byRandom and the right half from its bitwise complement, each
	 * encrypted and parity-adjusted.
	 */
	private static byte[] generateEncryptionSessionKey(byte[] byDoubleLengthKey, byte[] byRandom) throws Exception
	{
	    byte[] byKeyLeft = crypto(true, byDoubleLengthKey, byRandom);
	    setOddParity(byKeyLeft);
	    
	    byte[] byKeyRight = xor(byRandom, (byte)0xFF);
	    byKeyRight = crypto(true, byDoubleLengthKey, byKeyRight);
	    setOddParity(byKeyRight);

	    byte[] bySessionKey = new byte[16];
	    System.arraycopy(byKeyLeft, 0, bySessionKey, 0, 8);
	    System.arraycopy(byKeyRight, 0, bySessionKey, 8, 8);
	    
	    return bySessionKey;
	}
		
	public synchronized static byte[] generateMAC(byte[] byDoubleLengthKey, byte[] byRandom, byte[] byPayLoad) throws Exception
	{
	    byte[] byMACSessionKey = generateMACSessionKey(byDoubleLengthKey, byRandom);
	    return retailMAC(byMACSessionKey, byPayLoad);
	}
	
	/**
	 * Compares every byte by OR-ing the XOR differences, so any mismatch leaves iDiff non-zero; a
	 * length mismatch returns false at once.
	 */
	public synchronized static boolean verifyMAC1(byte[] byMAC, byte[] byDoubleLengthKey, byte[] byRandom, byte[] byPayLoad) throws Exception
	{
	    byte[] byGeneratedMAC = generateMAC(byDoubleLengthKey, byRandom, byPayLoad);
	    
	    if (byMAC.length != byGeneratedMAC.length)
	        return false;
	    
	    int iDiff = 0;
	    for (int i=0; i<byMAC.length; i++)
	    {
	        iDiff |= byGeneratedMAC[i] ^ byMAC[i];
	    }
	    
	    return iDiff == 0;
	}
	
	/**
	 * Uses byKey as given, while the static three-argument overloads derive a session key from
	 * byRandom first.
	 */
	public synchronized byte[] encrypt(byte[] byKey, byte[] byPayLoad) throws Exception
	{
		return crypto(true, byKey,  byPayLoad);
	}
	
	public synchronized static byte[] encrypt(byte[] byDoubleLengthKey, byte[] byRandom, byte[] byPayLoad) throws Exception
	{
	    byte[] bySessionKey = generateEncryptionSessionKey(byDoubleLengthKey, byRandom);
	    return crypto(true, bySessionKey, byPayLoad);
	}
	
	public synchronized byte[] decrypt(byte[] byKey, byte[] byPayLoad) throws Exception
	{
		return crypto(false, byKey,  byPayLoad);
	}

	public synchronized static byte[] decrypt(byte[] byDoubleLengthKey, byte[] byRandom, byte[] byPayLoad) throws Exception
	{
	    byte[] bySessionKey = generateEncryptionSessionKey(byDoubleLengthKey, byRandom);
	    return crypto(false, bySessionKey, byPayLoad);
	}	
}
