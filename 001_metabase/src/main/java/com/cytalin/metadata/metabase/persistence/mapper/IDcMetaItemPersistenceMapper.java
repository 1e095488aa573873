/*
 * Persistence mapper contract for DcMetaItem: besides the inherited findAll and base mapper
 * operations, it adds findBySubject, a lookup taking a set of subject strings.
 */
package com.cytalin.metadata.metabase.persistence.mapper;

import com.cytalin.metadata.metabase.domain.impl.DcMetaItem;
import com.teltelix.persistence.exception.PersistenceException;

import java.util.List;
import java.util.Set;

public interface IDcMetaItemPersistenceMapper extends
		IMetaMindPersistenceMapper<DcMetaItem> {

	List<DcMetaItem> findBySubject(Set<String> subjects)
			throws PersistenceException;

}
