/*
 * Declares confirm, current-widget lookup and selection of a Widget2, all left to implementers.
 */
package app.ui;

public interface Chooser {

    boolean confirm(final boolean b, final boolean b2);

    Widget2 current();

    boolean select(final Widget2 p0);
}
