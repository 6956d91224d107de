package app.richtext;

import geom.Align;

/**
* text style: font, color, back color and flags
*/

public final class TextStyle2 {
	public static TextStyle2 DEFAULT = new TextStyle2();

	/** the source font */
	private BitmapFont font;
	
	/** color associated with the segment */
	public int color;

	/** back color */
	public int backColor;

		/** other flages */
	public short flags;

	public TextStyle2() {

		//call more specific constructor with no style info
		this(null, Align.GLYPH_COLOR, 0xffffff, (short)0);
	}

	public TextStyle2(TextStyle2 style) {
		// The copy takes getFont(), so a null font becomes the current default font and counts as
		// set for mergeFrom and isComplete.
		this(style.getFont(), style.color, style.backColor, style.flags);
	}

	public TextStyle2(BitmapFont font, int color, int backColor, short flags) {

		this.font = font;
		this.color = color;
		this.backColor = backColor;
		this.flags = flags;
	}
	
	public final boolean equals(Object obj) {
		if (obj == null || !(obj instanceof TextStyle2)) {
			return false;
		}
		TextStyle2 style = (TextStyle2) obj;
		// Fonts are compared after resolution, so a null font equals an explicit default font.
		if (!this.getFont().equals(style.getFont()) 
			|| this.color != style.color
		    || this.backColor != style.backColor 
			|| this.flags != style.flags) {
				return false;
		}
		return true;
	}

	public final BitmapFont getFont() {
		if (font == null) {
			return BitmapFont.getDefault();
		}
		return font;
	}

	public final int hashCode() {
		// Font is left out of the hash; styles differing only in font share a hash, which keeps
		// hashCode consistent with equals.
		return color ^ backColor ^ flags; // from fields that equals compares
	}

	/**
	* copies any unset (null or zero) field from the source style to this one 
	* @param style the soruce style
	*/
	public final void mergeFrom(TextStyle2 style) {
		if (font == null) {
			font = style.font;
		}
		// Zero means unset, so a color of 0x000000 is always replaced on merge.
		if (color == 0) {
			color = style.color;
		}
		if (backColor == 0) {
			backColor = style.backColor;
		}
		if (flags == 0) {
			flags = style.flags;
		}
	}

	/**
	* @return <code>true</code> if every field of the style has been set; false otherwise
	*/
	public final boolean isComplete() {
		// flags of 0 also count as unset, so a style without flags is never complete.
		if (font == null || color == 0 || backColor == 0 || flags == 0) {
			return false;
		}
		return true;
	}
}
