/*
 * Declares an empty marker interface that the repository classes implement.
 */
package com.cytalin.metadata.metabase.application.repository;

public interface IRepository {
}
