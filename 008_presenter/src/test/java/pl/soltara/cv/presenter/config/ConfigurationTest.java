package pl.soltara.cv.presenter.config;

import static org.junit.Assert.assertArrayEquals;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;

import org.junit.Test;

import pl.soltara.cv.presenter.TestLogs;

public class ConfigurationTest {

	private static JButton find(Container c, String text) {
		for (Component comp : c.getComponents()) {
			if (comp instanceof JButton && text.equals(((JButton)comp).getText())) return (JButton)comp;
			if (comp instanceof Container && find((Container)comp, text) != null) return find((Container)comp, text);
		}
		return null;
	}

	@Test
	public void defaultButtonRestoresTheDefaultColours() {
		TestLogs.day(2026, 1, 1);
		Color[] view = new Color[8];
		java.util.Arrays.fill(view, Color.WHITE);
		Configuration conf = new Configuration(null, view, new Color[] {Color.WHITE, Color.WHITE, Color.WHITE});
		find(conf, LogViewerConfig.getLang().get("btn_default")).doClick();
		Color[] expected = new Color[11];
		System.arraycopy(LogViewerConfig.getDefaultViewColors(), 0, expected, 0, 8);
		System.arraycopy(LogViewerConfig.getDefaultlogsColors(), 0, expected, 8, 3);
		assertArrayEquals(expected, conf.getNewSetUpColors());
	}
}
