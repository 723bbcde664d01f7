/*
 * Keeps one TCP connection to a gateway server, optionally tunnelled through an HTTP proxy by a
 * CONNECT request, and runs as a thread that polls it. Request frames outgoing text by the
 * compression and encryption switches in AppConstants. run sends incoming bytes to one of three
 * handlers chosen by the same switches; these rebuild frames split across reads and pass each
 * message to the applet callbacks. Until a logon response reports success, messages also go to
 * ProcessLogonResponse, which sets bLoggedIn and the session key. ConnectToGatewayServer must
 * succeed before the thread starts, since run loops only while bConnected is true.
 */
package com.galvara.internet;

import crypto.DESCrypto;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

/**
 * Class for communicating with the Odin and accepting and responding to the OdEs
 * 
 *  
 */
public class Communication extends Thread {
    
    /**
     * Replaced on each connect; ClearData closes it and sets it and the three stream fields back
     * to null.
     */
    private Socket socket = null;
    
    private InputStream inputstream = null;
    
    private OutputStream outputstream = null;
    
    /**
     * Wraps inputstream; run asks it how many bytes are available and reads exactly that many, so
     * a read never waits for more data.
     */
    private DataInputStream oDataInputStream = null;
    
    /**
     * Target address, used for a direct connect and, through a proxy, as the CONNECT target and
     * Host header; it is also handed to AddHTTPHeader for every request.
     */
    private String strOCIPAddress = "";
    
    private int iOCPort = 0;
    
    /**
     * Proxy address and port are only used when AppConstants.Proxy.bProxyServer is true at connect
     * time.
     */
    private String strProxyIPAddress = "";
    
    private int iProxyPort = 0;
    
    /**
     * Key for encrypting and decrypting while bLoggedIn is false, so the logon exchange itself
     * uses it; its bytes go straight to DESCrypto.
     */
    private String strEncryptKey = "1234567801234567"; // Default KEY for login
    
    /**
     * Session key taken from the logon response; it is only used once bLoggedIn is true and stays
     * empty until then.
     */
    private String strNewEncryptKey = "";
    
    /**
     * Chooses both the key and the frame marker on send and receive; set by ProcessLogonResponse
     * and cleared by ClearData.
     */
    public boolean bLoggedIn = false;
    
    // Communication Buffers
    private String strOldData = "";
    
    /**
     * Bytes held over from an incomplete frame in encrypted or compressed mode;
     * HandleDataFragmentation puts them in front of the next read.
     */
    private byte baOldData[];
    
    private DESCrypto desCrypto = new DESCrypto();
    
    /**
     * Receives errors, incoming messages and JavaScript calls from every path in this class.
     */
    private AppletMethods appletmethods = null;
    
    /**
     * Name of the JavaScript function given the logon result; run also compares it with
     * SOCKET_AUTHENTICATE to pick a proxy failure code.
     */
    private String strJSAuthenticate = "";
    
    /**
     * Loop condition of run; cleared by Disconnect, by a failed write, by a read exception and by
     * a proxy answer other than 200.
     */
    public boolean bConnected = false;
    
    /**
     * Set when run begins and cleared by ClearData; nothing in this class reads it.
     */
    public boolean bStarted = false;
    
    /**
     * Leaves appletmethods null and strJSAuthenticate empty.
     */
    public Communication() {
        
    }
    
    /**
     * Initializes the communication with the applet callbacks
     * 
     * @param pappletmethods
     * @param strAuthenticateCall
     *            , the JS function called with the logon result
     */
    public Communication(AppletMethods pappletmethods, String strAuthenticateCall) {
        appletmethods = pappletmethods;
        strJSAuthenticate = strAuthenticateCall;
    }
    
    /**
     * Call before ConnectToGatewayServer; with a proxy, these values also form the CONNECT line
     * and Host header.
     */
    public void SetODinConnectDetails(String strIPAddress, int iPort) {
        strOCIPAddress = strIPAddress;
        iOCPort = iPort;
    }
    
    public void SetProxyDetails(String strIPAddress, int iPort) {
        strProxyIPAddress = strIPAddress;
        iProxyPort = iPort;
    }
    
