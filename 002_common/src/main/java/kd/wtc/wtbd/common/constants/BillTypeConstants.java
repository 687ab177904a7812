package kd.wtc.wtbd.common.constants;

/**
 * @Description: 单据类型ID
 */
public interface BillTypeConstants {
    /**
     * 加班单-加班
     */
    Long OVERTIME_ID = 1452940383955717120L;
    /**
     * 请假单-请假
     */
    Long VOCATION_ID = 1452940499953387520L;
    /**
     * 出差单-出差
     */
    Long TRAVEL_ID = 1452940620564793344L;
    /**
     * 调整单-调整
     */
    Long ADJUSTMENT_ID = 1452940740681271296L;
    /**
     * 补签单-补签
     */
    Long SUPPLY_SIGN_ID = 1452940872415971328L;
}
