import java.util.HashMap;
import java.util.Map;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;

/**
 * Does the installer runtime's part for I4jScript_Internal_6: the name=value arguments become the
 * installer variables, the script is evaluated with a context over them, and its answer printed.
 */
public class ConditionExample {

	public static void main(String[] args) throws Exception {
		Map<String, String> variables = new HashMap<String, String>();
		for (String arg : args) {
			int separator = arg.indexOf('=');
			variables.put(arg.substring(0, separator), arg.substring(separator + 1));
		}
		InstallerContext context = name -> "true".equals(variables.get(name));
		InstallerScreen screen = new InstallerScreen() {
		};
		System.out.println(new I4jScript_Internal_6().evaluate(new Object[] { context, screen }));
	}
}