    /**
     * Connect to the Ouchin
     * 
     * @return ErrorCode
     */
    public int ConnectToGatewayServer() {
        try {
            // Closing any earlier connection first also resets bLoggedIn, so every reconnect
            // starts again under the default key and must log on again.
            ClearData();
            if (AppConstants.Proxy.bProxyServer) {
                socket = new Socket(strProxyIPAddress, iProxyPort);
            } else {
                socket = new Socket(strOCIPAddress, iOCPort);
            }
            outputstream = socket.getOutputStream();
            inputstream = socket.getInputStream();
            oDataInputStream = new DataInputStream(inputstream);
            bConnected = true;
            // Through a proxy, the CONNECT header goes out at once; the proxy's answer is checked
            // later, on run's first read.
            if (AppConstants.Proxy.bProxyServer) {
                SendConnect();
            }
            // SendConnect calls Disconnect when its write fails, which clears bConnected, so that
            // case returns VAL_EXCEPTION rather than success.
            return bConnected ? AppConstants.ErrorCodes.VAL_SUCCESS : AppConstants.ErrorCodes.VAL_EXCEPTION;
        } catch (Exception excep) {
            // A failed socket creation, such as a refused connection, ends here with the streams
            // left null.
            excep.printStackTrace();
            appletmethods.HandleError("Communication.java", "ConnectToGatewayServer", excep.toString());
            return AppConstants.ErrorCodes.VAL_EXCEPTION;
        }
    }
    
    /**
     * Close and clear socket, input stream and output stream
     */
    public void ClearData() {
        Disconnect();
        socket = null;
        outputstream = null;
        inputstream = null;
        oDataInputStream = null;
        bLoggedIn = false;
        bConnected = false;
        bStarted = false;
    }
    
    /**
     * Builds an HTTP/1.1 CONNECT request aimed at the target address and port, each header ending
     * in CRLF and the block ending with a blank line.
     */
    public String GetConnectHeader() {
        try {
            String strMsg = "CONNECT " + strOCIPAddress + ":" + iOCPort + " HTTP/1.1";
            strMsg += "\r\n";
            strMsg += "Accept: */*" + "\r\n";
            strMsg += "Accept-Language: en-us" + "\r\n";
            strMsg += "Accept-Encoding: gzip, deflate" + "\r\n";
            strMsg += "User-Agent: Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; .NET CLR 1.0.3705)"
                    + "\r\n";
            // Proxy-Authorization is added only when credentials are set, and their text is placed
            // after "Basic " exactly as stored.
            if (!AppConstants.Proxy.strProxyCredentials.equals("")) {
                strMsg += "Proxy-Authorization: Basic " + AppConstants.Proxy.strProxyCredentials
                        + "\r\n";
            }
            strMsg += "Host: " + strOCIPAddress + ":" + iOCPort + "\r\n";
            strMsg += "Connection: Keep-Alive" + "\r\n" + "\r\n";
            return strMsg;
        } catch (Exception excep) {
            excep.printStackTrace();
            appletmethods.HandleError("Communication.java", "GetConnectHeader", excep.toString());
        }
        return "";
    }
    
    /**
     * Flushes so the proxy gets the request at once; on failure the connection is closed, which
     * ConnectToGatewayServer sees through bConnected.
     */
    public void SendConnect() {
        try {
            String strConnect = GetConnectHeader();
            outputstream.write(strConnect.getBytes(), 0, strConnect.length());
            outputstream.flush();
        } catch (Exception excep) {
            excep.printStackTrace();
            appletmethods.HandleError("Communication.java", "SendConnect", excep.toString());
            Disconnect();
        }
    }
    
    /**
     * Closes the connection to the Ouchin by closing the input and output streams
     *  
     */
    public void Disconnect() {
        // Clearing the flag first makes run leave its loop and keeps its exception handler from
        // reporting the closed socket as an error.
        bConnected = false;
        // Any exception, including one from a stream never opened, stops the closing and is
        // ignored, so ClearData can call this before the first connect.
        try {
            inputstream.close();
            outputstream.close();
            oDataInputStream.close();
            socket.close();
        } catch (Exception excep) {}
    }
    
