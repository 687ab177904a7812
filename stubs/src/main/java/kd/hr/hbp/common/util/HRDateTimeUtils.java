/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.hr.hbp.common.util;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

public class HRDateTimeUtils {
    public static Date localDateTime2Date(LocalDateTime time) {
        return time == null ? null : Date.from(time.atZone(ZoneId.systemDefault()).toInstant());
    }
}
