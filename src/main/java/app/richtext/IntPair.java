package app.richtext;

/**
* utility class which caches 2 int values
*/
public final class IntPair {
	/** first value */
	public int first;

	/** second value */
	public int second;

	/**
	* constructor paramterized with starting values
	*
	* @param _first	the first value
	* @param _second	second value
	*/
	public IntPair(int _first, int _second) {
		this.first = _first;
		this.second = _second;
	}
}
