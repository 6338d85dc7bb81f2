package com.lemon.faceu.common.model;

/**
 * A downloaded resource; type 0 is unpacked under RESOURCE_DIR/id_version.
 */
public class ResourceInfo {
    long id;
    int type;
    int version;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }
}
