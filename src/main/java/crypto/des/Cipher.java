/*
 * Base for keyed ciphers that can build a byte key from a string and pass it to the subclass's
 * setKey.
 */
package crypto.des;

public abstract class Cipher extends CryptoUtils
{
	public int 	keySize;

	public Cipher (int keySize)
	{
		super();
		this.keySize = keySize;
	}    

	public int keySize()
	{
		return keySize;
	}

	public abstract void setKey(byte[] key);

	public void setKey(String keyStr)
	{
		setKey(makeKey(keyStr));
	}

	/**
	 * The key has keySize bytes, or the string's length when keySize is 0. Each char's low byte is
	 * XORed in cyclically: keySize 2 with "abc" gives {'a'^'c', 'b'}.
	 */
	public byte[] makeKey(String keyStr)
	{
		byte[] key;
		if (keySize == 0)
			key = new byte[keyStr.length()];
		else key = new byte[keySize];

		for (int i = 0; i < key.length; i++)
			key[i] = 0;

		// fold the string into the key, wrapping around its length
		for (int i = 0, j = 0; i < keyStr.length(); i++, j = (j + 1) % key.length)
			key[j] ^= (byte)keyStr.charAt(i);

		return key;             
	}
}
