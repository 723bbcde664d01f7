/*
 * Stand-in for the interactive and broadcast OC servers, which can't be had here. It speaks the
 * wire format that com.galvara.internet.Communication and Utilities use, with javax.crypto and
 * java.util.zip rather than the project's own classes. The first request on a connection is the
 * logon: it is answered 64=102|70=<status>|394=<key>, with the status given at the start (10000 by
 * default) and a key made for the connection; while that status is not a success, the next request
 * is again a logon. Every later request comes back as one message holding its text.
 *
 * java -cp target/classes gateway.OCServer PORT [LOGON_STATUS]
 */
package gateway;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class OCServer extends Thread {
	public static final String strLogonKey = "1234567801234567";

	private static final String strSuccessCodes = " 10000 10004 10006 10019 10020 ";

	private Socket socket;

	private int iPort;

	private String strStatus;

	public OCServer(Socket psocket, int piPort, String strpStatus) {
		socket = psocket;
		iPort = piPort;
		strStatus = strpStatus;
	}

	public static void main(String[] args) throws Exception {
		int iPort = Integer.parseInt(args[0]);
		String strStatus = args.length > 1 ? args[1] : "10000";
		ServerSocket server = new ServerSocket(iPort, 50, InetAddress.getLoopbackAddress());
		System.out.println("OC " + iPort + " listening");
		while (true)
			new OCServer(server.accept(), iPort, strStatus).start();
	}

	@Override
	public void run() {
		String strKey = NewKey();
		boolean bLoggedIn = false;
		ByteArrayOutputStream received = new ByteArrayOutputStream();
		try {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			byte[] baRead = new byte[8192];
			int iRead;
			while ((iRead = in.read(baRead)) > 0) {
				received.write(baRead, 0, iRead);
				byte[] baData = received.toByteArray();
				int iStart = 0;
				int[] iaRequest;
				while ((iaRequest = FindRequest(baData, iStart)) != null) {
					char cMode = (char)baData[iaRequest[0]];
					byte[] baPayload = Arrays.copyOfRange(baData, iaRequest[1], iaRequest[2]);
					String strModeKey = cMode == 3 || cMode == 6 ? strLogonKey : strKey;
					String strRequest = Decode(cMode, baPayload, strModeKey);
					System.out.println("OC " + iPort + " request " + (int)cMode + ": " + strRequest);
					String strReply = strRequest;
					if (!bLoggedIn) {
						strReply = "64=102|70=" + strStatus + "|394=" + strKey;
						bLoggedIn = strSuccessCodes.contains(" " + strStatus + " ");
					}
					strReply += "|65=" + strReply.length();
					System.out.println("OC " + iPort + " reply " + (int)cMode + ": " + strReply);
					out.write(Frame(cMode, strReply, strModeKey));
					out.flush();
					iStart = iaRequest[3];
				}
				received.reset();
				received.write(baData, iStart, baData.length - iStart);
			}
		} catch (Exception e) {
			System.out.println("OC " + iPort + " error: " + e);
		}
		try {
			socket.close();
		} catch (Exception e) {}
		System.out.println("OC " + iPort + " closed");
	}

	/**
	 * Finds a whole request "Get http://ip/" mode data " HTTP/1.1\r\n" headers "\r\n" from iFrom
	 * on: gives the index of its mode character, the start and end of its data, and the index after
	 * it; null while it has not all arrived.
	 */
	private static int[] FindRequest(byte[] baData, int iFrom) {
		String strData = new String(baData, StandardCharsets.ISO_8859_1);
		int iGet = strData.indexOf("Get http://", iFrom);
		if (iGet == -1)
			return null;
		int iMode = strData.indexOf('/', iGet + 11) + 1;
		if (iMode == 0 || iMode + 6 > strData.length())
			return null;
		int iStart = iMode + 1;
		int iEnd;
		if (strData.charAt(iMode) == 2) {
			iEnd = strData.indexOf(" HTTP/1.1\r\n", iStart);
		} else {
			iStart += 5;
			iEnd = iStart + Integer.parseInt(strData.substring(iMode + 1, iMode + 6));
		}
		int iNext = iEnd < 0 ? -1 : strData.indexOf("\r\n\r\n", iEnd);
		return iNext == -1 ? null : new int[] {iMode, iStart, iEnd, iNext + 4};
	}

	private static String Decode(char cMode, byte[] baPayload, String strKey) throws Exception {
		if (cMode == 3 || cMode == 4 || cMode == 6 || cMode == 7)
			baPayload = Crypt(Cipher.DECRYPT_MODE, strKey, baPayload);
		if (cMode == 5 || cMode == 6 || cMode == 7) {
			Inflater inflater = new Inflater();
			inflater.setInput(baPayload);
			ByteArrayOutputStream inflated = new ByteArrayOutputStream();
			byte[] baBuffer = new byte[4096];
			while (!inflater.finished() && !inflater.needsInput())
				inflated.write(baBuffer, 0, inflater.inflate(baBuffer));
			baPayload = inflated.toByteArray();
		}
		String strText = new String(baPayload);
		int iEnd = strText.length();
		while (iEnd > 0 && strText.charAt(iEnd - 1) == ' ')
			iEnd--;
		return strText.substring(0, iEnd);
	}

	/** The reply as Communication reads it: the mode character, then the 5-digit length and payload. */
	public static byte[] Frame(char cMode, String strMessage, String strKey) throws Exception {
		if (cMode == 2)
			return (cMode + strMessage).getBytes();
		byte[] baPayload = strMessage.getBytes();
		if (cMode == 5 || cMode == 6 || cMode == 7) {
			Deflater deflater = new Deflater();
			deflater.setInput(baPayload);
			deflater.finish();
			ByteArrayOutputStream deflated = new ByteArrayOutputStream();
			byte[] baBuffer = new byte[4096];
			while (!deflater.finished())
				deflated.write(baBuffer, 0, deflater.deflate(baBuffer));
			baPayload = deflated.toByteArray();
		}
		if (cMode != 5) {
			byte[] baPadded = Arrays.copyOf(baPayload, (baPayload.length + 7) / 8 * 8);
			Arrays.fill(baPadded, baPayload.length, baPadded.length, (byte)' ');
			baPayload = Crypt(Cipher.ENCRYPT_MODE, strKey, baPadded);
		}
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(cMode);
		frame.write(String.format("%05d", baPayload.length).getBytes());
		frame.write(baPayload);
		return frame.toByteArray();
	}

	/** 3DES-CBC with a zero IV; the 16-byte key is taken as keys 1, 2, 1. */
	private static byte[] Crypt(int iCipherMode, String strKey, byte[] baData) throws Exception {
		byte[] baKey = Arrays.copyOf(strKey.getBytes(), 24);
		System.arraycopy(baKey, 0, baKey, 16, 8);
		Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
		cipher.init(iCipherMode, new SecretKeySpec(baKey, "DESede"), new IvParameterSpec(new byte[8]));
		return cipher.doFinal(baData);
	}

	private static String NewKey() {
		String strChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		SecureRandom random = new SecureRandom();
		StringBuilder sbKey = new StringBuilder();
		for (int i = 0; i < 16; i++)
			sbKey.append(strChars.charAt(random.nextInt(strChars.length())));
		return sbKey.toString();
	}
}
