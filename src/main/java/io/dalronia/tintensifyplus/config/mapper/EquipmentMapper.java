/*
 * Binds one equipment entry from configuration into nested objects: the item, its drawing,
 * star-gathering tiers, named evolutions, and an evolution stone that may have its own drawing.
 * The config library fills fields from their @ConfigProperty keys, and @Run methods then derive
 * values. Item.run strips the quality placeholders from the internal name into
 * originalInternalName. supplementInternalName runs after item and uses that stripped name to fill
 * any drawing or stone names left null. GatherStar computes its highest star from its attribute
 * keys, and the item drops it when no cost is configured.
 */
package io.dalronia.tintensifyplus.config.mapper;

import io.dalronia.aoitoriproject.config.ConfigProperties;
import io.dalronia.aoitoriproject.config.ConfigProperty;
import io.dalronia.aoitoriproject.config.GetFoldMapping;
import io.dalronia.aoitoriproject.config.GetMapping;
import io.dalronia.aoitoriproject.config.Inject;
import io.dalronia.aoitoriproject.config.NonConfigProperty;
import io.dalronia.aoitoriproject.config.NotNullProperties;
import io.dalronia.aoitoriproject.config.NullableProperty;
import io.dalronia.aoitoriproject.config.Run;
import lombok.Getter;
import lombok.ToString;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;

@ConfigProperties
@NotNullProperties
@ToString(callSuper = true)
public class EquipmentMapper {

    @Getter
    public String index;

    /**
     * Drawing used to craft the item; any names left null here are filled by
     * supplementInternalName.
     */
    @GetFoldMapping
    @ConfigProperty(values = "图纸")
    @Getter
    public Drawing drawing;

    @GetFoldMapping
    @ConfigProperty(values = "物品")
    @Getter
    public Item item;

    /**
     * Runs after item, so originalInternalName is already set. Each name is filled only when null,
     * so configured names are kept. Example: an item internal name "%品质名称%Blade" gives "Blade", so
     * a missing drawing internal name becomes "%品质_去颜色符号%Blade图纸".
     */
    @Run(after = "item")
    private void supplementInternalName() {
        if (this.drawing.internalName == null) {
            this.drawing.internalName = "%品质_去颜色符号%" + item.getOriginalInternalName() + "图纸";
        }
        if (this.drawing.itemName == null) {
            this.drawing.itemName = "%品质名称%" + item.getOriginalInternalName() + "图纸";
        }
        // The stone's defaults use the same stripped item name with a different suffix, so
        // drawing, stone and stone-drawing names differ only by their suffix.
        Item.EvolutionStone evolutionStone = item.getEvolutionStone();
        if (evolutionStone.internalName == null) {
            evolutionStone.internalName = "%品质_去颜色符号%" + item.getOriginalInternalName() + "进化石";
        }
        if (evolutionStone.itemName == null) {
            evolutionStone.itemName = "%品质名称%" + item.getOriginalInternalName() + "进化石";
        }
        // The stone's drawing is nullable; an absent one gets no default names.
        Drawing drawing = evolutionStone.getDrawing();
        if (drawing != null && drawing.internalName == null) {
            drawing.internalName = "%品质_去颜色符号%" + item.getOriginalInternalName() + "进化石图纸";
        }
        if (drawing != null && drawing.itemName == null) {
            drawing.itemName = "%品质名称%" + item.getOriginalInternalName() + "进化石图纸";
        }
    }

    // 品质
    @ToString
    public enum Quality {
        /**
         * Priorities run from -1 for DEFAULT up to 4 for LEGENDARY; mappingName is the text
         * matched by getQualityByMappingName.
         */
        DEFAULT(-1, "缺省"),
        COMMON(0, "普通"),
        RARE(1, "稀有"),
        EPIC(2, "精致"),
        PERFECT(3, "完美"),
        LEGENDARY(4, "传说");

        @ToString.Include
        @Getter
        public int priority;

        @ToString.Include
        @Getter
        public String mappingName;