    /**
     * Sends a message to the Ouchin, compressed and/or encrypted as configured
     * 
     * @param strRequest
     *            , the input request to be sent
     * @return true, if successful else false
     */
    public boolean Request(String strRequest) {
        
        // Each of the four branches covers one mix of the two switches and passes AddHTTPHeader a
        // marker: strChar5 for compression only, strChar3 or strChar4 for encryption before or
        // after logon, strChar6 or strChar7 for both, strChar2 for neither. The receive handlers
        // search for the same markers.
        try {
            byte baRequest[] = null;
            if (AppConstants.bCompression && !AppConstants.bEncryption) {
                byte baCompressedData[] = Utilities.doCompression(strRequest);
                // Add Length at beginning
                byte baLength[] = Utilities.FormatLength(baCompressedData.length).getBytes();
                // Five bytes are reserved for the length text ahead of the payload, matching the
                // five digits the receive handlers parse right after the marker.
                byte baData[] = new byte[5 + baCompressedData.length];
                System.arraycopy(baLength, 0, baData, 0, baLength.length);
                System.arraycopy(baCompressedData, 0, baData, 5, baCompressedData.length);
                baRequest = Utilities.AddHTTPHeader(baData, strOCIPAddress,
                        AppConstants.strChar5);
            } else if (AppConstants.bEncryption && !AppConstants.bCompression) {
                // Fragmentation handling runs on the plain bytes before encryption, and the length
                // field records that unencrypted size.
                byte baDataFinal[] = Utilities.HandleFragmentation(strRequest.getBytes());
                byte baLength[] = Utilities.FormatLength(baDataFinal.length).getBytes();
                byte baEncryptData[] = null;
                byte baData[] = new byte[5 + baDataFinal.length];
                System.arraycopy(baLength, 0, baData, 0, baLength.length);
                // Before logon the default key and strChar3 are used, so the logon request itself
                // goes out under the default key; afterwards the session key and strChar4.
                if (!bLoggedIn) {
                    baEncryptData = desCrypto.encrypt(strEncryptKey.getBytes(), baDataFinal);
                    System.arraycopy(baEncryptData, 0, baData, baLength.length, baEncryptData.length);
                    baRequest = Utilities.AddHTTPHeader(baData, strOCIPAddress,
                            AppConstants.strChar3);
                } else {
                    baEncryptData = desCrypto.encrypt(strNewEncryptKey.getBytes(), baDataFinal);
                    System.arraycopy(baEncryptData, 0, baData, baLength.length, baEncryptData.length);
                    baRequest = Utilities.AddHTTPHeader(baData, strOCIPAddress,
                            AppConstants.strChar4);
                }
            } else if (AppConstants.bCompression && AppConstants.bEncryption) {
                // Order here is compress, then handle fragmentation, then encrypt;
                // HandleEncryptData reverses it by decrypting and then decompressing.
                byte baCompressedData[] = Utilities.doCompression(strRequest);
                baCompressedData = Utilities.HandleFragmentation(baCompressedData);
                byte baLength[] = Utilities.FormatLength(baCompressedData.length).getBytes();
                byte baEncryptData[] = null;
                byte baData[] = new byte[5 + baCompressedData.length];
                System.arraycopy(baLength, 0, baData, 0, baLength.length);
                if (!bLoggedIn) {
                    baEncryptData = desCrypto.encrypt(strEncryptKey.getBytes(), baCompressedData);
                    System.arraycopy(baEncryptData, 0, baData, baLength.length, baEncryptData.length);
                    baRequest = Utilities.AddHTTPHeader(baData, strOCIPAddress,
                            AppConstants.strChar6);
                } else {
                    baEncryptData = desCrypto.encrypt(strNewEncryptKey.getBytes(), baCompressedData);
                    System.arraycopy(baEncryptData, 0, baData, baLength.length, baEncryptData.length);
                    baRequest = Utilities.AddHTTPHeader(baData, strOCIPAddress,
                            AppConstants.strChar7);
                }
            } else {
                // Plain mode sends the raw text with no length prefix, marked with strChar2.
                baRequest = Utilities.AddHTTPHeader(strRequest.getBytes(), strOCIPAddress,
                        AppConstants.strChar2);
            }
            // A null result from AddHTTPHeader counts as success with nothing sent.
            if (baRequest == null) {
                return true;
            }
            try {
                outputstream.write(baRequest, 0, baRequest.length);
                outputstream.flush();
                return true;
            } catch (Exception exception) {
                exception.printStackTrace();
                bConnected = false;
            }
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            appletmethods.HandleError("Communication.java", "Request", ex.toString());
        }
        return false;
    }
    
