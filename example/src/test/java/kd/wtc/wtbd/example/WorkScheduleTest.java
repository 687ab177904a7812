/*
 * Drives the work schedule form and its generator against seeded data. Setup stores a Day and a
 * Rest shift, a one-week mode, a calendar model, a holiday on 10–11 March 2025 and a portfolio
 * holding that holiday for 2025. The schedule helper fills the generation fields without
 * generating; tests then click toolbar buttons, read the calendar control's data, and drain shown
 * messages through last. Later tests call WorkScheduleHelper.genWorkSchedule directly. The
 * DataStore and system parameters are cleared first, so stored ids depend only on this setup.
 */
package kd.wtc.wtbd.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.control.Control;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.DataStore;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbd.business.workschedule.WorkScheduleHelper;
import kd.wtc.wtbd.common.entity.workschedule.WorkScheduleEntryGenParam;
import kd.wtc.wtbd.common.entity.workschedule.WorkScheduleNewEntry;
import kd.wtc.wtbd.common.entity.workschedule.WorkScheduleNewEntryVo;
import kd.wtc.wtbd.common.entity.workschedule.WorkScheduleVo;
import kd.wtc.wtbs.business.workschedule.datetypeadj.DateTypeAdjService;

/** Work schedules (A3, A4, B25-B29, B37): generate, change shifts, conditions, save, page months, floor date. */
public class WorkScheduleTest {
    /**
     * Ids of records stored in setup, read by the helpers and by assertions.
     */
    private long day;
    private long rest;
    private long weekMode;
    private long calendar;
    private long portfolio;
    private long holidayId;

    @Before
    public void shiftsModeCalendarHoliday() {
        DataStore.clear();
        SystemParamServiceHelper.clear();
        // Times are seconds from midnight: 28800 is 8 h and 61200 is 17 h, shown later as
        // "08:00-17:00"; the Rest shift is marked off and has no times.
        day = shift("Day", "0", 28800, 61200);
        rest = shift("Rest", "1", -1, -1);
        // Monday to Friday use Day and the weekend uses Rest. Since 2025-03-01 is a Saturday,
        // index 0 of a March schedule is Rest and index 2 (Monday 3rd) is Day.
        weekMode = mode(1, day, day, day, day, day, rest, rest);
        BaseView model = BaseView.open("wtbd_calendarmodel", null, null);
        model.setFieldValue("number", "C1", -1);
        model.setFieldValue("name", "Mon-Fri", -1);
        model.click("bar_save");
        // The toolbar save sets the model's primary key, which is read back as the calendar id.
        calendar = (Long) model.getModel().getDataEntity().getPkValue();
        HRBaseServiceHelper holidays = new HRBaseServiceHelper("wtbd_holiday");
        DynamicObject holiday = holidays.generateEmptyDynamicObject();
        holiday.set("name", "Spring");
        holiday.set("holidaytype", "B");
        holiday.set("datetype", 2003L);
        // The holiday spans 10–11 March, so it lands on index 9 of a schedule starting 1 March.
        DynamicObject range = holiday.getDynamicObjectCollection("unfixentry").addNew();
        range.set("ufstartdate", "2025-03-10");
        range.set("ufenddate", "2025-03-11");
        // saveOne returns the stored object, whose id is used by the portfolio below.
        holidayId = ((DynamicObject) holidays.saveOne(holiday)).getLong("id");
        portfolio = portfolio(holidayId);
    }

    private static long shift(String name, String off, int start, int end) {
        HRBaseServiceHelper shifts = new HRBaseServiceHelper("wtbd_shift");
        DynamicObject shift = shifts.generateEmptyDynamicObject();
        shift.set("name", name);
        shift.set("isoff", off);
        shift.set("shiftstart", start);
        shift.set("shiftend", end);
        shift.set("status", "C");
        return ((DynamicObject) shifts.saveOne(shift)).getLong("id");
    }

    /** A week shift mode with the shifts of its cells, Monday of week 1 first. */
    private static long mode(int weeks, long... cells) {
        HRBaseServiceHelper modes = new HRBaseServiceHelper("wtbd_shiftmode");
        DynamicObject mode = modes.generateEmptyDynamicObject();
        mode.set("name", "M" + weeks);
        mode.set("cyclemode", "w");
        mode.set("week", weeks);
        for (int i = 0; i < cells.length; i++) {
            DynamicObject row = mode.getDynamicObjectCollection("wtbd_shiftmodeentry").addNew();
            row.set("shiftid", cells[i]);
            // Cell i falls in week i/7+1 on weekday i%7+1, with Monday as 1; for example, i=8 is
            // week 2, weekday 2.
            row.set("nweek", i / 7 + 1);
            row.set("weekday", i % 7 + 1);
        }
        return ((DynamicObject) modes.saveOne(mode)).getLong("id");
    }

