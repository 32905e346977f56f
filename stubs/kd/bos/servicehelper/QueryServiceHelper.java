/** Stand-in for the host platform: not the platform's code, only what this module calls. */
package kd.bos.servicehelper;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    /** Flat rows with only the named fields, a reference given as its id. */
    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType(entityName));
        for (DynamicObject found : Store.find(entityName, filters)) {
            DynamicObject row = new DynamicObject(rows.getDynamicObjectType());
            for (String field : selectFields.split(",")) {
                Object value = found.get(field);
                row.set(field, value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
            }
            rows.add(row);
        }
        return rows;
    }
}
