/*
 * Connects browser JavaScript to two Communication objects, one for the interactive server and one
 * for the broadcast server, and passes requests, incoming data and errors between them. The
 * constructor builds both Communication objects and then starts the two connection threads. The
 * page then supplies a JSObject, server details and optional proxy details. Requests go out
 * through Request or RequestBCast, and incoming messages come back through HandleIncomingMessage
 * to the page's handleData function. Shared settings, counters and proxy details live in static
 * fields of AppConstants, so every instance sees the same values.
 */
package com.galvara.internet;

import netscape.javascript.JSObject;

public class AppletMethods {
	
	/**
	 * Only StartKeepAlive assigns this, and it sets it back to null first on every call.
	 */
	private KeepAliveThread keepalivethread=null;
	private ConnectionThread connectionthread=null;
	private ConnectionBCThread connectionbcthread=null;
	
	/**
	 * Request and RequestBCast replace these with fresh instances after a failed send, so a
	 * reference to the old object stops being the live connection.
	 */
	Communication interactivethread=null;
	Communication broadcastthread=null;
	
	/**
	 * Set to true whenever connect details are handed to the matching Communication object;
	 * nothing in this class sets them back to false.
	 */
	boolean bConnectToInteractiveServer=false;
	boolean bConnectToBroadCastServer=false;
	
	/**
	 * Stays null until SetJSObject is called; until then every CallJSFunction does nothing, so
	 * data and error reports are dropped.
	 */
	private JSObject jso=null;
	
	/**
	 * The Communication objects are created before StartConnection, so they already exist when the
	 * connection threads, which are handed this object, begin.
	 */
	public AppletMethods()
	{		
			InitializeInteractiveThread();
			InitializeBroadCastThread();
			StartConnection();
	}
	
	
	private void InitializeInteractiveThread() 
	{
				interactivethread=new Communication(this,AppConstants.JS_FUNCTION.SOCKET_AUTHENTICATE);  // Interactive Thread 
	}

	
	private void InitializeBroadCastThread() 
	{
				broadcastthread=new Communication(this,AppConstants.JS_FUNCTION.BCSOCKET_AUTHENTICATE); // BroadCast Thread
	}
	
	/**
	 * If the interactive side is not connected, keepalivethread stays null and nothing starts; the
	 * interval is read from AppConstants.lKeepAliveTime at the moment of the call.
	 */
	public void StartKeepAlive()
	{		
			try
			{				
				keepalivethread=null;
				
				if(interactivethread.bConnected)
				{					
					keepalivethread=new KeepAliveThread(this,AppConstants.lKeepAliveTime);
					keepalivethread.start();
				}				
			}
			catch(Exception e)
			{
				e.printStackTrace();
				HandleError("AppletMethods.java","StartKeepAlive",e.toString());
			}
	}	
	
	/**
	 * Both connection threads are started even when bMultipleOC is false.
	 */
	public void StartConnection()
	{
				try
				{					
					connectionthread=new ConnectionThread(this);
					connectionthread.start();
					
					connectionbcthread=new ConnectionBCThread(this);
					connectionbcthread.start();
					
				}
				catch(Exception e)
				{
					e.printStackTrace();
					HandleError("AppletMethods.java","StartConnection",e.toString());
				}			
	}
	
	
	/**
	 * The broadcast address and port are ignored unless bMultipleOC is true; each object's old
	 * data is cleared before its new details are set.
	 */
	public void SetServerDetails(String strpIPAddress,int ipInteractivePortNo,String strpBCastIPAddr,int ipBroadcastPortNo)
	{			
				try
				{									
					interactivethread.ClearData();	
					interactivethread.SetODinConnectDetails(strpIPAddress,ipInteractivePortNo);
					bConnectToInteractiveServer=true;
					
					if(AppConstants.bMultipleOC)
					{																		
						broadcastthread.ClearData();	
						broadcastthread.SetODinConnectDetails(strpBCastIPAddr,ipBroadcastPortNo);
						bConnectToBroadCastServer=true;															
					}
					
				}
				catch(Exception e) 
				{
					e.printStackTrace();
					HandleError("AppletMethods.java","SetServerDetails",e.toString());
				}
	}
	
	public void SetProxyServerAuthenticationDetails(String strpUserId,String strpPassword)
	{
				try
				{
					AppConstants.Proxy.strUserid=strpUserId;
					AppConstants.Proxy.strPassword=strpPassword;
					
					// The credential is derived from the joined string "userid:password", so for
					// "u" and "p" the input is "u:p".
					AppConstants.Proxy.strProxyCredentials=Utilities.GetProxyCredentials(strpUserId+":"+strpPassword);	
					
				}
				catch(Exception e)
				{
					e.printStackTrace();
					
					HandleError("AppletMethods.java","SetProxyServerAuthenticationDetails",e.toString());
				}
	}
	
	public void SetProxyServerDetails(String strpProxyIPAddress,int ipProxyPortNo)
	{
				try
				{
					// An empty address or a port of 0 leaves any earlier proxy settings in place;
					// a null address throws, which is caught and sent to handleError.
					if(!strpProxyIPAddress.equals("") && ipProxyPortNo!=0) // If ProxyServerAddress is Specified , Then Proxy Server is Configured
					{
										
							AppConstants.Proxy.strProxyIPAddress=strpProxyIPAddress;
							AppConstants.Proxy.iProxyPort=ipProxyPortNo;
							AppConstants.Proxy.bProxyServer=true;
							
							interactivethread.SetProxyDetails(strpProxyIPAddress,ipProxyPortNo);
							
							if(AppConstants.bMultipleOC)
								broadcastthread.SetProxyDetails(strpProxyIPAddress,ipProxyPortNo);																		
						
					}					
				}
				catch(Exception e)
				{
					e.printStackTrace();
					
					HandleError("AppletMethods.java","SetProxyServerDetails",e.toString());
				}
	}
	
