package ${packageName};

import ohos.aafwk.ability.Ability;
import ohos.aafwk.content.Intent;

public class ${abilityName} extends Ability {
    static {
        System.loadLibrary("${libraryName}");
    }

    /**
     * The greeting of the C++ library.
     */
    public static native String stringFromJNI();

    @Override
    public void onStart(Intent intent) {
        super.onStart(intent);
    }
}
