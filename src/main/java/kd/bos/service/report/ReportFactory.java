/*
 * Declares an empty class with no members or behavior.
 */
package kd.bos.service.report;

public class ReportFactory {
}
