/*
 * Stand-in for the browser's bridge to the page's JavaScript, which the Java Plug-in hands to an
 * applet and which can't be had here. getWindow gives the page's window; call prints the call it
 * gets as one line on standard output, the function's name and its arguments, and returns null.
 */
package netscape.javascript;

import java.applet.Applet;

public class JSObject {

	public static JSObject getWindow(Applet applet) {
		return new JSObject();
	}

	public Object call(String strFunction, Object[] oaArgs) {
		StringBuilder sbLine = new StringBuilder(strFunction).append('(');
		for (int i = 0; oaArgs != null && i < oaArgs.length; i++)
			sbLine.append(i == 0 ? "" : ", ").append(oaArgs[i]);
		System.out.println(sbLine.append(')'));
		return null;
	}
}
