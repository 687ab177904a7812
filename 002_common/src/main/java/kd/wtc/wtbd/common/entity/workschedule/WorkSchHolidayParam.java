/*
 * Holds the date range and holiday portfolio ids for a holiday calculation. Equality and hashing
 * cover all three fields, so equal params can serve as one map key.
 */
package kd.wtc.wtbd.common.entity.workschedule;

import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * 节假日组合计算的入参：日期段与节假日组合id，也是结果的键
 */
public class WorkSchHolidayParam {
    private final Date startDate;
    private final Date endDate;
    private final List<Long> holidayPortfolioIds;

    public WorkSchHolidayParam(Date startDate, Date endDate, List<Long> holidayPortfolioIds) {
        this.startDate = startDate;
        this.endDate = endDate;
        // The list is stored as given, not copied. Changing it after the param becomes a map key
        // changes its hash, and the lookup then fails.
        this.holidayPortfolioIds = holidayPortfolioIds;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public List<Long> getHolidayPortfolioIds() {
        return holidayPortfolioIds;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WorkSchHolidayParam)) {
            return false;
        }
        WorkSchHolidayParam other = (WorkSchHolidayParam) o;
        // List equality is ordered, so [1, 2] and [2, 1] make different keys, and so does a list
        // with a repeated id.
        return Objects.equals(startDate, other.startDate) && Objects.equals(endDate, other.endDate)
                && Objects.equals(holidayPortfolioIds, other.holidayPortfolioIds);
    }

    @Override
    public int hashCode() {
        return Objects.hash(startDate, endDate, holidayPortfolioIds);
    }
}
