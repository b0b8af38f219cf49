package io.dalronia.aoitoriwarehouse;

/** Stand-in for the AoitoriWarehouse plug-in: hands out its API. */
public final class AoitoriWarehouse {

    public static final AoitoriWarehouseAPI aoitoriWarehouseAPI = new AoitoriWarehouseAPI();

    private AoitoriWarehouse() {
    }
}
