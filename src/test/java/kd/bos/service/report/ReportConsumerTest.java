/*
 * Feeds the consumer four messages that carry no work: an unknown record, a C record without
 * urltemp, a plain string and null. It expects each to be acknowledged once with its own id, the
 * record to keep status C and no callback to be made.
 */
package kd.bos.service.report;

import static kd.bos.service.report.ReportTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.service.report.regist.ReportRecordService;

class ReportConsumerTest {

    @Test
    void anUnknownRecordOrAnEmptyUrltempEndsQuietlyAndEveryMessageIsAckedOnce() {
        String moudleKey = newKey("consume");
        register(moudleKey, true, 3600, RecordingPlugin.class.getName());
        addRecord(moudleKey, "empty", "C", null, new Date());
        List<String> acked = new ArrayList<>();
        ReportConsumer consumer = new ReportConsumer();

        // The last argument receives the message id on acknowledgement, so acked lists the ids in
        // the order they were handled.
        consumer.onMessage(new ReportMessage(moudleKey, "unknown"), "1", false, acked::add);
        consumer.onMessage(new ReportMessage(moudleKey, "empty"), "2", false, acked::add);
        consumer.onMessage("not a report message", "3", false, acked::add);
        consumer.onMessage(null, "4", false, acked::add);

        assertEquals(Arrays.asList("1", "2", "3", "4"), acked);
        assertEquals("C", ReportRecordService.getReportRecord(moudleKey, "empty").getStatus());
        assertNull(callback("empty"));
    }
}
