package app.richtext;

import java.util.Enumeration;
import java.util.Hashtable;

/**
* Managed collection of named box styles and text styles.
* use a  text style registry to:<UL>
* <LI>register new text styles so they can be reused</LI>
* <LI>resolve text style requests to existing text styles</LI>
* </UL>
* 
* this implementation implements a singleton text style registry so that shared
* styles can be easily accessed.
* @see TextStyle2
*/
public final class StyleRegistry { 
	/**
	 * A single registry, created when the class loads, backs all the static methods.
	 */
	private static StyleRegistry instance = new StyleRegistry();
	private Hashtable boxStyles;
	private Hashtable textStyles;
	private int localStyleCount;

	private StyleRegistry() {
		localStyleCount = 0;
		boxStyles = new Hashtable();
		textStyles = new Hashtable();
	}

	public static BoxStyle createBoxStyle(String styleName, boolean rightToLeft, byte alignment, short leftInset, short rightInset, short lineGap) {
		BoxStyle result = new BoxStyle(rightToLeft, alignment, leftInset, rightInset, lineGap);
		registerBoxStyle(styleName, result);
		return result;
	}

	/**
	* register the provided box style under a publicly known name.
	*/
	public static void registerBoxStyle(String styleName, BoxStyle style) {
		// Registering an existing name replaces the earlier style.
		instance.boxStyles.put(styleName, style);
	}

	public static TextStyle2 createTextStyle(String styleName, BitmapFont font, int color, int backColor, short flags) {
		TextStyle2 result;
		result = new TextStyle2(font, color, backColor, flags);
		
		//register it so it can be accessed later
		registerTextStyle(styleName, result);
		
		//return the new style
		return result;
	}

	/***
	* register the provided text style under a publicly known name.
	*/
	private static void registerTextStyle(String styleName, TextStyle2 style) {
		instance.textStyles.put(styleName, style);
	}

	public static BoxStyle getBoxStyle(String styleName) {
		return (BoxStyle)instance.boxStyles.get(styleName);
	}

	public static TextStyle2 getTextStyle(String styleName) {
		return (TextStyle2)instance.textStyles.get(styleName);
	}

	/**
	* resolve the specified styles using the following rules:<UL>
	*
	* <LI>if currentStyle is <code>null</code>, returns proposedStyle</LI>
	* <LI>if proposedStyle is <code>null</code>, equal to currentStyle, or currentStyle
	* is complete, returns currentStyle</LI>
	* <LI>otherwise proposedStyle's values are merged into a copy of currentStyle; a
	* registered style equal to the copy is returned, or else the copy is registered
	* under a system-generated name and returned</LI>
	* </UL>
	*
	* @return the resolved style
	*/
	public static TextStyle2 resolveTextStyle(TextStyle2 currentStyle, TextStyle2 proposedStyle, boolean flag) {
		if (currentStyle == null) {
			return proposedStyle;
		}
		// A complete current style ignores the proposal entirely.
		if (proposedStyle == null || currentStyle.equals(proposedStyle) || currentStyle.isComplete()) {
			return currentStyle;
		}
		// The merge works on a copy, so currentStyle itself is never changed.
		TextStyle2 newStyle = new TextStyle2(currentStyle);
		newStyle.mergeFrom(proposedStyle);
		// This is a linear scan in Hashtable order, so when several registered styles are equal,
		// any one of them may be returned.
		Enumeration elements = instance.textStyles.elements();
		TextStyle2 match = null;
		while (elements.hasMoreElements()) {
			TextStyle2 element;
			if ((element = (TextStyle2) elements.nextElement()).equals(newStyle)) {
				match = element;
				break;
			}
		}
		if (match == null) {
			instance.localStyleCount++;
			// Generated names run local1, local2 and so on. Each unmatched merge adds a style to
			// the registry for good.
			registerTextStyle("local" + String.valueOf(instance.localStyleCount), newStyle);
			return newStyle;
		}
		return match;
	}
}
