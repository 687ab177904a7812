/*
 * Supplies list rows for AttItemywList and enriches each page with data held by the caller.
 * getData takes the page the base provider loads and writes each matching item's property and
 * attribute names into the ownconfig and exprop fields. It then reorders the page by the length of
 * ownconfig.
 */
package kd.wtc.wtbd.fromplugin.web.attitem;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.mvc.list.ListDataProvider;
import kd.wtc.wtbs.common.model.ex.ExAtteItemVo;

class AttItemywListProvider extends ListDataProvider {
    private List<ExAtteItemVo> exParamList;

    public AttItemywListProvider(List<ExAtteItemVo> exParamList) {
        this.exParamList = exParamList;
    }

    @Override
    public DynamicObjectCollection getData(int start, int limit) {
        // fill in the configuration and attribute names of the passed items
        DynamicObjectCollection rows = super.getData(start, limit);
        for(DynamicObject row : rows){
            for(ExAtteItemVo itemVo : exParamList){
                // Rows are matched by primary key against every passed item, so if two items share
                // an id, the later item's names stay on the row.
                if(itemVo.getId().equals(row.getPkValue())){
                    row.set("ownconfig", itemVo.getPropertyName());
                    row.set("exprop", itemVo.getAttributeName());
                }
            }
        }

        // longer ownconfig first
        rows.sort((o1, o2) -> {
            String o1ownconfig = o1.getString("ownconfig");
            String o2ownconfig = o2.getString("ownconfig");

            // Orders by ownconfig length only, longest first, so a row with "abc" comes before one
            // with "a", and equal lengths compare as equal. The sort covers this page alone, not
            // the rows of other pages.
            if(o1ownconfig.length() > o2ownconfig.length()){
                return -1;
            }else if(o1ownconfig.length() == o2ownconfig.length()){
                return 0;
            }

            return 1;
        });
        return rows;
    }
}
