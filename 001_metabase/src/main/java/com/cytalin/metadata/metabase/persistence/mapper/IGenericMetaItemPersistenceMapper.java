/*
 * Persistence mapper contract for GenericMetaItem, adding nothing beyond the inherited findAll and
 * base operations.
 */
package com.cytalin.metadata.metabase.persistence.mapper;

import com.cytalin.metadata.metabase.domain.impl.GenericMetaItem;

public interface IGenericMetaItemPersistenceMapper extends
		IMetaMindPersistenceMapper<GenericMetaItem> {

}
