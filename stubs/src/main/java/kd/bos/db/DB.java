/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.db;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Scanner;

import kd.bos.orm.DataStore;

/**
 * Raw SQL on an embedded H2 database. On first use it runs every classpath resource db/schema.sql,
 * which each module that runs SQL ships for the tables it reads.
 */
public class DB {
    private static Connection connection;

    public static Long genLongId(String table) {
        return DataStore.newId();
    }

    private static synchronized Connection connection() throws SQLException, IOException {
        if (connection == null) {
            connection = DriverManager.getConnection("jdbc:h2:mem:wtc;DB_CLOSE_DELAY=-1;MODE=MySQL");
            Enumeration<URL> schemas = DB.class.getClassLoader().getResources("db/schema.sql");
            while (schemas.hasMoreElements()) {
                try (InputStream in = schemas.nextElement().openStream(); Statement st = connection.createStatement()) {
                    for (String sql : new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().split(";")) {
                        if (!sql.trim().isEmpty()) {
                            st.execute(sql);
                        }
                    }
                }
            }
        }
        return connection;
    }

    private static PreparedStatement prepare(String sql, Object params) throws SQLException, IOException {
        PreparedStatement ps = connection().prepareStatement(sql);
        if (params instanceof Object[]) {
            Object[] values = (Object[]) params;
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
        }
        return ps;
    }

    public static <T> T query(DBRoute route, String sql, Object params, ResultSetHandler<T> handler) {
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            return handler.handle(rs);
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** Runs an insert, update or delete with its parameters. */
    public static int execute(DBRoute route, String sql, Object[] params) {
        try (PreparedStatement ps = prepare(sql, params)) {
            return ps.executeUpdate();
        } catch (SQLException | IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
