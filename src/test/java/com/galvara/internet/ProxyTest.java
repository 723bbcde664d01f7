package com.galvara.internet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import gateway.OCServer;

/** Through Debian's tinyproxy, started on a loopback port with Basic credentials user:secret. */
public class ProxyTest extends PageTestBase {
	private static Process tinyproxy;

	private static int iProxyPort;

	@BeforeClass
	public static void StartProxy() throws Exception {
		iProxyPort = FreePort();
		File config = File.createTempFile("tinyproxy", ".conf");
		config.deleteOnExit();
		Files.write(config.toPath(), ("Port " + iProxyPort + "\nListen 127.0.0.1\nTimeout 60\nBasicAuth user secret\n").getBytes());
		tinyproxy = new ProcessBuilder("tinyproxy", "-d", "-c", config.getPath()).redirectErrorStream(true)
				.redirectOutput(new File("target/tinyproxy.log")).start();
		for (int i = 0; ; i++) {
			try {
				new Socket(InetAddress.getLoopbackAddress(), iProxyPort).close();
				return;
			} catch (IOException e) {
				if (i == 100)
					throw e;
				Thread.sleep(50);
			}
		}
	}

	@AfterClass
	public static void StopProxy() {
		tinyproxy.destroy();
	}

	@Test
	public void LogonAndDataThroughTheTunnel() throws Exception {
		MainComm applet = OpenPage();
		applet.setProxyServerDetails("127.0.0.1", iProxyPort, "user", "secret");
		int iPort = StartServer();
		AssertExchange(Connect(applet, iPort), iPort, 6, 7);
		applet.closeSocketConnection();
	}

	@Test
	public void WrongCredentialsAreAConnectionFailure() throws Exception {
		MainComm applet = OpenPage();
		applet.setProxyServerDetails("127.0.0.1", iProxyPort, "user", "wrong");
		applet.setOCDetails("127.0.0.1", StartServer(), "", 0, "", 0, "", 0);
		Await("handleConnectionFailure(3)");
	}

	@Test
	public void ServerDataInTheSameReadAsTheProxyAnswerIsDelivered() throws Exception {
		ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		proxy.setSoTimeout(10000);
		MainComm applet = OpenPage();
		applet.setProxyServerDetails("127.0.0.1", proxy.getLocalPort(), "user", "secret");
		applet.setOCDetails("127.0.0.1", proxy.getLocalPort(), "", 0, "", 0, "", 0);
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		answer.write("HTTP/1.0 200 Connection established\r\n\r\n".getBytes());
		answer.write(OCServer.Frame('\u0006', "64=102|70=10000|394=ABCDEFGHIJKLMNOP", OCServer.strLogonKey));
		proxy.accept().getOutputStream().write(answer.toByteArray());
		Await("handleAuthentication(true, 10000, Logon success)");
		proxy.close();
	}
}
