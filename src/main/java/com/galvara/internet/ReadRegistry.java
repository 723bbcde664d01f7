package com.galvara.internet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**Create class for reading registry*/
public class ReadRegistry {
	//Create instance variables
	private final Key HKEY_CURRENT_USER			= new Key(Integer.MIN_VALUE+1 ,"HKEY_CURRENT_USER");
	private static final int KEY_ALL_ACCESS	= 983103;
	private static final int ERROR_CODE 		= 1;
	private static final int ERROR_SUCCESS 	= 0;
	private static final int NATIVE_HANDLE 	= 0;
	private static final String NULL_STRING 	= new String(new char[] { '\u0000' });
	private static final String DWORD_KEY 		= "dword:";

	private static int WAIT_FOR_FILE 			= 250; //ms

	private Method openKey 						= null;
	private Method closeKey 						= null;
	
	public Key ReadKey							= null;

	public ReadRegistry() throws Exception {
		checkOS();
		initMethods();
		//Create Key for Read Registry
		ReadKey = openKey(HKEY_CURRENT_USER,"Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings");
	}

	//Create function for check OS
	private void checkOS() throws Exception {
		String osName = System.getProperty("os.name");
		if(osName != null && osName.toLowerCase().indexOf("windows") != -1) {
			return;
		}
		throw new Exception("Operating system: "+osName+" is not supported!");
	}

	//Create init methods function
	@SuppressWarnings("unchecked")
	private void initMethods() throws Exception {
		//Create instance variables
		Class clazz 		= null;
		Method[] ms 		= null;
		
		try {
			clazz = Class.forName("java.util.prefs.WindowsPreferences");
			ms = clazz.getDeclaredMethods();

			if(ms == null) {
				throw new Exception("Cannot access java.util.prefs.WindowsPreferences class!");
			}
	
			int x = 0;
			for(; x != ms.length; x++) {
				if(ms[x] != null) {
					if(ms[x].getName().equals("WindowsRegOpenKey")) {
						this.openKey = ms[x];
						this.openKey.setAccessible(true);
					} 
					else if(ms[x].getName().equals("WindowsRegCloseKey")) {
						this.closeKey = ms[x];
						this.closeKey.setAccessible(true);
					}
				}
			}
		} catch(java.lang.ClassNotFoundException ex) {
			throw new Exception(ex.getMessage());
		}		
	}
	
	//Create Open Key
	private Key openKey(Key key, String subkey) throws Exception {
		return openKey(key,subkey,KEY_ALL_ACCESS);
	}
	
	//Create Overloaded Function for Open Key
	private Key openKey(Key key, String subkey, int security_mask) throws Exception {
		int tmpKey = _openKey(key.getKey(),subkey,security_mask);//Open Key
		if (tmpKey == -1) { //Key could not be opened
			return null;
		} else {
			return new Key(key, tmpKey, subkey);
		}
	}
	
	//Create new Function
	private int _openKey(int key, String subkey, int security_mask) throws Exception {
		try {
			int[] result = (int[])openKey.invoke(null, new Object[] {
					new Integer(key),
					getString(subkey),
					new Integer(security_mask)
			});
			//Check that the request succeeded...
			if(result == null || result[ERROR_CODE] != ERROR_SUCCESS)
				return -1;
			else
				return result[NATIVE_HANDLE];
			
		} catch(java.lang.reflect.InvocationTargetException ex1) {
			throw new Exception(ex1.getMessage());
		}  catch(java.lang.IllegalArgumentException ex1) {
			throw new Exception(ex1.getMessage());
		}  catch(java.lang.IllegalAccessException ex1) {
			throw new Exception(ex1.getMessage());
		} 
	}

	//Create get String method
	private byte[] getString(String text) {
		if(text == null) {
			text = "";
		}
		//add a null char at the end
		text += "\u0000";
		return text.getBytes();
	}

	public String readDword(Key key, String valueName) throws Exception {
		String ret = extractAnyValue(key.getPath(), valueName);
		if(ret != null && ret.startsWith(DWORD_KEY)) {
			return ret.substring(DWORD_KEY.length());
		}
		return null;
	}

	public String extractAnyValue(String path, String valueName) throws Exception {
		//Create instance variables
		StringBuffer strRet	= new StringBuffer();
		String line			= "";

		try {
		//create a temp file
		File f = File.createTempFile("regorexp", ".jta");
			Runtime.getRuntime().exec("regedit /e "+f.getAbsolutePath()+" \""+path+"\"").waitFor();

			//wait for windows to create the file
			_waitForFile(f);

			BufferedReader br	= new BufferedReader(new InputStreamReader(new FileInputStream(f)));

			boolean lineFound	= false;
			boolean keyFound	= false;

			while((line=br.readLine()) != null) {
				line=line.replaceAll(NULL_STRING, "");
				if(line.length() <= 0) continue;

				if(!keyFound) {
					if(line.startsWith("[") && line.endsWith("]")) {
						if(line.equals("["+path+"]")) {
							keyFound = true;
						}
					}
				}
				else {
					if(line.startsWith("[") && line.endsWith("]")) {
						break;
					}

					if(lineFound || line.startsWith("\""+valueName) && (line.indexOf("=") != -1)) {
						if(lineFound) {
							if(line.length() <= 0) continue;
							if(line.indexOf("=") == -1) {
								strRet.append(line.trim().replaceAll("\\\\", ""));
								if(line.endsWith("\\")) {
									continue;
								}
							}
							break;
						}
						else {
							line = line.substring(line.indexOf("=")+1);
							strRet.append(line.replaceAll("\\\\", ""));
							lineFound=true;
							if(line.indexOf("\\") == -1) {
								break;
							}
						}
					}
				}
			}
			br.close();
			if(!f.delete()) {
				f.deleteOnExit();
			}
		} catch (Exception ex) {
			System.err.println(ex.getLocalizedMessage());
			throw new Exception(ex.getLocalizedMessage());
		}
		
		return (strRet.length()==0?null:strRet.toString());
	}

	//Create function for wait for file
	private static void _waitForFile(File file) {
		try {
			long size = file.length();

			Thread.sleep(WAIT_FOR_FILE);
			if(size != file.length()) { 
				_waitForFile(file);
			}
		} catch(java.lang.Exception ex) {
			System.err.println("ERROR WAITING FOR FILE: "+file);
		}
	}

	//Create function for close reg key
	public int closeKey(Key key) throws Exception {
		return _closeKey(key.getKey());
	}

	//Create close key
	private int _closeKey(int key) throws Exception {
		try {
			Integer ret = (Integer)closeKey.invoke(null, new Object[] {
					new Integer(key)
			});

			if(ret == null) {
				return -1;
			}
			
			return ret.intValue();
		}catch(java.lang.reflect.InvocationTargetException ex) {
			throw new Exception(ex.getMessage());
		}  catch(java.lang.IllegalArgumentException ex) {
			throw new Exception(ex.getMessage());
		}  catch(java.lang.IllegalAccessException ex) {
			throw new Exception(ex.getMessage());
		} 
	}

	public final class Key {
		//Create instance variables
		private String path;
		private int key;
		
		public Key() {}

		public Key(int key, String path) {
			this.key	= key;
			this.path	= path;
		}

		protected Key(Key parentKey, int key, String subPath) {
			this.key	= key;
			this.path	= parentKey.getPath()+"\\"+subPath;
		}

		public int getKey() {
			return this.key;
		}

		public String getPath() {
			return this.path;
		}
	}
}
