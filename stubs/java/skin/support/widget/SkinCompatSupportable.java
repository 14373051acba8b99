/* Stand-in for android-skin-support's SkinCompatSupportable: a view that can take the skin again. */
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
