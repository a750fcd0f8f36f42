/*
 * Loads two XML resources into static maps when the class is initialised and then answers lookups
 * from those maps. Regions are keyed by their code as written, and languages by their code in
 * lowercase. Each language carries a list of related regions that starts with "__", meaning any.
 * The two sorted code lists are built on their first call and cached, and the mapper functions
 * turn a code into a "code: name" label, shortening long names. A failed parse is only logged, so
 * the maps keep whatever entries were read before the failure.
 */
package com.huawei.deveco.res.common.locale;

import com.google.common.collect.Lists;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.Function;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Has only static members and a private constructor; every public method depends on the static
 * block having filled the maps.
 */
public class LocaleManager {
    private static final Logger LOG = Logger.getInstance(LocaleManager.class);

    /**
     * Absolute classpath path, resolved by Class.getResourceAsStream from the root of the class
     * loader rather than from this package.
     */
    private static final String ISO639_1_LANGUAGE_XML_PATH = "/xml/iso639_1_languages.xml";

    private static final String ISO3166_1_COUNTRY_XML_PATH = "/xml/iso3166_1_countries.xml";

    /**
     * Attribute names read from each element of both XML files.
     */
    private static final String CODE = "code";

    private static final String NAME = "name";

    private static final String REGIONS = "regions";

    private static final String UTF_8 = "UTF-8";

    /**
     * 读取iso3166_1_countries.xml后，
     * 保存国家或地区，键为代码，如：AD，值为对应的RegionBean
     */
    private static final Map<String, RegionBean> REGION_BEAN_MAP = new HashMap<>();

    /**
     * 所有的国家或地区代码列表，如：[AD, AE]
     */
    private static List<String> allCountryList = Lists.newArrayList();

    /**
     * 所有的语言代码列表，如：[ar, en]
     */
    private static List<String> displayLanguageList = Lists.newArrayList();

    /**
     * 读取iso639_1_languages.xml后，保存语言和相关的国家或者地区
     */
    private static final Map<String, LanguageBean> LANGUAGE_BEAN_MAP = new HashMap<>();

    /**
     * 语言的最大长度
     */
    private static final int LANGUAGE_MAX_LENGTH = 28;

    /**
     * 语言的有效长度
     */
    private static final int LANGUAGE_VAILD_LENGTH = 25;

    /**
     * Label the language mapper returns for the "__" wildcard instead of a "code: name" pair.
     */
    private static final String ANY_LANGUAGE = "Any Language";

    private static final String ANY_REGION = "Any Region";

    static {
        // Both maps are filled here, before any public method can run, regions first and then
        // languages.
        readAllRegionsFromXml();
        readAllLanguagesFromXml();
    }

    /**
     * 构造函数
     */
    private LocaleManager() {

    }

    /**
     * 获取书写语种列表，按英文字母顺序排序
     *
     * @return 书写语种列表
     */
    public static List<String> getDisplayLanguageList() {
        // Caches the sorted list after the first call; if the language map is empty, the list
        // stays empty and is rebuilt on every call.
        if (!displayLanguageList.isEmpty()) {
            return displayLanguageList;
        }

        // 将键值按顺序排序
        displayLanguageList = LANGUAGE_BEAN_MAP
            .keySet()
            .stream()
            .sorted()
            .collect(Collectors.toList());
        // Returns the cached list itself, so a caller that modifies it changes what later calls
        // see.
        return displayLanguageList;
    }

    /**
     * 获取国家或地区集合
     * @return 国家集合
     */
    public static List<String> getAllCountryList() {
        // Same lazy cache as the language list, built from the keys of the region map.
        if (!allCountryList.isEmpty()) {
            return allCountryList;
        }
        // 将键值按顺序排序
        allCountryList = REGION_BEAN_MAP
            .keySet()
            .stream()
            .sorted()
            .collect(Collectors.toList());
        return allCountryList;
    }

    /**
     * 根据语言代码查找相关的国家或地区
     *
     * @param languageCode 语言代码
     * @return 相关的国家或地区集合
     */
    public static List<String> getRelevantRegions(String languageCode) {
        // Looks the code up exactly, so only lowercase language codes match the keys stored during
        // parsing.
        LanguageBean languageBean = LANGUAGE_BEAN_MAP.get(languageCode);
        if (languageBean == null) {
            // An unknown or null code gives a new empty list, not even the "__" entry.
            return Lists.newArrayList();
        }
        // Returns the stored list itself: "__" first, then the region codes in sorted order.
        return languageBean.getRelateRegionList();
    }

    /**
     * 获取书写语种列表映射器
     *
     * @return 书写语种列表映射器
     */
    public static @NotNull Function<Object, String> getLanguageNameMapper() {
        Function<Object, String> function = value -> {
            String languageCode = (String) value;
            // "__" is the any-language entry that the region lists also begin with; it gets a
            // fixed label instead of a name lookup.
            if (StringUtil.equals("__", languageCode)) {
                return ANY_LANGUAGE;
            }
            // An unknown code gives an empty name, so the label becomes "xx: " with nothing after
            // the colon.
            String languageName = getLanguageName(languageCode);
            // Names longer than 28 characters are cut to 25 and given "...", for example a
            // 30-character name becomes 28 characters.
            if (StringUtil.isNotEmpty(languageName)
                && languageName.length() > LANGUAGE_MAX_LENGTH) {
                languageName = languageName.substring(0, LANGUAGE_VAILD_LENGTH) + "...";
            }
            // Locale.ROOT keeps the formatting independent of the user's default locale.
            return String.format(Locale.ROOT, "%1$s: %2$s", languageCode, languageName);
        };
        return function;
    }

