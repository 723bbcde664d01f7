/*
 * Runs a logon and one request with compression and encryption both off, so the server sees each
 * as plain mode 2.
 */
package com.galvara.internet;

import org.junit.Test;

public class PlainModeTest extends PageTestBase {

	@Test
	public void NeitherCompressedNorEncrypted() throws Exception {
		MainComm applet = OpenPage();
		applet.setCompression(false);
		applet.setEncryption(false);
		int iPort = StartServer();
		AssertExchange(Connect(applet, iPort), iPort, 2, 2);
	}
}
