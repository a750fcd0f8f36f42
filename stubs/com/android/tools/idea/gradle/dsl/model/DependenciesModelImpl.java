// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.model;

import com.android.tools.idea.gradle.dsl.api.dependencies.ArtifactDependencyModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.ArtifactDependencySpec;
import com.android.tools.idea.gradle.dsl.api.dependencies.DependenciesModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.DependencyModel;
import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslLiteral;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradlePropertiesDslElement;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

/** The dependencies of a "dependencies" block: each literal "configuration 'group:name:version'". */
public class DependenciesModelImpl implements DependenciesModel {
    private final GradlePropertiesDslElement block;

    public DependenciesModelImpl(GradlePropertiesDslElement block) {
        this.block = block;
    }

    @Override
    public List<DependencyModel> all() {
        return new ArrayList<>(artifacts(null));
    }

    @Override
    public List<ArtifactDependencyModel> artifacts(String configurationName) {
        List<ArtifactDependencyModel> result = new ArrayList<>();
        for (GradleDslElement element : block.getAllPropertyElements()) {
            // Only literal notations count in this stub, so map forms with separate group and name
            // entries are skipped, and all() gives no module or file dependencies, unlike the
            // library model.
            if (element instanceof GradleDslLiteral && (configurationName == null
                    || configurationName.equals(element.getName()))) {
                result.add(new Artifact((GradleDslLiteral) element));
            }
        }
        return result;
    }

    @Override
    public void addArtifact(String configurationName, String compactNotation) {
        block.setNewElement(new GradleDslLiteral(block, GradleNameElement.create(configurationName), compactNotation));
    }

    @Override
    public void addArtifact(String configurationName, ArtifactDependencySpec dependency) {
        addArtifact(configurationName, dependency.compactNotation());
    }

    private static final class Artifact implements ArtifactDependencyModel {
        private final GradleDslLiteral literal;

        private Artifact(GradleDslLiteral literal) {
            this.literal = literal;
        }

        private String part(int index) {
            String[] parts = String.valueOf(literal.getValue()).split(":");
            return index < parts.length ? parts[index] : null;
        }

        private ResolvedPropertyModel partModel(int index, String name) {
            return new ResolvedPropertyModel() {
                @Override
                public String getName() {
                    return name;
                }

                @Override
                public String valueAsString() {
                    return part(index);
                }

                @Override
                public void setValue(Object value) {
                    String[] parts = String.valueOf(literal.getValue()).split(":");
                    String[] updated = java.util.Arrays.copyOf(parts, Math.max(parts.length, index + 1));
                    updated[index] = String.valueOf(value);
                    literal.setValue(String.join(":", updated));
                }

                // Deleting does nothing in this stub, while the library property removes itself
                // from the file.
                @Override
                public void delete() {
                }
            };
        }

        @Override
        public ResolvedPropertyModel group() {
            return partModel(0, "group");
        }

        @Override
        public ResolvedPropertyModel name() {
            return partModel(1, "name");
        }

        @Override
        public ResolvedPropertyModel version() {
            return partModel(2, "version");
        }

        @Override
        public String configurationName() {
            return literal.getName();
        }

        @Override
        public void setConfigurationName(String newConfigurationName) {
            literal.getNameElement().rename(newConfigurationName);
        }

        /**
         * Always null here, while the library model returns the dependency's PSI element.
         */
        @Override
        public PsiElement getPsiElement() {
            return null;
        }
    }
}
