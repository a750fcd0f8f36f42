/*
 * Models a resource folder's qualifiers as six fixed slots: MCC/MNC, locale, screen orientation,
 * UI mode, night mode and pixel density. Each slot holds either a real qualifier or that slot's
 * shared null qualifier. A folder name is split on "-", and each lower-cased segment is offered in
 * slot order to the prototype qualifiers from createDefault, whose checkAndSet fills the target
 * configuration. A segment that no later slot accepts makes the parse return null. A configuration
 * can be turned back into a folder name, compared and sorted, or used as the reference that picks
 * matching resource items, with ties narrowed slot by slot through FolderPropertyUtils.
 */
package com.huawei.deveco.res.common.config;

import com.google.common.base.Objects;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.huawei.deveco.res.common.ResourceValue;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.utils.FolderPropertyUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FolderProperty implements Comparable<FolderProperty> {
    private static final Logger LOG = Logger.getInstance(FolderProperty.class);

    /**
     * Prototype qualifier per slot, taken from createDefault in the static block; parsing calls
     * checkAndSet on these shared objects for every segment of every folder name.
     */
    @NotNull
    private static final ResourceQualifier[] DEFAULT_QUALIFIERS;

    /**
     * Guava's splitter keeps empty strings, so "a--b" yields "a", "" and "b", and the empty
     * segment makes the parse return null.
     */
    private static final Splitter QUALIFIER_SPLITTER = Splitter.on("-");

    /**
     * The slot indices fix both the array layout and the order in which segments must appear in a
     * folder name.
     */
    private static final int INDEX_MCC_MNC = 0;

    private static final int INDEX_LOCALE = 1;

    private static final int INDEX_SCREEN_ORIENTATION = 2;

    private static final int INDEX_UI_MODE = 3;

    private static final int INDEX_NIGHT_MODE = 4;

    private static final int INDEX_PIXEL_DENSITY = 5;

    /**
     * Length of every qualifier array; both arraycopy calls copy exactly this many entries.
     */
    private static final int INDEX_COUNT = 6;

    /**
     * Per-slot marker meaning "unset", filled by the static block; isDefault, getQualifierString,
     * getQualifiers, getFolderName and removeQualifier test slots against these by identity.
     */
    private static final ResourceQualifier[] NULL_QUALIFIERS = new ResourceQualifier[INDEX_COUNT];

    /**
     * Only the starting capacity of the builder; longer qualifier strings simply grow it.
     */
    private static final int DEFAULT_CAPACITY = 40;

    static {
        // This array must already be allocated here, because createDefault's constructor copies
        // from it while its entries are still null; createDefault then overwrites all six slots.
        FolderProperty folderProperty = createDefault();
        DEFAULT_QUALIFIERS = folderProperty.mQualifiers;

        for (int i = 0; i < DEFAULT_QUALIFIERS.length; i++) {
            NULL_QUALIFIERS[i] = DEFAULT_QUALIFIERS[i].getNullQualifier();
        }
    }

    /**
     * Returns false when the string fails to parse, such as "a--b", and true when it parses and
     * slot 0 holds an object.
     */
    public static boolean checkQualifier(String input) {
        FolderProperty config = getConfigForFolder(input);
        return !(
                config == null ||
                        config.mQualifiers == null ||
                        config.mQualifiers[0] == null);
    }

    /**
     * Each instance owns its array: the constructor copies into it and no method hands it out
     * directly.
     */
    private final ResourceQualifier[] mQualifiers = new ResourceQualifier[INDEX_COUNT];

    public FolderProperty() {
        this(NULL_QUALIFIERS);
    }

    /**
     * Copies the first INDEX_COUNT entries rather than keeping the caller's array; a shorter array
     * fails inside arraycopy, and reportNull throws before the copy for null.
     */
    private FolderProperty(@NotNull ResourceQualifier[] qualifiers) {
        if (qualifiers == null) {
            reportNull(0);
        }

        System.arraycopy(qualifiers, 0, this.mQualifiers, 0, INDEX_COUNT);
    }

    @Nullable
    public static FolderProperty getConfigForQualifier(@NotNull String qualifier) {
        if (qualifier == null) {
            reportNull(1);
        }

        // Both "" and "base", in any letter case, give the all-unset configuration; anything else,
        // such as "a-b", is split into the segments "a" and "b".
        if (!Strings.isNullOrEmpty(qualifier) && !StringUtil.equalsIgnoreCase(qualifier, "base")) {
            return getConfigFromQualifiers(QUALIFIER_SPLITTER.split(qualifier));
        } else {
            return new FolderProperty();
        }
    }

    @Nullable
    public static FolderProperty getConfigFromQualifiers(@NotNull Iterable<String> qualifiers) {
        if (qualifiers == null) {
            reportNull(2);
        }

        return getConfigFromQualifiers(qualifiers.iterator());
    }

    @Nullable
    public static FolderProperty getConfigFromQualifiers(@NotNull Iterator<String> qualifiers) {
        if (qualifiers == null) {
            reportNull(3);
        }

        // Starts from all-unset slots, so an empty iterator returns a configuration equal to the
        // default.
        FolderProperty config = new FolderProperty();
        if (!qualifiers.hasNext()) {
            return config;
        } else {
            int qualifierIndex = 0;
            int qualifierCount = DEFAULT_QUALIFIERS.length;

            // Segments must follow the order of DEFAULT_QUALIFIERS; the MCC/MNC and locale segments are optional.
            while (qualifiers.hasNext()) {
                String next = qualifiers.next();
                // One empty segment invalidates the whole folder name.
                if (next.isEmpty()) {
                    return null;
                }

                String lowerCase = next.toLowerCase(Locale.ENGLISH);

                // Only slot 0 (MCC/MNC) is tried here; on success qualifierIndex stays 0,
                // otherwise it becomes 1.
                while (qualifierIndex < 1) {
                    if (DEFAULT_QUALIFIERS[qualifierIndex].checkAndSet(lowerCase, config)) {
                        break;
                    }

                    ++qualifierIndex;
                }

                // An index still at 0 means MCC/MNC took this segment, so move on to locale and
                // fetch a new segment; on the next pass the inner loop is skipped because the
                // index is already 1.
                if (qualifierIndex != 1) {
                    ++qualifierIndex;
                    continue;
                }

                // If locale accepts the segment, the index moves to 2 and the next segment is
                // read; when the name ends right after the locale, the configuration is returned
                // here.
                if (DEFAULT_QUALIFIERS[qualifierIndex].checkAndSet(lowerCase, config)) {
                    ++qualifierIndex;
                    if (!qualifiers.hasNext()) {
                        return config;
                    }

                    next = qualifiers.next();
                    if (next.isEmpty()) {
                        return null;
                    }

                    lowerCase = next.toLowerCase(Locale.ENGLISH);
                }

                // Tries the remaining slots from the current index; if locale failed above, it is
                // offered the segment once more at index 1.
                for (; qualifierIndex < qualifierCount; ++qualifierIndex) {
                    if (DEFAULT_QUALIFIERS[qualifierIndex].checkAndSet(lowerCase, config)) {
                        break;
                    }
                }

                // No slot at or after the current one took the segment, so the name is rejected;
                // this includes a second segment for an already filled slot.
                if (qualifierIndex == qualifierCount) {
                    return null;
                }

                // Only one segment is handled past the optional MCC/MNC and locale; the rest goes
                // to getQualifier, starting from the slot after the one just filled.
                ++qualifierIndex;
                break;
            }

            return getQualifier(config, qualifiers, qualifierIndex, qualifierCount);
        }
    }

    /**
     * Consumes the remaining segments, each of which must be accepted at or after qualifierIndex,
     * leaving skipped slots unset. Example: with qualifierIndex 3 and segments accepted by slots 5
     * then 4, the first moves the index to 6, the second finds no slot, and the method returns
     * null.
     */
    private static FolderProperty getQualifier(@NotNull FolderProperty config, @NotNull Iterator<String> qualifiers,
                                               int qualifierIndex, int qualifierCount) {
        if (config == null) {
            reportNull(4);
        }

        if (qualifiers == null) {
            reportNull(5);
        }

        while (qualifiers.hasNext()) {
            String next = qualifiers.next();
            if (next.isEmpty()) {
                return null;
            }

            String lowerCase = next.toLowerCase(Locale.ENGLISH);

            while (qualifierIndex < qualifierCount) {
                if (DEFAULT_QUALIFIERS[qualifierIndex].checkAndSet(lowerCase, config)) {
                    break;
                }

                ++qualifierIndex;
            }

            if (qualifierIndex == qualifierCount) {
                return null;
            }

            // The next segment starts searching after the matched slot, so no slot is filled twice
            // and order is enforced.
            ++qualifierIndex;
        }

        return config;
    }

    @Nullable
    public ResourceQualifier getQualifier(int index) {
        return this.mQualifiers[index];
    }

    public static FolderProperty getConfigForFolder(String folderQualifier) {
        return getConfigForQualifier(folderQualifier);
    }

    /**
     * A null argument resets the slot to its shared null qualifier, never to Java null, so
     * identity checks against NULL_QUALIFIERS keep working; the setters below follow the same
     * rule.
     */
    public void setUiModeQualifier(DeviceQualifier qualifier) {
        this.mQualifiers[INDEX_UI_MODE] = qualifier == null ? NULL_QUALIFIERS[INDEX_UI_MODE] : qualifier;
    }

    public void setScreenOrientationQualifier(ScreenOrientationQualifier qualifier) {
        this.mQualifiers[INDEX_SCREEN_ORIENTATION] =
                qualifier == null ? NULL_QUALIFIERS[INDEX_SCREEN_ORIENTATION] : qualifier;
    }

    public void setDensityQualifier(DensityQualifier qualifier) {
        this.mQualifiers[INDEX_PIXEL_DENSITY] = qualifier == null ? NULL_QUALIFIERS[INDEX_PIXEL_DENSITY] : qualifier;
    }

    public void setNightModeQualifier(NightModeQualifier qualifier) {
        this.mQualifiers[INDEX_NIGHT_MODE] = qualifier == null ? NULL_QUALIFIERS[INDEX_NIGHT_MODE] : qualifier;
    }

    public void setMccMncQualifier(MccMncQualifier qualifier) {
        this.mQualifiers[INDEX_MCC_MNC] = qualifier == null ? NULL_QUALIFIERS[INDEX_MCC_MNC] : qualifier;
    }


    @NotNull
    public String getQualifierString() {
        StringBuilder result = new StringBuilder(DEFAULT_CAPACITY);
        for (int i = 0; i < this.mQualifiers.length; ++i) {
            ResourceQualifier qualifier = this.mQualifiers[i];
            if (qualifier != NULL_QUALIFIERS[i]) {
                String segment = qualifier.getFolderSegment();
                if (StringUtil.isNotEmpty(segment)) {
                    if (result.length() > 0) {
                        result.append("-");
                    }

                    result.append(segment);
                }
            }
        }

        String qualifierString = result.toString();
        if (qualifierString == null) {
            reportNull(6);
        }

        return qualifierString;
    }

    public void setLocaleQualifier(LocaleQualifier qualifier) {
        this.mQualifiers[INDEX_LOCALE] = qualifier == null ? NULL_QUALIFIERS[INDEX_LOCALE] : qualifier;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            FolderProperty that = (FolderProperty) obj;

            for (int index = 0; index < INDEX_COUNT; ++index) {
                ResourceQualifier qualifier = this.mQualifiers[index];
                ResourceQualifier thatQualifier = that.mQualifiers[index];
                if (!Objects.equal(qualifier, thatQualifier)) {
                    return false;
                }
            }

            return true;
        }
    }

    @Override
    public int hashCode() {
        // The cast passes the slots as the varargs array, giving Arrays.hashCode over them, which
        // agrees with the slot-wise equals when each qualifier's hashCode agrees with its equals.
        return Objects.hashCode((Object[]) this.mQualifiers);
    }

    @Override
    public int compareTo(@NotNull FolderProperty folderConfig) {
        if (folderConfig == null) {
            reportNull(7);
        }

        if (this.isDefault()) {
            return folderConfig.isDefault() ? 0 : -1;
        } else {
            for (int i = 0; i < INDEX_COUNT; ++i) {
                ResourceQualifier qualifier1 = this.mQualifiers[i];
                ResourceQualifier qualifier2 = folderConfig.mQualifiers[i];
                if (!Objects.equal(qualifier1, qualifier2)) {
                    if (qualifier1 != null && qualifier2 != null) {
                        return qualifier1.compareTo(qualifier2);
                    }

                    // Reached only when one side holds Java null; the result is -1 if this slot is
                    // the null-qualifier instance and 1 otherwise.
                    return qualifier1 == NULL_QUALIFIERS[i] ? -1 : 1;
                }
            }

            return 0;
        }
    }

    /**
     * Uses identity, so a slot holding a qualifier equal to, but not the same object as, its null
     * qualifier counts as set.
     */
    public boolean isDefault() {
        for (int i = 0; i < this.mQualifiers.length; ++i) {
            ResourceQualifier qualifier = this.mQualifiers[i];
            if (qualifier != NULL_QUALIFIERS[i]) {
                return false;
            }
        }

        return true;
    }

    // True when the qualifier is present and differs from its null qualifier.
    private static boolean isSet(ResourceQualifier qualifier) {
        // Unlike isDefault, this uses equals, so a copy of the null qualifier also counts as
        // unset.
        return qualifier != null && !qualifier.equals(qualifier.getNullQualifier());
    }

    public static int getQualifierCount() {
        return INDEX_COUNT;
    }

    /**
     * This configuration is the candidate and the argument is the reference; slots unset on either
     * side are ignored. Example: the candidate has locale A, and the reference has locale A and
     * density D, so it matches; a candidate with density E against D does not.
     */
    public boolean isMatchFor(@Nullable FolderProperty referenceConfig) {
        if (referenceConfig == null) {
            return false;
        }

        for (int i = 0; i < INDEX_COUNT; ++i) {
            ResourceQualifier testQualifier = this.mQualifiers[i];
            ResourceQualifier referenceQualifier = referenceConfig.mQualifiers[i];
            // When both sides are set, the candidate's text is non-empty and the reference's text
            // is exactly "xx", the match succeeds at once and later slots are not checked.
            if (isSet(testQualifier) && isSet(referenceQualifier)
                    && !testQualifier.toString().equals("")
                    && referenceQualifier.toString().equals("xx")) {
                return true;
            }

            if (isSet(testQualifier) && isSet(referenceQualifier)
                    && !testQualifier.equals(referenceQualifier)) {
                return false;
            }
        }

        return true;
    }

    @Nullable
    public <T extends Configurable> T findMatchingConfigurable(
            @Nullable Collection<T> configurables) {
        // A null collection yields null; otherwise the first entry of the filtered and narrowed
        // list, or null when nothing matched.
        List<T> matches = configurables == null ? Collections.emptyList()
                : findMatchingConfigurables(configurables);
        return !matches.isEmpty() ? matches.get(0) : null;
    }

    @NotNull
    public <T extends Configurable> List<T> findMatchingConfigurables(@NotNull Collection<T> configurables) {
        if (configurables == null) {
            reportNull(8);
        }

        ArrayList<T> matchingConfigurables = new ArrayList<>();
        for (T res : configurables) {
            // Each element must be a HosResourceItem, or the cast throws ClassCastException.
            HosResourceItem item = (HosResourceItem) res;
            ResourceValue resourceValue = item.getResourceValue();
            if (resourceValue == null) {
                continue;
            }

            String value = resourceValue.getValue();
            // Items with no resource value or an empty value string are never returned.
            if (StringUtil.isEmpty(value)) {
                continue;
            }

            FolderProperty property = res.getConfiguration();

            // The item's configuration is the candidate and this one is the reference, so slots
            // the item leaves unset do not stop it from matching.
            if (property.isMatchFor(this)) {
                matchingConfigurables.add(res);
            }
        }

        // Zero or one match needs no narrowing and is returned as is.
        if (matchingConfigurables.size() < 2) {
            if (matchingConfigurables == null) {
                reportNull(9);
            }

            return matchingConfigurables;
        }

        ArrayList<T> configurableList = findConfigurables(matchingConfigurables);
        if (configurableList == null) {
            reportNull(10);
        }

        return configurableList;
    }

    /**
     * Walks the slots this configuration sets, in slot order, and lets FolderPropertyUtils narrow
     * the candidates on each of them; the list passed in is the list returned.
     */
    private <T extends Configurable> ArrayList<T> findConfigurables(ArrayList<T> configurables) {
        int count = getQualifierCount();

        for (int i = 0; i < count; ++i) {
            ResourceQualifier referenceQualifier = this.getQualifier(i);
            if (referenceQualifier != NULL_QUALIFIERS[i] && referenceQualifier != null) {
                // getFound and getBestMatch take no arguments, so they read what this baseOrNot
                // call left behind; the three calls must stay together and in this order for each
                // slot.
                FolderPropertyUtils.baseOrNot(configurables, i);

                boolean found = FolderPropertyUtils.getFound();
                ResourceQualifier bestMatch = FolderPropertyUtils.getBestMatch();

                FolderPropertyUtils.findResult(found, configurables, i, bestMatch);
                // Once at most one candidate remains, later slots cannot change the result, so the
                // scan stops.
                if (configurables.size() < 2) {
                    break;
                }
            }
        }

        return configurables;
    }

    /**
     * Fills each slot with a new qualifier of its type; the static block keeps one such instance
     * as the parsing prototypes, and each call returns fresh objects.
     */
    public static FolderProperty createDefault() {
        FolderProperty folderProperty = new FolderProperty();
        folderProperty.mQualifiers[INDEX_MCC_MNC] = new MccMncQualifier();
        folderProperty.mQualifiers[INDEX_LOCALE] = new LocaleQualifier();
        folderProperty.mQualifiers[INDEX_SCREEN_ORIENTATION] = new ScreenOrientationQualifier();
        folderProperty.mQualifiers[INDEX_UI_MODE] = new DeviceQualifier();
        folderProperty.mQualifiers[INDEX_NIGHT_MODE] = new NightModeQualifier();
        folderProperty.mQualifiers[INDEX_PIXEL_DENSITY] = new DensityQualifier();
        return folderProperty;
    }

    /**
     * Puts the shared null qualifiers back into every slot, making isDefault true.
     */
    public void reset() {
        System.arraycopy(NULL_QUALIFIERS, 0, this.mQualifiers, 0, INDEX_COUNT);
    }

    /**
     * Returns only the set slots, in slot order, in a new array. Example: locale and density set
     * give a two-element array with the locale first.
     */
    public ResourceQualifier[] getQualifiers() {
        List<ResourceQualifier> qualifierList = new ArrayList<>();
        for (int index = 0; index < INDEX_COUNT; index++) {
            ResourceQualifier qualifier = this.mQualifiers[index];
            if (qualifier != null) {
                if (qualifier != NULL_QUALIFIERS[index]) {
                    qualifierList.add(qualifier);
                }
            }
        }
        return qualifierList.toArray(new ResourceQualifier[0]);
    }

    /**
     * Places the qualifier in the slot for its type, replacing any earlier value; null or an
     * unlisted type fails every instanceof test and is only logged.
     */
    public void addQualifier(ResourceQualifier qualifier) {
        if (qualifier instanceof LocaleQualifier) {
            this.mQualifiers[INDEX_LOCALE] = qualifier;
        } else if (qualifier instanceof ScreenOrientationQualifier) {
            this.mQualifiers[INDEX_SCREEN_ORIENTATION] = qualifier;
        } else if (qualifier instanceof DeviceQualifier) {
            this.mQualifiers[INDEX_UI_MODE] = qualifier;
        } else if (qualifier instanceof DensityQualifier) {
            this.mQualifiers[INDEX_PIXEL_DENSITY] = qualifier;
        } else if (qualifier instanceof MccMncQualifier) {
            this.mQualifiers[INDEX_MCC_MNC] = qualifier;
        } else if (qualifier instanceof NightModeQualifier) {
            this.mQualifiers[INDEX_NIGHT_MODE] = qualifier;
        } else {
            LOG.debug("unknown qualifier.");
        }
    }

    /**
     * Matches by identity and clears only the first slot holding that exact object; an equal but
     * distinct qualifier leaves the configuration unchanged.
     */
    public void removeQualifier(ResourceQualifier qualifier) {
        for (int index = 0; index < INDEX_COUNT; ++index) {
            if (this.mQualifiers[index] == qualifier) {
                this.mQualifiers[index] = NULL_QUALIFIERS[index];
                break;
            }
        }
    }

    /**
     * Appends "-" after every non-empty segment of a set slot and then trims trailing dashes.
     * Example: segments "x" and "y" give "x-y-", returned as "x-y".
     */
    public String getFolderName() {
        StringBuilder result = new StringBuilder();
        for (int index = 0; index < this.mQualifiers.length; ++index) {
            ResourceQualifier qualifier = this.mQualifiers[index];
            if (qualifier != NULL_QUALIFIERS[index]) {
                String segment = qualifier.getFolderSegment();
                if (segment == null || segment.isEmpty()) {
                    continue;
                }

                result.append(segment);
                result.append("-");
            }
        }
        return StringUtil.trimTrailing(result.toString(), '-');
    }

    /**
     * Always throws. Codes 6, 9 and 10 report a null return value as IllegalStateException with
     * two format arguments; the others report a null argument as IllegalArgumentException.
     * Example: code 1 names parameter "qualifier" of getConfigForQualifier, and code 0 names
     * "qualifiers" of the constructor, shown as "<init>".
     */
    private static void reportNull(int code) {
        String format;
        switch (code) {
            case 6:
            case 9:
            case 10:
                format = "@NotNull method %s.%s must not return null";
                break;
            default:
                format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
        }

        int argCount;
        switch (code) {
            case 6:
            case 9:
            case 10:
                argCount = 2;
                break;
            default:
                argCount = 3;
                break;
        }

        Object[] args = new Object[argCount];
        switch (code) {
            case 1:
                args[0] = "qualifier";
                break;
            case 4:
                args[0] = "config";
                break;
            case 6:
            case 9:
            case 10:
                args[0] = "com/huawei/deveco/res/common/config/FolderProperty";
                break;
            case 7:
                args[0] = "folderConfig";
                break;
            case 8:
                args[0] = "configurables";
                break;
            default:
                args[0] = "qualifiers";
                break;
        }

        switch (code) {
            case 6:
                args[1] = "getQualifierString";
                break;
            case 9:
            case 10:
                args[1] = "findMatchingConfigurables";
                break;
            default:
                args[1] = "com/huawei/deveco/res/common/config/FolderProperty";
                break;
        }

        switch (code) {
            case 1:
                args[2] = "getConfigForQualifier";
                break;
            case 2:
            case 3:
                args[2] = "getConfigFromQualifiers";
                break;
            case 4:
            case 5:
                args[2] = "getQualifier";
                break;
            case 6:
            case 9:
            case 10:
                break;
            case 7:
                args[2] = "compareTo";
                break;
            case 8:
                args[2] = "findMatchingConfigurables";
                break;
            default:
                args[2] = "<init>";
                break;
        }

        String message = String.format(format, args);
        RuntimeException exception;
        switch (code) {
            case 6:
            case 9:
            case 10:
                exception = new IllegalStateException(message);
                break;
            default:
                exception = new IllegalArgumentException(message);
                break;
        }
        throw exception;
    }
}
