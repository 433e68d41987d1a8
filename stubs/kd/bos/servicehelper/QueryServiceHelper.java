// Stand-in for the platform's query service: the rows of BusinessDataServiceHelper.select as a
// DataSet. The service sorts nothing, so orderBys is not read.
package kd.bos.servicehelper;

import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
                                       String orderBys, int top) {
        return new DataSet(BusinessDataServiceHelper.select(entityName, selectFields, filters, top).stream()
                .map(Row::new).collect(Collectors.toList()));
    }
}
