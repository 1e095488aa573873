/*
 * Hibernate mapper for DcMetaItem that adds a query for items by subject; findAll comes from the
 * base mapper.
 */
package com.cytalin.metadata.metabase.persistence.hibernate;

import com.cytalin.metadata.metabase.domain.impl.DcMetaItem;
import com.cytalin.metadata.metabase.persistence.mapper.IDcMetaItemPersistenceMapper;
import com.teltelix.persistence.exception.PersistenceException;
import com.teltelix.persistence.transaction.Transaction;

import java.util.List;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;

public class HibernateDcMetaItemPersistenceMapper extends AbstractPersistenceMapper<DcMetaItem> implements IDcMetaItemPersistenceMapper {

    public HibernateDcMetaItemPersistenceMapper(Class<DcMetaItem> clazz, Transaction transaction) {
        super(clazz, transaction);
    }

	@Override
	public List<DcMetaItem> findBySubject(Set<String> subjects)
			throws PersistenceException {
		// Unlike findAll, this query uses the session from HibernateUtil rather than this mapper's
		// transaction, and it joins through the subjects association so that the subject property
		// of each associated subject is tested.
		Criteria crit = HibernateHelper.createCriteria(DcMetaItem.class).createCriteria("subjects");
		crit.add(Restrictions.in("subject",subjects));
		// The join is not made distinct, so an item that matches several of the given subjects may
		// appear more than once in the list.
		return crit.list();
	}
}
