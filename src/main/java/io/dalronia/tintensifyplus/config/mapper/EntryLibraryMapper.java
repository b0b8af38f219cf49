/*
 * Holds an entry library bound from configuration: entry-amount weights as two levels of string
 * maps under one key, and lists of entries under another, with Lombok generating getters and
 * toString.
 */
package io.dalronia.tintensifyplus.config.mapper;

import io.dalronia.aoitoriproject.config.ConfigProperties;
import io.dalronia.aoitoriproject.config.ConfigProperty;
import io.dalronia.aoitoriproject.config.NotNullProperties;
import lombok.Getter;
import lombok.ToString;

import java.util.LinkedHashMap;
import java.util.List;

@ConfigProperties
@NotNullProperties
@ToString(callSuper = true)
@Getter
public class EntryLibraryMapper {
    public String index;

    @ConfigProperty(values = "词条数目权重")
    public LinkedHashMap<String, LinkedHashMap<String, String>> entryAmountWeights;
    @ConfigProperty(values = "词条库")
    public LinkedHashMap<String, List<String>> entryLibrary;
}
