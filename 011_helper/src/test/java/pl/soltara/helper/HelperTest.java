package pl.soltara.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.After;
import org.junit.Test;

/**
 * Helper tak, jak go wolaja programy: new Helper(lng, Help).showMan(app, lng) na podrecznikach z dist/Help.
 */
public class HelperTest {

	private static final File HOME = new File(System.getProperty("basedir", "."), "../dist/Help");

	private Helper helper;

	@After
	public void close() throws Exception {
		for(Window w : Window.getWindows())
			SwingUtilities.invokeAndWait(w::dispose);
	}

	@Test
	public void showsTheManualOfTheApp() throws Exception {
		open("SotAS");
		assertTrue(helper.isVisible());
		JTree tree = find(helper, JTree.class, c -> true).get(0);
		assertEquals("SOT Service Panel", tree.getModel().getRoot().toString());
		assertEquals(3, tree.getModel().getChildCount(tree.getModel().getRoot()));
		assertTrue(page().contains("Manual of the SOT technician's panel."));
	}

	@Test
	public void showsTheChosenManual() throws Exception {
		open("cv_admin");
		SwingUtilities.invokeLater(button(helper, "Choose manual")::doClick);
		JDialog dlg = waitForDialog();
		for(JRadioButton radio : find(dlg, JRadioButton.class, c -> true))
			if(!find(radio.getParent(), JTextArea.class, c -> c.getText().equals("CV Presenter")).isEmpty())
				SwingUtilities.invokeAndWait(radio::doClick);
		SwingUtilities.invokeAndWait(button(dlg, "OK")::doClick);
		waitFor(() -> find(helper, JTree.class, c -> c.getModel().getRoot().toString().equals("CV Presenter")).size() == 1);
		assertTrue(page().contains("Manual of CV Presenter, the viewer of the day logs."));
	}

	@Test
	public void movesBetweenTopics() throws Exception {
		open("cv_admin");
		JTree tree = find(helper, JTree.class, c -> true).get(0);
		SwingUtilities.invokeAndWait(() -> tree.setSelectionRow(1));
		assertTrue(page().contains("CV Admin edits the card"));
		link("2:");
		assertTrue(page().contains("Each device on the bus"));
		// w tresci strony: nastepny temat to pierwszy podtemat
		assertTrue(page().contains("Testing the connection >>"));
		link("2:1:");
		assertTrue(page().contains("The connection tester checks"));
		click("Previous page");
		assertTrue(page().contains("Each device on the bus"));
		click("Previous page");
		assertTrue(page().contains("CV Admin edits the card"));
		click("Next page");
		assertTrue(page().contains("Each device on the bus"));
		click("Home page");
		assertTrue(page().contains("Manual of CV Admin, the editor of the counter card."));
	}

	@Test
	public void withoutItsManualOffersTheOthers() throws Exception {
		helper = new Helper("en", HOME);
		Thread main = new Thread(() -> helper.showMan("nosuch", "en"));
		main.start();
		JDialog dlg = waitForDialog();
		assertEquals(4, find(dlg, JRadioButton.class, c -> true).size());
		SwingUtilities.invokeAndWait(button(dlg, "Cancel")::doClick);
		main.join(5000);
		assertFalse(main.isAlive());
		assertFalse(helper.isDisplayable());
	}

	private void open(String app) throws Exception {
		helper = new Helper("en", HOME);
		SwingUtilities.invokeLater(() -> helper.showMan(app, "en"));
		waitFor(() -> helper.isShowing());
	}

	private String page() throws Exception {
		JEditorPane pane = find(helper, JEditorPane.class, c -> true).get(0);
		String[] text = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				text[0] = pane.getDocument().getText(0, pane.getDocument().getLength());
			} catch(Exception e) {
				throw new RuntimeException(e);
			}
		});
		return text[0];
	}

	private void link(String href) throws Exception {
		JEditorPane pane = find(helper, JEditorPane.class, c -> true).get(0);
		SwingUtilities.invokeAndWait(() -> pane.fireHyperlinkUpdate(
				new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, null, href)));
	}

	private void click(String toolTip) throws Exception {
		AbstractButton btn = find(helper, AbstractButton.class, c -> toolTip.equals(c.getToolTipText())).get(0);
		assertTrue(toolTip, btn.isEnabled());
		SwingUtilities.invokeAndWait(btn::doClick);
	}

	private static AbstractButton button(Container root, String text) {
		return find(root, AbstractButton.class, c -> text.equals(c.getText())).get(0);
	}

	private static JDialog waitForDialog() throws Exception {
		List<JDialog> dlg = new ArrayList<>();
		waitFor(() -> {
			for(Window w : Window.getWindows())
				if(w instanceof JDialog && w.isShowing()) dlg.add((JDialog)w);
			return !dlg.isEmpty();
		});
		return dlg.get(0);
	}

	private static void waitFor(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while(!cond.call()) {
			assertTrue("timeout", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	private static <T extends Component> List<T> find(Container root, Class<T> type, Predicate<T> cond) {
		List<T> found = new ArrayList<>();
		for(Component c : root.getComponents()) {
			if(type.isInstance(c) && cond.test(type.cast(c))) found.add(type.cast(c));
			if(c instanceof Container) found.addAll(find((Container)c, type, cond));
		}
		return found;
	}
}
