/*
 * Maps string keys to drawables, and treats null keys as absent both when storing and when looking
 * up.
 */
package gfx;

import java.util.Hashtable;

public final class Registry {
  private Hashtable table;

  public Registry() {
    super();
    table = new Hashtable(10);
  }

  public final Drawable put(String key, Drawable drawable) {
    // Returns the drawable that was replaced; Hashtable rejects a null drawable.
    return key == null ? null : (Drawable) table.put(key, drawable);
  }

  public final Drawable get(String key) {
    return key == null ? null : (Drawable) table.get(key);
  }
}
