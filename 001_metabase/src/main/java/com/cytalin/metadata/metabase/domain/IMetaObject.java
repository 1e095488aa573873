/*
 * Declares an integer identifier and creation and modification timestamps, each with a getter and
 * setter.
 */
package com.cytalin.metadata.metabase.domain;

import java.util.Date;

public interface IMetaObject {
    
    public int getId();
    public void setId(int id);
    
    public Date getCreatedAt();
    public void setCreatedAt(Date date);

    public Date getModifiedAt();
    public void setModifiedAt(Date date);
    
}
