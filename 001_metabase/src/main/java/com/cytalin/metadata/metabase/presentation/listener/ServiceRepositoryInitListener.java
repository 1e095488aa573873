/*
 * When the servlet context starts, builds a persistence mapper factory from a properties file on
 * the class path and registers it in the service repository singleton under the
 * PersistenceMapperFactory type. A missing file or a failed load is logged as fatal and rethrown
 * as an initialization exception, and shutdown does nothing.
 */
package com.cytalin.metadata.metabase.presentation.listener;

import com.cytalin.metadata.metabase.application.repository.impl.ServiceRepository;
import com.cytalin.metadata.metabase.application.repository.impl.ServiceRepositoryInitializationException;
import com.cytalin.metadata.metabase.persistence.util.SchemaCreator;
import com.teltelix.persistence.mapper.PersistenceMapperConfiguration;
import com.teltelix.persistence.mapper.PersistenceMapperFactory;
import com.teltelix.persistence.mapper.PropertyPersistenceMapperConfiguration;
import com.teltelix.persistence.mapper.TransactionContextPersistenceMapperFactory;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;

public class ServiceRepositoryInitListener implements ServletContextListener
{
  private static final Logger log = Logger.getLogger( ServiceRepositoryInitListener.class );

  public void contextInitialized( ServletContextEvent event )
  {
    // Lookups keyed by PersistenceMapperFactory.class depend on this registration, and any
    // initialization exception thrown while building the factory escapes this method.
    ServiceRepository.getInstance().set( PersistenceMapperFactory.class, createPersistenceMapperFactory() );
  }


  public void contextDestroyed( ServletContextEvent event )
  {
  }


  private PersistenceMapperFactory createPersistenceMapperFactory()
  {
    // The file must be visible to the class loader that loaded SchemaCreator.
    URL resource = SchemaCreator.class.getClassLoader().getResource( "persistenceMappers.properties" );

    if ( resource == null )
    {
      log.fatal( "persistenceMappers.properties not found" );
      throw new ServiceRepositoryInitializationException( "persistenceMappers.properties not found" );
    }
    // The URL's path part becomes a filesystem path.
    File configurationFile = new File( resource.getFile() );
    // the resource URL keeps spaces in the path encoded as %20
    File file = new File( configurationFile.getAbsolutePath().replace( "%20", " " ) );

    PersistenceMapperConfiguration mapperConfiguration;
    try
    {
      // A read failure is logged before being wrapped, keeping the cause.
      mapperConfiguration = new PropertyPersistenceMapperConfiguration( file );
    }
    catch ( IOException e )
    {
      log.fatal( "couldn't load persistence mappers", e );
      throw new ServiceRepositoryInitializationException( "couldn't load persistence mappers", e );
    }

    return new TransactionContextPersistenceMapperFactory( mapperConfiguration );
  }
}
