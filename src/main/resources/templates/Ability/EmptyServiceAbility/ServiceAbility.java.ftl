package ${packageName};

import ohos.aafwk.ability.Ability;
import ohos.aafwk.content.Intent;

public class ${abilityName} extends Ability {
    @Override
    public void onStart(Intent intent) {
        super.onStart(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
