// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.observable.ui;

import com.android.tools.idea.observable.core.StringProperty;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * The text of a text component as a property.
 */
public final class TextProperty extends StringProperty {
    private final JTextComponent myComponent;
    private boolean mySetting;

    public TextProperty(JTextComponent component) {
        myComponent = component;
        component.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                changed();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                changed();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                changed();
            }
        });
    }

    private void changed() {
        if (!mySetting) {
            notifyInvalidated();
        }
    }

    @Override
    public String get() {
        return myComponent.getText();
    }

    @Override
    protected void setDirectly(String value) {
        mySetting = true;
        try {
            myComponent.setText(value);
        } finally {
            mySetting = false;
        }
    }
}
