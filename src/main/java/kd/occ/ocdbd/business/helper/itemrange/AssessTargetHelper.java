/*
 * Builds the item filter for one assessment target. It loads the target row, and if its item range
 * flag is off it returns a filter that every row passes. Otherwise it returns a filter that keeps
 * rows whose entry item id is one of the items referenced by the range rows.
 */
package kd.occ.ocdbd.business.helper.itemrange;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.occ.ocbase.common.util.DynamicObjectUtils;

public class AssessTargetHelper {

    /**
     * @description 考核指标的商品范围过滤条件，未启用商品范围时为恒真条件
     * @param assessTargetId 考核指标id
     * @return
     */
    public static QFilter getAssessTargetFilter(long assessTargetId) {
        DynamicObject assessTarget = BusinessDataServiceHelper.loadSingle(assessTargetId, "ocdbd_assesstarget");
        if (!assessTarget.getBoolean("isuseitemrange")) {
            // The property "1" is a numeric literal, so the condition reads 1 = 1 and holds for
            // every row.
            return new QFilter("1", "=", 1);
        }
        List<Long> ids = new ArrayList<>();
        for (DynamicObject row : assessTarget.getDynamicObjectCollection("itemrange")) {
            // A range row with no item referenced adds 0 to the list.
            ids.add(DynamicObjectUtils.getPkValue(row, "fbasedataid"));
        }
        return new QFilter("itementry.itemid", "in", ids);
    }
}
