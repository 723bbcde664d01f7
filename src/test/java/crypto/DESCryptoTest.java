/*
 * Checks DESCrypto and DesCipher against fixed results: block encryption, the MAC, the form keyed
 * with a random block, and the length rule. Hex outputs are pinned, so any change in cipher output
 * fails.
 */
package crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import crypto.des.CryptoPayloadLengthException;
import crypto.des.DesCipher;

public class DESCryptoTest {
	/**
	 * The same 16 characters as the OC server's logon key.
	 */
	private static final byte[] baLogonKey = "1234567801234567".getBytes();

	private static String Hex(byte[] ba) {
		StringBuilder sbHex = new StringBuilder();
		for (byte b : ba)
			sbHex.append(String.format("%02X", b));
		return sbHex.toString();
	}

	@Test
	public void TripleDesCbcAsCommunicationUsesIt() throws Exception {
		DESCrypto desCrypto = new DESCrypto();
		byte[] baCipherText = desCrypto.encrypt(baLogonKey, "hello world 1234".getBytes());
		// 16 bytes of plain text give 16 bytes of cipher text, which is 32 hex digits.
		assertEquals("35A5162CE8A76E635D305B2BC7986C6B", Hex(baCipherText));
		assertEquals("hello world 1234", new String(desCrypto.decrypt(baLogonKey, baCipherText)));
	}

	@Test
	public void SingleDesBlock() {
		byte[] baOut = new byte[8];
		new DesCipher(new byte[] {0x01, 0x23, 0x45, 0x67, (byte)0x89, (byte)0xAB, (byte)0xCD, (byte)0xEF})
				.encrypt("Now is t".getBytes(), 0, baOut, 0);
		assertEquals("3FA40E8A984D4815", Hex(baOut));
	}

	@Test
	public void RetailMacIsVerifiedAndRefusesAChangedPayloadOrAShortMac() throws Exception {
		byte[] baRandom = "RANDOM01".getBytes();
		// The payload is 24 bytes, three blocks; the MAC comes back as 8 bytes.
		byte[] baMac = DESCrypto.generateMAC(baLogonKey, baRandom, "payload of sixteen..!!!!".getBytes());
		assertEquals(8, baMac.length);
		assertTrue(DESCrypto.verifyMAC1(baMac, baLogonKey, baRandom, "payload of sixteen..!!!!".getBytes()));
		// Only the last byte differs, so the MAC must reflect the final block.
		assertFalse(DESCrypto.verifyMAC1(baMac, baLogonKey, baRandom, "payload of sixteen..!!!?".getBytes()));
		// A one-byte MAC that matches the first byte is still refused.
		assertFalse(DESCrypto.verifyMAC1(new byte[] {baMac[0]}, baLogonKey, baRandom, "payload of sixteen..!!!!".getBytes()));
	}

	@Test
	public void SessionKeyRoundTrip() throws Exception {
		byte[] baRandom = "RANDOM01".getBytes();
		byte[] baCipherText = DESCrypto.encrypt(baLogonKey, baRandom, "session payload!".getBytes());
		// The random block changes the result, so this differs from plain encryption under the
		// logon key.
		assertFalse(Hex(baCipherText).equals(Hex(new DESCrypto().encrypt(baLogonKey, "session payload!".getBytes()))));
		assertArrayEquals("session payload!".getBytes(), DESCrypto.decrypt(baLogonKey, baRandom, baCipherText));
	}

	@Test(expected = CryptoPayloadLengthException.class)
	public void PayloadNotAMultipleOfEightThrows() throws Exception {
		// 13 bytes is 5 over a multiple of 8, which encrypt refuses.
		new DESCrypto().encrypt(baLogonKey, "thirteen byte".getBytes());
	}
}
