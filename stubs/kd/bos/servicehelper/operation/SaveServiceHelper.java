/** Stand-in for the host platform: not the platform's code, only what this module calls. */
package kd.bos.servicehelper.operation;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;

public class SaveServiceHelper {
    public static void save(DynamicObject[] dataEntities) {
        for (DynamicObject row : dataEntities) {
            Store.save(row);
        }
    }
}
