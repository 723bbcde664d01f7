/*
 * Static helpers for the message layer: splitting delimited name-value text and looking up names,
 * framing a payload inside an HTTP GET request line, zlib compression and decompression, padding
 * requests to 8-byte multiples, zero-padded length fields and Base64 proxy credentials. Most
 * helpers catch their own errors and return null, an empty string or their input instead of
 * throwing.
 */
package com.galvara.internet;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

//Create class for Utility functions
public class Utilities {
    /**
     * One shared encoder, used by GetProxyCredentials.
     */
    private static Base64 base64 = new Base64();
	
    //Create Function to Write Log
    public static void WriteLog(String strpMessage)
    {
    	System.out.println(strpMessage);
    }

    //Create Function to split the string
    public static String[] Split(String strSource,String strDlmter)
    {
    	try {
    		Vector vTokens = new Vector();
    		// The tokenizer starts with whitespace delimiters, and each nextToken call switches it
    		// to strDlmter, so empty fields between repeated delimiters are dropped:
    		// Split("a|b||c", "|") gives a, b and c.
    		StringTokenizer tokenizer = new StringTokenizer(strSource);
    		while (tokenizer.hasMoreElements()) {
    			vTokens.addElement(tokenizer.nextToken(strDlmter));
    		}
    		int iTotal = vTokens.size();
    		String strOutput[] = new String[iTotal];
    		Enumeration enumtokenlist = vTokens.elements();
    		int i =0;
    		while (enumtokenlist.hasMoreElements()) {
    			strOutput[i++] = (String)enumtokenlist.nextElement();
    		}
    		return strOutput;
    	} catch (Exception e) {
    		WriteLog("Utilities Split " + e.toString());}
    	// Reached only after an exception, such as a null source.
    	return null;
    }

    //create Function to Find the value
    public static String FindValue(String strSource[],String strName)
    {
    	String strData[];
    	int iLength = strSource.length;

    	try {
    		for (int i=0;i<iLength;i++) {
    			strData =  Split(strSource[i],AppConstants.strNameValuePairDlmter);
    			// Entries that do not split into exactly one name and one value are skipped, and
    			// the first matching name wins; no match returns an empty string.
    			if (strData.length == 2) {
        			if (strData[0].equals(strName)) {
        				return strData[ 1];
        			}
    			}
    		}
    	} catch (Exception e) {
    		WriteLog("Utilities-FindValue " + e.toString());}
    	return "";
    }
    
    //Create Function to Find the value
    public static String FindValue(String strSource,String strFindValue) 
    {
        String arrData[];
        try {
            // An empty source returns early. A null one throws here, and the catch also returns an
            // empty string.
            if (strSource.equals("")) {
        		return "";
        	}
        	// Two-level lookup: the source is split into entries on the data delimiter, then each
        	// entry into name and value on the pair delimiter.
        	arrData = Split(strSource,AppConstants.strDataDlmter);
        	return FindValue(arrData,strFindValue);
        } catch (Exception e) {
        	WriteLog("Utilities-FindValue " + e.toString());
        	return "";
        }
    }

    //Create Function to removeHTTPHeader
    public static String removeHTTPHeader(String strpSource) 
    {
    	try {
    		String strOutput = "";

    		// Keeps only the text ahead of the first "HTTP/1.1", matching the layout AddHTTPHeader
    		// builds, where the payload sits in the request line before that marker: "abc HTTP/1.1
    		// ..." gives "abc".
    		int iStartIndex = strpSource.indexOf("HTTP/1.1");
    		if (iStartIndex >= 0) {
    			strOutput = strpSource.substring(0,iStartIndex);
    		} else {
    			strOutput = strpSource;
    		}

    		return strOutput.trim();
    	} catch (Exception e) {
    		WriteLog("Utilities removeHTTPHeader   " + e.toString());
    		return strpSource;
    	}
    }

