/*
 * Lists current-version attendance items for a caller that passes its own item details. The list
 * filter keeps only current versions and orders by ownconfig, exprop and datatype, all descending.
 * The data provider is replaced by AttItemywListProvider, which fills the ownconfig and exprop
 * columns from the passed items.
 */
package kd.wtc.wtbd.fromplugin.web.attitem;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.Collections;
import java.util.List;

import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.common.model.ex.ExAtteItemVo;

public class AttItemywList extends HRDataBaseList {
    /**
     * Shows only current versions.
     */
    @Override
    public void setFilter(SetFilterEvent event) {
        event.setCustomQFilters(Collections.singletonList(WTCHisServiceHelper.isCurrentVersion(true)));
        event.setOrderBy("ownconfig desc,exprop desc,datatype desc");
    }

    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        // attendance items passed in by the caller
        JSONArray exParamList = (JSONArray) getView().getFormShowParameter().getCustomParam("attItems");

        // The JSONArray from the custom parameter is written out and parsed again so that each
        // element becomes a typed ExAtteItemVo before it reaches the provider.
        List<ExAtteItemVo> attItems = JSON.parseArray(JSON.toJSONString(exParamList), ExAtteItemVo.class);
        args.setListDataProvider(new AttItemywListProvider(attItems));
    }
}
