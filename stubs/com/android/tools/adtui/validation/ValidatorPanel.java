// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.adtui.validation;

import com.android.tools.idea.observable.ObservableValue;
import com.android.tools.idea.observable.core.BoolValueProperty;
import com.android.tools.idea.observable.core.ObservableBool;
import com.intellij.openapi.Disposable;

import java.awt.BorderLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Wraps a component and shows the most severe message of its validators below it.
 */
public class ValidatorPanel extends JPanel {
    private final Map<Object, Validator.Result> myResults = new LinkedHashMap<>();
    private final BoolValueProperty myHasErrors = new BoolValueProperty(false);
    private final JLabel myMessageLabel = new JLabel();

    /**
     * The parent disposable is ignored here, so listeners added by registerValidator are never
     * removed, unlike the library panel, which ties them to that disposable.
     */
    public ValidatorPanel(Disposable parentDisposable, JComponent innerPanel) {
        super(new BorderLayout());
        add(innerPanel, BorderLayout.CENTER);
        add(myMessageLabel, BorderLayout.SOUTH);
    }

    public <T> void registerValidator(ObservableValue<T> value, Validator<? super T> validator) {
        Object key = new Object();
        Runnable check = () -> {
            myResults.put(key, validator.validate(value.get()));
            update();
        };
        value.addListener(check);
        check.run();
    }

    public ObservableBool hasErrors() {
        return myHasErrors;
    }

    private void update() {
        Validator.Result worst = Validator.Result.OK;
        for (Validator.Result result : myResults.values()) {
            if (result.getSeverity().compareTo(worst.getSeverity()) > 0) {
                worst = result;
            }
        }
        myMessageLabel.setText(worst.getMessage());
        myHasErrors.set(worst.getSeverity() == Validator.Severity.ERROR);
    }
}
