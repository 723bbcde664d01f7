package com.galvara.internet;

import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;

import gateway.OCServer;

/**
 * Hosts MainComm as the browser page does and reads what the window stand-in and the OC server
 * stand-in print on standard output.
 */
public abstract class PageTestBase {
	private static final List<String> lines = new ArrayList<String>();

	static {
		final PrintStream original = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			private ByteArrayOutputStream line = new ByteArrayOutputStream();

			@Override
			public synchronized void write(int b) {
				original.write(b);
				if (b != '\n') {
					line.write(b);
					return;
				}
				synchronized (lines) {
					lines.add(line.toString().trim());
				}
				line.reset();
			}
		}, true));
	}

	@Before
	public void ClearLines() {
		synchronized (lines) {
			lines.clear();
		}
	}

	/** How many lines printed since the test began start with strStart. */
	protected static int Count(String strStart) {
		int iCount = 0;
		synchronized (lines) {
			for (String strLine : lines)
				if (strLine.startsWith(strStart))
					iCount++;
		}
		return iCount;
	}

	/** Waits up to ten seconds for iTimes lines that start with strStart. */
	protected static void Await(String strStart, int iTimes) throws InterruptedException {
		for (int i = 0; i < 200 && Count(strStart) < iTimes; i++)
			Thread.sleep(50);
		if (Count(strStart) < iTimes)
			fail("printed " + Count(strStart) + " of " + iTimes + " lines " + strStart + " in " + lines);
	}

	protected static void Await(String strStart) throws InterruptedException {
		Await(strStart, 1);
	}

	protected static int FreePort() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		server.close();
		return server.getLocalPort();
	}

	/** Starts the OC server stand-in on a free loopback port and gives the port. */
	protected static int StartServer(final String... args) throws Exception {
		final int iPort = FreePort();
		Thread server = new Thread() {
			@Override
			public void run() {
				try {
					String[] strArgs = new String[args.length + 1];
					strArgs[0] = Integer.toString(iPort);
					System.arraycopy(args, 0, strArgs, 1, args.length);
					OCServer.main(strArgs);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		server.setDaemon(true);
		server.start();
		Await("OC " + iPort + " listening");
		return iPort;
	}

	/** Creates the applet and calls init(), as the page does. */
	protected static MainComm OpenPage() throws InterruptedException {
		MainComm applet = new MainComm();
		applet.init();
		Await("isReady()");
		return applet;
	}

	/** Connects to the interactive server at iPort and waits for handleConnect. */
	protected static MainComm Connect(MainComm applet, int iPort) throws InterruptedException {
		applet.setOCDetails("127.0.0.1", iPort, "", 0, "", 0, "", 0);
		Await("handleConnect(true)");
		return applet;
	}

	/**
	 * Logs on and sends one request: the server must see them in the given modes, and the page must
	 * get the logon result and the reply.
	 */
	protected static void AssertExchange(MainComm applet, int iPort, int iLogonMode, int iMode) throws InterruptedException {
		applet.sendRequest("64=101|1=user|2=secret");
		Await("OC " + iPort + " request " + iLogonMode + ": 64=101|1=user|2=secret");
		Await("handleAuthentication(true, 10000, Logon success)");
		applet.sendRequest("64=200|1=hello");
		Await("OC " + iPort + " request " + iMode + ": 64=200|1=hello");
		Await("handleData(64=200|1=hello|65=14)");
	}
}
