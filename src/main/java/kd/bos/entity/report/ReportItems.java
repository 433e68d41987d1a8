package kd.bos.entity.report;

import java.util.List;

/**
 * One part of a report: its place in the report, its title and its table, the first row being the
 * header.
 */
public class ReportItems {

	private Integer order;
	private String partTitle;
	private List<List<String>> cells;

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public String getPartTitle() {
		return partTitle;
	}

	public void setPartTitle(String partTitle) {
		this.partTitle = partTitle;
	}

	public List<List<String>> getCells() {
		return cells;
	}

	public void setCells(List<List<String>> cells) {
		this.cells = cells;
	}
}