        /**
         * Scans values() in order. An unmatched priority such as 5 returns null instead of
         * throwing, so callers must check the result.
         */
        public static Quality getQualityByPriority(int priority) {
            for (Quality value : Quality.values()) {
                if (value.getPriority() == priority) {
                    return value;
                }
            }
            return null;
        }

        /**
         * Unlike the priority lookup, an unknown name throws IllegalArgumentException carrying
         * that name. A null name also throws, because equals(null) is false for every constant.
         */
        public static Quality getQualityByMappingName(String mappingName) {
            for (Quality value : Quality.values()) {
                if (value.mappingName.equals(mappingName)) {
                    return value;
                }
            }
            throw new IllegalArgumentException(mappingName);
        }

        Quality(int priority, String mappingName) {
            this.priority = priority;
            this.mappingName = mappingName;
        }
    }

    // 装备类型
    @ToString
    public enum EquipmentType {
        /**
         * Materials are shared across types: every weight class of helmet uses DIAMOND_HELMET, and
         * STAFF, KNIFE, SWORD and SPEAR all use DIAMOND_SWORD. A Material alone therefore cannot
         * identify a type; only BOW has one of its own.
         */
        LIGHT_HELMET("轻型头盔", Material.DIAMOND_HELMET),
        LIGHT_CHESTPLATE("轻型胸甲", Material.DIAMOND_CHESTPLATE),
        LIGHT_LEGGINGS("轻型护腿", Material.DIAMOND_LEGGINGS),
        LIGHT_BOOTS("轻型靴子", Material.DIAMOND_BOOTS),
        MEDIUM_HELMET("中型头盔", Material.DIAMOND_HELMET),
        MEDIUM_CHESTPLATE("中型胸甲", Material.DIAMOND_CHESTPLATE),
        MEDIUM_LEGGINGS("中型护腿", Material.DIAMOND_LEGGINGS),
        MEDIUM_BOOTS("中型靴子", Material.DIAMOND_BOOTS),
        HEAVY_HELMET("重型头盔", Material.DIAMOND_HELMET),
        HEAVY_CHESTPLATE("重型胸甲", Material.DIAMOND_CHESTPLATE),
        HEAVY_LEGGINGS("重型护腿", Material.DIAMOND_LEGGINGS),
        HEAVY_BOOTS("重型靴子", Material.DIAMOND_BOOTS),
        STAFF("法杖", Material.DIAMOND_SWORD),
        KNIFE("刀", Material.DIAMOND_SWORD),
        SWORD("剑", Material.DIAMOND_SWORD),
        BOW("弓", Material.BOW),
        SPEAR("枪", Material.DIAMOND_SWORD);

        @ToString.Include
        public String mappingName;

        @ToString.Include
        public Material material;

        EquipmentType(String mappingName, Material material) {
            this.mappingName = mappingName;
            this.material = material;
        }
    }

    @NotNullProperties
    // 图纸
    public static class Drawing {
        @ConfigProperty(values = "内部名")
        @Getter
        String internalName;

        @ConfigProperty(values = "物品名")
        @Getter
        String itemName;

        @ConfigProperty(values = "合成物品")
        @Getter
        String forgingItem;

        @ConfigProperty(values = "配方")
        @Getter
        LinkedHashMap<Quality, List<String>> material;

        @ConfigProperty(values = "消耗金币")
        @Getter
        String consumeMoney;

        @ConfigProperty(values = "成功概率")
        @Getter
        String successProbability;

        @ConfigProperty(values = "职业")
        @Getter
        String race;

        @ConfigProperty(values = "获取途径")
        @Getter
        LinkedHashMap<String, List<String>> acquisitionMethods;

        @ConfigProperty(values = "物品描述")
        @Getter
        LinkedHashMap<String, List<String>> itemDescription;

        @ConfigProperty(values = "回收价值")
        @Getter
        String recoveryValue;

        @ConfigProperty(values = "回收提供非绑定金币")
        @NullableProperty
        @Getter
        String recoveryReturnFreeMoney;
    }

