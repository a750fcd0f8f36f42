// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.parser.groovy;

import com.android.tools.idea.gradle.dsl.parser.GradleDslNameConverter;

public class GroovyDslNameConverter implements GradleDslNameConverter {
}
