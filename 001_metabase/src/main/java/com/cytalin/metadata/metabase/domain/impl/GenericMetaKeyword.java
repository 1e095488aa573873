/*
 * A keyword record with no keyword text: just an id and two timestamps behind unchecked getters
 * and setters.
 */
package com.cytalin.metadata.metabase.domain.impl;

import com.cytalin.metadata.metabase.domain.IMetaObject;

import java.util.Date;

/**
 * A generic keyword, stored in the table genericMetaKeyword.
 */
public class GenericMetaKeyword implements IMetaObject {

    /**
     * Holds 0 until a mapper stores the object; after create, the tests find the keyword by this
     * value.
     */
    private int id;
    private Date createdAt;
    private Date modifiedAt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date date) {
        this.createdAt = date;
    }

    public Date getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(Date date) {
        this.modifiedAt = date;
    }

}
