/*
 * Tests the record service against the table. It checks that updates skip blank url and urltemp
 * values, that lookups by keys return null or false before a record exists, and that lookups by a
 * list of ids return only the ids that match.
 */
package kd.bos.service.report;

import static kd.bos.service.report.ReportTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Date;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.registcenter.ReportRecord;
import kd.bos.service.report.regist.ReportRecordService;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class ReportRecordServiceTest {

    @Test
    void anEmptyUrlOrUrltempLeavesItsColumnAsItWas() {
        String moudleKey = newKey("update");
        addRecord(moudleKey, "r", "A", null, new Date());
        // Null url with urltemp /temp, then url /url with empty urltemp: the expected result is S,
        // /url and /temp.
        ReportRecordService.updateStatusAndUrl("C", moudleKey, "r", null, "/temp");
        ReportRecordService.updateStatusAndUrl("S", moudleKey, "r", "/url", "");
        ReportRecord record = ReportRecordService.getReportRecord(moudleKey, "r");
        assertEquals(Arrays.asList("S", "/url", "/temp"), Arrays.asList(record.getStatus(), record.getUrl(), record.getUrltemp()));
    }

    @Test
    void recordsAreFoundByTheirKeysAndByIds() {
        String moudleKey = newKey("find");
        // Before any row exists, a lookup by keys gives null and the exists check gives false.
        assertNull(ReportRecordService.getReportRecord(moudleKey, "r1"));
        assertFalse(ReportRecordService.isExistReportRecord(moudleKey, "r1"));
        addRecord(moudleKey, "r1", "A", null, new Date());
        assertTrue(ReportRecordService.isExistReportRecord(moudleKey, "r1"));

        ReportRecord other = new ReportRecord();
        other.setMoudleKey(moudleKey);
        other.setUniquekey("r2");
        // buildReportRecord gives a DynamicObject that can be saved directly; its primary key is
        // read back after the save.
        DynamicObject saved = ReportRecordService.buildReportRecord(other);
        SaveServiceHelper.save(new DynamicObject[] {saved});
        // The id -1 matches no row, so only r2 is expected back.
        assertEquals(Arrays.asList("r2"), ReportRecordService.getReportRecords(Arrays.asList((Long) saved.getPkValue(), -1L))
                .stream().map(ReportRecord::getUniquekey).collect(Collectors.toList()));
    }
}
