/*
 * Keeps one process-wide skin registry and exposes static lookup and registration of Drawables by
 * id, both delegating to the default Registry created with the instance.
 */
package gfx;

import java.util.Hashtable;

public final class SkinManager
{
    private static final SkinManager instance = new SkinManager();

    private Hashtable skins;
    private Registry defaultSkin;

    public SkinManager()
    {
        skins = new Hashtable();

        defaultSkin = new Registry();

        skins.put("PersiaSkin", defaultSkin);
    }

    public static Drawable getSkin(String id)
    {
        if( instance.defaultSkin != null )
        {
            return instance.defaultSkin.get(id);
        }

        return null;
    }

    public static Drawable putSkin(String id, Drawable skin)
    {
        if( instance.defaultSkin == null )
        {
            // Without a registry nothing is stored and null is returned.
            return null;
        }

        return instance.defaultSkin.put(id, skin);
    }
}
