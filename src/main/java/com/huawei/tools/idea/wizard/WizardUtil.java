/*
 * Builds the template galleries and device-icon panels for a module creation wizard. Templates
 * come from TemplateManager for each form factor and are wrapped as TemplateRenderer. They are
 * sorted so that Empty Feature Ability comes first, then filtered by the selected devices, the C++
 * flag and the config JSON of the project's existing modules. createDeviceGallery adds Device
 * components to a list the caller owns. createGallery and refreshGallery later read the selected
 * entries of that list to fill or replace a gallery's model. All members are static, and the name
 * lists are split from comma-separated bundle messages when the class loads.
 */
package com.huawei.tools.idea.wizard;

import com.google.common.collect.Lists;
import com.huawei.tools.idea.json.ConfigJsonManager;
import com.huawei.common.ModuleUtil;
import com.huawei.tools.idea.npw.Device;
import com.huawei.tools.idea.npw.FormFactor;
import com.huawei.tools.idea.npw.TemplateRenderer;
import com.huawei.tools.idea.npw.project.Gallery;
import com.huawei.tools.idea.npw.template.TemplateHandle;
import com.huawei.tools.idea.resources.ProjectMgmtBundle;
import com.huawei.tools.idea.templates.TemplateManager;
import com.huawei.tools.idea.templates.TemplateMetadata;
import com.huawei.tools.idea.utils.CommonProjectUtil;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizard;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBList;
import com.intellij.ui.scale.JBUIScale;
import com.intellij.util.ui.JBUI;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import org.jetbrains.annotations.NotNull;

/**
 * util used to generate wizard
 */
public class WizardUtil {
    /**
     * Name of the parent template folder in the "Application" template category.
     */
    public static final String NEW_HARMONY_TEMPLATE_NAME = "NewHarmonyModule";

    /**
     * Separator for bundle name lists, template form factors and config deviceType values; tokens
     * are not trimmed, so a space after a comma stays part of the next name.
     */
    public static final String COMMA = ",";

    /**
     * form factor java lib name
     */
    public static final String JAVA_LIBRARY_TEMPLATE =
        ProjectMgmtBundle.message("formfactor.javalibrary.display.name");

    /**
     * ace模板名称列表
     */
    public static final List<String> ACE_ABILITY_NAMES = Collections.unmodifiableList(
        Arrays.asList(ProjectMgmtBundle.message("ace.templates.names").split(COMMA)));

    /**
     * lite ace模板名称列表
     */
    public static final List<String> LITE_ACE_ABILITY_NAMES = Collections.unmodifiableList(
        Arrays.asList(ProjectMgmtBundle.message("ace.slim.templates.names").split(COMMA)));

    /**
     * 空模板名称列表
     */
    public static final List<String> BLANK_TEMPLATES = Collections.unmodifiableList(
        Arrays.asList(ProjectMgmtBundle.message("template.blank.names").split(COMMA)));

    /**
     * custom MyApplication template names
     */
    public static final List<String> CUSTOM_MYAPPLICATION_TEMPLATES = Collections.unmodifiableList(
        Arrays.asList(ProjectMgmtBundle.message("template.custom.myapplication.names").split(COMMA)));

    /**
     * West padding
     */
    public static final int PADDING_TO_CONTAINER_WEST = 25;

    /**
     * Device icon width
     */
    public static final int DEVICE_ICON_WIDTH = 91;

    /**
     * North padding
     */
    public static final int PADDING_TO_CONTAINER_NORTH = 10;

    /**
     * tv = TV
     */
    public static final String DEVICE_TYPE_TV_FROM_CONFIG = "tv";

    /**
     * wearable = Wearable
     */
    public static final String DEVICE_TYPE_WEARABLE_FROM_CONFIG = "wearable";

    /**
     * car = Car
     */
    public static final String DEVICE_TYPE_CAR_FROM_CONFIG = "car";

    /**
     * phone = Phone
     */
    public static final String DEVICE_TYPE_PHONE_FROM_CONFIG = "phone";