    private static long portfolio(long holidayId) {
        HRBaseServiceHelper portfolios = new HRBaseServiceHelper("wtbd_holidayportfolio");
        DynamicObject hp = portfolios.generateEmptyDynamicObject();
        DynamicObject row = hp.getDynamicObjectCollection("holidayentity").addNew();
        row.set("holiday", holidayId);
        // The portfolio covers 2025 only, which includes every date generated in these tests.
        row.set("startyear", "2025-01-01");
        row.set("endyear", "2025-12-31");
        return ((DynamicObject) portfolios.saveOne(hp)).getLong("id");
    }

    private BaseView schedule(String base, String start, String end) {
        // Fills every field that generation checks but neither generates nor saves, so each test
        // chooses its own button.
        BaseView form = BaseView.open("wtbd_workschedule", null, null);
        form.setFieldValue("timezoneid", 1L, -1);
        form.setFieldValue("shiftmode", weekMode, -1);
        form.setFieldValue("calendarmodel", calendar, -1);
        form.setFieldValue("basedate", base, -1);
        form.setFieldValue("genstarttime", start, -1);
        form.setFieldValue("genendtime", end, -1);
        return form;
    }

    private static Map<?, ?> calendarData(BaseView form) {
        // The calendar control's data is a map whose "args" entry carries the WorkScheduleVo being
        // shown.
        return (Map<?, ?>) ((CustomControl) form.getControl("wscalendar")).getData();
    }

    private static List<WorkScheduleNewEntryVo> days(BaseView form) {
        return ((WorkScheduleVo) calendarData(form).get("args")).getList();
    }

    private static String last(BaseView form) {
        // Taking the messages also drains them; it throws IndexOutOfBoundsException if nothing was
        // shown.
        List<String> shown = form.takeShown();
        return shown.get(shown.size() - 1);
    }

    private static String date(Object d) {
        // Only the date part is compared, so any time of day is ignored.
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }

    @Test
    public void genMakesOneDayPerRowWithShiftPropertyTypeAndHolidays() {
        BaseView form = schedule("2025-03-01", "2025-03-01", "2025-03-31");
        form.setFieldValue("holidayportfolios", portfolio, -1);
        form.click("bar_gen");
        List<WorkScheduleNewEntryVo> days = days(form);
        // 1 to 31 March inclusive gives 31 rows.
        assertEquals(31, days.size());
        assertEquals("Rest 休息日 休息日 true", days.get(0).getShiftName() + " " + days.get(0).getDateAttribute() + " "
                + days.get(0).getDateType() + " " + days.get(0).isOff());
        assertEquals("Day 08:00-17:00 工作日 工作日", days.get(2).getShiftName() + " " + days.get(2).getStartEndTime() + " "
                + days.get(2).getDateAttribute() + " " + days.get(2).getDateType());
        // Index 9 is 10 March, the first holiday day, which carries the holiday's name as a tag.
        assertEquals("节假日 法定节假日 [Spring]", days.get(9).getDateAttribute() + " " + days.get(9).getDateType() + " "
                + days.get(9).getHolidayTagList());
        assertEquals("2025-03", ((WorkScheduleVo) calendarData(form).get("args")).getYearMonth());
        assertEquals("2025-03-01 ~ 2025-03-31", ((Control) form.getControl("createdrange")).getText());
        // showmonth holds the first day of the month being displayed.
        assertEquals("2025-03-01", date(form.getModel().getValue("showmonth")));
    }

