package kd.wtc.wtbd.common.vo.takeconfig;

/**
 * 取卡点控件（cardsetpoint）的一个点：index = 行 * 4 + 列，value 为 "1" 开、"2" 关、"0" 不适用，disable 为锁定
 */
public class CardPointVo {
    private int index;
    private String value;
    private Boolean disable;

    public int getIndex() {
        return index;
    }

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