    @NotNullProperties
    @ToString(callSuper = true)
    public static class Item {

        @ConfigProperty(values = "内部名")
        @Getter
        String internalName;

        /**
         * Not read from config; run derives it once internalName is bound, and
         * supplementInternalName reads it afterwards.
         */
        @NonConfigProperty
        @Getter
        String originalInternalName;

        @ConfigProperty(values = "物品名")
        @Getter
        String itemName;

        @ConfigProperty(values = "类型")
        @Getter
        EquipmentType itemType;

        @ConfigProperty(values = "卷轴上限")
        @Getter
        String maxScroll;

        @ConfigProperty(values = "初始天赋")
        @Getter
        String initialTalent;

        @ConfigProperty(values = "宝石槽位")
        @Getter
        String gemSlots;

        @ConfigProperty(values = "等级限制")
        @Getter
        String levelLimit;

        @ConfigProperty(values = "初始属性")
        @Getter
        LinkedHashMap<Quality, LinkedHashMap<String, String>> initialAttributes;

        @ConfigProperty(values = "描述")
        @Getter
        List<String> describe;

        @ConfigProperty(values = "回收价值")
        @Getter
        String recoverValue;

        @ConfigProperty(values = "回收提供非绑定金币")
        @NullableProperty
        @Getter
        String recoveryReturnFreeMoney;

        @GetFoldMapping
        @ConfigProperty(values = "聚星")
        @Getter
        GatherStar gatherStar;

        /**
         * Evolution entries keyed by their config names, kept in file order by the LinkedHashMap.
         */
        @GetMapping
        @ConfigProperty(values = "进化")
        @Getter
        LinkedHashMap<String, Evolution> evolutions;

        @GetFoldMapping
        @ConfigProperty(values = "进化石")
        @Getter
        EvolutionStone evolutionStone;

        @Run(after = "internalName")
        void run() {
            // Removes each of the four quality placeholders wherever it appears, so
            // "%品质+1_去颜色符号%Blade" becomes "Blade". Any other placeholder is left in place.
            originalInternalName = internalName.replace("%品质名称%", "")
                    .replace("%品质_去颜色符号%", "")
                    .replace("%品质序号%", "")
                    .replace("%品质+1_去颜色符号%", "");
        }

        // 未配置消耗金币时视为不可聚星
        @Run(after = "gatherStar")
        void dropGatherStarWithoutCost() {
            // After this step, gatherStar is null whenever no cost was configured, so every reader
            // of getGatherStar must handle null.
            if (gatherStar.getConsumeMoney() == null) {
                gatherStar = null;
            }
        }

        @NotNullProperties
        @ToString(callSuper = true)
        // 聚星
        public static class GatherStar {
            @ConfigProperty(values = "消耗金币")
            @Getter
            String consumeMoney;

            @ConfigProperty(values = "成功概率")
            @Getter
            String successProbability;

            @ConfigProperty(values = "属性")
            @Getter
            LinkedHashMap<String, LinkedHashMap<String, String>> attributes;

            @ConfigProperty(values = "道具需求")
            @Getter
            LinkedHashMap<String, String> materialRequirement;

            /**
             * Stays -1 until run sees a key, so an empty attributes map leaves it at -1.
             */
            @ToString.Include
            @NonConfigProperty
            @Getter
            int maxStar = -1;

            // 将文本中的聚星等级占位符替换为当前星数
            public String replaceGatherStar(String string, int nowStar) {
                // Replaces every occurrence of the placeholder, so "Star %聚星等级%" with nowStar 3
                // gives "Star 3".
                return string.replace("%聚星等级%", String.valueOf(nowStar));
            }

