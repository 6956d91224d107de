package event;

/** A screen that runs the actions of its soft keys and menus. */
public interface Focusable {
    void handleAction(int action);
}
