/*
 * Polls the shared AppletMethods flags and opens the broadcast connection when asked, reporting
 * each outcome to the page through JavaScript calls tagged "2". A success clears the request flag
 * and starts broadcast receive. Consecutive failures end the thread once they pass the retry
 * limit.
 */
package com.galvara.internet;

public class ConnectionBCThread extends Thread {
	//Create instance variables
	private   AppletMethods appletmethods		= null;
	
	private int iBroadcastConnectionAttempts	= 0;
	private int iCounter						= 0;
	
	public ConnectionBCThread(AppletMethods pappletmethods) {
		appletmethods = pappletmethods;
	}

	public void run() {
		iCounter = 0;
		try {
			iBroadcastConnectionAttempts = 0;
			while (true) {
				if (appletmethods.bConnectToBroadCastServer && (AppConstants.bMultipleOC)) {
					// With a limit of 3, four failed passes raise the count to 4, and the next
					// pass ends the thread.
					if (iBroadcastConnectionAttempts > AppConstants.iSocketReconnectCount) {
						appletmethods.CallJSFunction (AppConstants.JS_FUNCTION.MAXIMUM_RECONNECTION,new String [] {"2"});
						break;
					} else {
						iCounter++;
						if (appletmethods.ConnectToBCastServer() != AppConstants.ErrorCodes.VAL_SUCCESS) {
							appletmethods.CallJSFunction (AppConstants.JS_FUNCTION.CONNECTION_FAILURE,new String [] {"2"});
							iBroadcastConnectionAttempts++;
						} else {
							iBroadcastConnectionAttempts = 0;
							appletmethods.bConnectToBroadCastServer = false;
							appletmethods.CallJSFunction (AppConstants.JS_FUNCTION.BCSOCKET_CONNECTED,new String [] {"true"});
							appletmethods.StartBCastReceive();
						}
					}
				}

				if (!AppConstants.bAppletInitiated) {
					Thread.sleep(1000);
				} 
				else {
					// Once the applet is initiated, turning multiple-OC mode off ends the thread.
					// Otherwise iCounter, which is never reset, switches the wait to the reconnect
					// delay after the first attempt.
					if (!AppConstants.bMultipleOC) {
						break;
					}
					else if (AppConstants.bMultipleOC && iCounter != 0) {
						Thread.sleep(AppConstants.lSocketReconnectTime);
					}
					else
					{
						Thread.sleep(1000);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
