package com.teltelix.persistence.mapper;

import com.teltelix.persistence.exception.PersistenceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * <p>Reads the mapper classes from a properties file in which each entry maps
 * the class name of the objects to the class name of their persistence mapper.</p>
 */
public class PropertyPersistenceMapperConfiguration implements PersistenceMapperConfiguration {

    private Properties mappers = new Properties();

    public PropertyPersistenceMapperConfiguration(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            mappers.load(in);
        } finally {
            in.close();
        }
    }

    public Class<?> getMapperForClass(Class<?> clazz) throws PersistenceException {
        String mapperClassName = mappers.getProperty(clazz.getName());
        if (mapperClassName == null) {
            return null;
        }
        try {
            return Class.forName(mapperClassName.trim());
        } catch (ClassNotFoundException e) {
            throw new PersistenceException("mapper class " + mapperClassName + " not found", e);
        }
    }

}
