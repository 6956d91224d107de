package app.richtext;

import gfx.Placer;
import geom.Point;
import geom.Rect;
import geom.Size;
import java.util.Enumeration;
import javax.microedition.lcdui.Graphics;
import app.persian.PersianText;
import app.persian.TagParser;

/**
 * A paragraph in a {@link TextRun}, which does the actual work of word wrapping
 * and aligning text to a screen position.
 */
public final class Paragraph extends Block {
	/**
	 * Creates an empty {@link Paragraph} with no source.
	 */
	public Paragraph() {
		// There is no source, so draw, paintRuns, split and the caret methods must not be called
		// on it; they read the source's style.
		this(null, 0, 0, false, false);
	}
	
	/**
	 * Creates a new {@link Paragraph} within another object, beginning at a
	 * character position.
	 * 
	 * @param run
	 *            The object which owns this paragraph.
	 * @param startPos
	 *            The beginning offset of the new paragraph.
	 * @param endPos
	 *            The position to stop adding content.
	 * @param rightToLeft
	 *            true if the paragraph stands in a right-to-left run of its line.
	 * @param isRTL
	 *            false is the paragraph reads left-to-right, true if
	 *            right-to-left.
	 */
	public Paragraph(TextRun run, int startPos, int endPos,
		boolean rightToLeft, boolean isRTL) {
		super(run, startPos, endPos, rightToLeft);
		this.rightToLeft = rightToLeft;
		rtl = isRTL;
		// Stays false until split cuts this paragraph short; layout then takes one character past
		// end from the text.
		dirty = false;
	}

	/**
	 * Lays out on first use, fills the background and draws every glyph on the baseline; nothing
	 * is drawn without a font.
	 */
	public final void draw(Graphics g, Point zeroPoint) {
		layout();
		TextStyle2 style;
		BitmapFont f = (style = ((TextRun)source).style).getFont();
		if (f == null) return;
		
		Rect paraRect = new Rect(bounds);
		paraRect.translate(zeroPoint);
		Placer.fillRectOf(g, paraRect, style.backColor);
		f.selectVariant(style.color);
		for (int i = 0, length = getLength(), baseY = baseline + zeroPoint.y;
				i < length; ++i) {
			f.drawGlyph(g, advances[i], xPositions[i] + zeroPoint.x, baseY, rtl);
		}
	}

	/**
	 * Walks the runs in step with the glyphs: third is the glyph count, second the text color,
	 * first the background, and 0xFFFFFF leaves that color unchanged. Glyphs past the last run are
	 * not drawn.
	 */
	public final void paintRuns(Graphics g, Point zeroPoint, RunList runs) {
		layout();
		BitmapFont f = ((TextRun)source).style.getFont();
		if (f == null) return;
		
		Enumeration styled = runs.elements();
		for (int i = 0, s, length = getLength(), baseY = baseline + zeroPoint.y;
				i < length && styled.hasMoreElements();) {
			IntTriple e = (IntTriple)styled.nextElement();
			if (e.second != 0xFFFFFF)
				f.selectVariant(e.second);
			// Fill in the background for that element if specified
			if (e.first != 0xFFFFFF) {
				Rect bgRect = new Rect(bounds);
				bgRect.x = xPositions[i];
				// The run ends at the x of the first glyph after it, or at the paragraph edge when
				// it reaches the end.
				bgRect.width = ((i + e.third < length) ?
					xPositions[i + e.third] :
					(rtl ? bounds.x : (bounds.getRight())))
					- bgRect.x + 1;
				// Right-to-left positions decrease, so the width comes out negative. For example x
				// 40 and run end 10 give -29, which turns into x 12 with width 29.
				if (bgRect.width < 0) {
					bgRect.width = -bgRect.width;
					bgRect.x -= bgRect.width - 1;
				}
				if (bgRect.height < 0) {
					bgRect.height = -bgRect.height;
					bgRect.y -= bgRect.height - 1;
				}
				bgRect.translate(zeroPoint);
				Placer.fillRectOf(g, bgRect, e.first);
			}
			// Draw the text in the correct format
			for (s = Math.min(e.third, length - i); s > 0; --s, ++i) {
				int x = xPositions[i];
				f.drawGlyph(g, advances[i], x + zeroPoint.x, baseY, rtl);
			}
		}
	}
	
