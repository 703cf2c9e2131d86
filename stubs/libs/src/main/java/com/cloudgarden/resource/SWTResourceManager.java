/*
 * Stand-in: a small replacement for the runtime of CloudGarden's Jigloo GUI builder
 * (com.cloudgarden.resource.SWTResourceManager), which is not published anywhere.
 * Only the members this project calls: images from the class path, cached per display
 * and disposed together with the last widget that uses them.
 */
package com.cloudgarden.resource;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

public class SWTResourceManager {

	private static final Map<String, Image> images = new HashMap<String, Image>();
	private static final Set<Widget> users = new HashSet<Widget>();

	/**
	 * Registers a widget that uses the cached images; they are disposed with the last one.
	 */
	public static void registerResourceUser(Widget widget) {
		if (!users.add(widget))
			return;
		widget.addListener(SWT.Dispose, e -> {
			users.remove(widget);
			if (users.isEmpty())
				dispose();
		});
	}

	/**
	 * @param path class-path resource, e.g. "pl/soltara/utils/swt/logo.png"
	 * @return the image, or null when there is no such resource
	 */
	public static Image getImage(String path) {
		Image img = images.get(path);
		if (img != null && !img.isDisposed())
			return img;
		try (InputStream in = SWTResourceManager.class.getClassLoader().getResourceAsStream(path)) {
			if (in == null)
				return null;
			img = new Image(Display.getDefault(), in);
		} catch (IOException e) {
			return null;
		}
		images.put(path, img);
		return img;
	}

	private static void dispose() {
		for (Image img : images.values())
			img.dispose();
		images.clear();
	}
}