    public static byte[] doCompression(String outputData) 
    {
    	int iLength = outputData.length();
    	// The buffer is sized from the char count with a floor of 150: 40 chars gives 150 bytes,
    	// 500 chars gives 500. It doubles until the whole compressed stream fits.
    	if (iLength <= 100) {
    		iLength = 150;
		}
        //create the compressor with the default compression level
        byte[] baCompress 	= new byte[iLength];
        Deflater compresser = new Deflater(); 

        // getBytes uses the platform default charset, as does the new String in doDeCompression.
        compresser.setInput(outputData.getBytes());
        compresser.finish();
        int compresslength = compresser.deflate(baCompress);
        // Each growth keeps the bytes already written and resumes deflating at compresslength; the
        // result is then trimmed to the exact compressed size.
        while (!compresser.finished()) {
        	baCompress = Arrays.copyOf(baCompress, baCompress.length * 2);
        	compresslength += compresser.deflate(baCompress, compresslength, baCompress.length - compresslength);
        }
        compresser.end();
        byte[] baOutput =  new byte[compresslength];
        System.arraycopy(baCompress,0,baOutput,0,compresslength);
        return baOutput;
    }

    public static String doDeCompression(byte[] aMessage) 
    {
        Inflater decompresser = new Inflater(); 
        try {
			decompresser.setInput(aMessage); 
			// The output buffer starts at ten times the compressed size and doubles while the
			// text fills it.
			byte[] baDecompress	= new byte[aMessage.length*10]; 
			int idecompresslength = decompresser.inflate(baDecompress);
			// Grows only when the last inflate filled the buffer and the stream is unfinished. A
			// corrupt stream throws into the catch, which returns an empty string.
			while (idecompresslength == baDecompress.length && idecompresslength > 0 && !decompresser.finished()) {
				baDecompress = Arrays.copyOf(baDecompress, baDecompress.length * 2);
				idecompresslength += decompresser.inflate(baDecompress, idecompresslength, baDecompress.length - idecompresslength);
			}
			byte[] baOutput =  new byte[idecompresslength]; 
			System.arraycopy(baDecompress,0,baOutput,0,idecompresslength);
			String strOutput = new String(baOutput);  
			// The text is cut at the first strChar0, dropping anything after it.
			int iEndIndex = strOutput.indexOf(AppConstants.strChar0);
			if (iEndIndex != -1) {
				strOutput = strOutput.substring(0,iEndIndex); 
			} 
			return strOutput;  
        } catch (Exception e) {
        	return "";
        } finally {
        	// Frees the inflater's native memory on every path, including the error return.
        	decompresser.end();
        }
    }

    public static String FormatLength(int iLength)
    {
    	// Left-pads with zeros to five characters, so 42 gives 00042; longer numbers keep their
    	// first five digits, so 123456 gives 12345.
    	String strOutput = "00000";
    	String strLength = Integer.toString(iLength);
    	int iLengthLength = strLength.length();
    	if (iLengthLength == 5) {
    		strOutput = strLength;
    	} else if (iLengthLength > 5) {
    		strOutput = strLength.substring(0,5);
    	} else {strOutput = strOutput.substring(0,5-iLengthLength) + strLength;}
    	return strOutput;
    }
    
    public static boolean isInteger(String strSource)
    {
    	boolean result = true;
    	try
    	{
    		// Null, empty text and values outside the int range, such as 2147483648, all return
    		// false.
    		Integer.valueOf(strSource);
    	}
    	catch (Exception e)
    	{
    		result = false;
    	}
    	return result;
    }

    //get Proxy Credentials
    public static String GetProxyCredentials(String strProxyCredentials)
    {
    	String strEncodedResult = "";
    	try
    	{
    		// The credential text is encoded from its default-charset bytes; a null argument
    		// leaves the empty result.
    		strEncodedResult = base64.encode(strProxyCredentials.getBytes());
    	}
    	catch (Exception e)
    	{
    		WriteLog("Utilities-GetProxyCredentials " + e.toString());
    	}
    	return strEncodedResult;
    }
    
