/*
 * Keeps a month-picker form in step with its parent view through the showmonth field. The value is
 * copied from the parent on bind and written back on every change. The premonth and nextmonth
 * operations shift the month in place and are cancelled.
 */
package kd.wtc.wtbd.fromplugin.web.workschedule;

import java.util.Date;
import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.business.util.duringcycle.PCycleDateUtil;

public class EditableCalendarEdit extends HRDataBaseEdit {
	@Override
	public void beforeBindData( EventObject e ) {
		super.beforeBindData(e);
		IFormView view = this.getView();
		IFormView parentView = view.getParentView();
		if(parentView==null){
			return;
		}
		// With no parent view the field keeps its default value.
		this.getModel().setValue("showmonth",parentView.getModel().getValue("showmonth"));
	}

	@Override
	public void propertyChanged( PropertyChangedArgs evt ) {
		String key = evt.getProperty().getName();
		if(key.equals("showmonth")) {
			IFormView view = this.getView();
			IFormView parentView = view.getParentView();
			if(parentView==null){
				return;
			}
			parentView.getModel().setValue("showmonth",this.getModel().getValue("showmonth"));
			// Sending the parent's form action pushes its updated month to the client.
			view.sendFormAction(parentView);
		}
	}

	@Override
	public void beforeDoOperation( BeforeDoOperationEventArgs args ) {
		super.beforeDoOperation(args);
		FormOperate source = (FormOperate)args.getSource();
		String operateKey = source.getOperateKey();
		switch (operateKey) {
			case "premonth":
				setShowMonth2PreMonthIfExist();
				// The shift is handled here in full, so the operation itself is cancelled.
				args.setCancel(true);
				break;
			case "nextmonth":
				setShowMonth2NextMonthIfExist();
				args.setCancel(true);
				break;
		}
	}

	private void setShowMonth2PreMonthIfExist(){
		DynamicObject dataEntity = this.getModel().getDataEntity();
		Date showMonth = dataEntity.getDate("showmonth");
		if(showMonth==null){
			return;
		}
		// The date is normalised to the first day of its month at midnight before it is shifted by
		// one month. Example: any day of a month becomes the first day of the month before it.
		Date curMonthFirstDate = WorkScheduleEdit.getMonthStartDayZeroTime(showMonth);
		Date preMonthFirstDate = PCycleDateUtil.getNextMonth(curMonthFirstDate, - 1);
		setShowMonth(preMonthFirstDate);
	}
	private void setShowMonth2NextMonthIfExist(){
		DynamicObject dataEntity = this.getModel().getDataEntity();
		Date showMonth = dataEntity.getDate("showmonth");
		if(showMonth==null){
			return;
		}
		Date curMonthFirstDate = WorkScheduleEdit.getMonthStartDayZeroTime(showMonth);
		Date nextMonthFirstDate = PCycleDateUtil.getNextMonth(curMonthFirstDate, 1);
		setShowMonth(nextMonthFirstDate);
	}
	/**
	 * setValue triggers propertyChanged, which syncs the parent. Clearing the biz-changed flag for
	 * this field keeps navigation from counting as a user edit of the form.
	 */
	private void setShowMonth( Date showMonth ) {
		this.getModel().setValue("showmonth",showMonth);
		this.getModel()
				.getDataEntity()
				.getDataEntityState()
				.setBizChanged(this.getModel().getProperty("showmonth").getOrdinal(), false);
	}
}
