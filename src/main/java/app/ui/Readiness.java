/*
 * Declares a readiness query and a focus request, each answering with a boolean.
 */
package app.ui;

public interface Readiness {

    boolean isReady();

    boolean focus();
}
