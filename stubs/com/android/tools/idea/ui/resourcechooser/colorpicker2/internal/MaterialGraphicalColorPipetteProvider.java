// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.ui.resourcechooser.colorpicker2.internal;

public class MaterialGraphicalColorPipetteProvider {
}
