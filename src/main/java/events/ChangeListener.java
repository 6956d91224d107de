package events;

/** A panel that follows the changes of the view it listens to. */
public interface ChangeListener {
}
