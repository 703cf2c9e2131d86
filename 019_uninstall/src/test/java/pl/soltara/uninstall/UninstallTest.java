package pl.soltara.uninstall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UninstallTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void removesFilesAndFoldersListedInUninstallDat() throws Exception {
		// an installed copy as the installer (012) leaves it
		File dir = tmp.newFolder("CounterView");
		File lang = new File(dir, "Lang");
		File presenter = new File(dir, "Presenter");
		lang.mkdir();
		presenter.mkdir();
		File readme = new File(dir, "readme.txt");
		File langFile = new File(lang, "readme_en.txt");
		for (File f : new File[] { readme, langFile, new File(presenter, "presenter.txt") })
			f.createNewFile();
		// uninstall.dat in the working directory, where the uninstaller reads it
		File dat = new File("uninstall.dat").getAbsoluteFile();
		Files.write(dat.toPath(), Arrays.asList("l;en", "d;" + lang, "d;" + readme, "d;" + langFile,
				"D;" + presenter, "r;N;CounterView", "r;V;DisplayName", "r;A;CV Utility", "d;" + dat));

		Uninstall uninstall = new Uninstall();
		Method m = Uninstall.class.getDeclaredMethod("uninstall");
		m.setAccessible(true);
		m.invoke(uninstall);

		assertArrayEquals(new String[0], dir.list());
		assertFalse(dat.exists());
	}
}
