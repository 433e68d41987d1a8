/*
 * Tests module registrations held in the table, a distributed cache and a per-account local cache.
 * The first read is expected to fill both caches, so later reads still work after the table row or
 * the local entry is removed. An unregistered module is expected to give an empty registration
 * that counts as disabled. A plug-in class that cannot be loaded must not make the callback throw.
 */
package kd.bos.service.report;

import static kd.bos.service.report.ReportTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeCacheHAPolicy;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.SqlParameter;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.constant.StatusEnum;
import kd.bos.service.report.callback.CallbackService;
import kd.bos.service.report.regist.ReportRegistService;
import kd.bos.service.report.util.ReportLocalCacheUtils;

/**
 * A module's registration: the table, the local and the distributed cache, and the plug-in it
 * names.
 */
class ReportRegistServiceTest {

    @Test
    void aRegistrationIsReadFromTheTableThenServedFromTheCaches() {
        String moudleKey = newKey("regist");
        Long id = register(moudleKey, true, 600, "some.Plugin");
        // The first read goes to the table and is expected to fill the distributed cache under
        // report_regist_ plus the account id plus the module key.
        assertEquals(600, ReportRegistService.getOverTime(moudleKey));
        assertNotNull(CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("bos_mservice_report",
                new DistributeCacheHAPolicy()).get("report_regist_" + RequestContext.get().getAccountId() + moudleKey));
        // With the row deleted, the next reads can only come from a cache.
        DB.update(DBRoute.meta, "delete from t_bos_report_regist where fid = ?", new SqlParameter[] {new SqlParameter("fid", java.sql.Types.BIGINT, id)});

        assertTrue(ReportRegistService.getMoudleStatus(moudleKey));
        // With the local entry removed, the plug-in name must come from the distributed cache, and
        // the local entry is expected to be refilled.
        ReportLocalCacheUtils.remove(moudleKey);
        assertEquals("some.Plugin", ReportRegistService.getCallBackPlugin(moudleKey));
        assertNotNull(ReportLocalCacheUtils.get(moudleKey));
    }

    @Test
    void anUnregisteredModuleHasAnEmptyRegistrationAndIsOff() {
        String moudleKey = newKey("unregistered");
        // An unknown key or id gives an empty registration rather than null, and the module counts
        // as disabled.
        assertNull(ReportRegistService.getRegistInfo(moudleKey).getMoudleKey());
        assertFalse(ReportRegistService.getMoudleStatus(moudleKey));
        assertNull(ReportRegistService.getRegistInfo(Long.MAX_VALUE).getMoudleKey());
    }

    @Test
    void eachAccountHasItsOwnLocalCache() {
        String moudleKey = newKey("account");
        ReportLocalCacheUtils.put(moudleKey, "first account");
        String account = RequestContext.get().getAccountId();
        // The report.accountId system property selects the account, so a different value must not
        // see the first account's entry; the finally block restores it for later tests.
        System.setProperty("report.accountId", account + "other");
        try {
            assertNull(ReportLocalCacheUtils.get(moudleKey));
        } finally {
            System.setProperty("report.accountId", account);
        }
        assertEquals("first account", ReportLocalCacheUtils.get(moudleKey));
    }

    @Test
    void registrationsAreFoundByIdAndAmongAll() {
        String moudleKey = newKey("all");
        // Registered disabled and without a plug-in; the test still expects it among all
        // registrations with overtime 600.
        Long id = register(moudleKey, false, 600, null);
        assertEquals(moudleKey, ReportRegistService.getRegistInfo(id).getMoudleKey());
        assertTrue(ReportRegistService.getAllRegistInfo().stream()
                .anyMatch(regist -> moudleKey.equals(regist.getMoudleKey()) && regist.getOverTime() == 600 && !regist.getMoudleStatus()));
    }

    @Test
    void aPlugInThatCannotBeLoadedIsNotCalledBack() {
        String moudleKey = newKey("noplugin");
        register(moudleKey, true, 600, "no.such.Plugin");
        // no.such.Plugin cannot be loaded, so the callback is expected to return without throwing
        // and without calling anything.
        assertDoesNotThrow(() -> CallbackService.callBack(new ReportMessage(moudleKey, "u"), "/url", StatusEnum.S, null));
    }
}
