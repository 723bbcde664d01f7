/*
 * Stand-in for the browser page that hosts the applet, which can't be had here. Like the Java
 * Plug-in, it creates MainComm and calls init(); then each line of standard input is one call that
 * the page's script makes: the method's name and its arguments, separated by blanks, with "" for
 * an empty string. What a call returns is printed, unless it is void. End of input ends the page.
 */
package browser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

import com.galvara.internet.MainComm;

public class Page {

	public static void main(String[] args) throws Exception {
		MainComm applet = new MainComm();
		applet.init();

		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		String strLine;
		while ((strLine = reader.readLine()) != null) {
			String[] strWords = strLine.trim().split(" +");
			if (strWords[0].equals(""))
				continue;
			Method method = FindMethod(strWords[0], strWords.length - 1);
			if (method == null) {
				System.out.println("no method " + strWords[0] + " with " + (strWords.length - 1) + " arguments");
				continue;
			}
			Object[] oaArgs = new Object[strWords.length - 1];
			try {
				for (int i = 0; i < oaArgs.length; i++)
					oaArgs[i] = Convert(strWords[i + 1], method.getParameterTypes()[i]);
			} catch (IllegalArgumentException e) {
				System.out.println("arguments of " + strWords[0] + " don't convert: " + e.getMessage());
				continue;
			}
			Object oResult = method.invoke(applet, oaArgs);
			if (method.getReturnType() != void.class)
				System.out.println(oResult);
		}
		// The applet's connection threads never end by themselves; closing the page ends them.
		System.exit(0);
	}

	private static Method FindMethod(String strName, int iArgs) {
		for (Method method : MainComm.class.getMethods()) {
			if (method.getName().equals(strName) && method.getParameterTypes().length == iArgs)
				return method;
		}
		return null;
	}

	private static Object Convert(String strArg, Class<?> type) {
		if (type == String.class)
			return strArg.equals("\"\"") ? "" : strArg;
		if (type == int.class)
			return Integer.valueOf(strArg);
		if (type == long.class)
			return Long.valueOf(strArg);
		if (type == boolean.class && (strArg.equals("true") || strArg.equals("false")))
			return Boolean.valueOf(strArg);
		throw new IllegalArgumentException(strArg);
	}
}
