package com.galvara.internet;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import gateway.OCServer;

/** Replies made for each case, framed as the OC server frames them, from a server of the test's own. */
public class ReplyRulesTest extends PageTestBase {
	private static final String strKey = "ABCDEFGHIJKLMNOP";

	/** Connects a new page to the test's server and gives the output of the accepted connection. */
	private static OutputStream AcceptPage() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		server.setSoTimeout(10000);
		OpenPage().setOCDetails("127.0.0.1", server.getLocalPort(), "", 0, "", 0, "", 0);
		Socket socket = server.accept();
		server.close();
		return socket.getOutputStream();
	}

	@Test
	public void ReplySplitOverTwoReadsIsDeliveredOnceWhole() throws Exception {
		OutputStream out = AcceptPage();
		byte[] baFrame = OCServer.Frame('\u0006', "64=102|70=10000|394=" + strKey, OCServer.strLogonKey);
		out.write(baFrame, 0, 10);
		out.flush();
		Thread.sleep(500);
		out.write(baFrame, 10, baFrame.length - 10);
		out.flush();
		Await("handleData(64=102|70=10000|394=" + strKey + ")");
		Thread.sleep(500);
		assertEquals(1, Count("handleAuthentication(true, 10000, Logon success)"));
		assertEquals(1, Count("handleData("));
	}

	@Test
	public void TwoMessagesInOneFrameAreBothDelivered() throws Exception {
		OutputStream out = AcceptPage();
		out.write(OCServer.Frame('\u0006', "64=102|70=10000|394=" + strKey, OCServer.strLogonKey));
		out.write(OCServer.Frame('\u0007', "64=300|1=a\u000264=301|1=b", strKey));
		out.flush();
		Await("handleData(64=300|1=a)");
		Await("handleData(64=301|1=b)");
	}

	@Test
	public void LogonTextsCarryTheDaysToExpiry() throws Exception {
		String[][] strCases = {{"10004", "Password expires in 5 days"},
				{"10019", "Password expires in 5 days. Account expires in 9 days"},
				{"10020", "Account expires in 9 days"}};
		for (String[] strCase : strCases) {
			AcceptPage().write(OCServer.Frame('\u0006', "64=102|70=" + strCase[0] + "|97=5|997=9", OCServer.strLogonKey));
			Await("handleAuthentication(true, " + strCase[0] + ", " + strCase[1] + ")");
		}
	}
}
