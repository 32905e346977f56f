/** Stand-in for the host platform: not the platform's code, only what this module calls. */
package kd.bos.dataentity.entity;

/** The type of a row: the entity name, or the name of the collection that holds the row. */
public class DynamicObjectType {
    private final String name;

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
