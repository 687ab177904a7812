/*
 * List plugin that makes the list load its rows through a TakeCardRuleProvider instead of the
 * default data provider.
 */
package kd.wtc.wtbd.fromplugin.web.takerule;

import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
 * 取卡规则列表插件
 */
public class TakeCardf7List extends HRDataBaseList {

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        args.setListDataProvider(new TakeCardRuleProvider());
    }
}
