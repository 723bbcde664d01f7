/*
 * Base for ciphers that turn one fixed-size block per call, reading and writing at given offsets
 * in caller arrays.
 */
package crypto.des;

public abstract class BlockCipher extends Cipher {
	public int blockSize;

	public BlockCipher(int keySize, int blockSize) {
		super(keySize);
		this.blockSize = blockSize;
	}

	public int blockSize() {
		return blockSize;
	}

	public abstract void encrypt(byte[] clearText, int clearOff, byte[] cipherText, int cipherOff);

	public abstract void decrypt(byte[] cipherText, int cipherOff, byte[] clearText, int clearOff);
}
