/*
 * Runs the same retry loop as the broadcast thread, but for the interactive gateway connection. It
 * acts whenever bConnectToInteractiveServer is set, tags its JavaScript calls "1", and starts the
 * interactive receive on success.
 */
package com.galvara.internet;

class ConnectionThread extends Thread {
	//Create instance variables
	private  AppletMethods appletmethods				= null;
		
	private int iInteractiveConnectionAttempts	= 0;
	private int iCounter						= 0;
	
	public ConnectionThread(AppletMethods pappletmethods) {
		appletmethods = pappletmethods;
	}

	public void run() {
		iCounter = 0;
		try {
			iInteractiveConnectionAttempts = 0;
			while (true) {
				// Unlike the broadcast thread, this one ignores multiple-OC mode, so apart from
				// the retry limit only an exception ends the loop.
				if (appletmethods.bConnectToInteractiveServer) {
					if (iInteractiveConnectionAttempts > AppConstants.iSocketReconnectCount) {
						appletmethods.CallJSFunction (AppConstants.JS_FUNCTION.MAXIMUM_RECONNECTION,new String [] {"1"});
						break; //Stop Connection Thread
					
					} else {
						iCounter++;
						if (appletmethods.ConnectToGatewayServer() != AppConstants.ErrorCodes.VAL_SUCCESS) {
							appletmethods.CallJSFunction (AppConstants.JS_FUNCTION.CONNECTION_FAILURE,new String [] {"1"});
							iInteractiveConnectionAttempts++;
						} else {
							iInteractiveConnectionAttempts = 0;
							appletmethods.bConnectToInteractiveServer = false;
							appletmethods.CallJSFunction (AppConstants.JS_FUNCTION.SOCKET_CONNECTED,new String [] {"true"});
							appletmethods.StartReceive();
						}
					}
				}
				// The reconnect delay applies only after the applet is marked initiated and at
				// least one attempt was made; otherwise it polls each second.
				if (AppConstants.bAppletInitiated && (iCounter != 0)) {
						Thread.sleep(AppConstants.lSocketReconnectTime);
				} else {
					Thread.sleep(1000);
				}
			}
		} catch (Exception e) {e.printStackTrace();}
	}
}
