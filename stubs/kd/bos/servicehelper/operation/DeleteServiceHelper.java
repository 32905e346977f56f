/** Stand-in for the host platform: not the platform's code, only what this module calls. */
package kd.bos.servicehelper.operation;

import host.Store;
import kd.bos.orm.query.QFilter;

public class DeleteServiceHelper {
    public static void delete(String entityName, QFilter[] filters) {
        Store.table(entityName).removeAll(Store.find(entityName, filters));
    }
}