	/**
	 * Attempt to split the {@link Paragraph} by the appropriate (measured)
	 * <code>length</code> and return a {@link Block} object containing
	 * the extra text.
	 * @param length
	 *            A maximum length measurement of the resulting new Paragraph
	 *            if possible.
	 * @param mustWrap
	 *            true to split at the overflowing character when no break
	 *            opportunity was found.
	 * @return The new portion of this {@link Block}, this Paragraph if it
	 *         overflows with no place to split, or <code>null</code> if all
	 *         the text fits.
	 */
	public final Block split(int length, boolean mustWrap) {
		TextRun s;
		BitmapFont font;
		if ((font = (s = (TextRun)source).style.getFont()) == null)
			return null;

		// Only an estimated prefix is measured: length * 3 / average width, at least 20 characters
		// and never past end. For example length 100 and average width 6 give 50 characters.
		int endIndex = Math.min(start + Math.max(20, length * 3
			/ font.getAverageWidth()), end);
		String s2 = s.text.substring(start, endIndex);
		// These glyph codes are kept for layout, which looks up widths from them again.
		advances = font.mapText(s2, rightToLeft, rtl);
		
		// type: 0 = no place to split, 1 = all text fits,
		// 2 = split after a break, 3 = forced split
		int j, candidate = 0, unitW = 0, widthSum = 0, type = 0;
		TagParser info;
		int endCollapsible = 0;
		for (j = 0; j < s2.length(); ++j) {
			int width;
			// Hidden characters take no width on the line.
			if ((info = PersianText.infoOf(s2.charAt(j))).isHidden())
				width = 0;
			else
				width = font.getGlyphWidth(advances[j]);
			// a forced wrap keeps at least the first glyph on the line
			if (widthSum + unitW + width > length
			&& !info.canBreakAfter() && (j > 0 || !mustWrap)) {
				// With no earlier break point, the forced split falls at this glyph, and the
				// partial word counts toward the line width.
				if (mustWrap && candidate == 0) {
					candidate = j;
					widthSum += unitW;
					type = 3;
				}
				break;
			}
			// unitW is the width since the last break point; it joins widthSum only when a break
			// or the end is taken.
			unitW += width;
			// If we have come to the end of the sequence, get it
			if (j == s2.length() - 1) {
				widthSum += unitW;
				type = 1;
				break;
			}
			
			if (info.canBreakAfter()) {
				candidate = j + 1;
				widthSum += unitW;
				unitW = 0;
				type = 2;
				// endCollapsible records whether the most recent break taken was a stretchable
				// gap.
				if (info.isCollapsible()) {
					endCollapsible = 1;
					depth++;
				} else {
					endCollapsible = 0;
				}
			}
		}
		
		// A stretchable gap at the very end of the line gets no extra width, so it is taken back
		// out of depth.
		if (type == 2 && endCollapsible != 0) depth--;
		
		// The width covers only the text that stays on this line; the height is one font line.
		size.set(widthSum, font.getHeight());
		switch (type) {
		case 0:
			// Overflow with no place to split: the caller gets this paragraph back.
			return this;
		case 2:
		case 3:
			// Break off the extra part of this paragraph
			Paragraph overflow = new Paragraph(s, this.start + candidate, this.end, rightToLeft, rtl);
			this.end = this.start + candidate;
			int[] adv = advances;
			// The glyph codes are trimmed so their count matches the shortened length.
			advances = new int[getLength()];
			System.arraycopy(adv, 0, advances, 0, getLength());
			dirty = true;
			return overflow;
		default:
			return null;
		}
	}

	/**
	 * Returns the caret position nearest to a horizontal position.
	 * 
	 * @param x
	 *            The horizontal coordinate to seek an in-line position for.
	 * @param hint
	 *            Not used by a Paragraph.
	 * @return A {@link LayoutState} object describing everything we know about
	 *         the position of the caret at an in-line location on our
	 *         {@link Paragraph}.
	 */
	public final LayoutState caretAt(int x, Rect hint) {
		layout();
		
		// Glyphs are scanned while the distance to x does not grow. Because bestDistance starts at
		// 1000, a first glyph more than 1000 pixels away is never taken and wordCount stays 0.
		int distance = 0, bestDistance = 1000;
		int wordCount = 0;
		int length = getLength();
		while (wordCount < length
			&& Math.abs(distance = xPositions[wordCount] - x)
				<= Math.abs(bestDistance)) {
			bestDistance = distance;
			wordCount++;
		}
		LayoutState to = new LayoutState();
		BitmapFont f = ((TextRun)source).style.getFont();
		// If the scan ran off the end, the caret goes one advance past the last glyph in reading
		// direction; otherwise it goes to the nearest glyph, wordCount - 1.
		if (f != null && wordCount > 0) {
			to.cursor.set(xPositions[wordCount - 1], baseline);
			int d = f.getGlyphWidth(advances[wordCount - 1]);
			// If at the rightmost boundary, output a value OUTSIDE of this line
			if (wordCount == length)
				to.cursor.x += rtl ? -d : d;
			else
				--wordCount;
		}
		to.wordCount = wordCount;
		to.lineHeight = size.height;
		return to;
	}

