package pl.soltara.utils.swt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Panel JigInfoComposite: logo z classpath, odnosnik i przycisk.
 */
public class JigInfoCompositeTest {

	@Test
	public void panelShowsLogoLinkAndButton() {
		Display display = Display.getDefault();
		try {
			JigInfoComposite inst = new JigInfoComposite(new Shell(display), SWT.BORDER);
			assertNotNull(inst.getLabel().getImage());
			assertEquals("<a href=\"\">mecoDesc</a>", inst.getLink().getText());
			assertEquals("btnInfo", inst.getButton().getText());
		} finally {
			display.dispose();
		}
	}
}
