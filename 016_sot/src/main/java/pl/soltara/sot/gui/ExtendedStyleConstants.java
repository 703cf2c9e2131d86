/*
 * Supplies custom paragraph attribute keys for a border and a background color, with static
 * setters and getters that work the same way Swing's StyleConstants does. Each key is one shared
 * ExtendedParagraphConstants instance, and a lookup finds a value only through that same key
 * object.
 */
package pl.soltara.sot.gui;

import java.awt.Color;

import javax.swing.border.Border;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;

class ExtendedStyleConstants {    
	public ExtendedStyleConstants(String name) {
		this.name = name;
	}
	
	public String toString() {
		return name;
	}
		
	/**
	 * These are aliases of the nested singletons, so callers can write
	 * ExtendedStyleConstants.ParagraphBorder.
	 */
	public static final Object ParagraphBorder = ExtendedParagraphConstants.ParagraphBorder;
	public static final Object ParagraphBackground = ExtendedParagraphConstants.ParagraphBackground;

	protected String name;
    	
	public static void setParagraphBorder(MutableAttributeSet a, Border b) {
		a.addAttribute(ParagraphBorder, b);
	}

	public static Border getParagraphBorder(AttributeSet a) {
		// Returns null when neither the set nor any of its resolve parents holds the attribute.
		return (Border)a.getAttribute(ParagraphBorder);
	}

	public static void setParagraphBackground(MutableAttributeSet a, Color c) {
		a.addAttribute(ParagraphBackground, c);
	}

	public static Color getParagraphBackground(AttributeSet a) {
		return (Color)a.getAttribute(ParagraphBackground);
	}

	/**
	 * Implementing the ParagraphAttribute marker tells Swing that these keys apply to whole
	 * paragraphs.
	 */
	public static class ExtendedParagraphConstants extends ExtendedStyleConstants 
		implements AttributeSet.ParagraphAttribute {
		
		private ExtendedParagraphConstants(String name) {
			super(name);
		}
		   
		public static final Object ParagraphBorder = new ExtendedParagraphConstants("ParagraphBorder");
		public static final Object ParagraphBackground = new ExtendedParagraphConstants("ParagraphBackground");
	}
}
