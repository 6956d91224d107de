package app.richtext;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.persian.PersianText;
import app.persian.TagParser;
import app.ui.Widget;
import geom.Align;
import app.io.LittleEndianDataInput;
import app.io.ResourceStream;
import ixribex.microedition.midlet.PersiaMidlet;

/**
* bitmap font - supports color-switchable glyphs
*/
public final class BitmapFont {
	/** cache of active bitmapped fonts */
	private static Hashtable fontCache = new Hashtable();
	
	/** the default font */
	private static BitmapFont defaultFont = null;
	
	/** resource associated with the bitmap font - uses lazy loading */
	private String resourceName;
	
	/** set of Image instances obtained from the resource path */
	private Image[] glyphImages;
		
	/** image widths */
	private byte[] charWidths = null;
	
	/** character codes used in the font */
	private char[] charCodes = null;
	
	/** glyph indices per base character and joining form */
	private int[][] glyphMetrics = null;	
			
	/** height of the font */
	private int glyphHeight = 0;
	
	/** number of defined characters in the font */
	private int glyphCount = 0;
		
	/** average length of characters */
	private int totalWidth;
	
	/**
	 * hash table to support color-sensitive bitmap fonts - each value is the result
	 * of an extrapolation from the default color.
	 */
	private Hashtable colorVariants;


	/**
	* constructor
	*/
	private BitmapFont(String resName) {

		//instantiate internal resources
		charWidths = null;
		charCodes = null;
		glyphMetrics = null;
		resourceName = resName;
		colorVariants = new Hashtable();

		//cache the image components
		glyphImages = null;
		
	}
	
	/**
	* unload the current font
	*/
	private void unload() {
		
		//delete the variants and internal arrays
		colorVariants.clear();
		glyphImages = null;
		charWidths = null;
		charCodes = null;
		glyphMetrics = null;
		totalWidth = 0;
	}

	/**
	* @return true if all glyphs were loaded; false otherwise.
	*/
	private boolean loadGlyphs() {
		// A non-null glyphImages means the font is loaded, so repeat calls return at once;
		// selectVariant only ever swaps in another full array.
		if (glyphImages != null) {
			return true;
		}
		
	    LittleEndianDataInput input = null;
		try {
			// A missing resource returns false without clearing resourceName, so each later call
			// tries to open it again; only an exception clears it.
			if (!(input = new LittleEndianDataInput(new ResourceStream(resourceName))).hasSource()) {
				return false;
			}
				
			//read the glyph metrics - 4 unsigned shorts per base character,
			//where the first index identifies the base in the canonical
			//character range; the second index identifies the form:
			// 1: joined to the previous char
			// 2: joined to the next char
			// 3: joined on both sides
			// 0: isolated
			glyphMetrics = new int[PersianText.getSize()][4];
			// The metrics table holds 4 unsigned shorts per base character, in form order 0..3. A
			// value of 0xFFFF marks a form the font does not define, e.g. 10 base characters take
			// 80 bytes.
			for (int i = 0, size = PersianText.getSize(); i < size; i++) {
				for (byte form = (byte)0; form <= 3; form++) {
		 			glyphMetrics[i][form] = input.readUnsignedShort();
				}
			}
				
			//read the number of defined glyphs
			glyphCount = input.readUnsignedShort();
				
			//read each glyph's character code, x offset in the glyph map and width
			charCodes = new char[glyphCount];
			int[] charIndices = new int[glyphCount];
			charWidths = new byte[glyphCount];
			for (int i = 0; i < glyphCount; i++) {
				charCodes[i]	= input.readChar();
				// The 4-byte x offset of this glyph inside the shared glyph map.
				charIndices[i] 	= input.readInt();  
				charWidths[i] 	= input.readByte();
			}
				
			// Now read the glyphmap to create the array of image elements for each glyph
			Image glyphMap = Image.createImage(input);
			glyphHeight = glyphMap.getHeight();
			// glyphImages stays null until every glyph is built, so a partly built set never
			// counts as loaded.
			Image[] images = new Image[glyphCount]; // kept only once all are made
				
			for (int i = 0; i < glyphCount; i++) {
					
				//compute a new total width
				totalWidth += charWidths[i];
					
				//read all of the RGB values for the ith glyph in the source map
				if (charWidths[i] > 0 ) {
					// Zero-width glyphs get no image; drawGlyph returns 0 for them. Rows are
					// packed with scanlength equal to the glyph width.
					int[] rgb = new int[(int) charWidths[i] * glyphHeight];
					glyphMap.getRGB(rgb, 0, (int) charWidths[i], charIndices[i], 0,
						(int) charWidths[i], glyphHeight);
						
					//create a new image from the 2d array
					images[i] = Image.createRGBImage(rgb, (int) charWidths[i],	glyphHeight, true);
				}
			}

	        //store the image array in the default entry for the hash table
   	        colorVariants.put(String.valueOf(Align.GLYPH_COLOR), glyphImages = images);
			return true;
		} catch (Exception e) {
			// With resourceName null, rename treats this font as not cached and only unloads it.
			resourceName = null; // so we will not repeat usless task
			
			PersiaMidlet.showError(getClass().getName(), e);
			return false;
		} finally {
			if (input != null) {
				try {
					input.close();
					// Turns the summed widths into an average, e.g. widths 6, 8 and 10 give 24 / 3
					// = 8. This is skipped when no glyphs were read.
					if (glyphCount > 0) {
						totalWidth /= glyphCount;
					}
				} catch (IOException ex) {}
			}
			System.gc();
		}
	}
	