    /**
     * 获取国家或地区列表映射器
     *
     * @return 国家或地区列表映射器
     */
    public static @NotNull Function<Object, String> getRegionNameMapper() {
        Function<Object, String> function = value -> {
            String regionCode = (String) value;
            if (StringUtil.equals("__", regionCode)) {
                return ANY_REGION;
            }
            // Region names are shortened with the same 28 and 25 limits as language names.
            String regionName = getRegionName(regionCode);
            if (StringUtil.isNotEmpty(regionName)
                && regionName.length() > LANGUAGE_MAX_LENGTH) {
                regionName = regionName.substring(0, LANGUAGE_VAILD_LENGTH) + "...";
            }
            return String.format(Locale.ROOT, "%1$s: %2$s", regionCode, regionName);
        };
        return function;
    }

    /**
     * 获取书写语种名称
     *
     * @param languageCode 语言代码
     * @return 语言名称
     */
    private static String getLanguageName(String languageCode) {
        LanguageBean languageBean = LANGUAGE_BEAN_MAP.get(languageCode);
        if (languageBean == null) {
            // An empty string, not null, so the mapper's length check and formatting still work.
            return "";
        }
        return languageBean.getName();
    }

    /**
     * 获取国家或地区名称
     *
     * @param regionCode 区域代码
     * @return 区域名称
     */
    private static String getRegionName(String regionCode) {
        RegionBean regionBean = REGION_BEAN_MAP.get(regionCode);
        if (regionBean == null) {
            return "";
        }
        return regionBean.getName();
    }

    /**
     * 解析所有国家
     */
    private static void readAllRegionsFromXml() {
        // The stream is closed by try-with-resources whether the parse ends normally or throws.
        try (InputStream xmlInputStream = LocaleManager.class.getResourceAsStream(ISO3166_1_COUNTRY_XML_PATH)){
            XmlPullParser parser = new KXmlParser();
            // Namespace processing is on, so attributes are looked up with a null namespace in
            // getAttributeValue.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(xmlInputStream, UTF_8);
            while (true) {
                // nextToken also reports comments and whitespace tokens; only start tags and the
                // end of the document matter here.
                int eventType = parser.nextToken();
                // Every start tag that has at least one attribute is treated as a region entry,
                // whatever its tag name.
                if (eventType == XmlPullParser.START_TAG && parser.getAttributeCount() != 0) {
                    String code = parser.getAttributeValue(null, CODE);
                    String name = parser.getAttributeValue(null, NAME);
                    RegionBean regionBean = new RegionBean();
                    regionBean.setCode(code);
                    regionBean.setName(name);
                    // If a code appears twice, the later element replaces the earlier one.
                    REGION_BEAN_MAP.put(code, regionBean);
                }
                // END_DOCUMENT is the only normal exit from this loop.
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    return;
                }
            }
        } catch (IOException | XmlPullParserException | RuntimeException ex) {
            // Only the message is logged; entries stored before the failure stay in the map.
            LOG.error("parse region xml fail:" + ex.getMessage());
        }
    }

    /**
     * 解析所有语言
     */
    private static void readAllLanguagesFromXml() {
        try (InputStream xmlInputStream = LocaleManager.class.getResourceAsStream(ISO639_1_LANGUAGE_XML_PATH)){
            XmlPullParser parser = new KXmlParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(xmlInputStream, UTF_8);
            while (true) {
                int eventType = parser.nextToken();
                // The code attribute is lowercased with Locale.ROOT, so a code such as "EN" is
                // stored and looked up as "en"; a tag without a code attribute throws here, which
                // the catch below logs.
                if (eventType == XmlPullParser.START_TAG && parser.getAttributeCount() != 0) {
                    // 自定义语言代码为小写英文字母
                    String code = parser.getAttributeValue(null, CODE).toLowerCase(Locale.ROOT);
                    String name = parser.getAttributeValue(null, NAME);
                    String regions = parser.getAttributeValue(null, REGIONS);
                    LanguageBean languageBean = new LanguageBean();
                    languageBean.setCode(code);
                    languageBean.setName(name);
                    // "__" is always first, so a language with no regions attribute still offers
                    // the any-region choice.
                    List<String> relateRegionList = Lists.newArrayList("__");
                    if (StringUtil.isNotEmpty(regions)) {
                        // Splitting on "," keeps any spaces around entries, and those spaces
                        // change both the sort order and later region lookups.
                        String[] regionArray = regions.split(",");
                        List<String> sortedRelateRegionList = Lists.newArrayList(regionArray)
                            .stream()
                            .sorted()
                            .collect(Collectors.toList());
                        // Only the real regions are sorted, so "__" stays at the front.
                        relateRegionList.addAll(sortedRelateRegionList);
                    }
                    languageBean.setRelateRegionList(relateRegionList);
                    // A repeated language code replaces the earlier bean and its region list.
                    LANGUAGE_BEAN_MAP.put(code, languageBean);

                }
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    return;
                }
            }
        } catch (IOException | XmlPullParserException | RuntimeException ex) {
            // As with regions, a failure here leaves the language map holding only the entries
            // parsed so far.
            LOG.error("parse language xml fail:" + ex.getMessage());
        }
    }
}
