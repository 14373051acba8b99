/*
 * Stand-in for android-skin-support's view inflater type; the stand-in manager takes inflaters and
 * uses none.
 */
package skin.support.app;

public interface SkinLayoutInflater {
}