	/**
	* draws the glyph with the specified index using the active color variant.
	* @param g	the drawing context
	* @param index	the glyph index
	* @param x	horizontal position of the glyph
	* @param y	vertical component of glyph's upper-left corner
	* @param rhsUnified	if true, x is taken as the right edge of the glyph;
	* otherwise as its left edge
	*
	* @return the width of the glyph
	*/
	public final int drawGlyph(Graphics g, int index, int x, int y, boolean rhsUnified) {
		// An unloaded font, an out-of-range index or a zero-width glyph draws nothing and advances
		// by 0.
		if (!loadGlyphs() || !Widget.inRange(index, 0, glyphCount - 1)
			|| glyphImages[index] == null) {
			return 0;
			}
		int actualWidth = charWidths[index];
		if (rhsUnified) {
			// With rhsUnified, x is the right edge, so successive calls move leftwards by the
			// returned width.
			x -= actualWidth; //align right
		}
		g.drawImage(glyphImages[index], x, y, Graphics.TOP|Graphics.LEFT);
		
		return actualWidth;
	}

	/**
	* retrieves the height of the font
	*	@return the height of the font
	*/
	public final int getHeight() {
		if (!loadGlyphs()) {
			// -1 tells the caller the font could not be loaded.
			return -1;
		}
		return glyphHeight;
	}

	/**
	* retrieves the average glyph width computed while loading the glyphs
	*	@return the average glyph width
	*/
	public final int getAverageWidth() {
		if (!loadGlyphs()) {
			return -1;
		}
		return totalWidth;
	}
	
	/**
	* retrieve the default Persian font
	*/
	public static BitmapFont getDefault() {
		return defaultFont;
	}
	
	/**
	* retrieve a Persian font by name
	*/
	public static BitmapFont forName(String resPath) {
		BitmapFont font;

		//find the font in the cache of available items; if it's
		//not currently in the hash table, instantiated a new
		//font using the provided resource string
		if ((font = (BitmapFont) fontCache.get(resPath)) == null) {
			font = new BitmapFont(resPath);
			
			//cache the instantiated font
			fontCache.put(resPath, font);
			
			//assign the default font? 
			if (defaultFont == null) {
				defaultFont = font;
			}
		}
		return font;
	}

	/**
	* locate the font using the provided (old) resPath
	*/
	private static BitmapFont findFont(String resPath) {
		BitmapFont result; 
		// An unknown path falls back to the default font, which is null until some font has been
		// created.
		if ((result = (BitmapFont)fontCache.get(resPath)) == null) {
			return defaultFont;
		}
		return result;
	}