            // 获取当前聚星等级对应的聚星属性
            public LinkedHashMap<String, String> getAttribute(int nowStar) {
                // A key is either a single star such as "4" or an inclusive range such as "2-5".
                // The first match in insertion order wins, so overlapping keys resolve to the
                // earlier one. With keys "1" and "2-5", nowStar 3 returns the "2-5" map and
                // nowStar 6 returns null. A non-numeric key throws NumberFormatException.
                for (Map.Entry<String, LinkedHashMap<String, String>> entry : attributes.entrySet()) {
                    String key = entry.getKey();
                    String[] split = key.split("-");
                    if (split.length == 1) {
                        int start = Integer.parseInt(split[0]);
                        if (start == nowStar) {
                            return entry.getValue();
                        }
                    } else {
                        int start = Integer.parseInt(split[0]);
                        int end = Integer.parseInt(split[1]);
                        if (start <= nowStar && end >= nowStar) {
                            return entry.getValue();
                        }
                    }
                }
                return null;
            }

            public String getRequirements(int nowStar) {
                // Every key must be an inclusive range "A-B", because a bare number gives one
                // split part and split[1] then throws ArrayIndexOutOfBoundsException. Returns the
                // value of the first range that covers nowStar, or null if no range does.
                for (Map.Entry<String, String> entry : this.materialRequirement.entrySet()) {
                    String range = entry.getKey();
                    String[] split = range.split("-");
                    int start = Integer.parseInt(split[0]);
                    int end = Integer.parseInt(split[1]);
                    if (start <= nowStar && end >= nowStar) {
                        return entry.getValue();
                    }
                }
                return null;
            }

            @Run
            void run() {
                // 此处收集该聚星物品的最大星数
                for (Map.Entry<String, LinkedHashMap<String, String>> entry : this.attributes.entrySet()) {
                    String key = entry.getKey();
                    String[] split = key.split("-");
                    if (split.length == 1) {
                        int start = Integer.parseInt(split[0]);
                        if (maxStar < start) {
                            maxStar = start;
                        }
                    } else {
                        int end = Integer.parseInt(split[1]);
                        if (maxStar < end) {
                            maxStar = end;
                        }
                    }
                }
            }
        }

        // 进化
        @NotNullProperties
        @ToString(callSuper = true)
        public static class Evolution {
            /**
             * All requirements and the resulting equipment are held as raw strings; nothing in
             * this class parses or checks them.
             */
            @ConfigProperty(values = "聚星要求")
            @Getter
            String gatherStarRequirement;

            @ConfigProperty(values = "卷轴要求")
            @Getter
            String scrollRequirement;

            @ConfigProperty(values = "消耗金币")
            @Getter
            String consumeMoney;

            @ConfigProperty(values = "提示")
            @Getter
            String tips;

            @ConfigProperty(values = "装备需求")
            @Getter
            String requiredEquipment;

            @ConfigProperty(values = "材料需求")
            @Getter
            String materialRequirement;

            @ConfigProperty(values = "得到装备")
            @Getter
            String getEquipment;
        }

        // 进化石
        @NotNullProperties
        @ToString(callSuper = true)
        public static class EvolutionStone {
            /**
             * Annotated to receive the enclosing Item object rather than a config value.
             */
            @Inject(type = Inject.InjectionType.PARENT_OBJECT)
            @Getter
            Item itemMapper;

            @ConfigProperty(values = "内部名")
            @Getter
            String internalName;

            @ConfigProperty(values = "物品名")
            @Getter
            String itemName;

            @ConfigProperty(values = "获取途径")
            @Getter
            LinkedHashMap<String, List<String>> acquisitionMethods;

            @ConfigProperty(values = "物品描述")
            @Getter
            LinkedHashMap<String, List<String>> itemDescription;

            @ConfigProperty(values = "回收价值")
            @Getter
            String recoveryValue;

            @ConfigProperty(values = "回收提供非绑定金币")
            @NullableProperty
            @Getter
            String recoveryReturnFreeMoney;

            /**
             * Marked nullable, so it may stay null; supplementInternalName fills names on it only
             * when it is present.
             */
            @ConfigProperty(values = "图纸")
            @GetFoldMapping
            @Getter
            @NullableProperty
            public Drawing drawing;
        }
    }
}
