/*
 * Extends the GermPlugin GUI screen so a screen can be built from a named section of a YAML
 * configuration, and so posted data is printed to standard output. create looks up the section
 * whose path equals guiName and passes the name and that section to the copy constructor.
 */
package io.dalronia.tintensifyplus.core;

import com.germ.germplugin.api.dynamic.gui.GermGuiScreen;

import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class GermGuiScreenTest extends GermGuiScreen {

    public static GermGuiScreen create(String guiName, YamlConfiguration yamlConfiguration){

        return new GermGuiScreenTest(guiName,yamlConfiguration.getConfigurationSection(guiName));
    }
    /**
     * 复制构造
     *
     * @param guiName    gui名称
     * @param srcSection gui配置
     */
    protected GermGuiScreenTest(String guiName, ConfigurationSection srcSection) {
        super(guiName, srcSection);
    }

    public GermGuiScreenTest(String guiName) {
        super(guiName);
    }

    protected GermGuiScreenTest(String guiName, boolean addOptions) {
        super(guiName, addOptions);
    }

    @Override
    public void onReceivePost(String path, Map<String, Object> contentMap, Map<String, Object> responseMap) {
        System.out.println(path);
        contentMap.forEach((k,v) -> {
            System.out.println(k + ": " + v);
        });
        responseMap.put("status","OK");
    }
}
