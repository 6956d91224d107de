package events;

import anim.Animation;

/**
 * Told about the course of an Animation.
 */
public interface AnimationListener
{
    /** ev is 1 when the animation starts, 2 after each step and 3 when it stops. */
    void onEvent(Animation source, int ev);
}
