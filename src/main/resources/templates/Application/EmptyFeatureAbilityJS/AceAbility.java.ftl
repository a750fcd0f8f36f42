package ${packageName};

import ohos.ace.ability.AceAbility;
import ohos.aafwk.content.Intent;

public class ${abilityName} extends AceAbility {
    @Override
    public void onStart(Intent intent) {
        setInstanceName("${jsComponentName}");
        super.onStart(intent);
    }
}
