/*
 * Wraps another BlockCipher in CBC mode. The single-block methods chain through the iv field, and
 * the whole-array methods cut their input into blocks and feed those methods in order. iv holds
 * the last cipher block after each call, so consecutive calls continue one chain until setIv is
 * called.
 */
package crypto.des;

public class CbcBlockCipher extends BlockCipher {
	private BlockCipher blockCipher;

	private byte[] iv;

	private byte[] temp;

	public CbcBlockCipher(BlockCipher blockCipher) {
		super(blockCipher.keySize(), blockCipher.blockSize());
		this.blockCipher = blockCipher;
		iv = new byte[blockSize()];
		zeroBlock(iv);
		temp = new byte[blockSize()];
	}

	@Override
	public void setKey(byte[] key) {
		blockCipher.setKey(key);
	}

	public void setIv(byte[] iv) {
		copyBlock(iv, this.iv);
	}

	@Override
	public void encrypt(byte[] clearText, int clearOff, byte[] cipherText,
                        int cipherOff) {
		// The clear block XOR iv is encrypted into cipherText, and that cipher block becomes the
		// next iv.
		xorBlock(clearText, clearOff, iv, 0, temp, 0, blockSize);
		blockCipher.encrypt(temp, 0, cipherText, cipherOff);
		copyBlock(cipherText, cipherOff, iv, 0, blockSize);
	}

	@Override
	public void decrypt(byte[] cipherText, int cipherOff, byte[] clearText,
                        int clearOff) {
		blockCipher.decrypt(cipherText, cipherOff, temp, 0);
		xorBlock(temp, 0, iv, 0, clearText, clearOff, blockSize);
		// iv takes the incoming cipher block, not the decrypted output, which mirrors encrypt.
		copyBlock(cipherText, cipherOff, iv, 0, blockSize);
	}

	/**
	 * Rounds up to whole blocks: with 13 bytes and 8-byte blocks, 13 % 8 = 5, so the result is 16.
	 * Both callers already reject partial blocks.
	 */
	private int getCipherTextLength( byte[] rawData )
	{
		int iMod = rawData.length % blockSize;
		int iDestLength = rawData.length;
		
		if ( iMod !=0 ) iDestLength += (blockSize-iMod);
		
		return iDestLength;
	}

	public byte[] encrypt(byte[] clearText) throws CryptoPayloadLengthException {
		
		if ( clearText.length % blockSize !=0 ) throw new CryptoPayloadLengthException ("Invalid encryption paylod length");
		
		byte[] cipherText = new byte[blockSize];
		byte[] byDestination = new byte[getCipherTextLength(clearText)];
		byte[] block = new byte[blockSize];
		int byteCount = 0;

		for (int i = 0; i < clearText.length; i++) {
			block[byteCount++] = clearText[i];
			// A block is complete at i = 7, 15 and so on, and its output goes to offset i -
			// blockSize + 1 (0, 8, ...). An empty input returns an empty array.
			if (((i + 1) % blockSize) == 0) {
				byteCount = 0;
				encrypt(block, 0, cipherText, 0);
				System.arraycopy(cipherText, 0, byDestination, i - blockSize + 1, blockSize);
			}
		}
		return byDestination;
	}

	public byte[] decrypt(byte[] cipherText) throws CryptoPayloadLengthException {
		
		if ( cipherText.length % blockSize !=0 ) throw new CryptoPayloadLengthException ("Invalid decryption paylod length");
		
		byte[] clearText = new byte[blockSize];
		byte[] byDestination = new byte[getCipherTextLength(cipherText)];
		byte[] block = new byte[blockSize];
		int byteCount = 0;

		for (int i = 0; i < cipherText.length; i++) {
			block[byteCount++] = cipherText[i];
			if (((i + 1) % blockSize) == 0) {
				byteCount = 0;
				decrypt(block, 0, clearText, 0);
				System.arraycopy(clearText, 0, byDestination, i - blockSize + 1, blockSize);
			}
		}
		return byDestination;
	}
}
