/*
 * Renders a PDF report from JSON-line source data held in attachment storage and uploads it.
 * creteReport calls resolveTxt, which downloads the source and parses each line into a ReportData
 * until the first blank line, then sorts by order. creteFile writes the report title once, then a
 * part-title paragraph and a table for each item into an in-memory PDF, and the bytes are uploaded
 * through AttachFileService.
 */
package kd.bos.service.report;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPRow;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.report.ReportData;
import kd.bos.entity.report.ReportItems;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.report.attachfileservice.AttachFileService;

public class PdfReport extends AbstractReport implements IFileReport{

	private static final Log log = LogFactory.getLog(PdfReport.class);

	public PdfReport(String moudleKey, String uniqueKey) {
		super(moudleKey, uniqueKey);
	}

	@Override
	public String creteReport(String path) {
		List<ReportData> reportDataList = resolveTxt(path);
		// creteFile returns null when rendering throws, and that null is what gets passed on to
		// the upload.
		InputStream inputStream = creteFile(reportDataList);
//		上传生成的文件
		return AttachFileService.upLoadWordFile(inputStream,moudleKey, uniqueKey);
	}

	@Override
	public List<ReportData> resolveTxt(String path) {
		// Here the path is an attachment-storage location, not a local file.
		InputStream inputStream = AttachFileService.downLoadFile(path);
		//使用BufferedReader读取txt文件
		String value;
		List<ReportData> cotents = new ArrayList<>();
		//逐行解析为报告数据对象，遇到空行结束
		try (BufferedReader bufferedReader  = new BufferedReader(new InputStreamReader(inputStream))) {
			while((value = bufferedReader.readLine()) != null) {
				// A blank line ends the data; any lines after it are ignored.
				if(StringUtils.isEmpty(value)){
					break;
				}
				// Each line is one JSON-serialized ReportData.
				ReportData reportData = SerializationUtils.fromJsonString(value, ReportData.class);
				cotents.add(reportData);
			}

		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		//生成的报告数据列表按照序号排序
		cotents = cotents.stream().sorted(Comparator.comparing(item-> item.getReportItems().getOrder())).collect(Collectors.toList());

		return cotents;
	}

	public InputStream creteFile(List<ReportData> reportDataList) {
	    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
	    PdfWriter writer = null;
	    InputStream inputStream = null;
	    Document doc = new Document();
	    try {
	        // The writer must be bound to doc and the buffer before open(), or nothing is
	        // captured.
	        writer = PdfWriter.getInstance(doc, outputStream);
	        doc.open();
	        int i = 0;
	        for (ReportData reportData : reportDataList) {
	        	// The overall title comes only from the first item after sorting.
	        	if(i == 0){
					createParagraph(doc, reportData.getReportTitle());
				}
				createParagraph(doc, reportData.getReportItems().getPartTitle());
				createTable(doc, reportData.getReportItems());
				i++;
			}
			// Closing the document flushes the PDF into the buffer before its bytes are copied.
			doc.close();
			inputStream = new ByteArrayInputStream(outputStream.toByteArray());
	    } catch (Exception e) {
	    	// On failure inputStream stays null and is returned as null.
	    	log.error(e);
	    }finally {
		    if (Objects.nonNull(doc)) {
				doc.close();
			}
	    	if (Objects.nonNull(writer)) {
				writer.close();
			}
	    	if (Objects.nonNull(outputStream)) {
				try {
					outputStream.close();
				} catch (IOException e) {
				}
			}
	    }
	    return inputStream;
	}
	
	/**
	 *  生成表格
	 * @param doc
	 * @param reportItems
	 * @throws DocumentException
	 */
	public void createTable(Document doc, ReportItems reportItems) throws DocumentException {
		//行数
		int rows = reportItems.getCells().size();
		//列数
		int cols = reportItems.getCells().get(0).size();
		// Column count comes from the first row, so cells must be non-empty and every row needs at
		// least that many entries, or get throws.
		PdfPTable table = new PdfPTable(cols);
//		宽度
		table.setWidthPercentage(100);
//		表格上下边距
	    table.setSpacingBefore(10f);
	    table.setSpacingAfter(10f);
	    // Rows are appended straight to the table's row list, each built from a full array of
	    // cells.
	    List<PdfPRow> listRow = table.getRows();
	    for (int i = 0; i < rows; i++) {
	        PdfPCell[] cells = new PdfPCell[cols];
	        for (int j = 0; j < cols; j++) {
	            cells[j] = new PdfPCell(new Paragraph(reportItems.getCells().get(i).get(j)));
	            // Every cell is centered both ways with 20 points of left padding.
	            cells[j].setPaddingLeft(20);
	            cells[j].setHorizontalAlignment(Element.ALIGN_CENTER);
	            cells[j].setVerticalAlignment(Element.ALIGN_MIDDLE);
	        }
	       
	        PdfPRow row = new PdfPRow(cells);
	        listRow.add(row);
	    }
	    //添加到文档中
	    doc.add(table);
	}
	
	public void createParagraph(Document doc, String title) throws DocumentException{
		Paragraph paragraph = new Paragraph(title);
		doc.add(paragraph);
	}
	
	/**
	 * Binds a new writer to the given document, closes it, and returns whatever bytes the buffer
	 * holds at that point.
	 */
	public InputStream docWriteFileInputStream(Document document) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();  
		PdfWriter writer = null;
		try {
			writer = PdfWriter.getInstance(document, outputStream);
		}catch (DocumentException e) {
			log.error(e);
		}finally {
			if (Objects.nonNull(writer)) {
				writer.close();
			}
		}
		return new ByteArrayInputStream(outputStream.toByteArray());
	}

	@Override
	public String getFileName(String moudleKey, String uniqueKey) {
		// Name is the two keys joined plus ".pdf", e.g. "m1", "u1" gives "m1u1.pdf".
		StringBuilder fileName = new StringBuilder();
		fileName.append(moudleKey);
		fileName.append(uniqueKey);
		fileName.append(".pdf");
		return fileName.toString();
	}

}
