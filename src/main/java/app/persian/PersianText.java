/*
 * Maps characters to indices in a table loaded from a resource, then converts, searches and
 * classifies text written as those indices. load reads the table into one shared instance and
 * builds the bracket, mirror and shape strings from it, so it must run before the table lookups.
 * The search methods rewrite text and query through the shape strings, skip characters whose info
 * is hidden, and return the matched span as a RangeList. findAllMatches repeats findMatchesFrom,
 * starting each search at the previous match's end.
 */
package app.persian;

import app.ui.Widget;

import geom.RangeList;

import app.io.LittleEndianDataInput;
import app.io.ResourceStream;

import java.io.IOException;
import java.util.Vector;

public final class PersianText {
	/**
	 * Table indices of the bracket characters, set by load; characters missing from the table are
	 * left out.
	 */
	public static String brackets;

    /**
     * Shared instance holding the loaded character table.
     */
    private static PersianText instance = new PersianText();

    /**
     * Set by load; when all eight brackets are in the table, position i holds the index of the
     * mirror of the bracket at position i of brackets.
     */
    public static String mirrorChars;

    private boolean ready = false;

    /**
     * Number of entries in the character table.
     */
    private int size = 0;

    /**
     * Entry i's character is charAt(i), so indexOf turns a character into its index.
     */
    private String charMap;

    /**
     * Info for each entry, indexed by table index, with three properties read by load.
     */
    private TagParser[] charInfos = null;

    private PersianText() {}

    public static int getSize() {
    	return instance.size;
    }

	/** Returns the table index of the space character; the argument is not used. */
	public static char indexOfSpace(char ch) {
		return (char)instance.charMap.indexOf(' ');
	}

    /** Converts table indices back to their characters. */
    public static String decodeChars(String text) {

		int length = (text == null) ? 0 : text.length();
		StringBuffer simplage = new StringBuffer(length);

		for (int i = 0; i < text.length(); i++) {
			// An index past the table is dropped, so one bad index does not abort the whole
			// string.
			try { simplage.append(instance.charMap.charAt(text.charAt(i))); }
			catch(IndexOutOfBoundsException e) {};
		}
		return simplage.toString();
	}

	/** Converts characters to their table indices. */
	public static String keepMappedChars(String text) {
		int length = (text == null) ? 0 : text.length();
		StringBuffer simplage = new StringBuffer(length);
		int ch;

		for (int i = 0; i < text.length(); i++) {
            // Characters not in the table are dropped, so the result can be shorter than the
            // input.
            if ((ch = instance.charMap.indexOf(text.charAt(i))) != -1)
				simplage.append((char)ch);
        }
		return simplage.toString();
	}

	public static char normalizeChar(char ch) {
		return ch;
	}

	/**
	 * Works on index strings: an index found at position p of shapeFrom becomes shapeTo.charAt(p),
	 * and all other indices pass through unchanged.
	 */
	private static String toPresentationForms(String text) {
		char[] chars = text.toCharArray();
		int length = chars.length;
		StringBuffer pfForms = new StringBuffer(length);
		int pos = -1;

		for (int i = 0; i < length; i++) {
			if ((pos = shapeFrom.indexOf(chars[i])) >= 0)
				pfForms.append(shapeTo.charAt(pos));
			else pfForms.append(chars[i]);
		}
		return pfForms.toString();
	}

	private static String normalize(String text) {
		// Input and result are index strings: indices become characters so they can be
		// lower-cased, then become indices again, dropping any that lower-case to an unmapped
		// character.
		return keepMappedChars(decodeChars(toPresentationForms(text)).toLowerCase());
	}

    /**
     * Finds the first match at or after from, after normalizing both strings; hidden characters
     * are skipped, so a match may span them. Example with text aab and match ab: i=0 starts a
     * range at 0, i=1 fails and restarts at 1, i=2 completes the match, and the range starts at 1.
     */
    public static RangeList findMatches(String text, String match, int from) {
        text = normalize(text);
        match = normalize(match);
        char[] temp = text.toCharArray(), query = match.toCharArray();
        int text_len = temp.length, match_len = query.length, match_pos = 0;
        RangeList ranges = new RangeList();

        // An empty query, or one longer than the text, gives an empty RangeList.
        if (text_len < match_len || match_len == 0) return ranges;

        for (int i = from; i < text_len; i++) {
            if (match_pos >= match_len) {
                ranges.extendTo(i);
                break;
            }
            TagParser info = PersianText.infoOf(temp[i]);
            if (info.isHidden()) continue;

            if (temp[i] == query[match_pos]) {
                if (match_pos == 0) ranges.set(i, i);
                match_pos++;
            }
            else if (match_pos > 0) {
                // Retry from the char after the start of the failed match.
                i = ranges.getStart();
                match_pos = 0;
            }
        }
        // A match ending on the last char is closed here.
        if (match_pos >= match_len && ranges.isEmpty()) ranges.extendTo(text_len);
        return ranges;
	}

