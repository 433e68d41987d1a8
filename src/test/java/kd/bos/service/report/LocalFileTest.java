/*
 * Tests the local collection files kept under the user's home, in a watchreport folder with one
 * subfolder per day named yyyyMMdd. Each handed-in piece is expected as one JSON line in the file
 * named after its keys, and appends stop once the file is past 50 MiB. Clearing yesterday is
 * expected to drop the previous day's folder and every date entry not of today.
 */
package kd.bos.service.report;

import static kd.bos.service.report.ReportTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.jupiter.api.Test;

import kd.bos.service.report.local.DeleteYesterdayFile;
import kd.bos.service.report.local.LogcalReportImpl;
import kd.bos.service.report.local.QueueProducer;

/**
 * The local files: collecting content in the dated file, and clearing yesterday's folder.
 */
class LocalFileTest {

    private static Path folder(Date day) {
        return Paths.get(System.getProperty("user.home"), "watchreport", new SimpleDateFormat("yyyyMMdd").format(day));
    }

    @Test
    void eachPieceIsOneJsonLineInTheDatedFileUntilTheFileLimit() throws Exception {
        String moudleKey = newKey("local");
        // The date entry for moudleKey plus uniqueKey is put in before any piece is written, as
        // the force test also does.
        QueueProducer.reportDateMap.put(moudleKey + "u", new Date());
        LogcalReportImpl localReport = new LogcalReportImpl();
        localReport.creLocalReport(content(moudleKey, "u", 3, 1));
        localReport.creLocalReport(content(moudleKey, "u", 3, 2));
        Path file = folder(new Date()).resolve(moudleKey + "u.txt");
        // The file holds only ReportData JSON, so it equals line(order) even though line builds
        // its data under other keys.
        assertEquals(Arrays.asList(line(1), line(2)), Files.readAllLines(file));

        // 50 × 1024 × 1024 + 1 = 52,428,801 bytes, one byte past the limit; setLength pads the
        // file to that size.
        long pastTheLimit = 1024 * 1024 * 50 + 1;
        try (RandomAccessFile raw = new RandomAccessFile(file.toFile(), "rw")) {
            raw.setLength(pastTheLimit);
        }
        localReport.creLocalReport(content(moudleKey, "u", 3, 3));
        // An unchanged size means the third piece was not appended.
        assertEquals(pastTheLimit, Files.size(file));
        // Removes the test's file so it does not stay in today's folder.
        localReport.deleteFile(moudleKey, "u");
    }

    @Test
    void yesterdaysFolderAndTheDatesNotOfTodayGo() throws Exception {
        Path yesterday = Files.createDirectories(folder(DateUtils.addDays(new Date(), -1)));
        Files.write(yesterday.resolve("old.txt"), "x".getBytes());
        // A file in today's folder must survive the clearing.
        Path kept = Files.createDirectories(folder(new Date())).resolve(newKey("kept") + ".txt");
        Files.write(kept, "x".getBytes());
        String old = newKey("old");
        String today = newKey("today");
        // A date two days back is expected to go, while today's date is expected to stay.
        QueueProducer.reportDateMap.put(old, DateUtils.addDays(new Date(), -2));
        QueueProducer.reportDateMap.put(today, new Date());

        new DeleteYesterdayFile().deleteYesterdayFile();

        assertFalse(Files.exists(yesterday));
        assertTrue(Files.exists(kept));
        assertFalse(QueueProducer.reportDateMap.containsKey(old));
        assertTrue(QueueProducer.reportDateMap.containsKey(today));
        Files.delete(kept);
    }
}