    @Test
    public void genMistakesAnswerTheirMessages() {
        BaseView form = BaseView.open("wtbd_workschedule", null, null);
        form.click("bar_gen");
        // An empty form lists its missing required fields in a single tip.
        assertTrue(last(form).startsWith("tip: “地区/时区”、“轮班规则”、“日历生成规则”、“基准日期”"));
        form = schedule("2025-03-02", "2025-03-01", "2025-03-31");
        form.click("bar_gen");
        assertEquals("error: 生成开始日期不能早于基准日期。", last(form));
        form = schedule("2025-03-01", "2025-03-31", "2025-03-01");
        form.click("bar_gen");
        assertEquals("error: 生成结束日期不能早于生成开始日期。", last(form));
        // 2025-03-01 to 2056-03-01 spans 31 years, which is over the 30-year limit.
        form = schedule("2025-03-01", "2025-03-01", "2056-03-01");
        form.click("bar_gen");
        assertEquals("error: 生成开始~结束日期最大不能超过30年，请调整。", last(form));
        // A gap to the saved range names the saved range, not the one widened by a day.
        form = schedule("2025-03-01", "2025-03-01", "2025-03-31");
        form.click("bar_save");
        form = BaseView.open("wtbd_workschedule", form.getModel().getDataEntity().getPkValue(), null);
        // The saved range ends on 31 March, so starting on 2 April leaves 1 April uncovered.
        form.setFieldValue("genstarttime", "2025-04-02", -1);
        form.setFieldValue("genendtime", "2025-04-30", -1);
        // Drains the messages from opening and editing, so last sees only the generation's
        // message.
        form.takeShown();
        form.click("bar_gen");
        assertEquals("error: 生成开始/结束日期区间与当前日程（2025-03-01~2025-03-31）需要连续，请重新选择日期范围。", last(form));
        // A misconfigured calendar model.
        HRBaseServiceHelper models = new HRBaseServiceHelper("wtbd_calendarmodel");
        DynamicObject model = models.loadSingle(calendar);
        // These bad settings raise KDBizException from generation instead of showing a message;
        // the field name is used exactly as stored.
        model.set("wrokdaysetmode", "B");
        model.set("loopmode", "A");
        model.set("loopfactor", 2);
        model.set("cycperiodtxt", "1,1,1,1,1,0,0");
        models.saveOne(model);
        assertGenThrows("日历生成规则配置错误。");
        model.set("wrokdaysetmode", "C");
        models.saveOne(model);
        assertGenThrows("未匹配工作日设置方式。");
    }

