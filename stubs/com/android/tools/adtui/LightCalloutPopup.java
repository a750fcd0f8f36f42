// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.adtui;

public class LightCalloutPopup {
}
