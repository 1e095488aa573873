/*
 * Holds one subject term of a Dublin Core record, together with the DcMetaItem it belongs to, an
 * id and two timestamps, as a plain bean.
 */
package com.cytalin.metadata.metabase.domain.impl;

import com.cytalin.metadata.metabase.domain.IMetaObject;

import java.util.Date;

/**
 * One Dublin Core subject of a DcMetaItem; it reads as its subject text.
 */
public class DcMetaSubject implements IMetaObject {

    private int id;
    private Date createdAt;
    private Date modifiedAt;
    private String subject;
    /**
     * Back link to the owning record; setting it is how a subject gets tied to an item, since the
     * item's own set is not touched here.
     */
    private DcMetaItem item;

    public DcMetaSubject() {
    }

    /**
     * Sets only the text; the item link comes later through setItem.
     */
    public DcMetaSubject(String subject) {
        this.subject = subject;
    }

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

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public DcMetaItem getItem() {
        return item;
    }

    public void setItem(DcMetaItem item) {
        this.item = item;
    }

    /**
     * Returns the bare text, so a set of subjects prints like [eins, zwei], as the item list page
     * shows it.
     */
    @Override
    public String toString() {
        return subject;
    }
}
