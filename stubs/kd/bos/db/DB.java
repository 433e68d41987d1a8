// Stand-in for the platform's database access: JDBC on H2. The URL is the system property
// report.db.url (an in-memory database by default); the tables come from report_tables.sql.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import kd.bos.dataentity.SqlParameter;

public class DB {

    private static final String URL = System.getProperty("report.db.url", "jdbc:h2:mem:report;DB_CLOSE_DELAY=-1");

    static {
        update(DBRoute.meta, "runscript from 'classpath:/report_tables.sql'", new SqlParameter[0]);
    }

    public static <T> T query(DBRoute route, String sql, SqlParameter[] params, ResultSetHandler<T> handler) {
        try (Connection connection = DriverManager.getConnection(URL);
             PreparedStatement statement = prepare(connection, sql, params);
             ResultSet rs = statement.executeQuery()) {
            return handler.handle(rs);
        } catch (Exception e) {
            throw new IllegalStateException(sql, e);
        }
    }

    public static int update(DBRoute route, String sql, SqlParameter[] params) {
        try (Connection connection = DriverManager.getConnection(URL);
             PreparedStatement statement = prepare(connection, sql, params)) {
            return statement.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    private static PreparedStatement prepare(Connection connection, String sql, SqlParameter[] params) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            Object value = params[i].getValue();
            statement.setObject(i + 1, value instanceof Date ? new Timestamp(((Date) value).getTime()) : value);
        }
        return statement;
    }
}
