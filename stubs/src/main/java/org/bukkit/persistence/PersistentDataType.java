// Stand-in for the Bukkit API.
package org.bukkit.persistence;

public final class PersistentDataType<P, C> {
    /**
     * Only the STRING type exists here.
     */
    public static final PersistentDataType<String, String> STRING = new PersistentDataType<>(String.class);

    private final Class<C> complexType;

    private PersistentDataType(Class<C> complexType) {
        this.complexType = complexType;
    }

    public Class<C> getComplexType() {
        return complexType;
    }
}
