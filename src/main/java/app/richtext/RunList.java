package app.richtext;

import app.ui.Widget;
import layout.ObjectList;

/**
 * An enhanced {@link ObjectList} with highlighting features.
 */
public final class RunList extends ObjectList {
	/**
	 * Appends a new run made from the given values.
	 */
	public final void addRun(int length, int textColor, int backColor) {
		// paintRuns reads third as the length, second as the text color and first as the
		// background.
		this.addItem(new IntTriple(this, length, textColor, backColor));
	}

	/**
	 * Splits the runs so that the characters from <code>offset</code> to
	 * <code>selWidth</code> get a new run with the given colors, removing the
	 * runs that range covers.
	 * 
	 * @param offset
	 *            The character offset from which to start highlighting.
	 * @param selWidth
	 *            The character offset at which the highlight ends.
	 * @param textColor
	 *            The first color of the new run.
	 * @param backColor
	 *            The second color of the new run.
	 */
	public final void highlightRange(int offset, int selWidth, int textColor,
		int backColor) {
		// selWidth is an end offset, not a width; the new run is selWidth - offset characters
		// long.
		IntTriple elem;
		boolean found = false;
		int w, total = 0, i = 0;
		while (i < this.size()) {
			elem = (IntTriple)getItem(i);
			if (!found) {
				if (Widget.inRange(offset, total, total + elem.third)) {
					// Split this run at the offset and insert the highlighted run.
					found = true;
					// The run holding offset becomes head, highlight and tail, and the tail keeps
					// the old colors. total skips the highlight, so the tail is measured as
					// starting at offset.
					insertItem(new IntTriple(this, selWidth - offset, textColor, backColor), i + 1);
					w = offset - total;
					i++;
					insertItem(new IntTriple(this, elem.third - w, elem.second, elem.first), i + 1);
					elem.third = w;
				}
				++i;
			} else {
				if (Widget.inRange(selWidth, total, total + elem.third)) {
					// The highlight ends inside this run.
					elem.third -= selWidth - total;
					return;
				}
				// This run is fully covered by the highlight.
				removeAt(i);
			}
			total += elem.third;
		}
	}

	/**
	 * Removes a length of characters from the {@link RunList}'s beginning.
	 * @param characters
	 *            The number of (glyph) characters to remove.
	 */
	public final void removeChars(int characters) {
		// Shortens the first run when it holds more than the count. Stops when the count is used
		// up or the list is empty; a count of zero or less changes nothing.
		IntTriple elem;
		while (characters > 0 && this.size() > 0) {
			elem = (IntTriple)this.first();
			if (characters < elem.third) {
				elem.third -= characters;
				break;
			}
			characters -= elem.third;
			this.removeFirst();
		}
	}
}
