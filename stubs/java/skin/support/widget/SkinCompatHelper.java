/* Stand-in for android-skin-support's SkinCompatHelper: framework resources are not skinned. */
package skin.support.widget;

public class SkinCompatHelper {
    public static final int INVALID_ID = 0;

    public static int checkResourceId(int resId) {
        return (resId & 0xFF000000) == 0x01000000 ? INVALID_ID : resId;
    }
}
