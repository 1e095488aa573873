/*
 * Persistence mapper contract for DcMetaSubject, adding nothing beyond the inherited findAll and
 * base operations.
 */
package com.cytalin.metadata.metabase.persistence.mapper;

import com.cytalin.metadata.metabase.domain.impl.DcMetaSubject;

public interface IDcMetaSubjectPersistenceMapper extends
		IMetaMindPersistenceMapper<DcMetaSubject> {

}
