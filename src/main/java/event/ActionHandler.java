package event;

/** Receives the ticks of a timer.PageTimer. */
public interface ActionHandler {
    void onPageTimer(int id);
}