    public static byte[] AddHTTPHeader(byte[] baSendData,String strIPAddress,String strStartOfMessage) 
    {
        try {
        	// The payload goes inside the request line, after the address and strStartOfMessage
        	// and before " HTTP/1.1", and fixed headers follow it.
        	String strHeaderData = "Get http://" + strIPAddress + "/";
        	String strTailData = "";
        	strHeaderData += strStartOfMessage;
        	strTailData = new StringBuffer().append(strTailData).append(" HTTP/1.1").append("\r\n")
        	.toString();
        	strTailData = new StringBuffer().append(strTailData)
        	.append("Accept: /*").append("\r\n")
        	.toString();
        	strTailData = new StringBuffer().append(strTailData)
        	.append("Accept-Language: en-us").append("\r\n")
        	.toString();
        	strTailData = new StringBuffer().append(strTailData)
        	.append("Accept-Encoding: gzip, deflate")
        	.append("\r\n").toString();
        	strTailData = new StringBuffer().append(strTailData)
        	.append("User-Agent: Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; .NET CLR 1.0.3705)")
        	.append("\r\n").toString();

        	// The authorization header is added only when a proxy is in use and credentials were
        	// stored.
        	if ((AppConstants.Proxy.bProxyServer) && (!AppConstants.Proxy.strProxyCredentials.equals("")))
        	{
        		strTailData += "Proxy-Authorization:Basic " + AppConstants.Proxy.strProxyCredentials + "\r\n";
        	}

        	strTailData += "Host: "+strIPAddress+"\r\n";
        	// The second CRLF leaves the blank line that ends the header block.
        	strTailData =	new StringBuffer().append(strTailData)
        	.append("Connection: Keep-Alive").append("\r\n")
        	.append("\r\n").toString();	
        	byte baMessage[] = strHeaderData.getBytes();
        	int iHeaderLength = baMessage.length;
        	byte baTail[] = strTailData.getBytes();
        	int iTailLength = baTail.length;
        	byte baMessageSent[] = new byte[iHeaderLength + baSendData.length + iTailLength];
        	System.arraycopy(baMessage,0,baMessageSent,0,iHeaderLength);
        	System.arraycopy(baSendData,0,baMessageSent,iHeaderLength,baSendData.length);
        	System.arraycopy(baTail,0,baMessageSent,iHeaderLength+baSendData.length,iTailLength);
        	return baMessageSent;
        } catch (Exception e) {
        	// Any failure, such as a null payload, returns null instead of a request.
        	return null;
        }
    }

    //Pad the request with blanks to a multiple of 8 bytes
    public static byte[] HandleFragmentation(byte btpReq[]) 
    {
    	byte btReq[] = null;
    	try 
    	{
    		int iReqLength = btpReq.length;
    		// Example: 13 bytes leave a remainder of 5, so the loop counts 3 blanks and the result
    		// is 16 bytes.
    		int iRem = iReqLength%8;
    		int iBlankCnt =0;
    		if (iRem !=0) 
    		{
    			do 
    			{
    				iBlankCnt ++;
    				iReqLength++;
    			} while(iReqLength%8 !=0);
    			String strBlank = "";
    			for(int i=0;i<iBlankCnt;i++) 
    			{
    				strBlank = strBlank+" ";
    			}
    			btReq = new byte[btpReq.length + iBlankCnt];
    			System.arraycopy(btpReq,0,btReq,0,btpReq.length);
    			System.arraycopy(strBlank.getBytes(),0,btReq,btpReq.length,strBlank.length());				
    		

    		} 
    		else 
    		{
    			// Input that is already aligned, including an empty array, is returned as the same
    			// array rather than a copy.
    			btReq=btpReq;
    		}
    	} 
    	catch(Exception e){e.printStackTrace(); return null;}

    	return btReq;
    	
    }

}
