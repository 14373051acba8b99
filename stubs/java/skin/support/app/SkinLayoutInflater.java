/*
 * Stand-in for android-skin-support's view inflater type; the stand-in manager takes inflaters and
 * uses none, as its SkinCompatDelegate skins the views of every library.
 */
package skin.support.app;

public interface SkinLayoutInflater {
}
