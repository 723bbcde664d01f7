/*
 * With compression off, the server sees the logon in mode 3 and the request in mode 4.
 */
package com.galvara.internet;

import org.junit.Test;

public class CompressionOffTest extends PageTestBase {

	@Test
	public void EncryptedOnly() throws Exception {
		MainComm applet = OpenPage();
		applet.setCompression(false);
		int iPort = StartServer();
		AssertExchange(Connect(applet, iPort), iPort, 3, 4);
	}
}
