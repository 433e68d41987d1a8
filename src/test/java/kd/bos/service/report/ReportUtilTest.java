/*
 * Tests ReportUtil. checkReportCanUse passes a complete content and fails it once any one of four
 * fields is empty, null or zero, unless that field's name is in the ignore list. copyReportBean
 * must yield a copy whose JSON is identical to the source's.
 */
package kd.bos.service.report;

import static kd.bos.service.report.ReportTestSupport.content;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.report.ReportCotent;
import kd.bos.service.report.util.ReportUtil;

class ReportUtilTest {

    @Test
    void eachFieldIsCheckedUnlessIgnored() {
        // Names none of the four fields, so every check stays on.
        List<String> other = Arrays.asList("other");
        // Each entry breaks one field and is keyed by the name that the ignore list uses for that
        // field.
        Map<String, Consumer<ReportCotent>> faults = Map.of("uniqueKey", cotent -> cotent.setUniqueKey(""),
                "moudleKey", cotent -> cotent.setMoudleKey(null), "moudleCount", cotent -> cotent.setMoudleCount(0),
                "data", cotent -> cotent.setData(null));
        faults.forEach((field, fault) -> {
            // A fresh content for each field, so only one fault is present at a time.
            ReportCotent cotent = content("m", "u", 1, 1);
            assertTrue(ReportUtil.checkReportCanUse(cotent, other), field);
            fault.accept(cotent);
            assertFalse(ReportUtil.checkReportCanUse(cotent, other), field);
            assertTrue(ReportUtil.checkReportCanUse(cotent, Arrays.asList(field)), field);
            // A null or empty ignore list skips nothing, so the broken field still fails.
            assertFalse(ReportUtil.checkReportCanUse(cotent, null), field);
            assertFalse(ReportUtil.checkReportCanUse(cotent, Collections.emptyList()), field);
        });
        assertTrue(ReportUtil.checkReportCanUse(content("m", "u", 1, 1), null));
        assertFalse(ReportUtil.checkReportCanUse(null, other));
    }

    @Test
    void aCopyHoldsTheSameContent() {
        ReportCotent cotent = content("m", "u", 2, 1);
        assertEquals(SerializationUtils.toJsonString(cotent), SerializationUtils.toJsonString(ReportUtil.copyReportBean(cotent)));
    }
}
