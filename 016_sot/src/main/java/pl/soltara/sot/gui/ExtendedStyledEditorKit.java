/*
 * Supplies a StyledEditorKit whose view factory builds an ExtendedParagraphView for each paragraph
 * element and passes every other element to a stock StyledEditorKit factory. Both factories are
 * static, so every kit instance shares them.
 */
package pl.soltara.sot.gui;

import javax.swing.text.AbstractDocument;
import javax.swing.text.Element;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

class ExtendedStyledEditorKit extends StyledEditorKit {
	
	private static final long serialVersionUID = 4807151303536044427L;

	public Object clone() {
		// Returns a new kit, and because the factory fields are static the copy uses the same
		// factories.
		return new ExtendedStyledEditorKit();
	}
	
	public ViewFactory getViewFactory() {
		return defaultFactory;
	}

	static class ExtendedStyledViewFactory implements ViewFactory {
		public View create(Element elem) {
			String elementName = elem.getName();
			// Elements with no name always go to the stock factory.
			if (elementName != null) {
				if (elementName.equals(AbstractDocument.ParagraphElementName)) {
					return new ExtendedParagraphView(elem);
				}
			}
			return styledEditorKitFactory.create(elem);
		}
	}

	private static final ViewFactory styledEditorKitFactory =
		new StyledEditorKit().getViewFactory();
	private static final ViewFactory defaultFactory = new ExtendedStyledViewFactory();

}
