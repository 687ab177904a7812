/*
 * Collects the conditions for generating a work schedule in a child form and hands them back to
 * the parent view. beforeBindData fills shift mode, calendar model, holiday portfolios and base
 * date from the custom params it was opened with, and propertyChanged checks the dates as they are
 * edited. Saving is turned into a close: beforeDoOperation cancels the save and puts a
 * "returnData" marker in the page cache. beforeClosed acts only when that marker is present; it
 * runs the full check, cancels the close if the check fails, and otherwise returns the field
 * values to the parent. Closing the form any other way skips the check and returns nothing.
 */
package kd.wtc.wtbd.fromplugin.web.workschedule;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbd.business.workschedule.WorkScheduleService;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public class EditGenConditionEdit extends HRDataBaseEdit {
	/**
	 * Page-cache key. A value of "returnData" tells beforeClosed that the close was started by the
	 * save operation.
	 */
	private static final String OP_KEY = "opkey";

	@Override
	public void beforeBindData(EventObject e) {
		Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
		this.getModel().setValue("shiftmode", customParams.get("shiftmode"));
		this.getModel().setValue("calendarmodel", customParams.get("calendarmodel"));
		// The holiday portfolio ids arrive as a JSON array and are copied into an Object array for
		// the multi-valued field. The param must be present, because the loop reads its size.
		JSONArray idJsonArr = (JSONArray)customParams.get("holidayportfolios");
		Object[] pkArr = new Object[idJsonArr.size()];
		for(int i = 0;i<idJsonArr.size();i++) {
			pkArr[i] = idJsonArr.get(i);
		}
		this.getModel().setValue("holidayportfolios", pkArr);
		this.getModel().setValue("basedate", customParams.get("basedate"));
	}

	/**
	 * 属性变化触发事件
	 * 1.基准日期或生成起止日期变化时校验日期是否合理
	 * 
	 * @param propertyChangedArgs
	 */
	@Override
	public void propertyChanged( PropertyChangedArgs propertyChangedArgs ) {
		String key = propertyChangedArgs.getProperty().getName();
		switch (key) {
			case "basedate":
			case "genstarttime":
			case "genendtime":
				// Passing true accepts a missing date, so filling one field before the other
				// raises no error. If the base-date check fails, the scope check is skipped, so
				// only one notification is shown.
				if(!isLegalBaseDateAndGenStartTime(true)) {
					return;
				}
				isLegalGenScope(true);
				break;
		}
	}

	/**
	 * The chosen range must touch or overlap the existing span from floorgendate to
	 * ceilinggendate, which is widened by one day on each side. Example: a span from day 10 to day
	 * 20 accepts ends from day 9 and starts up to day 21. A range that ends on day 8 is rejected.
	 */
	protected boolean isContinuousGenDate() {
		Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
		String floorDateStr = (String) customParams.get("floorgendate");
		String ceilingDateStr = (String) customParams.get("ceilinggendate");
		Date floorGenDate = WTCDateUtils.str2Date(floorDateStr, "yyyy-MM-dd HH:mm:ss");
		Date ceilingGenDate = WTCDateUtils.str2Date(ceilingDateStr, "yyyy-MM-dd HH:mm:ss");
		// When neither bound is given, any range counts as continuous.
		if(floorGenDate == null && ceilingGenDate == null){
			return true;
		}
		floorGenDate = HRDateTimeUtils.addDay(WTCDateUtils.getZeroDate(floorGenDate), -1);
		ceilingGenDate = HRDateTimeUtils.addDay(WTCDateUtils.getZeroDate(ceilingGenDate), 1);

		DynamicObject dataEntity = this.getModel().getDataEntity();
		// Both dates are cut to midnight, so the time of day cannot break adjacency. They must be
		// non-null here, which isLegalGenCondition checks before calling this method.
		Date genStartTime = WTCDateUtils.getZeroDate(dataEntity.getDate("genstarttime"));
		Date genEndTime = WTCDateUtils.getZeroDate(dataEntity.getDate("genendtime"));

		if(genEndTime.getTime() < floorGenDate.getTime() || genStartTime.getTime() > ceilingGenDate.getTime()){
			this.getView().showErrorNotification(
					String.format(
							ResManager.loadKDString("生成开始/结束日期区间与当前日程（%1$s~%2$s）需要连续，请重新选择日期范围。", "EditGenConditionEdit_0", "wtc-wtbd-formplugin", new Object[0]),
							floorDateStr, ceilingDateStr));
			return false;
		}

		return true;
	}

	/**
	 * 基准日期和生成开始时间的关系是否合理
	 * 1.生成开始时间的合理范围：基准日期到+∞
	 */
	protected boolean isLegalBaseDateAndGenStartTime(boolean isValidIfLackDate) {
		DynamicObject dataEntity = this.getModel().getDataEntity();
		Date baseDate = dataEntity.getDate("basedate");
		Date genStartTime = dataEntity.getDate("genstarttime");

		if (baseDate != null && genStartTime != null) {
			if (baseDate.getTime() > genStartTime.getTime()) {
				this.getView().showErrorNotification(ResManager.loadKDString("生成开始日期不能早于基准日期。", "EditGenConditionEdit_1", "wtc-wtbd-formplugin", new Object[0]));
				return false;
			}
		} else {
			return isValidIfLackDate;
		}
		return true;
	}

	/**
	 * 生成范围是否合理 1.生成结束日期不能早于生成开始日期 2.起止日期相差不能超过30年
	 */
	protected boolean isLegalGenScope(boolean isValidIfLackDate) {
		DynamicObject dataEntity = this.getModel().getDataEntity();
		Date genStartTime = dataEntity.getDate("genstarttime");
		Date genEndTime = dataEntity.getDate("genendtime");
		if (genStartTime != null && genEndTime != null) {
			if (genStartTime.getTime() > genEndTime.getTime()) {
				this.getView().showErrorNotification(ResManager.loadKDString("生成结束日期不能早于生成开始日期。", "EditGenConditionEdit_2",
						"wtc-wtbd-formplugin", new Object[0]));
				return false;
			}
			// 相差年数
			if (WorkScheduleService.yearsBetween(genStartTime, genEndTime) > 30) {
				this.getView().showErrorNotification(ResManager.loadKDString("生成开始~结束日期最大不能超过30年，请调整。", "EditGenConditionEdit_3",
						"wtc-wtbd-formplugin", new Object[0]));
				return false;
			}
		} else {
			return isValidIfLackDate;
		}
		return true;
	}

	protected boolean isExistShiftMode() {
		return this.getModel().getDataEntity().getDynamicObject("shiftmode") != null;
	}

	protected boolean isExistCalendarModel() {
		return this.getModel().getDataEntity().getDynamicObject("calendarmodel") != null;
	}

	private boolean isExistBaseDate() {
		return this.getModel().getDataEntity().getDate("basedate") != null;
	}

	private boolean isExistGenStartDate() {
		return this.getModel().getDataEntity().getDate("genstarttime") != null;
	}

	private boolean isExistGenEndDate() {
		return this.getModel().getDataEntity().getDate("genendtime") != null;
	}

	/**
	 * All missing required fields are gathered into one message, joined with "、", before any date
	 * rule runs. The checks that follow are chained with &&, so the first failing check shows its
	 * notification and the later ones are not run.
	 */
	protected boolean isLegalGenCondition() {
		boolean isLegal = true;
		List<String> missingFieldNames = new ArrayList<>(6);
		if (!isExistShiftMode()) {
			missingFieldNames.add(ResManager.loadKDString("轮班规则", "EditGenConditionEdit_4", "wtc-wtbd-formplugin", new Object[0]));
			isLegal = false;
		}
		if (!isExistCalendarModel()) {
			missingFieldNames.add(ResManager.loadKDString("日历生成规则", "EditGenConditionEdit_5", "wtc-wtbd-formplugin", new Object[0]));
			isLegal = false;
		}
		if (!isExistBaseDate()) {
			missingFieldNames.add(ResManager.loadKDString("基准日期", "EditGenConditionEdit_6", "wtc-wtbd-formplugin", new Object[0]));
			isLegal = false;
		}
		if (!isExistGenStartDate()) {
			missingFieldNames.add(ResManager.loadKDString("生成开始日期", "EditGenConditionEdit_7", "wtc-wtbd-formplugin", new Object[0]));
			isLegal = false;
		}
		if (!isExistGenEndDate()) {
			missingFieldNames.add(ResManager.loadKDString("生成结束日期", "EditGenConditionEdit_8", "wtc-wtbd-formplugin", new Object[0]));
			isLegal = false;
		}
		if (!isLegal) {
			String join = String.join("、", missingFieldNames);
			this.getView().showErrorNotification(
					ResManager.loadKDString("%s为必填字段，请填写后再次点击预览按钮。", "EditGenConditionEdit_9", "wtc-wtbd-formplugin",
							new Object[] {join}));
			return false;
		}
		// The argument false would treat a missing date as invalid, but the presence checks above
		// have already guaranteed that all dates exist.
		if (isLegalBaseDateAndGenStartTime(false) && isLegalGenScope(false) && this.isContinuousGenDate()) {
			return true;
		}
		return false;
	}

	@Override
	public void beforeDoOperation( BeforeDoOperationEventArgs event ) {
		String operateKey = ((FormOperate) event.getSource()).getOperateKey();
		if ("save".equals(operateKey)) {
			// 保存时取消操作并关闭页面，关闭前返回部分参数
			event.setCancel(true);
			this.getPageCache().put(OP_KEY, "returnData");
			this.getView().invokeOperation("close");
		}

	}

	@Override
	public void beforeClosed( BeforeClosedEvent evt ) {
		IFormView view = this.getView();
		IFormView parentView = view.getParentView();
		// Without a parent view there is nowhere to return data, so the close goes ahead
		// unchecked.
		if (parentView == null) {
			return;
		}
		IPageCache pageCache = this.getPageCache();
		String opkey = pageCache.get(OP_KEY);
		if (!"returnData".equals(opkey)) {
			return;
		}
		// The marker is removed before the check. After a failed check, closing the form any other
		// way exits without validating, and the next save sets the marker again.
		pageCache.remove(OP_KEY);
		/*生成条件是否合理.条件不合理时是否执行后续处理.是否中断关闭*/
		boolean legalGenCondition = this.isLegalGenCondition();
		if (!legalGenCondition) {
			evt.setCancel(true);
			return;
		}

		DynamicObject dataEntity = this.getModel().getDataEntity();
		Map<String, Object> returnData = new HashMap<String, Object>(16);
		returnData.put("shiftmode", dataEntity.getLong("shiftmode.id"));
		returnData.put("calendarmodel", dataEntity.getLong("calendarmodel.id"));
		// Each holiday portfolio row holds its base data under fbasedataid, so the parent receives
		// a list of ids.
		List<Long> holidayProIds = dataEntity.getDynamicObjectCollection("holidayportfolios").stream()
				.map(dy -> dy.getLong("fbasedataid.id")).collect(Collectors.toList());
			returnData.put("holidayportfolios", holidayProIds);
		returnData.put("basedate", dataEntity.getDate("basedate"));
		returnData.put("genstarttime", dataEntity.getDate("genstarttime"));
		returnData.put("genendtime", dataEntity.getDate("genendtime"));
		returnData.put("coverexist", dataEntity.getBoolean("coverexist"));
		view.returnDataToParent(returnData);
		// The parent's model changes only reach the client after its form actions are sent.
		view.sendFormAction(parentView);
	}
}
