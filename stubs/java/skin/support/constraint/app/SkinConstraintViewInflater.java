/* Stand-in for android-skin-support's constraint layout inflater (see skin.support.app.SkinLayoutInflater). */
package skin.support.constraint.app;

import skin.support.app.SkinLayoutInflater;

public class SkinConstraintViewInflater implements SkinLayoutInflater {
}
