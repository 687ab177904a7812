/*
 * Holds one point of a punch-point grid: its position index, its switch value kept as a string,
 * and a disabled flag. It is Serializable.
 */
package kd.wtc.wtbd.common.vo.takeconfig;

import java.io.Serializable;

/**
 * 卡点：打卡点控件中的一个点，index = 行 * 4 + 列（时段、上班卡、下班卡、跨天校验）
 */
public class CardPointVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 索引 */
    private int index;

    /** 值：1 开启，2 关闭，0 不适用 */
    private String value;

    /** 是否禁用 */
    private Boolean disable;

    public int getIndex() {
        return index;
    }

    /**
     * With four points per row, index 6 decodes as row 1, column 2 (1 * 4 + 2).
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Boolean getDisable() {
        return disable;
    }

    public void setDisable(Boolean disable) {
        this.disable = disable;
    }
}
