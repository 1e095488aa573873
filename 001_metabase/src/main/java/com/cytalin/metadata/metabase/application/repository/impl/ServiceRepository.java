package com.cytalin.metadata.metabase.application.repository.impl;

import com.cytalin.metadata.metabase.application.repository.IRepository;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Process-wide singleton holding services by string key; the Class overloads use the fully
 * qualified class name as key.
 */
public final class ServiceRepository implements IRepository {

	private Map<String, Object> services = new HashMap<String, Object>();
	private static final ServiceRepository instance = new ServiceRepository();

	private ServiceRepository() {
	}

	/**
	 * Gets the service repository instance.
	 * 
	 * @return the service repository
	 */
	public static ServiceRepository getInstance() {
		return instance;
	}

	/**
	 * Set a new service.
	 * 
	 * @param key
	 *            the service key
	 * @param service
	 *            the service
	 */
	public synchronized void set(String key, Object service) {
		// Setting an existing key replaces the old service; storing null makes get throw for that
		// key.
		services.put(key, service);
	}

	/**
	 * Gets the service with a specified key.
	 * 
	 * @param key
	 *            the service key
	 * @return the service object
	 * @throws NoSuchElementException
	 *             If no service object is available with the specified key.
	 */
	public synchronized Object get(String key) {
		Object service = services.get(key);
		if (service == null) {
			throw new NoSuchElementException("no service instance found: " + key);
		}
		return service;
	}

	/**
	 * Set a new service with the class name as its key.
	 * 
	 * @param clazz
	 *            the class/interface which implementaion is injected
	 * @param service
	 *            the service object
	 */
	public void set(Class clazz, Object service) {
		set(clazz.getName(), service);
	}

	/**
	 * Get the service with the class name as its key.
	 * 
	 * @param clazz
	 *            the class of the service's implementation
	 * @return the service object
	 */
	public Object get(Class clazz) {
		// The key must match the class used in set; an interface and its implementation are
		// different keys, so main's factory is found only via PersistenceMapperFactory.class.
		return get(clazz.getName());
	}

	/**
	 * Resets the repository.
	 */
	public synchronized void reset() {
		// Replaces the map with a new empty one rather than clearing the old one.
		services = new HashMap<String, Object>();
	}

}
