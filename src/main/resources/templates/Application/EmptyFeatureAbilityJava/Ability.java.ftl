package ${packageName};

import ${packageName}.slice.${abilityName}Slice;

import ohos.aafwk.ability.Ability;
import ohos.aafwk.content.Intent;

public class ${abilityName} extends Ability {
    @Override
    public void onStart(Intent intent) {
        super.onStart(intent);
        super.setMainRoute(${abilityName}Slice.class.getName());
    }
}