    /**
     * Like findMatches, but only the shape substitution is applied, so case is kept, and the range
     * also covers hidden characters that follow the match.
     */
    public static RangeList findMatchesFrom(String text, String match, int from) {
        text = toPresentationForms(text);
        match = toPresentationForms(match);
        char[] temp = text.toCharArray(), query = match.toCharArray();
        int text_len = temp.length, match_len = query.length, match_pos = 0;
        RangeList ranges = new RangeList();

        if (text_len < match_len || match_len == 0) return ranges;
        else if (from >= text_len) return ranges;

        for (int i = from; i < text_len; i++) {
            TagParser info = PersianText.infoOf(temp[i]);

            if (match_pos >= match_len) {
                // Skip the hidden characters that follow the match.
                while (info.isHidden() && i < text_len) {
                    i++;
                    // Guarded because i can reach text_len, which would index past temp.
                    if (i < text_len) info = PersianText.infoOf(temp[i]);
                }
                ranges.extendTo(i);
                break;
            }
            if (info.isHidden()) continue;

            if (temp[i] == query[match_pos]) {
                if (match_pos == 0) ranges.set(i, i);
                match_pos++;
            }
            else if (match_pos > 0) {
                // Retry from the char after the start of the failed match.
                i = ranges.getStart();
                match_pos = 0;
            }
        }
        // A match ending on the last chars is closed here.
        if (match_pos >= match_len && ranges.isEmpty()) ranges.extendTo(text_len);
        return ranges;
	}

	/**
	 * Stops at the first empty result.
	 */
	public static Vector findAllMatches(String text, String match) {
		int from = 0;
		RangeList range;
		Vector matches = new Vector();

		while (!(range = PersianText.findMatchesFrom(text, match, from)).isEmpty()) {
			from = range.getEnd();
			matches.addElement(range);
		}
		return matches;
	}

	public static char[] toChars(String text) {
		return text.toCharArray();
	}

    public static TagParser infoOf(char ch) {
	    ch = normalizeChar(ch);
		// Needs load to have run and ch below size, or the array access throws.
		return instance.charInfos[ch];
    }

	/**
	 * Returns 0 for null text or when no character is strong: then i ends at length, outside
	 * 0..length-1.
	 */
	public static byte firstTypeOf(String text) {

		if (text != null) {
			int length = text.length(), i = 0;

			while (i < length && !infoOf(text.charAt(i)).isStrong()) i++;
			if (Widget.inRange(i, 0, length - 1))
				return infoOf(text.charAt(i)).getDirection();
		}
		return 0;
	}

    public static void load(String resource) {
    	// Cleared first, so a missing resource leaves size 0 and no table.
    	instance.size = 0;

        if (instance.charInfos != null)
            instance.charInfos = null;

        instance.charMap = null;

		LittleEndianDataInput in = null;
		char c;

        try {
            in = new LittleEndianDataInput(new ResourceStream(resource));
            if (!in.hasSource()) return;
            // Layout: an unsigned 16-bit count, then for each entry one char and three unsigned
            // shorts.
            instance.size = in.readUnsignedShort();
            instance.charMap = "";
            instance.charInfos = new TagParser[instance.size];

			for (int i = 0; i < instance.size; i++) {
				instance.charMap += (c = in.readChar());
				instance.charInfos[i] = new TagParser(instance);
				instance.charInfos[i].properties[0] = in.readUnsignedShort();
	            instance.charInfos[i].properties[1] = in.readUnsignedShort();
	            instance.charInfos[i].properties[2] = in.readUnsignedShort();
            }

            // keepMappedChars reads charMap, so these strings are built only after the whole table
            // is read.
            brackets = keepMappedChars("()[]{}«»");
            keepMappedChars(")]}»");
            mirrorChars = keepMappedChars(")(][}{»«");
            shapeFrom = keepMappedChars("\u0623\u0625\u0626\u06cc\u0629\u0624\u06a9");
            shapeTo = keepMappedChars("\u0627\u0627\u064a\u064a\u0647\u0648\u0643");
        }
        catch (IOException ioe) {}
        finally { if (in != null) try { in.close(); } catch (IOException e) {}}
    }

    /**
     * Index strings set by load; toPresentationForms pairs them up by position.
     */
    private static String shapeFrom;

    private static String shapeTo;

}
