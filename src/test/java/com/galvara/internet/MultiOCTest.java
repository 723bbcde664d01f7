/*
 * With setMultiOC on, broadcast requests get their own connection to a second server, with their
 * own logon reported through handleBCAuthentication.
 */
package com.galvara.internet;

import org.junit.Test;

public class MultiOCTest extends PageTestBase {

	@Test
	public void BroadcastConnectionOfItsOwn() throws Exception {
		MainComm applet = OpenPage();
		applet.setMultiOC(true);
		int iPort = StartServer();
		int iBCPort = StartServer();
		applet.setOCDetails("127.0.0.1", iPort, "127.0.0.1", iBCPort, "", 0, "", 0);
		Await("handleConnect(true)");
		Await("handleBCConnect(true)");
		applet.sendBCRequest("64=101|1=user|2=secret");
		Await("OC " + iBCPort + " request 6: 64=101|1=user|2=secret");
		Await("handleBCAuthentication(true, 10000, Logon success)");
		applet.sendBCRequest("64=201|1=bc");
		Await("OC " + iBCPort + " request 7: 64=201|1=bc");
		Await("handleData(64=201|1=bc|65=11)");
		// The interactive connection then logs on by itself, so its server again sees modes 6 and
		// 7.
		AssertExchange(applet, iPort, 6, 7);
	}
}
