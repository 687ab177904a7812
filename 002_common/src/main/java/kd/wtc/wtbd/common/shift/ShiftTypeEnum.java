/*
 * Pairs each segment kind with a one-letter type code and a number string; getByType maps a stored
 * code back to its constant.
 */
package kd.wtc.wtbd.common.shift;

/**
 * 时段枚举
 */
public enum ShiftTypeEnum {

    WORK("S", "1020_02_S"), //工作时段
    REST("B", "1030_01_S"),//休息时段
    SHIFT("T", "null"),//班次
    INTERVAL("W", "1020_01_S"),//必须间隔
    OUTWORK("O", "null");//外勤时段

    private final String type;
    private final String number;

    ShiftTypeEnum(String type, String number) {
        this.type = type;
        this.number = number;
    }

    /**
     * Scans every constant in declaration order and returns null for an unmatched or null code.
     */
    public static ShiftTypeEnum getByType(String type){
        for (ShiftTypeEnum typeEnum : values()){
            if(typeEnum.getType().equals(type)){
                return typeEnum;
            }
        }
        return null;
    }

    public String getType() {
        return type;
    }

    public String getNumber() {
        return number;
    }
}
