/*
 * Holds the logged-in user, the chosen site and one shared JDBC connection as static state for the
 * whole program. The connection is opened on first use from the JDBC URL, user and password
 * properties of the persistence unit behind the given EntityManager. It is opened again whenever
 * the held one is found dead.
 */
package common;

import entity.Site;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;

import javax.persistence.EntityManager;

/** Who is logged in, at which site, and the JDBC connection to the program's database. */
public class LoginInfo {

    private static Site site;
    private static User user;
    private static Connection connection;

    public static Site getSite() {
        return site;
    }

    public static void setSite(Site _site) {
        site = _site;
    }

    public static User getUser() {
        return user;
    }

    public static void setUser(User _user) {
        user = _user;
    }

    /** A connection to the database of the persistence unit that entityManager comes from. */
    public static synchronized Connection getConnection(EntityManager entityManager) throws SQLException {
        // Reconnects when there is no connection yet or isValid gets no answer within 2 seconds;
        // the method is synchronized so two callers cannot both open one.
        if (connection == null || !connection.isValid(2)) {
            Map<String, Object> properties = entityManager.getEntityManagerFactory().getProperties();
            connection = DriverManager.getConnection((String) properties.get("javax.persistence.jdbc.url"),
                    (String) properties.get("javax.persistence.jdbc.user"), (String) properties.get("javax.persistence.jdbc.password"));
        }
        return connection;
    }

    public static class User {

        private final String name;

        public User(String name) {
            this.name = name;
        }

        public String msgValueRequired(String valueName) {
            return valueName + " is required.";
        }
    }
}
