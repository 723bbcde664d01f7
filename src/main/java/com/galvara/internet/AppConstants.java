package com.galvara.internet;

public class AppConstants {

	/*
	 * Various Constants
	 */
	public final static String strChar0 = new String("\u0000");
	public final static String strChar2 = new String("\u0002");
	public final static String strChar3 = new String("\u0003");
	public final static String strChar4 = new String("\u0004");
	public final static String strChar5 = new String("\u0005");
	public final static String strChar6 = new String("\u0006");
	public final static String strChar7 = new String("\u0007");
	
	public final static String strVersion="1.0.0.1"; // Project Version
	
	/*
	 * Stores OCInteractiveServer Details
	 */
	public static String strOCInteractiveIP="";
	public static int iOCInteractivePort=0;
	
	/*
	 * Stores OCBroadCastServer Details (BroadCastServer)
	 */	
	public static String strOCBroadCastIP="";
	public static int iOCBroadCastPort=0;
	
	/*
	 * Timers
	 */

	public static long lKeepAliveTime=0;
	public static long lSocketReconnectTime=0;
	
	public static long lPacketCount=0;
	public static long lRequestCount=0;
	
	public static int iSocketReconnectCount=0;
	
	/*
	 * System Parameters
	 */
	
	public static boolean bCompression = true;
	public static boolean bEncryption = true;
	
	public static boolean bMultipleOC=false; // (Multiple Connection Scenario)
	
	public static boolean bAppletInitiated=false;
	
	public static String strKeepAliveRequest="";
	
	/*
	 * JavaScript Functions Name
	 */
	
	public abstract static class JS_FUNCTION { 
		
		public static final String SOCKET_CONNECTED = "handleConnect"; 
		public static final String BCSOCKET_CONNECTED = "handleBCConnect"; /*(for Multiple OC)*/
		public static final String SOCKET_AUTHENTICATE = "handleAuthentication";
		public static final String BCSOCKET_AUTHENTICATE = "handleBCAuthentication"; /*(for Multiple OC)*/
		public static final String SOCKET_DISCONNECT = "handleDisConnect";
		public static final String BCSOCKET_DISCONNECT = "handleBCDisConnect"; /*(for Multiple OC)*/
		public static final String SOCKET_DATA ="handleData";		
		public static final String CONNECTION_FAILURE = "handleConnectionFailure";  // In  Case Of Failed Connection
		public static final String MAXIMUM_RECONNECTION = "handleMaximumReConnection";  // If the Number of Reconnection Attempts Exceeds Maximum Reconnection Attempts 
		public static final String ERROR_FUNCTION = "handleError"; // In General Exception Cases
	}
	
	public static final String strNewLine="\r\n";
	public static final String strDataDlmter="|";
	public static final String strNameValuePairDlmter="=";		
	
	/*
	 * Description: Holds Proxy Details When Connected Through a Proxy Server
	 */
	public static class Proxy {

		public static String strUserid = "";
		public static String strPassword = "";
		public static boolean bProxyServer = false;		
		public static String strProxyCredentials = "";
		
		public static String strProxyIPAddress="";
		public static int iProxyPort=0;
		
	}	
		
	public static class ErrorCodes {
		public static int VAL_SUCCESS=0;
		public static int VAL_EXCEPTION=-1;		
	}
	
	public abstract static class LOGON_STATUS {
		
