// Stand-in for the platform's query service: the rows of BusinessDataServiceHelper.select as a
// DataSet, sorted by the one field that orderBys names, if any.
package kd.bos.servicehelper;

import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
                                       String orderBys, int top) {
        return new DataSet(BusinessDataServiceHelper.select(entityName, selectFields, filters, orderBys, top).stream()
                .map(Row::new).collect(Collectors.toList()));
    }
}
