package anim;

/**
 * Marks the animations (Animation, FadeAnimation, SceneTransition).
 * Nothing is called through this type, so it has no members.
 */
public interface Animatable
{
}
