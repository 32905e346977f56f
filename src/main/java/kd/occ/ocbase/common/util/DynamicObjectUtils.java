/*
 * Reads primary keys of platform rows as long values, either of the row itself or of the row a
 * property references, with 0 for an unset reference.
 */
package kd.occ.ocbase.common.util;

import kd.bos.dataentity.entity.DynamicObject;

public class DynamicObjectUtils {

    public static long getPkValue(DynamicObject obj) {
        return ((Number) obj.getPkValue()).longValue();
    }

    /**
     * @description 属性引用对象的主键，未引用时为 0
     */
    public static long getPkValue(DynamicObject obj, String property) {
        DynamicObject ref = obj.getDynamicObject(property);
        return ref == null ? 0L : getPkValue(ref);
    }
}
