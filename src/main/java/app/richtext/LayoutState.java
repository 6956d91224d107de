package app.richtext;

import geom.Point;

/**
* state information required by block layout
*/
public final class LayoutState {

	/**
	* the index for the current line
	*/
	public int lineIndex;

	/**
	* word count
	*/
	public int wordCount;

	/**
	* the current line height
	*/
	public int lineHeight;

	/**
	* current drawing position 
	*/
	public Point cursor;

	/**
	* construccts a layout state object with default settings
	*/
	public LayoutState() {
		reset();
	}

	/**
	* resets the layout state using default values 
	*/
	public final void reset() {
		this.lineIndex = 0;
		this.wordCount = 0;
		this.lineHeight = 0;
		this.cursor = new Point();
	}
}
