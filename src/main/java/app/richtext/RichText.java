package app.richtext;

import java.util.Enumeration;

import app.persian.PersianText;
import layout.ObjectList;

/**
* container for a list of text-related Segment instances
* adds a model object (used to resolve fonts, colors, etc.)
* @see Segment
*/
public final class RichText extends ObjectList {
	/** model object for resolving run-level styles */
	private GlyphInfo model;
	
	/**
	* constructor - retains the specified model object for resolving
	* run-level styles
	*/
	public RichText(BoxStyle _model) {
		super();

		model = _model;
	
	}

	/**
	* add an image segment for the specified resource; the padding
	* argument is not used.
	* @return the newly added image segment, or null on error
	*/
	public final Segment addImageRun(String path, int padding) {
		// The padding argument is not passed on; the segment gets 0.
		Segment result = new ImageSegment(path, 0);
		if (addItem(result)) {
			return result;
		}
		return null;
	}

	/**
	* add a character-specific run of text associated with style
	* information.
	* 
	* @return the newly added TextRun, or null on error
	*/
	public final Segment addStyledRun(String text, TextStyle2 style, String resPath) {
		Segment result = new TextRun(text, style, resPath);
		if (addItem(result)) {
			return result;
		}
		return null;
	}

	/**
	* retrieve the model explicitly associated with this container
	*/
	public final GlyphInfo getModel() {
		return model;
	}

	/**
	* retrieves the string for this rich-text instance - highly ineffecient
	*/
	public final String getPlainText() {
		String result = "";
		Segment segment;
		for (Enumeration elements = elements(); elements.hasMoreElements(); )
			if ((segment = (Segment)elements.nextElement()) instanceof TextRun) {
				// Repeated concatenation copies the growing string for every segment.
				result = result + ((TextRun) segment).getText();
			}
		return result;
	}

 	/**
	* retrieves the text between the specified cumulative character
	* indices of this rich-text instance. Completely ine efficient.
	* 
	* @param beginIndex	the cumulative starting index of the first character to be retrieved
	* @param endIndex	the cumulative ending index of the last character to be retrieved
	* @param shape	true if the retrieved characters are to be passed through
	*				PersianText.decodeChars; false otherwise.
	*/
	public final String getTextRange(int beginIndex, int endIndex, boolean shape) {
		boolean inRange = false;
		int offset = 0;
		String str = "";
		Segment next;
		for (Enumeration elements = elements(); elements.hasMoreElements();) {
			int length = (next = (Segment) elements.nextElement()).getLength();
			int end;
			int start = 0;
			if (!(inRange)) {
				// Segments wholly before beginIndex are skipped, only advancing offset.
				if (beginIndex >= offset + length) {
					offset += next.getLength();
					continue;
				}
				inRange = true;
				start = beginIndex - offset;
			}
			// endIndex is exclusive. For two 5-character runs, the range 3 to 7 takes chars 3 to 5
			// of the first run and 0 to 2 of the second, 4 in all.
			if (endIndex > offset + length) {
				end = length;
			} else {
				end = endIndex - offset;
				inRange = false;
			}
			// Non-text segments count toward the indices but add no text.
			if (next instanceof TextRun) {
				String substring = ((TextRun) next).getText().substring(start, end);
				if (shape) {
					substring = PersianText.decodeChars(substring);
				}

				str += substring;
			}
			if (!(inRange)) {
				break;
			}
			offset += length;
		}

		return str;
	}

	/**
	* retrieve the number of characters in the rich text
	*/
	public final int getLength() {
		int result = 0;
		for (Enumeration elements = elements(); elements.hasMoreElements();) {
			result += ((Segment) elements.nextElement()).getLength();
		}
		return result;
	}
}
