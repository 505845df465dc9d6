/*
 * Reads the license text bundled as a class path resource and shows it in an info dialog over the
 * given component. If reading throws IOException, it shows an explanatory message with the
 * exception text instead.
 */
package edu.sellarel.telometer.view.about;

import edu.sellarel.telometer.util.DialogUtil;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GplDialog {

	private static final String GPL_FILE = "GPL.txt";
	
	public static void displayGPL(Component parentComponent) {
		String gplText = null;
		try {
			gplText = readInternalString(GPL_FILE);
		} catch (IOException e) {
			String error = "Could not display the GNU GPL, which is Telometer's license.\nPlease see the Free Software Foundation's website for the GPL version 3." + e;
			DialogUtil.displayInfoDialog(parentComponent, error);
			return;
		}
		DialogUtil.displayInfoDialog(parentComponent, gplText);
	}
	

	private static String readInternalString(String resourceName) throws IOException {
		StringBuilder string = new StringBuilder();
		// The context class loader looks the file up at the root of the class path visible to the
		// current thread.
		InputStream inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(GPL_FILE);
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		String line = null;
		// Reads line by line and rejoins with "\n", so the result ends with a newline and every
		// line ending becomes "\n".
		while ((line = bufferedReader.readLine()) != null) {
			string.append(line + "\n");
		}
		return string.toString();
	}

}