    /**
     * the entry module name
     */
    public static final String MODULE_NAME_ENTRY = "entry";

    /**
     * the NoAbility module name
     */
    public static final String MODULE_NAME_NO_ABILITY = "No Ability";

    /**
     * the Input Feature Ability(java) module name
     */
    public static final String MODULE_NAME_INPUT_FEATURE_ABILITY = "Input Feature Ability(Java)";

    /**
     * the Empty Feature Ability module name
     */
    public static final String MODULE_NAME_EMPTY_FEATURE_ABILITY = "Empty Feature Ability";

    /**
     * the Image With Info template name
     */
    private static final String IMAGE_WITH_INFO_TEMPLATE = "Image With Info";


    /**
     * the module template to exclude
     */
    private static final List<String> MODULE_EXCLUDE_TEMPLATES = Collections.unmodifiableList(
        Arrays.asList(ProjectMgmtBundle.message("template.exclude.module").split(COMMA)));

    /**
     * filter template renders for specified formFactor
     *
     * @param formFactor       form factor
     * @param enableCPPTemplate enable cpp or not
     *
     * @return match template renderer list
     */
    public static List<TemplateRenderer> filterTemplateRenders(
            @NotNull FormFactor formFactor, boolean enableCPPTemplate) {
        // One renderer is made per template handle for this form factor, in the order
        // TemplateManager returns them.
        List<TemplateHandle> templateHandles = TemplateManager.getInstance().getTemplateList(formFactor);
        List<TemplateRenderer> templateRenderers = Lists.newArrayListWithExpectedSize(templateHandles.size());
        for (TemplateHandle templateHandle : templateHandles) {
            TemplateRenderer templateRender = new TemplateRenderer(templateHandle);
            templateRenderers.add(templateRender);
        }

        // 将Empty Feature Ability放在列表第一位置
        Collections.sort(templateRenderers, (template1, template2) -> {
            // Any title containing Empty Feature Ability sorts before titles that do not, and all
            // other pairs compare equal. Collections.sort is stable, so [A, Empty Feature Ability,
            // B] becomes [Empty Feature Ability, A, B] and the rest keep their relative order.
            String title1 = template1.getTemplateHandle().getMetadata().getTitle();
            String title2 = template2.getTemplateHandle().getMetadata().getTitle();
            if (title1.contains(MODULE_NAME_EMPTY_FEATURE_ABILITY)
                    && !title2.contains(MODULE_NAME_EMPTY_FEATURE_ABILITY)) {
                return -1;
            }
            if (title2.contains(MODULE_NAME_EMPTY_FEATURE_ABILITY)
                    && !title1.contains(MODULE_NAME_EMPTY_FEATURE_ABILITY)) {
                return 1;
            }
            return 0;
        });

        // Drops renderers without a handle, and drops the native C++ template (exact title match)
        // when C++ templates are disabled.
        templateRenderers.removeIf(render -> {
            TemplateHandle handle = render.getTemplateHandle();
            if (handle == null) {
                return true;
            }
            TemplateMetadata metadata = handle.getMetadata();
            String templateName = metadata.getTitle();

            return !enableCPPTemplate &&
                    ProjectMgmtBundle.message("template.native.c++.name").equals(metadata.getTitle());
        });
        return templateRenderers;
    }

    /**
     * Turns a template's comma-separated form factor ids into display names for the lite wearable,
     * wearable and smart vision form factors, leaving other tokens unchanged. refreshGallery
     * compares the result with device names, so ids and names must line up.
     */
    private static String[] replaceDeviceName(String formFactor) {
        String[] supportDevices = formFactor.split(COMMA);
        for (int i = 0; i < supportDevices.length; i++) {
            if (FormFactor.LITE_WEARABLE.id.equals(supportDevices[i])) {
                supportDevices[i] = FormFactor.LITE_WEARABLE.name;
            } else if (FormFactor.WEARABLE.id.equals(supportDevices[i])) {
                supportDevices[i] = FormFactor.WEARABLE.name;
            } else if (FormFactor.SMART_VISION.id.equals(supportDevices[i])) {
                supportDevices[i] = FormFactor.SMART_VISION.name;
            }
        }
        return supportDevices;
    }

