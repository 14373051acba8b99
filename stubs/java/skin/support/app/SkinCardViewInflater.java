/* Stand-in for android-skin-support's card view inflater (see SkinLayoutInflater). */
package skin.support.app;

public class SkinCardViewInflater implements SkinLayoutInflater {
}
