/*
 * Runnable cleanup that removes the previous day's report folder under the user's home directory
 * and then prunes the shared report-date map. It formats yesterday as yyyyMMdd, deletes each entry
 * of that folder and then the folder itself, and then drops every map entry whose date is not
 * today. PutQueueSync schedules it, and the folder layout matches the one LogcalReportImpl writes
 * into.
 */
package kd.bos.service.report.local;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.FileUtils;

import org.apache.commons.lang3.time.DateUtils;

public class DeleteYesterdayFile implements Runnable {
    private static final Log log = LogFactory.getLog(DeleteYesterdayFile.class);
    private static final String YYYYMMDD = "yyyyMMdd";
    String property = System.getProperty("user.home");
    /**
     * Base folder home/watchreport/, built the same way in LogcalReportImpl, so both must stay in
     * step.
     */
    String FILEPATH = FileUtils.cleanString(property + File.separator + "watchreport" + File.separator);

    @Override
    public void run() {
        deleteYesterdayFile();
    }

    public void deleteYesterdayFile()  {
        // DateUtils.addDays rolls over month and year, so on the first of a month this names the
        // last day of the previous month.
        String date = new SimpleDateFormat(YYYYMMDD).format(DateUtils.addDays(new Date(), -1));
        String filePath = FILEPATH + File.separator + date;
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        // Files.delete refuses non-empty directories, so entries go first and the folder last; the
        // first failure ends the loop and is only logged.
        File[] files = file.listFiles();
        try{
            for (File f : files) {
                deleteFiles(f);
            }
            deleteFiles(file);
        }catch (IOException e) {
            log.error(e);
        }
        try {
            // Reached only when yesterday's folder existed, and it runs even if deleting it
            // failed; entries stamped on any day but today are removed.
            Iterator<Map.Entry<String, Date>> iterator = QueueProducer.reportDateMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Date> entry = iterator.next();
                String dateNowStr = new SimpleDateFormat(YYYYMMDD).format(new Date());
                String dateStr = new SimpleDateFormat(YYYYMMDD).format(entry.getValue());
                if (!dateNowStr.equals(dateStr)) {
                    iterator.remove();
                }
            }
        }catch (Exception exception){
            log.error(exception);
        }
    }

    private void deleteFiles(File file) throws IOException {
        cleanUp(file.toPath());
    }

    /**
     * Unlike File.delete, Files.delete throws when the path is missing or is a non-empty
     * directory.
     */
    public void cleanUp(Path path) throws IOException {
        Files.delete(path);
    }
}
