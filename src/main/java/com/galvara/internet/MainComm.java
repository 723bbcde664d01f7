/*
 * Applet whose public methods the page's JavaScript calls to configure and drive the connection
 * layer. Most setters write process-wide AppConstants fields that the connection and keep-alive
 * threads read, and forward details to the one AppletMethods built in the constructor. Windows
 * proxy settings are read at construction, before init hands the page window over and signals
 * readiness.
 */
package com.galvara.internet;

import java.applet.Applet;

import netscape.javascript.JSObject;

/**Create Applet class*/
public class MainComm extends Applet {
	//Create instance variables
	private AppletMethods appletmethods = null;
	private JSObject jso = null;
	
	public MainComm() { 
		// The registry read below calls appletmethods, so it must be created first. On a
		// non-Windows system ReadRegistry throws, and the catch leaves the proxy unset.
		appletmethods = new AppletMethods();
		ReadWindowsRegistry();
	}

	@Override
	public void init() {
		try {
			jso	= JSObject.getWindow(this); 
		} catch (Exception e) {e.printStackTrace();}

		if (jso != null) {
			appletmethods.SetJSObject(jso); //Pass JSObject
			appletmethods.CallJSFunction ("isReady",null);
		}
	}

	private void ReadWindowsRegistry() {
		try {
			ReadRegistry oRegistry = new ReadRegistry();
			if (oRegistry != null) {
				//Start Read Windows Proxy ProxyEnable
				String sProxyEnable = oRegistry.readDword(oRegistry.ReadKey, "ProxyEnable");				
				// The values are read through the key's path; its native handle is no longer needed.
				oRegistry.closeKey(oRegistry.ReadKey);
                //Read Proxy Server
				if (Integer.parseInt(sProxyEnable) == 1) {
					// Reached only when ProxyEnable reads as 1. A null or non-numeric value makes
					// parseInt throw into the catch, leaving no proxy.
					String sProxyServer = oRegistry.extractAnyValue(oRegistry.ReadKey.getPath(), "ProxyServer");
					if (sProxyServer != null) {
						AppConstants.Proxy.bProxyServer = true;
						int iIndex = sProxyServer.indexOf(":");
	
						// The exported value still carries its surrounding quotes, so the host
						// starts after the first character and the port stops before the last:
						// "proxyhost:8080" gives proxyhost and 8080.
						AppConstants.Proxy.strProxyIPAddress = sProxyServer.substring(1, iIndex);
						AppConstants.Proxy.iProxyPort = Integer.parseInt(sProxyServer.substring(iIndex + 1,sProxyServer.length() - 1));
	
						appletmethods.SetProxyServerDetails (AppConstants.Proxy.strProxyIPAddress,AppConstants.Proxy.iProxyPort);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setMultiOC(boolean bMultiOC) {
		// Only ever turns the mode on; false leaves the current setting. Call it before
		// setOCDetails, which stores the broadcast address only when the mode is already on.
		if (bMultiOC)
			AppConstants.bMultipleOC = bMultiOC;
	}
	
	//Create Function to set Interactive Server Details
	public void setOCDetails(String strInteractiveIP,int iInteractivePort,
			String strBroadcastIP,int iBroadcastPort,
			String strPolicyIp, int iPolicyPort, 
			String strBCastPolicyIp, int iBCastPolicyPort) {
		
		AppConstants.strOCInteractiveIP  = strInteractiveIP; 
		AppConstants.iOCInteractivePort = iInteractivePort;

		if (AppConstants.bMultipleOC) {
			AppConstants.strOCBroadCastIP = strBroadcastIP; 
			AppConstants.iOCBroadCastPort = iBroadcastPort;
		}

		// The broadcast details reach AppletMethods whether or not multiple-OC mode is on.
		appletmethods.SetServerDetails(strInteractiveIP,iInteractivePort,strBroadcastIP,iBroadcastPort);
	}

	//Create Function to set Proxy Server Details
	public void setProxyServerDetails(String strProxyIP,int iProxyPort, String strProxyUserId,String strProxyPassword) {
		appletmethods.SetProxyServerAuthenticationDetails(strProxyUserId,strProxyPassword);
		appletmethods.SetProxyServerDetails(strProxyIP,iProxyPort);
	}

	//Create Function to set Compression Details
	public void setCompression(boolean bCompression) {
		// Compression, like encryption below, can only be switched off here; true leaves the flag
		// as it was.
		if (!bCompression)
			AppConstants.bCompression = false;
	}

	//Create Function to set Encryption Details
	public void setEncryption(boolean bEncryption) {
		if (!bEncryption)
			AppConstants.bEncryption = false;
	}

	//Create Socket Read Timer Function
	public void setTimerDetails(long lSocketRetryTimer,int iSocketRetryCount) {
		AppConstants.lSocketReconnectTime = lSocketRetryTimer;
		AppConstants.iSocketReconnectCount = iSocketRetryCount;
	}

	//Set Keep Alive Function
	public void setKeepAliveTimerDetail(long lTimerValue) {
		AppConstants.lKeepAliveTime = lTimerValue;
	}

	public void initiated() {
		// The connection threads poll every second until this is set, then wait the configured
		// reconnect delay between attempts.
		AppConstants.bAppletInitiated = true;
	}

	public boolean sendRequest(String strRequest) {
		return appletmethods.Request(strRequest);
	}

	public boolean sendBCRequest(String strRequest) {
		return appletmethods.RequestBCast(strRequest);
	}

	public boolean closeSocketConnection() {
		appletmethods.CloseSocketConnection();
		return true;
	}

	public void startKeepAlive(String strKeepAliveRequest) {
		// Stored first because the keep-alive thread reads this constant on each pass.
		AppConstants.strKeepAliveRequest = strKeepAliveRequest;
		appletmethods.StartKeepAlive();
	}
	
	public long getPacketCount() {
		return AppConstants.lPacketCount;
	}

	public long getRequestCount() {
		return AppConstants.lRequestCount;
	}

	public String GetVersion() {
		return AppConstants.strVersion;
	}
}