	public int ConnectToBCastServer()
	{
				return broadcastthread.ConnectToGatewayServer();
	}		
	
	public int ConnectToGatewayServer()
	{
				return interactivethread.ConnectToGatewayServer();
	}
	
	
	public boolean Request(String strpRequest)  // Method For Requesting For Interactive Server Application
	{		
				// Returns Request Status
				
				boolean bSuccess=interactivethread.Request(strpRequest);
				
				// The replacement object starts without a proxy, so the proxy is applied again
				// before the connect details; no reconnect happens here, the flag is only raised
				// again.
				if(!bSuccess) // If Request Not Successful, Reset The Interactive Connection
				{						
					interactivethread.ClearData();
					CallJSFunction(AppConstants.JS_FUNCTION.SOCKET_DISCONNECT,new String[]{"false"});
					
					InitializeInteractiveThread();
					
					if(AppConstants.Proxy.bProxyServer)
						interactivethread.SetProxyDetails(AppConstants.Proxy.strProxyIPAddress,AppConstants.Proxy.iProxyPort);
					
					interactivethread.SetODinConnectDetails(AppConstants.strOCInteractiveIP,AppConstants.iOCInteractivePort);		
					bConnectToInteractiveServer=true;
				
				}
				else
				{
					// Counts successful sends on both servers together, because RequestBCast
					// increments the same counter.
					AppConstants.lRequestCount++;					
				}
				
				return bSuccess;
				
	}

	
	public boolean RequestBCast(String strpRequest) // Method For Requesting For BroadCast Server Application
	{
				
				if(AppConstants.bMultipleOC)
				{					
					
				    boolean bSuccess=broadcastthread.Request(strpRequest);
						
					if(!bSuccess)
					{						
						broadcastthread.ClearData();
						CallJSFunction(AppConstants.JS_FUNCTION.BCSOCKET_DISCONNECT,new String[]{"false"});
						
						InitializeBroadCastThread();
						
						if(AppConstants.Proxy.bProxyServer)
							broadcastthread.SetProxyDetails(AppConstants.Proxy.strProxyIPAddress,AppConstants.Proxy.iProxyPort);
						
						broadcastthread.SetODinConnectDetails(AppConstants.strOCBroadCastIP,AppConstants.iOCBroadCastPort);						
						bConnectToBroadCastServer=true;	
						
					}
					else
					{
						AppConstants.lRequestCount++;						
					}
					
					return bSuccess;					
				}
				
				// In single-connection mode, a failed broadcast request resets the interactive
				// connection instead.
				return Request(strpRequest); // If multiple OC Flag is false then Use Interactive OC For Request	
				
	}

				
	/**
	 * Returns VAL_SUCCESS even when nothing starts because the connection is down; bStarted keeps
	 * start from running twice on the same object.
	 */
	public int StartReceive()	/*Start Receiving Responses From Interactive Server*/	
	{
				try
				{					
					if(interactivethread.bConnected)
					{
						if(!interactivethread.bStarted)							    
							interactivethread.start();						
							
					}	
					
					return AppConstants.ErrorCodes.VAL_SUCCESS;
					
				}				
				catch(Exception e)
				{
					e.printStackTrace();
					
					HandleError("AppletMethods","StartReceive",e.toString());
					
					return AppConstants.ErrorCodes.VAL_EXCEPTION;
				}	
	}
	
	
	public int StartBCastReceive() /*Start Receiving Responses From BroadCast Server (OCBroadCast)*/
	{		
				try
				{																		
						if(broadcastthread.bConnected )
						{					
						  if(!broadcastthread.bStarted)						  										
							   broadcastthread.start();						  								
						}
					
					return AppConstants.ErrorCodes.VAL_SUCCESS;									
				}
				catch(Exception e)
				{
					e.printStackTrace();					
					HandleError("AppletMethods","StartBCastReceive",e.toString());
					return AppConstants.ErrorCodes.VAL_EXCEPTION;
				}				
	}
		
	/**
	 * Synchronized so that messages from both receiving objects reach the page one at a time; a
	 * message that is empty once its HTTP header is removed is neither delivered nor counted.
	 */
	public final synchronized void HandleIncomingMessage(String m)
	{	
			String strToProcess=Utilities.removeHTTPHeader(m);
			
			if(!strToProcess.equals("")) {				
					CallJSFunction(AppConstants.JS_FUNCTION.SOCKET_DATA,new String[]{strToProcess});
					AppConstants.lPacketCount++;
			}
			    							
	}
		 
	
	public void CloseSocketConnection()
	{
				interactivethread.Disconnect();  // Close InteractiveServer Connection
				interactivethread.ClearData();
				
				if(AppConstants.bMultipleOC)
				{
					broadcastthread.Disconnect();		// Close BroadCastServer Connection		
					broadcastthread.ClearData();
				}	
	}			

	public void SetJSObject(JSObject objJS)
	{
			jso=objJS;						
	}

	
	public void CallJSFunction(String strFunction,String[] strParam)
	{		
		if(jso!=null)
		{
				try 
				{					
					// Failures here are only printed and are not passed to HandleError, because
					// HandleError calls back into this method.
					jso.call(strFunction, strParam);
				}
				catch (Exception e)
				{
					e.printStackTrace();				
				}				
		}
	}
	
	/*Send Errors to Browser*/
	
	public void HandleError(String strClass,String strFunction,String strError)
	{
			// The page receives three arguments in this order: the class, the method and the error
			// text.
			CallJSFunction(AppConstants.JS_FUNCTION.ERROR_FUNCTION,new String[]{strClass,strFunction,strError});
	}
	
}