	/**
	 * Returns the caret position for a character index.
	 * 
	 * @param index
	 *            The index of the character to seek a caret position for.
	 * @param hint
	 *            Not used by a Paragraph.
	 * @return A {@link LayoutState} object describing everything we know about
	 *         the position of the caret at an in-line location on our
	 *         {@link Paragraph}.
	 */
	public final LayoutState caretForIndex(int index, Rect hint) {
		layout();
		LayoutState to = new LayoutState();
		BitmapFont f = ((TextRun)source).style.getFont();
		// index must lie between 0 and getLength(); an index at the end needs at least one glyph
		// to measure from.
		if (index < getLength())
			to.cursor.set(xPositions[index], baseline);
		else if (f != null) {
			to.cursor.set(xPositions[index - 1], baseline);
			int d = f.getGlyphWidth(advances[index - 1]);
			to.cursor.x += rtl ? -d : d; // recall this is a Point
		}
		to.wordCount = index;
		to.lineHeight = size.height;
		return to;
	}

	/**
	 * Returns a new Size whose height grows by the absolute value of style.flags, the same offset
	 * layout applies to the baseline.
	 */
	public final Size getSize() {
		Size height;
		(height = new Size(size)).add(0, Math.abs(((TextRun)source).style.flags));
		return height;
	}
	
	/**
	 * "Compiles" this Paragraph into a series of positioned and advanced glyphs
	 * that can be quickly iterated and drawn. It is called by
	 * {@link #caretAt}, {@link #caretForIndex} and the paint methods.
	 */
	private void layout() {
		// This runs only once: after xPositions is set, later calls do nothing, so bounds and size
		// must be final before the first draw or caret query.
		if (xPositions != null || bounds == null) return;
		
		TextRun run;
		BitmapFont f;
		// If no valid font, don't bother
		if ((f = (run = (TextRun)source).style.getFont()) == null) return;
		
		String s = run.text.substring(start, end + (dirty ? 1 : 0));
		int length = getLength();
		// For example, width 100, text 93 and depth 3 give slack 2 and extraSlack 1, so the first
		// gap widens by 3 and the other two by 2.
		int slack = depth > 0 ? (bounds.width - size.width) / depth : 0,
				extraSlack = depth > 0 ? (bounds.width - size.width) % depth : 0;
		// ^ The pixels not taken up by the text are spread over the
		// expandable gaps; the remainder goes one pixel each to the first gaps.
		int wiggly = bounds.x;
		int above = bounds.y;
		above += run.style.flags;
		baseline = above;
		xPositions = new int[length];
		TagParser info = null;
		int width2 = 0, moreWiggly, w = 0;
		if (!rtl) {
			for (moreWiggly = 0; moreWiggly < length; ++moreWiggly) {
				info = PersianText.infoOf(s.charAt(moreWiggly));
				w = f.getGlyphWidth(advances[moreWiggly]);
				if (info.isHidden()) {
					// A hidden glyph steps back by at most the previous visible glyph's width, so
					// it lands on top of that glyph.
					w = Math.min(w, width2);
					wiggly -= w;
				} else {
					width2 = w;
					if (info.isCollapsible()) {
						w += slack + (extraSlack > 0 ? 1 : 0);
						extraSlack--;
					}
				}
				xPositions[moreWiggly] = wiggly;
				wiggly += w;
			}
		} else {
			// Right-to-left positions start at the right edge and decrease.
			wiggly += bounds.width - 1;
			for (moreWiggly = 0; moreWiggly < length; ++moreWiggly) {
				w = f.getGlyphWidth(advances[moreWiggly]);
				info = PersianText.infoOf(s.charAt(moreWiggly));
				if (info.isHidden()) {
					w = Math.min(w, width2);
					wiggly += w;
				} else {
					width2 = w;
					if (info.isCollapsible()) {
						w += slack + (extraSlack > 0 ? 1 : 0);
						extraSlack--;
					}
				}
				xPositions[moreWiggly] = wiggly;
				wiggly -= w;
			}
		}
	}
	
	/** Returns the number of glyphs in this Paragraph.
	 * @return the difference between the object's ending and starting words. */
	public final int getLength() {
		return end - start;
	}
	
	private int baseline;
	private int[] advances, xPositions;
	private boolean rtl;
	private boolean dirty;
}
