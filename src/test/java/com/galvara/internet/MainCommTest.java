package com.galvara.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

/** MainComm in the default mode, encrypted and compressed. */
public class MainCommTest extends PageTestBase {

	@Test
	public void StartGivesIsReadyAndVersion() throws Exception {
		assertEquals("1.0.0.1", OpenPage().GetVersion());
	}

	@Test
	public void LogonThenRequestsUseTheSessionKeyAndAreCounted() throws Exception {
		int iPort = StartServer();
		MainComm applet = Connect(OpenPage(), iPort);
		// Read before the exchange, so the checks below count just the two requests that
		// AssertExchange sends.
		long lRequests = applet.getRequestCount();
		long lPackets = applet.getPacketCount();
		AssertExchange(applet, iPort, 6, 7);
		assertEquals(lRequests + 2, applet.getRequestCount());
		assertEquals(lPackets + 2, applet.getPacketCount());
		applet.closeSocketConnection();
	}

	@Test
	public void TextThatCompressesPoorlyOrVeryWellArrivesWhole() throws Exception {
		int iPort = StartServer();
		MainComm applet = Connect(OpenPage(), iPort);
		applet.sendRequest("64=101|1=user|2=secret");
		Await("handleAuthentication(true, 10000, Logon success)");
		Random random = new Random(7);
		StringBuilder sbPoor = new StringBuilder();
		// Seed 7 gives the same text every run, drawn from the 94 printable characters '!' to '~',
		// which deflate poorly.
		while (sbPoor.length() < 101)
			sbPoor.append((char)('!' + random.nextInt(94)));
		// '|' and '=' are replaced so the text stays one value of field 1; the echo adds |65=110,
		// which is 9 prefix characters plus 101.
		String strPoor = "64=200|1=" + sbPoor.toString().replace('|', '!').replace('=', '?');
		applet.sendRequest(strPoor);
		Await("handleData(" + strPoor + "|65=" + strPoor.length() + ")");
		// 2000 repeats of 'a' deflate to far fewer bytes; the echoed reply ends with |65=2009.
		String strRepeated = "64=200|1=" + new String(new char[2000]).replace('\0', 'a');
		applet.sendRequest(strRepeated);
		Await("handleData(" + strRepeated + "|65=" + strRepeated.length() + ")");
		applet.closeSocketConnection();
	}

	@Test
	public void RefusedLogon() throws Exception {
		// Status 10001 is not among the server's success codes, so the logon is refused.
		MainComm applet = Connect(OpenPage(), StartServer("10001"));
		applet.sendRequest("64=101|1=user|2=wrong");
		Await("handleAuthentication(false, 10001, Incorrect Client ID/Password)");
		applet.closeSocketConnection();
	}

	@Test
	public void BroadcastRequestWithoutMultipleOCGoesOverTheInteractiveConnection() throws Exception {
		int iPort = StartServer();
		MainComm applet = Connect(OpenPage(), iPort);
		applet.sendBCRequest("64=101|1=user|2=secret");
		Await("handleAuthentication(true, 10000, Logon success)");
		applet.sendBCRequest("64=201|1=bc");
		// Without setMultiOC, the broadcast request reaches the interactive server as mode 7.
		Await("OC " + iPort + " request 7: 64=201|1=bc");
		Await("handleData(64=201|1=bc|65=11)");
		applet.closeSocketConnection();
	}

	@Test
	public void KeepAliveRepeatsTheRequestOnceLoggedIn() throws Exception {
		MainComm applet = OpenPage();
		applet.setKeepAliveTimerDetail(200);
		Connect(applet, StartServer());
		applet.startKeepAlive("64=1000|1=alive");
		applet.sendRequest("64=101|1=user|2=secret");
		// Waiting for two echoes means the keep-alive was sent at least twice after logon; 15 is
		// the length of 64=1000|1=alive.
		Await("handleData(64=1000|1=alive|65=15)", 2);
		applet.closeSocketConnection();
	}

	@Test
	public void CloseThenAFailedSendReconnects() throws Exception {
		int iPort = StartServer();
		MainComm applet = Connect(OpenPage(), iPort);
		assertTrue(applet.closeSocketConnection());
		Await("OC " + iPort + " closed");
		assertFalse(applet.sendRequest("64=200|1=hello"));
		Await("handleDisConnect(false)");
		// The first handleConnect(true) came from Connect, so a second one shows that the failed
		// send opened a new connection.
		Await("handleConnect(true)", 2);
		applet.closeSocketConnection();
	}

	@Test
	public void UnreachableServerIsRetriedThenGivenUp() throws Exception {
		MainComm applet = OpenPage();
		applet.setTimerDetails(200, 1);
		applet.initiated();
		applet.setOCDetails("127.0.0.1", FreePort(), "", 0, "", 0, "", 0);
		Await("handleMaximumReConnection(1)");
		// Nothing listens on the free port, so each of the two attempts is reported once as
		// failure 1 and once as a ConnectException.
		assertEquals(2, Count("handleConnectionFailure(1)"));
		assertEquals(2, Count("handleError(Communication.java, ConnectToGatewayServer, java.net.ConnectException"));
	}
}
