/*
 * Maps the submitted and audited states of a performance goal bill to the status codes B and C
 * that are stored for them.
 */
package kd.occ.ocbase.common.enums.occbo;

/**
 * @description 绩效目标单据状态（A 暂存）
 */
public enum KpiGoalEnum {

    /**
     * 已提交
     */
    SUBMIT("B"),

    /**
     * 已审核
     */
    AUDIT("C");

    private final String value;

    KpiGoalEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
