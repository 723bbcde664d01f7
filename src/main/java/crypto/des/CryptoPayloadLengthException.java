/*
 * Thrown when a CBC payload is not a whole number of blocks.
 */
package crypto.des;

public class CryptoPayloadLengthException extends Exception
{
    public CryptoPayloadLengthException( )
  	{
        super();
  	}
  	
  	public CryptoPayloadLengthException(String sMessage) 
  	{
        super(sMessage);
  	}
}