	public final void rename(String resPath) {
		BitmapFont existing;

		//unload the current font, since it is being replaced
		if (resourceName != null && (existing = findFont(resourceName)).equals(this)) {
			//this font is still known in the hashtable,
			//so remove it from the cache and unload it
			if ((existing = findFont(resourceName)) != null) {
				fontCache.remove(resourceName);
				existing.unload();
			}
		} else {
			unload();
		}

		//assign the new resPath and cache the result
		resourceName = resPath; 
		// The same instance is kept, so styles that already hold this font pick up the new glyphs.
		fontCache.put(resPath, this); //cache the font
		// unload cleared glyphImages, so this call reads the new resource right away.
		loadGlyphs(); //ensure the new font is loaded
	}

	/**
	* maps a specified Unicode text string to the glyph indices of this font,
	* choosing for each character the joining form its neighbors allow.
	*
	* @param text the unicode string used to obtain the glyphs
	* @param setDecomposition if true, characters whose info is open use
	* form 1 instead of form 0
	* @param setMirrorChars if true, characters found in PersianText.brackets
	* are replaced by their counterpart in PersianText.mirrorChars
	*
	* @return an array of glyph indices, one per character, or null on error
	*/
	public final int[] mapText(String text, boolean setDecomposition, boolean setMirrorChars) {
		char[] charset;
		// Returns null if the text cannot be converted or the font cannot be loaded; callers must
		// check for it.
		if ((charset = PersianText.toChars(text)) == null || !loadGlyphs()) {
			return null;
		}

		int index = 0, unicodeChar;
		int[] result = new int[charset.length];

		//single char sstrings have zero neighbors
		if (result.length <= 1) {
			index = 0; //the first assortment is th eisolated form

			//retrieve the explcitly specified code
			char origChar = text.charAt(0);
			unicodeChar = charset[0];
			
			//perform char substituion when specified
			if (setMirrorChars) {
				int index2;
				// brackets and mirrorChars are parallel strings; a character's position in one
				// selects its counterpart in the other.
				if ((index2 = PersianText.brackets.indexOf(origChar)) >= 0) {
					unicodeChar = PersianText.normalizeChar(PersianText.mirrorChars.charAt(index2));
				}
			}
			
			TagParser diacInfo;
			if ((diacInfo = PersianText.infoOf(origChar)).isOpen()) {
				if (!setDecomposition) {
					index = 0;
				} else {
					index = 1;
				}
			}
			result[0] = glyphMetrics[unicodeChar][index];
		} else { //more than 1 chars require neighborhood info
			
			boolean isValidLeft = false, isValidRight = false;
			int prevChar = -1, nextChar = -1;
			for (int i = 0, nextIndex = 0; i < result.length; i++) {
				// Negative entries are skipped: result[i] stays 0 and prevChar is left unchanged.
				if ((unicodeChar = charset[i]) < 0) {
					continue;
				}
					
				//if we don't have a valid nextChar, find one now
				findNext: if (nextIndex <= i) {
					nextChar = -1; // invalid

					do {
						if (++nextIndex >= result.length) {
							// At the end of the text nextChar stays -1, so the last glyph never
							// joins to the right.
							break findNext; //no visible char follows
						}
					} while (PersianText.infoOf(text.charAt(nextIndex)).isHidden());
					
					//ignore hidden chars when computing glyph shape
					nextChar = charset[nextIndex];
				}

				//retrieve the explcitly specified format info
				char origChar = text.charAt(i);
				
				//perform char substituion when specified
				if (setMirrorChars) {
					int index2;
					if ((index2 = PersianText.brackets.indexOf(origChar)) >= 0) {
						unicodeChar = PersianText.normalizeChar(PersianText.mirrorChars.charAt(index2));
					}
				}
				TagParser diacInfo;
				index = 0;
				if ((diacInfo = PersianText.infoOf(origChar)).isOpen()) {
					if (!setDecomposition) {
						index = 0;
					} else {
						index = 1;
					}
				} else {

					//determine which neighbors the glyph joins to
					isValidLeft = hasLeftNeighbor(unicodeChar);
					isValidRight = hasRightNeighbor(unicodeChar);
					// A left join needs this character's form 1 and the previous visible
					// character's form 2 (its right join).
					if ((isValidLeft) && (prevChar != -1)) {
						isValidLeft = hasRightNeighbor(prevChar);
					} else {
						isValidLeft = false;
					}
					if ((isValidRight) && (nextChar != -1)) {
						isValidRight = hasLeftNeighbor(nextChar);
					} else {
						isValidRight = false;
					}
					// The form index bits are 1 for joined to the previous char and 2 for joined
					// to the next, so both give 3.
					if (isValidLeft) {
						index = 1;
					}

					if (isValidRight) {
						index |= 2;
					}

				}
				
				//fall back to a lower form while the requested one is not
				//defined (0xFFFF) for this character
				while (index > 0) {
					if (glyphMetrics[unicodeChar][index] != 0xFFFF) {
						break;
					}
					index--;
				}
				
				result[i] = glyphMetrics[unicodeChar][index];
	
				//only reassign previous char if it is actually drawable
				if (!diacInfo.isHidden()) {
					prevChar = unicodeChar;
				}
			}
		} 
		return result;
	}

