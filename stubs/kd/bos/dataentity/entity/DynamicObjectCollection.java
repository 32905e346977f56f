/** Stand-in for the host platform: not the platform's code, only what this module calls. */
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    private final DynamicObjectType type;

    public DynamicObjectCollection(DynamicObjectType type) {
        this.type = type;
    }

    /** The type of the rows the collection holds. */
    public DynamicObjectType getDynamicObjectType() {
        return type;
    }
}
