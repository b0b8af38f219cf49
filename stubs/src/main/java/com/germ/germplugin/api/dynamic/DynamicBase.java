package com.germ.germplugin.api.dynamic;

/** Stand-in for GermPlugin's DynamicBase: the base of every dynamic GUI element, named by its index name. */
public abstract class DynamicBase implements Cloneable {

    private String indexName;

    public String getIndexName() {
        return indexName;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }
}