    private void assertGenThrows(String message) {
        // fail throws AssertionError, which this catch does not take, so a generation that returns
        // normally fails the test.
        try {
            schedule("2025-03-01", "2025-03-01", "2025-03-31").click("bar_gen");
            fail();
        } catch (KDBizException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void addDutyPutsTheChosenShiftOnSelectedDaysAndKeepsItOnANewPreview() {
        BaseView form = schedule("2025-03-01", "2025-03-01", "2025-03-31");
        form.click("addduty");
        // Adding a duty needs a preview first, and after the preview it needs at least one
        // selected date.
        assertEquals("tip: 请先预览生成日程表。", last(form));
        form.click("bar_gen");
        form.click("addduty");
        assertEquals("error: 请选择日期。", last(form));
        // Selects 5 and 6 March (indexes 4 and 5, a Wednesday and a Thursday) through the calendar
        // control's select event.
        form.customEvent("wscalendar", "select", "{\"selected\":[\"2025-03-05\",\"2025-03-06\"]}");
        form.click("addduty");
        ((ListView) form.getOpenChild()).pick(1);
        form.click("bar_gen");
        List<WorkScheduleNewEntryVo> days = days(form);
        assertEquals("Day Rest Rest Day", days.get(3).getShiftName() + " " + days.get(4).getShiftName() + " "
                + days.get(5).getShiftName() + " " + days.get(6).getShiftName());
        // The modifier is the request context's user name and the modify time is today's date.
        assertEquals("admin " + date(new Date()), days.get(4).getEmodifierName() + " " + days.get(4).getEmodifytimestr());
    }

    @Test
    public void editGenConditionReturnsTheConditionsAndRegenerates() {
        BaseView form = schedule("2025-03-01", "2025-03-01", "2025-03-31");
        // The condition button is hidden on a new form and appears once the record is stored.
        assertEquals(Boolean.FALSE, ((Control) form.getControl("editgencondition")).getVisible());
        form.click("bar_save");
        // The first save leaves the form in EDIT on the stored record, with the button shown.
        assertEquals(OperationStatus.EDIT, form.getFormShowParameter().getStatus());
        assertEquals(Boolean.TRUE, ((Control) form.getControl("editgencondition")).getVisible());
        form.click("editgencondition");
        BaseView dialog = form.getOpenChild();
        assertEquals("wtbd_editgencond", dialog.getEntityId());
        dialog.setFieldValue("genstarttime", "2025-04-05", -1);
        dialog.setFieldValue("genendtime", "2025-04-01", -1);
        // The dialog checks the order of its dates as soon as a field changes, not only on OK.
        assertEquals("error: 生成结束日期不能早于生成开始日期。", last(dialog));
        dialog.setFieldValue("genendtime", "2025-04-30", -1);
        dialog.click("btnok");
        // Start 5 April leaves a gap after 31 March; unlike the form's own check, this message
        // prints the range with times.
        assertEquals("error: 生成开始/结束日期区间与当前日程（2025-03-01 00:00:00~2025-03-31 00:00:00）需要连续，请重新选择日期范围。", last(dialog));
        dialog.setFieldValue("genstarttime", "2025-04-01", -1);
        // A 1 April start joins the saved range, so the dialog closes and the range grows to 30
        // April.
        dialog.click("btnok");
        assertTrue(dialog.isClosed());
        assertEquals("B", form.getModel().getValue("appendmode"));
        assertEquals("2025-03-01 ~ 2025-04-30", ((Control) form.getControl("createdrange")).getText());
        form.click("bar_save");
        // March's 31 days plus April's 30 give 61 stored rows.
        assertEquals(61, form.getModel().getEntryEntity("wtbd_workscheduleentry").size());
    }

    @Test
    public void saveKeepsTheDaysAndTheirRange() {
        BaseView form = schedule("2025-03-01", "2025-03-01", null);
        form.takeShown();
        form.click("bar_save");
        List<String> shown = form.takeShown();
        // A missing end date gives both a field tip and a form tip, and nothing is saved.
        assertEquals(Arrays.asList("fieldtip: genendtime: 值不能为空", "tip: 请按要求填写“生成结束日期”。"), shown);
        form.setFieldValue("genendtime", "2025-03-31", -1);
        form.click("bar_save");
        BaseView saved = BaseView.open("wtbd_workschedule", form.getModel().getDataEntity().getPkValue(), null);
        List<DynamicObject> rows = saved.getModel().getEntryEntity("wtbd_workscheduleentry");
        assertEquals(31, rows.size());
        assertEquals(rest, rows.get(0).getLong("shiftid"));
        // Index 0 is Saturday with the Rest shift; index 2 is Monday, a workday, with date
        // property 1001.
        assertEquals(1001L, rows.get(2).getLong("datepropertyid"));
        // Floor and ceiling are the generated start and end; the preview ceiling equals the
        // ceiling after saving.
        assertEquals("2025-03-01 2025-03-31 2025-03-31", date(saved.getModel().getValue("floorgendate")) + " "
                + date(saved.getModel().getValue("ceilinggendate")) + " " + date(saved.getModel().getValue("previewceilinggendate")));
    }

    @Test
    public void pagingMonthsMovesShowMonthAndRedrawsTheCalendar() {
        BaseView form = schedule("2025-03-01", "2025-03-01", "2025-03-31");
        form.click("bar_gen");
        // The month buttons sit in a container child view, but they update the parent form's
        // showmonth and calendar data.
        BaseView month = form.getContainerChild("flexpanelap4");
        month.click("nextmonth");
        assertEquals("2025-04-01", date(form.getModel().getValue("showmonth")));
        WorkScheduleVo vo = (WorkScheduleVo) calendarData(form).get("args");
        // April was never generated, so its 30 days are listed with empty shift names.
        assertEquals("2025-04 30 true", vo.getYearMonth() + " " + vo.getList().size() + " " + vo.getList().get(0).getShiftName().isEmpty());
        month.click("premonth");
        // Going back shows March's stored days again, starting with Saturday's Rest.
        assertEquals("2025-03 Rest", ((WorkScheduleVo) calendarData(form).get("args")).getYearMonth() + " " + days(form).get(0).getShiftName());
    }

    @Test
    public void calendarParameterSetsTheFloorDate() {
        // Parameters never saved come as the form's defaults: no date is blocked.
        assertEquals("1800-01-01", date(WorkScheduleHelper.getFloorDate()));
        BaseView param = BaseView.open("wtbd_calmodelparam", null, null);
        assertEquals(Boolean.FALSE, ((Control) param.getControl("floordate")).getVisible());
        param.click("bar_save");
        assertEquals("1800-01-01", date(WorkScheduleHelper.getFloorDate()));
        // Turning on ismodifyhis shows the floordate field empty; only a saved floordate moves the
        // floor date.
        param.setFieldValue("ismodifyhis", true, -1);
        assertEquals(Boolean.TRUE, ((Control) param.getControl("floordate")).getVisible());
        assertEquals(null, param.getModel().getValue("floordate"));
        param.setFieldValue("floordate", "2025-01-15", -1);
        param.click("bar_save");
        assertEquals("2025-01-15", date(WorkScheduleHelper.getFloorDate()));
        // Three date attribute names are expected: off day, workday and holiday.
        assertEquals("[休息日, 工作日, 节假日]", WorkScheduleHelper.getAllDateAttrName().values().stream().sorted().collect(Collectors.toList()).toString());
    }

    @Test
    public void generatorRulesFollowBaseDateExceptionsAdjustmentsAndWholeDays() {
        // A start with milliseconds still yields its last day.
        Date start = new Date(parse("2025-03-01").getTime() + 123);
        // The arguments are base date, start, end, time zone, calendar, mode, portfolios and
        // adjustment; the start carries milliseconds but still yields 31 rows.
        List<WorkScheduleNewEntry> rows = WorkScheduleHelper.genWorkSchedule(new WorkScheduleEntryGenParam(start, start,
                parse("2025-03-31"), 1L, calendar, weekMode, Collections.singletonList(portfolio), null));
        assertEquals(31, rows.size());
        // Holiday ids are returned as strings.
        assertEquals(String.valueOf(holidayId), rows.get(9).getHolidayId());
        // Two-week cycles count their weeks from the base date, also when the generation starts later.
        long twoWeeks = mode(2, day, day, day, day, day, rest, rest, rest, rest, rest, rest, rest, rest, rest);
        // Base 1 March falls in the week of 24 February, which counts as week 1. Monday 3 March
        // therefore starts week 2 (all Rest), and 10 March, at index 7, returns to week 1 with
        // Day.
        rows = WorkScheduleHelper.genWorkSchedule(new WorkScheduleEntryGenParam(parse("2025-03-01"), parse("2025-03-03"),
                parse("2025-03-10"), 1L, calendar, twoWeeks, null, null));
        assertEquals(Arrays.asList(rest, day), Arrays.asList(rows.get(0).getShiftId(), rows.get(7).getShiftId()));
        // A calendar exception range sets its property and its own type (not the property's default); an
        // adjustment turns Monday workdays into off days and keeps the holiday on holidays.
        HRBaseServiceHelper models = new HRBaseServiceHelper("wtbd_calendarmodel");
        DynamicObject model = models.loadSingle(calendar);
        // Friday 7 March (index 6) takes the exception's own property and type.
        DynamicObject ex = model.getDynamicObjectCollection("exentryentity").addNew();
        ex.set("startdate", "2025-03-07");
        ex.set("enddate", "2025-03-07");
        ex.set("dateprop", 1002L);
        ex.set("datetype", 2005L);
        models.saveOne(model);
        HRBaseServiceHelper adjs = new HRBaseServiceHelper("wtbd_datetypeadj");
        DynamicObject adj = adjs.generateEmptyDynamicObject();
        // Both rows apply on day of week "1" (Monday) and map 2001 to 2002 and 2003 to 2004.
        // Monday 3 March gets 2002, and the holiday on Monday 10 March gets 2004 while keeping its
        // holiday id.
        for (long from : new long[]{2001L, 2003L}) {
            DynamicObject row = adj.getDynamicObjectCollection("entryentity").addNew();
            row.set("dayofweek", "1");
            row.set("fromdatetype", from);
            row.set("todatetype", from == 2001L ? 2002L : 2004L);
        }
        long adjId = ((DynamicObject) adjs.saveOne(adj)).getLong("id");
        WorkScheduleEntryGenParam param = new WorkScheduleEntryGenParam(parse("2025-03-01"), parse("2025-03-01"),
                parse("2025-03-31"), 1L, calendar, weekMode, Collections.singletonList(portfolio),
                DateTypeAdjService.getInstance().getDateTypeAdj(adjId));
        rows = WorkScheduleHelper.genWorkSchedule(param);
        assertEquals("1002 2005", rows.get(6).getDatePropertyId() + " " + rows.get(6).getDateTypeId());
        assertEquals("1002 2002", rows.get(2).getDatePropertyId() + " " + rows.get(2).getDateTypeId());
        assertEquals("1003 2004 true", rows.get(9).getDatePropertyId() + " " + rows.get(9).getDateTypeId() + " "
                + (rows.get(9).getHolidayId() != null));
    }

    private static Date parse(String text) {
        // Wraps the checked ParseException so that callers can parse inline.
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(text);
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
