package pl.soltara.instaler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.soltara.instaler.frame.InstallFrame;
import pl.soltara.instaler.lang.Lang;

/**
 * The wizard driven as its user does, from the language chooser to the end page (needs a display).
 */
public class InstalerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void wizardInstallsChosenPackagesIntoChosenFolder() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File dir = tmp.newFolder("CounterView");
		File notDir = tmp.newFile("file");

		Instaler.main(new String[0]);
		click(find(AbstractButton.class, "OK"));
		find(InstallFrame.class, null);
		click(find(AbstractButton.class, Lang.get("btn_next")));

		// licence: Next stays off until it is accepted
		AbstractButton accept = find(AbstractButton.class, Lang.get("lic_acc"));
		assertFalse(find(AbstractButton.class, Lang.get("btn_next")).isEnabled());
		click(accept);
		click(find(AbstractButton.class, Lang.get("btn_next")));

		// a folder that can't be made keeps the wizard on the folder page
		JTextField where = find(JTextField.class, null);
		where.setText(new File(notDir, "CounterView").getPath());
		click(find(AbstractButton.class, Lang.get("btn_next")));
		answer(JOptionPane.YES_OPTION);
		assertEquals(Lang.get("cfg_dircf"), answer(JOptionPane.OK_OPTION));
		where.setText(dir.getPath());
		click(find(AbstractButton.class, Lang.get("btn_next")));

		click(find(AbstractButton.class, Lang.get("ver_advanced")));
		click(find(AbstractButton.class, Lang.get("btn_next")));
		click(find(AbstractButton.class, "CV Presenter"));
		click(find(AbstractButton.class, Lang.get("btn_next")));
		// the end page
		find(JTextComponent.class, Files.readAllLines(new File("Lang/end_en.txt").toPath()).get(0));

		assertTrue(new File(dir, "readme.txt").isFile());
		assertTrue(new File(dir, "Presenter/presenter.txt").isFile());
		assertTrue(new File(dir, "Lang/readme_en.txt").isFile());
		assertFalse(new File(dir, "Utility").exists());
		List<String> uninstall = Files.readAllLines(new File(dir, "Uninstall/uninstall.dat").toPath());
		assertTrue(uninstall.contains("d;" + new File(dir, "readme.txt")));
		assertTrue(uninstall.contains("D;" + new File(dir, "Presenter")));
		assertTrue(uninstall.contains("r;N;CounterView"));
	}

	private static void click(final AbstractButton button) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/** Closes the shown message box with the given answer, returns its message. */
	private static Object answer(final int value) throws Exception {
		final JOptionPane pane = find(JOptionPane.class, null);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				pane.setValue(value);
			}
		});
		while (pane.isShowing())
			Thread.sleep(50);
		return pane.getMessage();
	}

	private static <T extends Component> T find(Class<T> type, String text) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
				T c = find(w, type, text);
				if (c != null)
					return c;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("not shown: " + type.getSimpleName() + " " + text);
	}

	private static <T extends Component> T find(Container parent, Class<T> type, String text) {
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c) && c.isShowing()
					&& (text == null || text.equals(c instanceof AbstractButton ? ((AbstractButton) c).getText()
							: ((JTextComponent) c).getText())))
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
