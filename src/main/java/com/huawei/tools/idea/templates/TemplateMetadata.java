package com.huawei.tools.idea.templates;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.huawei.tools.idea.npw.FormFactor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a template's template.json says of it: its title, the form factors it is for, its parameters and
 * its recipe.
 */
public final class TemplateMetadata {
    /**
     * The descriptor's file name in a template folder.
     */
    public static final String TEMPLATE_JSON = "template.json";

    /**
     * Devices whose new projects compile against the latest API (5); the others against 4.
     */
    public static final List<String> USE_LATEST_API_DEVICE = ImmutableList.of(FormFactor.PHONE.name,
        FormFactor.TABLET.name, FormFactor.TV.name, FormFactor.WEARABLE.name, FormFactor.CAR.name);

    /**
     * The API version a new project or module for the device compiles against.
     */
    public static int getCompileSdkVersion(@Nullable String deviceName) {
        return USE_LATEST_API_DEVICE.contains(deviceName) ? 5 : 4;
    }

    /**
     * The release type a new project's config.json gets, by device.
     */
    public static final Map<String, String> DEVICE_RELEASE_TYPE_MAP = ImmutableMap.of(
        FormFactor.PHONE.name, "Release", FormFactor.TABLET.name, "Release", FormFactor.TV.name, "Release",
        FormFactor.WEARABLE.name, "Release", FormFactor.CAR.name, "Release");

    /**
     * Devices whose modules can have an entry card (the service widget of the end user portal).
     */
    public static final List<String> CAN_CREATE_ENTRY_CARD_DEVICE = ImmutableList.of(FormFactor.PHONE.name,
        FormFactor.TABLET.name);

    private final JSONObject myDescriptor;

    private TemplateMetadata(@NotNull JSONObject descriptor) {
        myDescriptor = descriptor;
    }

    /**
     * Reads the template.json of a template folder; null where it is missing or no JSON object.
     */
    @Nullable
    public static TemplateMetadata read(@NotNull File templateFolder) {
        File descriptor = new File(templateFolder, TEMPLATE_JSON);
        if (!descriptor.isFile()) {
            return null;
        }
        try {
            Object parsed = JSON.parse(new String(Files.readAllBytes(descriptor.toPath()), StandardCharsets.UTF_8));
            return parsed instanceof JSONObject ? new TemplateMetadata((JSONObject) parsed) : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    @NotNull
    public String getTitle() {
        return myDescriptor.getString("name");
    }

    @Nullable
    public String getDescription() {
        return myDescriptor.getString("description");
    }

    /**
     * The ids of the form factors the template is for, comma separated; null for any.
     */
    @Nullable
    public String getFormFactor() {
        return myDescriptor.getString("formFactor");
    }

    /**
     * The thumbnail's file name within the template folder, or null.
     */
    @Nullable
    public String getThumbnail() {
        return myDescriptor.getString("thumb");
    }

    @NotNull
    public List<Parameter> getParameters() {
        JSONArray parameters = myDescriptor.getJSONArray("parameters");
        if (parameters == null) {
            return Collections.emptyList();
        }
        List<Parameter> result = new ArrayList<>();
        for (int i = 0; i < parameters.size(); i++) {
            result.add(new Parameter(parameters.getJSONObject(i)));
        }
        return result;
    }

    /**
     * The recipe: what to make of the template's files, in order.
     */
    @NotNull
    JSONArray getRecipe() {
        JSONArray recipe = myDescriptor.getJSONArray("recipe");
        return recipe != null ? recipe : new JSONArray();
    }

    /**
     * A value the user gives before a template is rendered.
     */
    public static final class Parameter {
        private final JSONObject myParameter;

        Parameter(@NotNull JSONObject parameter) {
            myParameter = parameter;
        }

        @NotNull
        public String getId() {
            return myParameter.getString("id");
        }

        @NotNull
        public String getName() {
            String name = myParameter.getString("name");
            return name != null ? name : getId();
        }

        /**
         * "string", "boolean" or "enum".
         */
        @NotNull
        public String getType() {
            String type = myParameter.getString("type");
            return type != null ? type : "string";
        }

        @Nullable
        public String getDefault() {
            return myParameter.getString("default");
        }

        @Nullable
        public String getHelp() {
            return myParameter.getString("help");
        }

        /**
         * The choices of an enum parameter.
         */
        @NotNull
        public List<String> getOptions() {
            JSONArray options = myParameter.getJSONArray("options");
            return options != null ? options.toJavaList(String.class) : Collections.emptyList();
        }

        /**
         * The pattern a string value must match, or null.
         */
        @Nullable
        public String getPattern() {
            return myParameter.getString("pattern");
        }
    }
}
