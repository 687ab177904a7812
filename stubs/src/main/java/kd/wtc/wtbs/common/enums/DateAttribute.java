/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.common.enums;

/** The preset date properties (wtbd_dateproperty): their ids and numbers. */
public enum DateAttribute {
    WORKDAY(1001L, "1"), OFFDAY(1002L, "2"), HOLIDAY(1003L, "3");

    private final long id;
    private final String code;

    DateAttribute(long id, String code) {
        this.id = id;
        this.code = code;
    }

    public long getId() {
        return id;
    }

    public String getCode() {
        return code;
    }
}