    /**
     * refresh template for ui
     *
     * @param devices           device collection
     * @param templateGallery   template gallery container
     * @param project           which project should be refresh
     * @param enableCPPTemplate use support cpp or not
     */
    public static void refreshGallery(ArrayList<Device> devices, final Gallery<TemplateRenderer> templateGallery,
                                       Project project, final boolean enableCPPTemplate) {
        // allRenders can hold the same template more than once when several selected devices
        // support it; only the multi-device branch removes those repeats.
        List<TemplateRenderer> allRenders = new ArrayList<>();
        final List<TemplateRenderer> targetRenders = new ArrayList<>();
        final Set<String> selectedDevices = new HashSet<>();
        final Set<String> crossDeviceTemplates = new HashSet<>();

        //从当前所选的设备列表中找到所有支持的模板
        devices.stream().filter(Device::isSelected).forEach(device -> {
            allRenders.addAll(filterTemplateRenders(device.getFormFactor(), enableCPPTemplate));
            selectedDevices.add(device.getName());
        });

        // With a device count other than one, a template is kept only when its form factor lists
        // every selected device. crossDeviceTemplates.add returns false for a title already seen,
        // so only the first renderer per title survives. Example: with {Phone, TV} selected,
        // "Phone,TV" passes once and "Phone" is rejected. With no device selected, allRenders is
        // empty, so nothing is kept.
        if (selectedDevices.size() != 1) {
            // 若所选设备数不为1，则显示公共模板
            targetRenders.addAll(allRenders.stream().filter(render -> {
                String formFactor = render.getTemplateHandle().getMetadata().getFormFactor();
                if (formFactor == null) {
                    return false;
                }
                String templateName = render.getTemplateHandle().getMetadata().getTitle();

                String[] supportDevices = replaceDeviceName(formFactor);
                Set<String> templateSupportDevices = new HashSet<>(Arrays.asList(supportDevices));

                //跨设备的场景下，还需要剔除重复项
                return templateSupportDevices.containsAll(selectedDevices)
                    && crossDeviceTemplates.add(templateName);
            }).collect(Collectors.toList()));
        } else {
            // 只选中一个设备，则显示此设备所支持的全部模板
            targetRenders.addAll(allRenders);
        }

        // contains here tests for a substring of the whole comma-separated message, so any
        // renderer text that appears inside that string is removed. The Java library is only
        // offered on the non-C++ path, and only when canCreateLibrary accepts the selected
        // devices; an empty selection fails that check.
        if (enableCPPTemplate && !selectedDevices.isEmpty()) {
            targetRenders.removeIf(render -> ProjectMgmtBundle.message("template.blank.names").contains(
                render.toString()));
        } else {
            if (canCreateLibrary(selectedDevices)) {
                targetRenders.add(new TemplateRenderer(createJavaLibraryModule()));
            }
        }
        // Project-based filtering needs a project, a non-empty selection (canShielding reads the
        // first element) and C++ templates switched off.
        if (!enableCPPTemplate && null != project && !selectedDevices.isEmpty()) {
            String[] selectedArray = selectedDevices.toArray(new String[0]);
            String[] deviceTypeArray = getEntryDeviceType(project);
            // Sorting both arrays makes the comparison independent of order. If the selection
            // differs from the entry module's device types, No Ability is hidden; that includes a
            // project without an entry module, which yields an empty array.
            Arrays.sort(selectedArray);
            Arrays.sort(deviceTypeArray);
            if (!Arrays.equals(selectedArray, deviceTypeArray)) {
                // The test is whether the renderer text is a substring of "No Ability", not
                // whether it equals it.
                targetRenders.removeIf(render -> MODULE_NAME_NO_ABILITY.contains(render.toString()));
            }

            // Input Feature Ability is hidden when some module is an input module or already
            // targets the first selected device type.
            if (canShielding(project, selectedDevices)) {
                targetRenders.removeIf(render -> MODULE_NAME_INPUT_FEATURE_ABILITY.contains(
                    render.toString()));
            }

            // Unlike the two checks above, this is an exact match against the list entries.
            targetRenders.removeIf(render -> MODULE_EXCLUDE_TEMPLATES.contains(
                    render.toString()));
        }

        // The model is replaced as a whole, and the first item is preselected; after sorting, that
        // is Empty Feature Ability when it is present.
        templateGallery.setModel(JBList.createDefaultListModel(targetRenders));
        templateGallery.setSelectedIndex(0);
    }

