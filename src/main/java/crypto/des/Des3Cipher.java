package crypto.des;

/** Triple DES (encrypt-decrypt-encrypt) with a 24-byte key, one 8-byte block a call. */
public class Des3Cipher extends DesCipher {

	public Des3Cipher(byte[] key) {
		super(key, 24, "DESede");
	}
}
