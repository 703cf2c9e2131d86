package pl.soltara.utils.debug;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Konsola Debuggera tak, jak ja pokazuje DebugTest: komunikaty trafiaja do okna, filtry je wylaczaja.
 */
public class DebuggerConsoleTest {

	@Test
	public void consoleShowsMessagesItsFiltersLetThrough() throws Exception {
		SwingUtilities.invokeAndWait(Debugger::showConsole);
		Frame console = null;
		for(Frame f : Frame.getFrames())
			if("DebugerConsole v. 1.0.0".equals(f.getTitle()) && f.isShowing()) console = f;
		JTextArea logs = (JTextArea)find(console, JTextArea.class, null);
		Debugger.info("first info");
		Debugger.warning("first warning");
		SwingUtilities.invokeAndWait(((JCheckBox)find(console, JCheckBox.class, "Show info in console."))::doClick);
		Debugger.info("second info");
		Debugger.warning("second warning");
		String text = logs.getText();
		assertTrue(text, text.contains("Info: first info") && text.contains("Warning: first warning"));
		assertTrue(text, text.contains("Warning: second warning"));
		assertFalse(text, text.contains("second info"));
		console.dispose();
	}

	private static Component find(Container root, Class<?> type, String text) {
		for(Component c : root.getComponents()) {
			if(type.isInstance(c) && (text == null || text.equals(((JCheckBox)c).getText()))) return c;
			Component found = c instanceof Container ? find((Container)c, type, text) : null;
			if(found != null) return found;
		}
		return null;
	}
}