    @Override
    public void run() {
        
        // Polls every 100 ms and reads only what is available, so a frame can arrive in pieces
        // that the handlers must join back together.
        int iAvailableBytes = 0;
        byte[] baReadData;
        bStarted = true;
        // Through a proxy, the first bytes read are the proxy's answer to CONNECT and are checked
        // before any server data.
        boolean bProxyResponse = false;
        while (bConnected) {
            try {
                if (bConnected) {
                    iAvailableBytes = 0;
                    if (oDataInputStream != null) {
                        iAvailableBytes = oDataInputStream.available();
                    }
                    if (iAvailableBytes > 0) {
                        baReadData = new byte[iAvailableBytes];
                        oDataInputStream.readFully(baReadData, 0, iAvailableBytes);
                        if (!bProxyResponse && AppConstants.Proxy.bProxyServer) {
                            bProxyResponse = true;
                            String sProxyResponse = new String(baReadData);
                            // Any status other than 200 ends the loop and reports
                            // CONNECTION_FAILURE, with "3" when the logon callback is
                            // SOCKET_AUTHENTICATE and "4" otherwise.
                            if (!sProxyResponse.startsWith("HTTP/1.0 200")
                                    && !sProxyResponse.startsWith("HTTP/1.1 200")) {
                                bConnected = false;
                                if (strJSAuthenticate.equals(AppConstants.JS_FUNCTION.SOCKET_AUTHENTICATE)) {
                                    appletmethods.CallJSFunction(AppConstants.JS_FUNCTION.CONNECTION_FAILURE,
                                            new String[] {"3"});
                                } else {
                                    appletmethods.CallJSFunction(AppConstants.JS_FUNCTION.CONNECTION_FAILURE,
                                            new String[] {"4"});
                                }
                            }
                            // The server's first data may come in the same read as the proxy's answer.
                            int iDataStart = sProxyResponse.indexOf("\r\n\r\n");
                            // Drops the proxy headers through the blank line. For "HTTP/1.1 200
                            // OK\r\n\r\nXYZ" the blank line starts at 15, so data starts at 19 and
                            // leaves "XYZ"; with no blank line every byte is dropped.
                            baReadData = Arrays.copyOfRange(baReadData,
                                    iDataStart == -1 ? baReadData.length : iDataStart + 4, baReadData.length);
                        }
                        if (baReadData.length == 0 || !bConnected) {
                            // Nothing of the server's came with the proxy's answer.
                        } else if (AppConstants.bEncryption) {
                            HandleEncryptData(baReadData);
                        } else if (AppConstants.bCompression) {
                            HandleCompressedData(baReadData);
                        } else {
                            HandleReadData(baReadData);
                        }
                    }
                    // Pause between polls, taken whether or not data arrived.
                    Thread.sleep(100);
                }
            } catch (java.lang.OutOfMemoryError e1) {
                // Logged only: bConnected is unchanged, so the loop goes on polling.
                e1.printStackTrace();
                System.out.println("Communication OutOfMemoryError " + e1.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
                // A socket closed by Disconnect is no error.
                if (bConnected) {
                    appletmethods.HandleError("Communication.java", "run", ex.toString());
                }
                // Any other read or handler exception ends the loop.
                bConnected = false;
            }
        }
    }
    
    /**
     * Process Available Bytes in Encrypt Mode
     * 
     * @param baData
     */
    private void HandleEncryptData(byte[] baData) {
        // An encrypted frame is a marker, five decimal digits with the encrypted length, then that
        // many bytes; one read may hold part of a frame, several frames, or both.
        try {
            byte[] baProcessData = null;
            // Held-over bytes go in front of the new read, unless HandleDataFragmentation returns
            // null because the read starts with "HTTP".
            if (baOldData != null && baOldData.length > 0) {
                baProcessData = HandleDataFragmentation(baData);
            }
            if (baProcessData == null) {
                baProcessData = new byte[baData.length];
                System.arraycopy(baData, 0, baProcessData, 0, baData.length);
            }
            // Five bytes or fewer can't hold a marker, its length and data, so such a remainder
            // drops to the end of the method and is saved.
            while (baProcessData.length > 5) {
                String strEncryptData = new String(baProcessData);
                int iIndex = -1;
                // The marker sought follows the same mode and logon rules as Request, so frames
                // sent under the other key are not matched.
                if (AppConstants.bCompression) {
                    if (bLoggedIn) {
                        iIndex = strEncryptData.indexOf(AppConstants.strChar7);
                    } else {
                        iIndex = strEncryptData.indexOf(AppConstants.strChar6);
                    }
                } else {
                    if (bLoggedIn) {
                        iIndex = strEncryptData.indexOf(AppConstants.strChar4);
                    } else {
                        iIndex = strEncryptData.indexOf(AppConstants.strChar3);
                    }
                }
                // No marker, or nothing after the five length digits, means the frame is
                // incomplete: the whole buffer is kept for the next read. For example, a marker at
                // index 0 in a 6-byte buffer gives 6 <= 6, so it waits.
                if (iIndex == -1 || baProcessData.length <= iIndex + 6) {
                    baOldData = new byte[baProcessData.length];
                    System.arraycopy(baProcessData, 0, baOldData, 0, baProcessData.length);
                    baProcessData = null;
                    return;
                }
                // Non-digit text here throws NumberFormatException, which the catch below reports
                // through HandleError.
                int iEncryptLength = Integer.parseInt(strEncryptData.substring(iIndex + 1, iIndex + 6), 10);
                // Bytes before the marker are skipped; everything after the length digits is taken
                // as this frame and any frames after it.
                byte baEncryptData[] = new byte[baProcessData.length - iIndex - 6];
                System.arraycopy(baProcessData, iIndex + 6, baEncryptData, 0, baProcessData.length - iIndex - 6);
                int iReadLength = baEncryptData.length;
                // Too short: the whole buffer, marker included, is saved so the next call parses
                // this frame again from its start.
                if (iReadLength < iEncryptLength) {
                    // Assemble Old Data
                    baOldData = new byte[baProcessData.length];
                    System.arraycopy(baProcessData, 0, baOldData, 0, baProcessData.length);
                    baProcessData = null;
                    baEncryptData = null;
                    return;
                } else {
                    // Only the declared length is decrypted. With a length of 00016 and 20 bytes
                    // after the digits, 16 are decrypted and the 4 left over are looped on.
                    byte baTempData[] = new byte[iEncryptLength];
                    System.arraycopy(baEncryptData, 0, baTempData, 0, iEncryptLength);
                    byte baDecryptData[];
                    if (bLoggedIn) {
                        baDecryptData = desCrypto.decrypt(strNewEncryptKey.getBytes(), baTempData);
                    } else {
                        baDecryptData = desCrypto.decrypt(strEncryptKey.getBytes(), baTempData);
                    }
                    String strProcessData = "";
                    // Compressed payloads are decompressed; plain ones are cut at the first
                    // strChar0.
                    if (AppConstants.bCompression) {
                        strProcessData = Utilities.doDeCompression(baDecryptData);
                    } else {
                        strProcessData = new String(baDecryptData);
                        int iEndIndex = strProcessData.indexOf(AppConstants.strChar0);
                        if (iEndIndex != -1) {
                            strProcessData = strProcessData.substring(0, iEndIndex);
                        }
                    }
                    // One frame can carry several messages separated by strChar2; empty pieces are
                    // skipped.
                    String arrData[] = Utilities.Split(strProcessData, AppConstants.strChar2);
                    int iMessageCount = arrData.length;
                    for (int iIterator = 0; iIterator < iMessageCount; iIterator++) {
                        if (!arrData[iIterator].equals("")) {
                            // While not logged in, each message is also checked as a logon
                            // response; once one succeeds, later messages in the same frame skip
                            // the check.
                            if (!bLoggedIn) {
                                ProcessLogonResponse(arrData[iIterator]);
                            }
                            appletmethods.HandleIncomingMessage(arrData[iIterator]);
                        }
                    }
                    // An exact fit leaves nothing over, so return without saving.
                    if (iReadLength == iEncryptLength) {
                        baProcessData = null;
                        baEncryptData = null;
                        baDecryptData = null;
                        baTempData = null;
                        return;
                    }
                    // Bytes after this frame become the buffer for the next loop pass.
                    baProcessData = new byte[iReadLength - iEncryptLength];
                    System.arraycopy(baEncryptData, iEncryptLength, baProcessData, 0, iReadLength - iEncryptLength);
                    baEncryptData = null;
                    baDecryptData = null;
                    baTempData = null;
                }
            }
            // Reached when five bytes or fewer are left; they are kept to join the next read.
            baOldData = new byte[baProcessData.length];
            System.arraycopy(baProcessData, 0, baOldData, 0, baProcessData.length);
            baProcessData = null;
        } catch (Exception excep) {
            excep.printStackTrace();
            appletmethods.HandleError("Communication.java", "HandleEncryptData", excep.toString());
        }
    }
    
    /**
     * Same framing and reassembly as HandleEncryptData, but the marker is always strChar5 and the
     * payload is only decompressed.
     */
    private void HandleCompressedData(byte[] baData) {
        try {
            byte[] baProcessData = null;
            if (baOldData != null && baOldData.length > 0) {
                baProcessData = HandleDataFragmentation(baData);
            }
            if (baProcessData == null) {
                baProcessData = new byte[baData.length];
                System.arraycopy(baData, 0, baProcessData, 0, baData.length);
            }
            while (baProcessData.length > 5) {
                String strCompressData = new String(baProcessData);
                int iIndex = strCompressData.indexOf(AppConstants.strChar5);
                // No marker, or nothing after the length digits, keeps the whole buffer for the
                // next read.
                if (iIndex == -1 || baProcessData.length <= iIndex + 6) {
                    baOldData = new byte[baProcessData.length];
                    System.arraycopy(baProcessData, 0, baOldData, 0, baProcessData.length);
                    baProcessData = null;
                    return;
                }
                // Five decimal digits after the marker give the compressed length; non-digits
                // throw and are reported through HandleError.
                int iCompressLength = Integer.parseInt(strCompressData.substring(iIndex + 1, iIndex + 6), 10);
                byte baCompressData[] = new byte[baProcessData.length - iIndex - 6];
                System.arraycopy(baProcessData, iIndex + 6, baCompressData, 0, baProcessData.length - iIndex - 6);
                int iReadLength = baCompressData.length;
                // Incomplete frame: the buffer is saved from the marker onward plus any bytes
                // before it, so the next call parses it again.
                if (iReadLength < iCompressLength) {
                    // Assemble Old Data
                    baOldData = new byte[baProcessData.length];
                    System.arraycopy(baProcessData, 0, baOldData, 0, baProcessData.length);
                    baProcessData = null;
                    baCompressData = null;
                    return;
                } else {
                    // With a length of 00030 and 45 bytes after the digits, 30 are decompressed
                    // and the 15 after them are looped on.
                    byte baUnCompress[] = new byte[iCompressLength];
                    System.arraycopy(baCompressData, 0, baUnCompress, 0, iCompressLength);
                    String strProcessData = Utilities.doDeCompression(baUnCompress);
                    // A frame can hold several messages split on strChar2; empty pieces are
                    // skipped.
                    String arrData[] = Utilities.Split(strProcessData, AppConstants.strChar2);
                    int iMessageCount = arrData.length;
                    for (int iIterator = 0; iIterator < iMessageCount; iIterator++) {
                        if (!arrData[iIterator].equals("")) {
                            if (!bLoggedIn) {
                                ProcessLogonResponse(arrData[iIterator]);
                            }
                            appletmethods.HandleIncomingMessage(arrData[iIterator]);
                        }
                    }
                    // Exact fit: nothing is left over.
                    if (iReadLength == iCompressLength) {
                        baProcessData = null;
                        baCompressData = null;
                        baUnCompress = null;
                        return;
                    }
                    // The remainder after this frame is parsed in the next loop pass.
                    baProcessData = new byte[iReadLength - iCompressLength];
                    System.arraycopy(baCompressData, iCompressLength, baProcessData, 0, iReadLength
                            - iCompressLength);
                    baCompressData = null;
                    baUnCompress = null;
                }
            }
            // Five bytes or fewer are left; they are saved for the next read.
            baOldData = new byte[baProcessData.length];
            System.arraycopy(baProcessData, 0, baOldData, 0, baProcessData.length);
            baProcessData = null;
        } catch (Exception excep) {
            excep.printStackTrace();
            appletmethods.HandleError("Communication.java", "HandleCompressedData", excep.toString());
        }
    }
    
    /**
     * Plain mode has no length frame: messages are split on strChar2, and only the last piece can
     * be incomplete.
     */
    private void HandleReadData(byte[] baData) {
        try {
            String strProcessData = "";
            String strReadData = new String(baData);
            // Held-over text is joined in front unless the new read starts with "HTTP", in which
            // case processing uses the new read alone.
            if (!strOldData.equals("")) {
                int iHTTPIndex = strReadData.indexOf("HTTP");
                if (iHTTPIndex > 0 || iHTTPIndex == -1) {
                    strProcessData = strProcessData.concat(strOldData);
                    strProcessData = strProcessData.concat(strReadData);
                    strOldData = "";
                }
            }
            if (strProcessData.equals("")) {
                strProcessData = strProcessData.concat(strReadData);
            }
            // Text from the first strChar0 onward is dropped.
            int iEndIndex = strProcessData.indexOf(AppConstants.strChar0);
            if (iEndIndex != -1) {
                strProcessData = strProcessData.substring(0, iEndIndex);
            }
            String arrData[] = Utilities.Split(strProcessData, AppConstants.strChar2);
            int iMessageCount = arrData.length;
            // Every piece except the last is taken as a complete message.
            for (int i = 0; i < iMessageCount - 1; i++) {
                if (!arrData[i].equals("")) {
                    if (!bLoggedIn) {
                        ProcessLogonResponse(arrData[i]);
                    }
                    appletmethods.HandleIncomingMessage(arrData[i]);
                }
            }
            // The last piece counts as complete only if it has a MESSAGE_LENGTH value and is at
            // least that long; with no value it is held over.
            String strMessageLength = Utilities.FindValue(arrData[iMessageCount - 1], Integer.toString(AppConstants.TAGS.MESSAGE_LENGTH, 10));
            if (strMessageLength.equals("")) {
                strOldData = arrData[iMessageCount - 1];
            } else {
                int iMessageLength = Integer.parseInt(strMessageLength, 10);
                // For a length value of 120 and a last piece of 80 characters, the piece is held
                // in strOldData until more text arrives.
                if (arrData[iMessageCount - 1].length() >= iMessageLength) {
                    if (!bLoggedIn) {
                        ProcessLogonResponse(arrData[iMessageCount - 1]);
                    }
                    appletmethods.HandleIncomingMessage(arrData[iMessageCount - 1]);
                } else {
                    strOldData = arrData[iMessageCount - 1];
                }
            }
        } catch (Exception excep) {
            excep.printStackTrace();
            appletmethods.HandleError("Communication.java", "HandleReadData", excep.toString());
        }
    }
    
    /**
     * Function used for handling Data Fragmentation Old Data and Subsequent Data
     * 
     * @param baLastData
     * @return, Updated Data Buffer
     */
    private byte[] HandleDataFragmentation(byte baLastData[]) {
        // Returns the held bytes followed by the new ones and clears baOldData, unless the new
        // bytes start with "HTTP" at index 0, which returns null so the caller uses the new bytes
        // alone.
        try {
            String strData = new String(baLastData);
            byte baFragmentData[] = null;
            int iHTTPIndex = strData.indexOf("HTTP");
            if (iHTTPIndex > 0 || iHTTPIndex == -1) {
                baFragmentData = new byte[baOldData.length + baLastData.length];
                System.arraycopy(baOldData, 0, baFragmentData, 0, baOldData.length);
                System.arraycopy(baLastData, 0, baFragmentData, baOldData.length, baLastData.length);
                baOldData = null;
                return baFragmentData;
            }
            return null;
        } catch (Exception excep) {
            excep.printStackTrace();
            appletmethods.HandleError("Communication.java", "HandleDataFragmentation", excep.toString());
        }
        return null;
    }
    
    /**
     * Process Logon Response received from Ouchin
     * 
     * @param strResponseString
     */
    private void ProcessLogonResponse(String strResponseString) {
        // The response is split on strDataDlmter and its fields are looked up by tag number.
        try {
            int iLogonStatus = -1;
            String strResponse[] = Utilities.Split(strResponseString, AppConstants.strDataDlmter);
            String strDaysToExpire = Utilities.FindValue(strResponse, Integer.toString(AppConstants.TAGS.DAYSTOEXPIRE)).trim();
            String strAccToExpire = Utilities.FindValue(strResponse, Integer.toString(AppConstants.TAGS.ACCTOEXPIRE)).trim();
            String strLogonMessage = Utilities.FindValue(strResponse, Integer.toString(AppConstants.TAGS.ERROR_DESCRIPTION)).trim();
            String strLogonStatus = Utilities.FindValue(strResponse, Integer.toString(AppConstants.TAGS.LOGON_STATUS));
            // In encryption mode the session key is read on every call, so it holds whatever the
            // last checked message carried when bLoggedIn became true.
            if (AppConstants.bEncryption) {
                strNewEncryptKey = Utilities.FindValue(strResponse, Integer.toString(AppConstants.TAGS.NEW_ENCRYPTION_KEY)).trim();
            }
            // A status that isn't an integer leaves -1, which matches no case and ends in the
            // default failure text.
            if (Utilities.isInteger(strLogonStatus)) {
                iLogonStatus = Integer.parseInt(strLogonStatus);
            }
            String strStatus = "";
            // These five statuses count as a successful logon; the warnings add the day counts, so
            // 5 days to expiry appends "5 days".
            if (iLogonStatus == AppConstants.LOGON_STATUS.VALIDUSERID
                    || iLogonStatus == AppConstants.LOGON_STATUS.PASSWORDCHANGESUCCESSFULLY
                    || iLogonStatus == AppConstants.LOGON_STATUS.PASSWORDEXPIRYDAYS_WARNING
                    || iLogonStatus == AppConstants.LOGON_STATUS.ACCOUNT_PASSWORD_EXPIRYDAYS_WARNING
                    || iLogonStatus == AppConstants.LOGON_STATUS.ACCOUNT_EXPIRYDAYS_WARNING) {
                if (iLogonStatus == AppConstants.LOGON_STATUS.VALIDUSERID) {
                    strStatus = AppConstants.LOGON_STATUS.STR_VALIDUSERID;
                } else if (iLogonStatus == AppConstants.LOGON_STATUS.PASSWORDCHANGESUCCESSFULLY) {
                    strStatus = AppConstants.LOGON_STATUS.STR_PASSWORDCHANGESUCCESSFULLY;
                } else if (iLogonStatus == AppConstants.LOGON_STATUS.PASSWORDEXPIRYDAYS_WARNING) {
                    strStatus = AppConstants.LOGON_STATUS.STR_PASSWORDEXPIRYDAYS_WARNING + strDaysToExpire + " days";
                } else if (iLogonStatus == AppConstants.LOGON_STATUS.ACCOUNT_PASSWORD_EXPIRYDAYS_WARNING) {
                    strStatus = AppConstants.LOGON_STATUS.STR_PASSWORDEXPIRYDAYS_WARNING + strDaysToExpire + " days. "
                            + AppConstants.LOGON_STATUS.STR_ACCOUNT_EXPIRYDAYS_WARNING + strAccToExpire + " days";
                } else if (iLogonStatus == AppConstants.LOGON_STATUS.ACCOUNT_EXPIRYDAYS_WARNING) {
                    strStatus = AppConstants.LOGON_STATUS.STR_ACCOUNT_EXPIRYDAYS_WARNING + strAccToExpire + " days";
                }
                // From here on Request and the receive handlers switch to the session key and the
                // logged-in markers.
                bLoggedIn = true;
            } else {
                switch (iLogonStatus) {
                    case AppConstants.LOGON_STATUS.INVALIDUSERID:
                        strStatus = AppConstants.LOGON_STATUS.STR_INVALIDUSERID;
                    break;
                    case AppConstants.LOGON_STATUS.INVALIDPASSWORD:
                        strStatus = AppConstants.LOGON_STATUS.STR_INVALIDPASSWORD;
                    break;
                    case AppConstants.LOGON_STATUS.ACCOUNTLOCKED:
                        strStatus = AppConstants.LOGON_STATUS.STR_ACCOUNTLOCKED;
                    break;
                    case AppConstants.LOGON_STATUS.PASSWORDEXPIRYDAYS_WARNING:
                        strStatus = AppConstants.LOGON_STATUS.STR_PASSWORDEXPIRYDAYS_WARNING;
                    break;
                    case AppConstants.LOGON_STATUS.FAILEDATTEMPT:
                        strStatus = AppConstants.LOGON_STATUS.STR_FAILEDATTEMPT;
                    break;
                    case AppConstants.LOGON_STATUS.PASSWORDCHANGESUCCESSFULLY:
                        strStatus = AppConstants.LOGON_STATUS.STR_PASSWORDCHANGESUCCESSFULLY;
                    break;
                    case AppConstants.LOGON_STATUS.PASSWORDEXPIRED_CHANGEPASSWORD:
                        strStatus = AppConstants.LOGON_STATUS.STR_PASSWORDEXPIRED_CHANGEPASSWORD;
                    break;
                    case AppConstants.LOGON_STATUS.ALREADYLOGGEDIN:
                        strStatus = AppConstants.LOGON_STATUS.STR_ALREADYLOGGEDIN;
                    break;
                    case AppConstants.LOGON_STATUS.PASSWORDVALIDATION_FAILED:
                        strStatus = AppConstants.LOGON_STATUS.STR_PASSWORDVALIDATION_FAILED;
                    break;
                    // This status shows the server's own error description text.
                    case 10010:
                        strStatus = strLogonMessage;
                    break;
                    case AppConstants.LOGON_STATUS.INVALIDCONNECTIONTYPE:
                        strStatus = AppConstants.LOGON_STATUS.STR_INVALIDCONNECTIONTYPE;
                    break;
                    case AppConstants.LOGON_STATUS.INVALID_MOBILENUMBER:
                        strStatus = AppConstants.LOGON_STATUS.STR_INVALID_MOBILENUMBER;
                    break;
                    case AppConstants.LOGON_STATUS.PASSWORD_REPEATED:
                        strStatus = AppConstants.LOGON_STATUS.STR_PASSWORD_REPEATED;
                    break;
                    case AppConstants.LOGON_STATUS.INVALID_PURGEVALUE:
                        strStatus = AppConstants.LOGON_STATUS.STR_INVALID_PURGEVALUE;
                    break;
                    case AppConstants.LOGON_STATUS.USER_SUSPENDED:
                        strStatus = AppConstants.LOGON_STATUS.STR_USER_SUSPENDED;
                    break;
                    case AppConstants.LOGON_STATUS.USER_DELETED:
                        strStatus = AppConstants.LOGON_STATUS.STR_USER_DELETED;
                    break;
                    case AppConstants.LOGON_STATUS.ACCOUNT_EXPIRYDAYS_DISABLED:
                        strStatus = AppConstants.LOGON_STATUS.STR_ACCOUNT_EXPIRYDAYS_DISABLED;
                    break;
                    case AppConstants.LOGON_STATUS.LOGGEDIN_LITEMODE:
                        strStatus = AppConstants.LOGON_STATUS.STR_LOGGEDIN_LITEMODE;
                    break;
                    case AppConstants.LOGON_STATUS.UID_INVALID_KEY_VALUE:
                        strStatus = AppConstants.LOGON_STATUS.STR_UID_INVALID_KEY_VALUE;
                    break;
                    case AppConstants.LOGON_STATUS.OMS_SERVER_NOT_UP:
                        strStatus = AppConstants.LOGON_STATUS.STR_OMS_SERVER_NOT_UP;
                    break;
                    default:
                        // Unknown codes show STR_FAILED, the number and the server's description,
                        // such as STR_FAILED + "-1 " for a missing status.
                        strStatus = AppConstants.LOGON_STATUS.STR_FAILED + iLogonStatus + " " + strLogonMessage;
                }
                bLoggedIn = false;
            }
            // The JavaScript function gets three strings: "true" or "false", the raw status text
            // and the readable message.
            appletmethods.CallJSFunction(strJSAuthenticate, new String[] {Boolean.toString(bLoggedIn),
                    strLogonStatus, strStatus});
        } catch (Exception e) {
            e.printStackTrace();
            appletmethods.HandleError("Communication.java", "ProcessLogonResponse", e.toString());
        }
    }
}
