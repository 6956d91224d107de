/*
 * Mutable holder of three public ints, set once by the constructor.
 */
package app.richtext;

/**
* used to store 3 ints
*/
public final class IntTriple {
    public int first;
    public int second;
    public int third;

    /**
     * Values arrive in third, second, first order; each is stored in its same-named field.
     */
    public IntTriple(RunList runList, int third, int second, int first) {
	this.first = first;
	this.second = second;
	this.third = third;
    }
}
