/*
 * Static query helpers for the Hibernate mappers in this package. findAll and getQuery work on the
 * session of a passed HibernateTransaction, whereas createCriteria takes its session from
 * HibernateUtil, so its criteria are not tied to any transaction the caller holds.
 */
package com.cytalin.metadata.metabase.persistence.hibernate;

import com.cytalin.metadata.metabase.persistence.util.HibernateUtil;
import com.teltelix.persistence.exception.ObjectNotFoundException;
import com.teltelix.persistence.exception.PersistenceException;
import com.teltelix.persistence.hibernate.HibernateTransaction;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

final class HibernateHelper {
    
    private static final Logger log = Logger.getLogger(HibernateHelper.class);
    
    private HibernateHelper() {
    }
    
    /**
     * uniqueResult returns null when nothing matches and throws when more than one row matches;
     * the null case becomes ObjectNotFoundException, so callers never receive null.
     */
    static Object getUniqueResult(Criteria c) throws ObjectNotFoundException {
        Object result = c.uniqueResult();
        if (result == null) {
            throw new ObjectNotFoundException("object not found");
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    static <T> Set<T> findAll(HibernateTransaction htx, Class<T> clazz) throws PersistenceException {
        Session session = htx.getSession();
        Criteria criteria = session.createCriteria(clazz);
        List<T> list = (List<T>) criteria.list();
        // Copying into a HashSet drops entities that are equal to one another and loses the order
        // that the query returned.
        return new HashSet<T>(list);
    }

    /**
     * Hibernate throws if no query is mapped under this name.
     */
    static Query getQuery(HibernateTransaction htx, String queryName) throws HibernateException, PersistenceException {
        Session session = htx.getSession();
		return session.getNamedQuery(queryName);
    }
    
    /**
     * Works on whatever session HibernateUtil returns at call time, not on a transaction passed in
     * by the caller.
     */
    static Criteria createCriteria(Class clazz) throws HibernateException, PersistenceException {
    	Session session = HibernateUtil.getSession();
        return session.createCriteria(clazz);
    }
}
