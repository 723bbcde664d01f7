/*
 * Every interval (60000 ms unless the constructor sets another), sends the stored keep-alive
 * request through AppletMethods. It sends only when that request is non-empty and the interactive
 * thread reports a login. The loop never exits, and a failed sleep is only printed.
 */
package com.galvara.internet;

class KeepAliveThread extends Thread {
	private long lKeepAliveTimerInterval = 60000;
    private AppletMethods appletmethods	= null;

	public KeepAliveThread() { }

	public KeepAliveThread(AppletMethods pappletmethods,long lKeepAliveTime) {
		appletmethods = pappletmethods; 
		lKeepAliveTimerInterval = lKeepAliveTime;
	}

	public void run() {
		while (true) {
			if ((!AppConstants.strKeepAliveRequest.equals("")) && appletmethods.interactivethread != null) {
				if (appletmethods.interactivethread.bLoggedIn)
					appletmethods.Request(AppConstants.strKeepAliveRequest);
			}
			try {Thread.sleep(lKeepAliveTimerInterval);}
			catch (Exception e) {e.printStackTrace();}
		}
	}
}
