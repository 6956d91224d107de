package app.richtext;

/** Metrics of a single glyph. */
public interface GlyphInfo {
	byte getKind();
	/**
	 * Offsets and advance are shorts, so each is limited to the 16-bit range.
	 */
	short getOffsetX();
	short getOffsetY();
	short getAdvance();
	boolean isRightToLeft();
}