		public final static int VALIDUSERID=10000;
		public final static int INVALIDUSERID=10001;
		public final static int INVALIDPASSWORD=10002;
		public final static int ACCOUNTLOCKED=10003;
		public final static int PASSWORDEXPIRYDAYS_WARNING=10004;
		public final static int FAILEDATTEMPT=10005;
		public final static int PASSWORDCHANGESUCCESSFULLY=10006;
		public final static int PASSWORDEXPIRED_CHANGEPASSWORD=10007;
		public final static int ALREADYLOGGEDIN=10008;
		public final static int PASSWORDVALIDATION_FAILED=10009;
		public final static int INVALIDLICENCE=10010;
		public final static int INVALIDCONNECTIONTYPE=10011;
		public final static int INVALID_MOBILENUMBER=10012;
		public final static int PASSWORD_REPEATED=10013;
		public final static int INVALID_PURGEVALUE=10015;
		public final static int USER_SUSPENDED=10016;
		public final static int USER_DELETED=10017;
		public final static int ACCOUNT_EXPIRYDAYS_DISABLED=10018;
		public final static int ACCOUNT_PASSWORD_EXPIRYDAYS_WARNING=10019;
		public final static int ACCOUNT_EXPIRYDAYS_WARNING=10020;
		public final static int LOGGEDIN_LITEMODE=10021;
		public final static int UID_INVALID_KEY_VALUE=10022;
		public final static int OMS_SERVER_NOT_UP=10024;	
		public final static int INETNET_NOT_ALLOWED=10025;
		public final static int INETNET_LITE_NOT_ALLOWED=10026;
		public final static int IWIN_NOT_ALLOWED=10027;
		public final static String STR_VALIDUSERID="Logon success";
		public final static String STR_INVALIDUSERID="Incorrect Client ID/Password";
		public final static String STR_INVALIDPASSWORD="Incorrect Client ID/Password";
		public final static String STR_ACCOUNTLOCKED="Account is disabled. Contact Admin";
		public final static String STR_PASSWORDEXPIRYDAYS_WARNING="Password expires in ";
		public final static String STR_FAILEDATTEMPT="Invalid password. Account is disabled. Contact Admin";
		public final static String STR_PASSWORDCHANGESUCCESSFULLY="New Password Changed Successfully";
		public final static String STR_PASSWORDEXPIRED_CHANGEPASSWORD="Your password expired, Please change the password";
		public final static String STR_ALREADYLOGGEDIN="User Already Logged In";
		public final static String STR_PASSWORDVALIDATION_FAILED="Password validation Failed";
		public final static String STR_INVALIDLICENCE="Invalid Licence";
		public final static String STR_INVALIDCONNECTIONTYPE="Invalid Connection Type";
		public final static String STR_MESSAGE=" Logon error message";
		public final static String STR_FAILED="Logon failed";
		public final static String STR_INVALID_MOBILENUMBER="Invalid Mobile Number";
		public final static String STR_PASSWORD_REPEATED="New Password cannot be same as previous passwords";
		public final static String STR_INVALID_PURGEVALUE="Invalid Purge value in Logon Request";
		public final static String STR_USER_SUSPENDED="User suspended";
		public final static String STR_USER_DELETED="User deleted";
		public final static String STR_ACCOUNT_EXPIRYDAYS_DISABLED="Account disabled due to lapse of account expiry date";
		public final static String STR_ACCOUNT_EXPIRYDAYS_WARNING="Account expires in ";
		public final static String STR_UID_INVALID_KEY_VALUE="Access Denied";
		public final static String STR_LOGGEDIN_LITEMODE="User already Logged In through Lite Mode";
		public final static String STR_OMS_SERVER_NOT_UP =" OMS Server is not up.";
		public final static String STR_INETNET_NOT_ALLOWED="INetNet login not allowed for user";
		public final static String STR_INETNET_LITE_NOT_ALLOWED="INetNet Lite login not allowed for user";
		public final static String STR_IWIN_NOT_ALLOWED="Iwin login not allowed for user";
	}
	
	/**
	 * Tag identifiers used to decode tag/value delimited messages from the servers
	 */
	public abstract static class TAGS {
		public static final int ERROR_DESCRIPTION		= 19;
		public static final int VERSION_STRING			= 63;
		public static final int MESSAGE_CODE			= 64;
		public static final int MESSAGE_LENGTH			= 65;
		public static final int LOGON_STATUS			= 70;
		public static final int DAYSTOEXPIRE			= 97;
		public static final int NEW_ENCRYPTION_KEY		= 394;
		public static final int ACCTOEXPIRE             = 997;
			
	}	
	
		
	/*
	 * Response Codes
	 */
		
	public final static short LOGON_RESPONSE=102;
	public final static short KEEP_ALIVE=1000;
	
}
