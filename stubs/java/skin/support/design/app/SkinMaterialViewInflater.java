/* Stand-in for android-skin-support's design view inflater (see skin.support.app.SkinLayoutInflater). */
package skin.support.design.app;

import skin.support.app.SkinLayoutInflater;

public class SkinMaterialViewInflater implements SkinLayoutInflater {
}
