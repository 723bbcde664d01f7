/*
 * With encryption off, the server sees both the logon and the request in mode 5.
 */
package com.galvara.internet;

import org.junit.Test;

public class EncryptionOffTest extends PageTestBase {

	@Test
	public void CompressedOnly() throws Exception {
		MainComm applet = OpenPage();
		applet.setEncryption(false);
		int iPort = StartServer();
		AssertExchange(Connect(applet, iPort), iPort, 5, 5);
	}
}
