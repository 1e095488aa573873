/*
 * Persistence mapper contract for GenericMetaKeyword, adding nothing beyond the inherited findAll
 * and base operations.
 */
package com.cytalin.metadata.metabase.persistence.mapper;

import com.cytalin.metadata.metabase.domain.impl.GenericMetaKeyword;

public interface IGenericMetaKeywordPersistenceMapper extends
		IMetaMindPersistenceMapper<GenericMetaKeyword> {

}
