/*
 * Supports the periods stored under a parent record: it reads the stored indexes of each parent's
 * periods, derives a period's number and name from the parent's id or name plus an index, and
 * guards save and delete with one lock kept in an app cache. The lock key is a single constant, so
 * only one holder exists at a time for a given cache instance, whatever the parent. A caller that
 * gets true from requireShiftPeriodOpMutex is expected to call removeMutex when done, or the key
 * stays until its timeout.
 */
package kd.wtc.wtbd.business.basedata.shiftperiod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbd.common.constants.basedata.shiftperiod.ShiftPeriodConst;
import kd.wtc.wtbs.common.cache.IWTCAppCache;

/**
 * 时段服务：子时段的序号、编码、名称，以及保存/删除互斥锁
 */
public class ShiftPeriodService {
    private static final ShiftPeriodService INSTANCE = new ShiftPeriodService();

    public static ShiftPeriodService getInstance() {
        return INSTANCE;
    }

    /**
     * Stored indexes of each parent's periods, ascending; parents with no periods are left out.
     */
    public Map<Long, List<Integer>> getIndexesOfPeriodByParentId(Collection<Long> parentIds) {
        Map<Long, List<Integer>> result = new HashMap<>();
        // One query serves all parents, with parentIds passed into an in filter.
        DynamicObject[] periods = new HRBaseServiceHelper("wtbd_shiftperiod").query("id,parent.id,index",
            new QFilter[]{new QFilter("parent", "in", parentIds)});
        for (DynamicObject period : periods) {
            result.computeIfAbsent(period.getLong("parent.id"), k -> new ArrayList<>()).add(period.getInt("index"));
        }
        // The query order is not relied on: each list is sorted in place. Duplicate indexes are
        // kept.
        result.values().forEach(Collections::sort);
        return result;
    }

    /**
     * 编码：父节点id的前四位与后两位，再接序号，如 102001 的第4个为 1020_01_4
     */
    public String getNumber(long parentId, int index) {
        String parent = String.valueOf(parentId);
        // Assumes an id of at least four digits, or substring(0, 4) throws. A four-digit id leaves
        // the middle empty, so 1020 with index 3 gives 1020__3.
        return parent.substring(0, 4) + "_" + parent.substring(4) + "_" + index;
    }

    /**
     * 名称：父节点名称接序号，如 正常工作时段4
     */
    public LocaleString getName(ILocaleString parentName, int index) {
        // A null parent name gives the bare index, so null with 4 gives a name of 4.
        return new LocaleString((parentName == null ? "" : parentName.getLocaleValue()) + index);
    }

    /**
     * Takes the save/delete lock; false when another operation holds it.
     */
    public boolean requireShiftPeriodOpMutex(IWTCAppCache appCache) {
        // Locking on the cache object makes the get-then-put pair atomic for callers in this JVM
        // that share this cache instance.
        synchronized (appCache) {
            if (appCache.get(ShiftPeriodConst.KEY_MUTEX_SAVE_DELETE, String.class) != null) {
                return false;
            }
            // The value is only a marker. It is stored with a timeout, so a lock whose removeMutex
            // never runs does not outlast ShiftPeriodConst.MUTEX_TIMEOUT_SECONDS.
            appCache.put(ShiftPeriodConst.KEY_MUTEX_SAVE_DELETE, "1", ShiftPeriodConst.MUTEX_TIMEOUT_SECONDS);
            return true;
        }
    }

    public void removeMutex(IWTCAppCache appCache) {
        // Deletes the key without checking who set it, so call this only after a true from
        // requireShiftPeriodOpMutex.
        appCache.remove(ShiftPeriodConst.KEY_MUTEX_SAVE_DELETE);
    }
}
