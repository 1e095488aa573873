/*
 * Holds one Dublin Core record as a plain bean: an id, creation and modification timestamps, five
 * text fields and the set of its DcMetaSubject objects. Each field is read and written through a
 * matching getter and setter with no checks, so a persistence layer can fill it and read it back.
 */
package com.cytalin.metadata.metabase.domain.impl;

import com.cytalin.metadata.metabase.domain.IMetaObject;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A Dublin Core record, stored in the table dcMetaItem with its subjects.
 */
public class DcMetaItem implements IMetaObject {

    private int id;
    private Date createdAt;
    private Date modifiedAt;
    private String title;
    private String description;
    private String type;
    /**
     * The date is kept as free text, unlike the two Date timestamps, so nothing here parses or
     * checks its format.
     */
    private String date;
    private String identifier;
    /**
     * Starts as an empty set, so getSubjects returns null only after setSubjects(null).
     */
    private Set<DcMetaSubject> subjects = new HashSet<DcMetaSubject>();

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Returns the held set itself, so adding or removing through it changes this item; it does not
     * set each subject's item link.
     */
    public Set<DcMetaSubject> getSubjects() {
        return subjects;
    }

    public void setSubjects(Set<DcMetaSubject> subjects) {
        this.subjects = subjects;
    }
}