    /**
     * 查找NewHarmonyModule模板
     *
     * @return template file, or null if not found
     */
    public static File populateFormFactors() {
        // Scans the Application category and returns the first entry whose file name equals
        // NEW_HARMONY_TEMPLATE_NAME.
        TemplateManager manager = TemplateManager.getInstance();
        List<File> applicationTemplates = manager.getTemplatesInCategory("Application");

        for (File file : applicationTemplates) {
            if (file.getName().equals(NEW_HARMONY_TEMPLATE_NAME)) {
                return file;
            }
        }

        return null;
    }

    /**
     * create ace template gallery
     *
     * @param wizard          wizard
     * @param devices         devices collection
     * @param project         target project
     * @param enableCPPTemplate use support or not
     *
     * @return template list
     */
    public static Gallery<TemplateRenderer> createGallery(@NotNull final ModelWizard.Facade wizard,
                                                          ArrayList<Device> devices,
                                                          Project project,
                                                          final boolean enableCPPTemplate) {
        List<TemplateRenderer> defaultRenders = new ArrayList<>();

        // Each cell takes its image and label from the renderer.
        Gallery<TemplateRenderer> templateGallery =
                new Gallery<TemplateRenderer>(TemplateRenderer::getImage, TemplateRenderer::getImageLabel, false);
        templateGallery.setBackground(JBColor.WHITE);
        // Firing the gallery's default action moves the wizard to its next step.
        templateGallery.setDefaultAction(new AbstractAction() {
            private static final long serialVersionUID = -1518094064389514317L;

            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                wizard.goForward();
            }
        });

        // Unlike refreshGallery, the form factor is looked up from the device name, and templates
        // shared by several devices are not merged.
        devices.stream().filter(Device::isSelected).forEach(device -> defaultRenders.addAll(
                filterTemplateRenders(FormFactor.get(device.getName()), enableCPPTemplate)));

