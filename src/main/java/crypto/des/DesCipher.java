/*
 * Wraps two JDK Cipher objects, one for encrypting and one for decrypting, both in ECB without
 * padding. Each call therefore turns exactly 8 bytes into 8, independent of earlier calls;
 * subclasses choose the key length and algorithm name.
 */
package crypto.des;

import java.security.GeneralSecurityException;

import javax.crypto.spec.SecretKeySpec;

/** Single DES on one 8-byte block a call, done by the JDK's javax.crypto. */
public class DesCipher extends BlockCipher {
	private String algorithm;

	private javax.crypto.Cipher encryptor;

	private javax.crypto.Cipher decryptor;

	public DesCipher(byte[] key) {
		this(key, 8, "DES");
	}

	protected DesCipher(byte[] key, int keySize, String algorithm) {
		super(keySize, 8);
		this.algorithm = algorithm;
		setKey(key);
	}

	@Override
	public void setKey(byte[] key) {
		try {
			// Only the first keySize bytes of key are used; a shorter array makes SecretKeySpec
			// throw IllegalArgumentException.
			SecretKeySpec keySpec = new SecretKeySpec(key, 0, keySize, algorithm);
			encryptor = javax.crypto.Cipher.getInstance(algorithm + "/ECB/NoPadding");
			encryptor.init(javax.crypto.Cipher.ENCRYPT_MODE, keySpec);
			decryptor = javax.crypto.Cipher.getInstance(algorithm + "/ECB/NoPadding");
			decryptor.init(javax.crypto.Cipher.DECRYPT_MODE, keySpec);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public void encrypt(byte[] clearText, int clearOff, byte[] cipherText, int cipherOff) {
		doBlock(encryptor, clearText, clearOff, cipherText, cipherOff);
	}

	@Override
	public void decrypt(byte[] cipherText, int cipherOff, byte[] clearText, int clearOff) {
		doBlock(decryptor, cipherText, cipherOff, clearText, clearOff);
	}

	private void doBlock(javax.crypto.Cipher cipher, byte[] in, int inOff, byte[] out, int outOff) {
		try {
			// Always takes blockSize bytes from inOff; doFinal leaves the Cipher ready for the
			// next block, and too little room in out becomes IllegalStateException.
			cipher.doFinal(in, inOff, blockSize, out, outOff);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
