/*
 * Constants shared by the vacation plugins: the page numbers passed to the edit base class, the
 * copy suffix, the "0" id of an unsaved record, and the localized warnings for a duplicate code or
 * name.
 */
package kd.wtc.wtbd.fromplugin.web.basedata;

import kd.bos.dataentity.resource.ResManager;

public interface VacationBaseDataConstants {
    String PAGE_VACATIONTYPE = "wtbd_vacationtype";
    String PAGE_VACATIONREASON = "wtbd_vacationreason";
    String PAGE_VACATIONLOGO = "wtbd_vacationtag";
    String COPY = "-copy";
    String ZERO = "0";
    String MSG_REPEAT_OF_NUMBER = ResManager.loadKDString("已有相同编码，请更改", "VacationBaseDataConstants_0", "wtc-wtbd-formplugin",
            new Object[0]);
    String MSG_REPEAT_OF_NAME = ResManager.loadKDString("已有相同名称，请更改", "VacationBaseDataConstants_1", "wtc-wtbd-formplugin",
            new Object[0]);
}
