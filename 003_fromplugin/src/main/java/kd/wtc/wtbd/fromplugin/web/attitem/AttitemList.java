/*
 * Narrows the attendance item list when it is shown as the hbp_hislistf7 form. The parent filter
 * is applied first; then rows with isorginattitem true are hidden unless the caller passes
 * isorginattitem as TRUE.
 */
package kd.wtc.wtbd.fromplugin.web.attitem;

import java.util.Map;

import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

public class AttitemList extends HRDataBaseList {

	@Override
	public void setFilter(SetFilterEvent setFilterEvent) {
		super.setFilter(setFilterEvent);
		if("hbp_hislistf7".equals(this.getView().getFormShowParameter().getFormId())){
			Map<String, Object> params = this.getView().getFormShowParameter().getCustomParams();
			// A missing parameter, or any value other than Boolean.TRUE such as the string "true",
			// still adds the filter.
			if(!Boolean.TRUE.equals(params.get("isorginattitem"))){
				setFilterEvent.addCustomQFilter(new QFilter("isorginattitem", "=", Boolean.FALSE));
			}
		}
	}
}