	/**
	* retrieve the width of the specifed glyph
	*/
	public final byte getGlyphWidth(int index) { 
		if (!loadGlyphs()) {
			return -1;
		}
		return charWidths[index]; 
	}

	/**
	* determine whether the provided char will match a neighbor to the right 
	*/
	private boolean hasRightNeighbor(int codeNum) { 
		// An undefined form 2 means the character cannot join the character after it.
		if (glyphMetrics[codeNum][2] != 0xFFFF) {
			return true;
		}
		return false;
	}

	/**
	* determine whether the provided char will match a neighbor to the left
	*/
	private boolean hasLeftNeighbor(int codeNum) { 
		if (glyphMetrics[codeNum][1] != 0xFFFF) {
			return true;
		}
		return false;
	}    

	/**
	 * selects the active forground color for this font to the value of fColor,
	 * creating the color variant from the default glyphs when needed.
	 * 
	 * @param	fColor  the new active color associated with the font
	 * @return  true if the variant for the color was selected; false otherwise
	 */
	public final boolean selectVariant(int fColor) {
		if (!loadGlyphs()) {
			return false;
		}
		Image[] variant;
		if ((variant = (Image[]) colorVariants.get(String.valueOf(fColor))) == null) {
			// Variants are always derived from the default color entry, never from the current
			// variant, so colors do not build on each other.
			Image[] baseImage = (Image[]) colorVariants.get(String.valueOf(Align.GLYPH_COLOR));
			variant 	= new Image[glyphCount];
			// Every pixel is ORed with the mask. Bits are only ever set, never cleared, so the
			// result depends on the base glyph colors.
			int mask 	= Align.colorMask(fColor);
			for (int i = 0; i < glyphCount; ++i) {

				//extract the ith image from the default
				int width;
				int[] rgb;
				if ((width = charWidths[i]) != 0 ) {
					int height = getHeight();
					rgb = new int[width * height];
					baseImage[i].getRGB(rgb, 0, width, 0, 0, width, height);
					for (int y = 0; y < height; ++y) {
						int r = width * y;
						for (int x = 0; x < width; ++x) {
							rgb[r + x] |= mask;
						}
					}
					try {

						//create a new variant image using the extracted 
						//RGB information
						variant[i] = Image.createRGBImage(rgb, width, 
							height, true);
					} catch (Exception e) {
						// On failure nothing is cached and glyphImages keeps the previously
						// selected variant.
						return false;
					}
				}
			}

			// store the converted images into the hashtable using
			// the color as the key
			colorVariants.put(String.valueOf(fColor), variant);
		}
		
		//at this point, some variant for the requested color was selected,
		//so enable it for the font
		glyphImages = variant;
		return true;
	}
}
