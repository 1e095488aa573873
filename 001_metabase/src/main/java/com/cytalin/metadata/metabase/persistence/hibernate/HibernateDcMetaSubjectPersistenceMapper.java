/*
 * Binds the base Hibernate mapper to DcMetaSubject; it adds no queries of its own, so findAll
 * loads every subject through the transaction's session.
 */
package com.cytalin.metadata.metabase.persistence.hibernate;

import com.cytalin.metadata.metabase.domain.impl.DcMetaSubject;
import com.cytalin.metadata.metabase.persistence.mapper.IDcMetaSubjectPersistenceMapper;
import com.teltelix.persistence.transaction.Transaction;

public class HibernateDcMetaSubjectPersistenceMapper extends AbstractPersistenceMapper<DcMetaSubject> implements IDcMetaSubjectPersistenceMapper {

    public HibernateDcMetaSubjectPersistenceMapper(Class<DcMetaSubject> clazz, Transaction transaction) {
        super(clazz, transaction);
    }
}
