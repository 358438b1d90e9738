/*
 * Yields true only while the installer variable sys.confirmedUpdateInstallation is false; evaluate
 * unpacks its parameters, runs that check and returns the boolean wrapped as an object.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_6 extends Script {
	private static final long serialVersionUID = 1;
	
	private boolean eval(InstallerContext context, InstallerScreen screen) throws Exception {
		return !context.getBooleanVariable("sys.confirmedUpdateInstallation");
	}
	
	protected Object evaluate(Object[] params) throws Exception {
		// Expects params[0] to be the InstallerContext and params[1] the InstallerScreen, since
		// other types fail these casts.
		return PrimitiveWrapper.wrap(eval((InstallerContext)params[0], (InstallerScreen)params[1]));
	}
}
