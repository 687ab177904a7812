/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.common.enums.workschedule;

/** The preset date types (wtbd_datetype) by id. */
public enum DateTypeEnum {
    WORKDAY(2001L), OFFDAY(2002L), HOLIDAY_PAID(2003L), HOLIDAY_HALF_PAID(2004L), REST_SPECIAL(2005L);

    private final Long id;

    DateTypeEnum(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
