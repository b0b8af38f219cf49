package io.dalronia.tintensifyplus.config.mapper;

import io.dalronia.aoitoriproject.config.ConfigProperties;
import lombok.Data;
import lombok.ToString;

/**
 * 其它物品映射器，"其它物品"目录下的每一个顶层键对应一个
 */
@ConfigProperties
@Data
@ToString(callSuper = true)
public class MiscMapper {

    // 索引
    public String index;
}
