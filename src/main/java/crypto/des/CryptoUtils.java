/*
 * Static helpers for block code: zero fill, copying through System.arraycopy, and XOR of two byte
 * ranges into a third.
 */
package crypto.des;

public class CryptoUtils {

	public static void zeroBlock(byte[] block) {
		for (int i = 0; i < block.length; i++)
			block[i] = 0;
	}

	public static void copyBlock(byte[] src, byte[] dst) {
		copyBlock(src, 0, dst, 0, src.length);
	}

	public static void copyBlock(byte[] src, int srcOff, byte[] dst, int dstOff, int len) {
		System.arraycopy(src, srcOff, dst, dstOff, len);
	}

	/**
	 * Each output byte depends only on input bytes at the same index, so dst may be a or b at the
	 * same offset.
	 */
	public static void xorBlock(byte[] a, int aOff, byte[] b, int bOff, byte[] dst, int dstOff, int len) {
		for (int i = 0; i < len; i++)
			dst[dstOff + i] = (byte)(a[aOff + i] ^ b[bOff + i]);
	}
}
