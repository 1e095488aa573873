/*
 * Helpers that reach the Hibernate session of the current TransactionContext and generate schema
 * DDL from the classpath Hibernate configuration. Both methods cast the context's transaction to
 * HibernateTransaction, so they only work while a Hibernate-backed transaction context is active.
 */
package com.cytalin.metadata.metabase.persistence.util;

import com.teltelix.persistence.exception.PersistenceException;
import com.teltelix.persistence.hibernate.HibernateTransaction;
import com.teltelix.persistence.transaction.TransactionContext;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.cfg.Configuration;
import org.hibernate.dialect.Dialect;
import org.hibernate.tool.hbm2ddl.DatabaseMetadata;

public class HibernateUtil {
    private static final Logger log = Logger.getLogger(HibernateUtil.class);

    /**
     * @param update
     *            whether or not to return the update DDL. If false the creation DDL is returned
     * @return get the DDL to create the database schema of the mapped model
     * @throws PersistenceException
     */
    public static String[] getSchema(boolean update) throws PersistenceException {
        // configure() reads hibernate.cfg.xml from the classpath on every call, and the dialect
        // below comes from the same properties, so the DDL is written for the configured database.
        Configuration config = new Configuration().configure();

        Dialect dialect = Dialect.getDialect(config.getProperties());
        TransactionContext currentContext = TransactionContext.getCurrentContext();
        HibernateTransaction currentTransaction = (HibernateTransaction) currentContext.getTransaction();
        Session session = currentTransaction.getSession();
        // The connection is fetched in both modes but only read in update mode, where
        // DatabaseMetadata inspects the existing tables so the script holds just the statements
        // needed to bring them in line with the mappings.
        Connection conn = session.connection();
        String[] schema = null;
        try {
            if (update) {
                DatabaseMetadata dbMetadata = new DatabaseMetadata(conn, dialect);
                schema = config.generateSchemaUpdateScript(dialect, dbMetadata);
            } else {
                schema = config.generateSchemaCreationScript(dialect);
            }
            log.info(Arrays.toString(schema));
        } catch (HibernateException e) {
            throw new PersistenceException(e);
        } catch (SQLException e) {
            throw new PersistenceException(e);
        }
        return schema;
    }

    /**
     * Same lookup as in getSchema; a transaction of another type in the context fails the cast
     * with ClassCastException.
     */
    public static Session getSession() throws PersistenceException {
        TransactionContext currentContext = TransactionContext.getCurrentContext();
        HibernateTransaction currentTransaction = (HibernateTransaction) currentContext.getTransaction();
        return currentTransaction.getSession();
    }

}
