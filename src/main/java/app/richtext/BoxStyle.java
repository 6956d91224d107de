package app.richtext;

/**
* collection of style values used by rich-text layout
*/
public final class BoxStyle implements GlyphInfo {
	/**
	 * These shared instances are what forStyle returns. rightToLeft is public, so changing it on
	 * one of them affects every user.
	 */
	private static BoxStyle NORMAL_4 = new BoxStyle(false, (byte)4);
	private static BoxStyle NORMAL_1 = new BoxStyle(false, (byte)1);
	private static BoxStyle NORMAL_2 = new BoxStyle(false, (byte)2);
	private static BoxStyle BOLD_4 = new BoxStyle(true, (byte)4);
	private static BoxStyle BOLD_1 = new BoxStyle(true, (byte)1);
	private static BoxStyle BOLD_2 = new BoxStyle(true, (byte)2);

	public boolean rightToLeft;
	private byte style;
	private short width, spacing, height;

	/**
	* constructor
	*/
	public BoxStyle() {
		// The default style is right-to-left, kind 4, with zero offsets and advance.
		this((short)0);
	}

	/**
	 * padding is not used.
	 */
	private BoxStyle(short padding) {
		
		//call more specific constructor
		this(true, (byte)4, (short)0, (short)0, (short)0);
	}

	private BoxStyle(boolean visible, byte style) {

		//cal more specific constructor
		this(visible, style, (short)0, (short)0, (short)0);
	}

	/**
	* constructor paramterized with style information
	* @param _bold	value returned by isRightToLeft
	* @param _style	value returned by getKind
	* @param _offsetX	value returned by getOffsetX
	* @param _advance	value returned by getAdvance
	* @param _offsetY	value returned by getOffsetY
	*/
	public BoxStyle(boolean _bold, byte _style, short _offsetX, short _advance, short _offsetY) {
	
		//cache style information
		rightToLeft = _bold;
		style = _style;
		// The field names do not match the getters: width is returned as offsetX, spacing as
		// advance and height as offsetY.
		width = _offsetX;
		spacing = _advance;
		height = _offsetY;
	}

	/**
	 * Only kinds 1, 2 and 4 have shared instances; any other kind returns null.
	 */
	public static final BoxStyle forStyle(boolean rightToLeft, byte style) {
		if (rightToLeft) {
			switch (style) {
				case 1: {
					return BOLD_1;
				}

				case 2: {
					return BOLD_2;
				}

				case 4: {
					return BOLD_4;
				}
			}
		} else {
			switch (style) {
				case 1: {
					return NORMAL_1;
				}

				case 2: {
					return NORMAL_2;
				}

				case 4: {
					return NORMAL_4;
				}
			}
		}

		return null; // we can't do anything if the style is incorrect
	}

	/**
	* implement GlyphInfo
	*/
	public final byte getKind() {
		return style;
	}

	/**
	* implement GlyphInfo
	*/
	public final short getOffsetX() { 
		return width;
	}
	
	/**
	* implement GlyphInfo
	*/
	public final short getOffsetY() { 
		return height;
	}

	/**
	* implement GlyphInfo
	*/
	public final short getAdvance() { 
		return spacing;
	}

	/**
	* implement GlyphInfo
	*/
	public final boolean isRightToLeft() {
		return rightToLeft;
	}
}