        if (enableCPPTemplate) {
            defaultRenders.removeIf(render -> ProjectMgmtBundle.message("template.blank.names").contains(
                render.toString()));
        } else {
            // On the non-C++ path the Java library is always appended here, with no
            // canCreateLibrary check, and exact-name exclusions are applied.
            defaultRenders.add(new TemplateRenderer(createJavaLibraryModule()));

            defaultRenders.removeIf(render -> MODULE_EXCLUDE_TEMPLATES.contains(
                    render.toString()));

            if (null != project) {
                String[] deviceTypeArray = getEntryDeviceType(project);
                if (null != deviceTypeArray && deviceTypeArray.length > 0) {
                    // No Ability stays only when the entry module declares exactly one device type
                    // and that type equals the phone display name; two or more types, or a single
                    // other type, remove it.
                    if (deviceTypeArray.length > 1
                            || (deviceTypeArray.length == 1
                            && !deviceTypeArray[0].equals(
                            ProjectMgmtBundle.message("formfactor.phone.display.name")))) {
                        defaultRenders.removeIf(
                            render -> MODULE_NAME_NO_ABILITY.contains(render.toString()));
                    }

                    // A one-element set holding the config value "phone" stands in for the
                    // selection, so canShielding compares module device types against "phone".
                    final Set<String> selectedDevices = new HashSet<>();
                    selectedDevices.add(DEVICE_TYPE_PHONE_FROM_CONFIG);
                    if (canShielding(project, selectedDevices)) {
                        defaultRenders.removeIf(render -> MODULE_NAME_INPUT_FEATURE_ABILITY
                                .contains(render.toString()));
                    }
                }
            }
        }
        templateGallery.setModel(JBList.createDefaultListModel(defaultRenders));
        templateGallery.setSelectedIndex(0);
        return templateGallery;
    }

    /**
     * create java only library
     *
     * @return java library template handle, or null if not found
     */
    public static TemplateHandle createJavaLibraryModule() {
        // Looks up template files under Application for the Java library display name and uses the
        // entry keyed "default"; returns null only when the lookup gives no map.
        Map<String, File> libraryTemplates = TemplateManager.getInstance().getTemplateFile(
            "Application", ProjectMgmtBundle.message("formfactor.javalibrary.display.name"));
        if (libraryTemplates != null) {
            return new TemplateHandle(libraryTemplates.get("default"));
        }
        return null;
    }

    /**
     * 创建设备图标
     *
     * @param deviceList  device collection
     * @param devicesName device name collection
     *
     * @return panel using SpringLayout
     */
    public static JPanel createDeviceGallery(ArrayList<Device> deviceList, List<String> devicesName) {
        // Preferred width is (91 + 25) * n + 25 and height is 91 + 10 + 24 = 125, both scaled by
        // JBUI. For example, three devices give a width of 373 before scaling.
        JPanel modulePanel = new JPanel();
        modulePanel.setBackground(JBColor.WHITE);
        SpringLayout layout = new SpringLayout();
        modulePanel.setLayout(layout);
        addLayoutConstraint(devicesName, deviceList, layout, modulePanel);

        modulePanel.setPreferredSize(
                JBUI.size((DEVICE_ICON_WIDTH + PADDING_TO_CONTAINER_WEST) * devicesName.size()
                                + PADDING_TO_CONTAINER_WEST,
                        DEVICE_ICON_WIDTH + (PADDING_TO_CONTAINER_NORTH + 24)));
        return modulePanel;
    }

    /**
     * Makes one Device per name and adds it both to the panel and to the caller's list, which the
     * gallery methods later filter by isSelected. The second constructor argument is true only for
     * the phone display name.
     */
    private static void addLayoutConstraint(List<String> names, ArrayList<Device> deviceList,
                                            SpringLayout layout, JPanel modulePanel) {
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            Device device = new Device(name,
                    ProjectMgmtBundle.message("formfactor.phone.display.name").equals(name), true);
            modulePanel.add(device);
            deviceList.add(device);

            // The left edge is scale(91) * i + scale(25) * (i + 1), so unscaled icons start at 25,
            // 141, 257 and so on, each 116 apart. The top offset of 10 is not passed through
            // JBUIScale.
            layout.putConstraint(SpringLayout.WEST, device,
                    JBUIScale.scale(DEVICE_ICON_WIDTH) * i + JBUIScale.scale(PADDING_TO_CONTAINER_WEST)
                            * (i + 1), SpringLayout.WEST, modulePanel);
            layout.putConstraint(SpringLayout.NORTH, device, PADDING_TO_CONTAINER_NORTH,
                    SpringLayout.NORTH, modulePanel);
        }
    }

    /**
     * count distinct module types of the selected devices
     *
     * @param devices devices
     * @param project project
     *
     * @return the number of distinct module types
     */
    public static int getModuleTypes(ArrayList<Device> devices, Project project) {
        // Counts distinct values of calculateModuleType over the names of the selected devices, so
        // devices that share a module type count once; an empty selection gives 0.
        return devices.stream().filter(Device::isSelected)
                .map(d -> CommonProjectUtil.calculateModuleType(project, d.getName()))
                .collect(Collectors.toSet()).size();
    }

    /**
     * entry module deviceType add name
     *
     * @param myProject myProject
     *
     * @return deviceType
     */
    public static String[] getEntryDeviceType(Project myProject) {
        // Uses the first module named "entry". An invalid config file or a missing entry module
        // yields an empty array, never null.
        Module[] modules = ModuleManager.getInstance(myProject).getModules();
        for (Module module : modules) {
            if (ModuleUtil.getModuleName(module).equals(MODULE_NAME_ENTRY)) {
                File file = ConfigJsonManager.getConfigJsonFile(ModuleUtil.getModulePath(module));
                if (!CommonProjectUtil.validConfigJsonFile(file)) {
                    return new String[0];
                }

                String deviceType =
                    com.huawei.tools.idea.json.ConfigJsonManager.INSTANCE.getDeviceType(file);
                // Config values wearable, car and tv are replaced by display names so they can be
                // compared with device names; other values, including phone, stay as the raw
                // config string.
                String[] deviceTypeArray = deviceType.split(COMMA);

                for (int i = 0; i < deviceTypeArray.length; i++) {
                    if (deviceTypeArray[i].equals(DEVICE_TYPE_WEARABLE_FROM_CONFIG)) {
                        deviceTypeArray[i] = ProjectMgmtBundle.message("formfactor.wearable.display.name");
                    } else if (deviceTypeArray[i].equals(DEVICE_TYPE_CAR_FROM_CONFIG)) {
                        deviceTypeArray[i] = ProjectMgmtBundle.message("formfactor.car.display.name");
                    } else if (deviceTypeArray[i].equals(DEVICE_TYPE_TV_FROM_CONFIG)) {
                        deviceTypeArray[i] = ProjectMgmtBundle.message("formfactor.tv.display.name");
                    }
                }

                return deviceTypeArray;
            }
        }

        return new String[0];
    }

    /**
     * select whether a device type can be shielding
     *
     * @param project         project
     * @param selectedDevices selectedDevices
     *
     * @return {@code true} if shielding: otherwise, {@code false}
     */
    private static boolean canShielding(Project project, Set<String> selectedDevices) {
        // Returns true on the first module with a valid config that is an input module, or whose
        // whole deviceType string equals the first selected device ignoring case. A value such as
        // "phone,tv" does not equal "phone". The first element comes from a HashSet, so with
        // several devices it is arbitrary, and an empty set makes next() throw
        // NoSuchElementException; both callers pass a non-empty set.
        Module[] modules = ModuleManager.getInstance(project).getModules();
        for (Module module : modules) {
            // 若当前模块的deviceType和所选的相同或者为inputmethod服务，则不展示Input Feature Ability(Java)
            File file = ConfigJsonManager.getConfigJsonFile(ModuleUtil.getModulePath(module));

            if (!CommonProjectUtil.validConfigJsonFile(file)) {
                continue;
            }

            String deviceType =
                com.huawei.tools.idea.json.ConfigJsonManager.INSTANCE.getDeviceType(file);
            boolean isInputModule =
                com.huawei.tools.idea.json.ConfigJsonManager.INSTANCE.isInputModule(file);
            if (isInputModule || deviceType.equalsIgnoreCase(selectedDevices.iterator().next())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 是否满足创建Java库的条件
     *
     * @param selectedDevices selectedDevices
     *
     * @return {@code true} if a java library can be created: otherwise, {@code false}
     */

    private static boolean canCreateLibrary(final Set<String> selectedDevices) {
        // A library is allowed only for a non-empty selection that contains none of the lite
        // wearable, smart vision or router display names.
        if (selectedDevices.isEmpty()) {
            return false;
        }

        boolean isWearableLite = selectedDevices.contains(FormFactor.LITE_WEARABLE.name);
        boolean isVision = selectedDevices.contains(FormFactor.SMART_VISION.name);
        boolean isRouter = selectedDevices.contains(FormFactor.ROUTER.name);

        if (isWearableLite || isVision || isRouter) {
            return false;
        }

        return true;
    }
}
