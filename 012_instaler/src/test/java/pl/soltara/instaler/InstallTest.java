package pl.soltara.instaler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.LinkedList;

import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.soltara.instaler.lang.Lang;

public class InstallTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void unknownLanguageFallsBackToEnglish() throws Exception {
		Lang.loadLang("xx");
		assertEquals("en", Lang.getLang());
		assertEquals("CounterView", Lang.get("installDir"));
	}

	@Test
	public void cancelRollsBackCopiedFiles() throws Exception {
		Lang.loadLang("en");
		Instaler.osName = "Linux";
		File dir = tmp.newFolder("CounterView");
		LinkedList<Package> packages = new LinkedList<Package>();
		packages.add(new Package(1, "CV Presenter", true, false));
		final Install[] install = new Install[1];
		final JTextArea[] ta = new JTextArea[1];
		final JProgressBar progress = new JProgressBar();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ta[0] = new JTextArea() {
					// the user cancels once the files are copied
					public void setText(String t) {
						super.setText(t);
						if (t.equals(Lang.get("ins_reg")))
							install[0].cancel();
					}
				};
			}
		});
		install[0] = new Install(null, ta[0], progress, dir, false, false, false, packages);
		install[0].run();

		assertTrue(new File("Files/Presenter/presenter.txt").isFile());
		assertArrayEquals(new String[0], dir.list());
	}
}
