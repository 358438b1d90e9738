/*
 * Tests the condition script against installer variables kept in a map. The context reports a
 * variable as true only when the map holds Boolean.TRUE for that name, so a name that is absent
 * reads as false.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;

class I4jScript_Internal_6Test {

	private final Map<String, Boolean> variables = new HashMap<String, Boolean>();
	private final InstallerContext context = name -> Boolean.TRUE.equals(variables.get(name));
	private final InstallerScreen screen = new InstallerScreen() {
	};

	@Test
	void trueUntilUpdateIsConfirmed() throws Exception {
		I4jScript_Internal_6 script = new I4jScript_Internal_6();
		// The answer is TRUE while sys.confirmedUpdateInstallation is absent or false, and turns
		// to FALSE only once it is true.
		assertEquals(Boolean.TRUE, script.evaluate(new Object[] { context, screen }));
		variables.put("sys.confirmedUpdateInstallation", false);
		assertEquals(Boolean.TRUE, script.evaluate(new Object[] { context, screen }));
		variables.put("sys.confirmedUpdateInstallation", true);
		assertEquals(Boolean.FALSE, script.evaluate(new Object[] { context, screen }));
	}

	@Test
	void otherParamsAreRejected() {
		I4jScript_Internal_6 script = new I4jScript_Internal_6();
		// With the screen in the first slot, the call fails with ClassCastException, so the array
		// must put the context before the screen.
		assertThrows(ClassCastException.class, () -> script.evaluate(new Object[] { screen, context }));
	}
}
