/*
 * Holds one article as nine slots in the inherited Model storage, with slots 3 to 8 holding id,
 * date, subject, title, content and link, and slots 0 to 2 filled through the inherited header,
 * type and action-type setters. An article can be created empty, from a string given to the Model
 * constructor, or from an array that is already split. After parsing, convertType restores line
 * breaks in the content. Equality compares only the id. The Date field is kept outside the slot
 * storage.
 */
package com.brarizo.etop.mobile.feed.model;

import com.brarizo.etop.mobile.core.model.Model;

import java.util.Date;

public final class Article extends Model {
    private static final long serialVersionUID = 1681132210428041847L;

    public static final int CIDN_NUMBEROFFIELDS = 9;
    public static final int CIDX_ID = 3;
    public static final int CIDX_DATE = 4;
    public static final int CIDX_SUBJECT = 5;
    public static final int CIDX_TITLE = 6;
    public static final int CIDX_CONTENT = 7;
    public static final int CIDX_LINK = 8;

    /**
     * Kept apart from the text date in the CIDX_DATE slot, and nothing here keeps the two in step.
     */
    private Date realDate;

    public Article() {
        super(CIDN_NUMBEROFFIELDS);
    }

    /**
     * @param _parsingStr
     */
    public Article(String _parsingStr) {
        super(CIDN_NUMBEROFFIELDS, _parsingStr);
    }

    /**
     * Copies str[i] into slot i for i from 0 to 8, so the array needs at least nine elements or
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public Article(String[] str) {
        super(CIDN_NUMBEROFFIELDS);
        setHeader(str[0]);
        setType(str[1]);
        setActiontype(str[2]);
        setID(str[3]);
        setDate(str[4]);
        setSubject(str[5]);
        setTitle(str[6]);
        setContent(str[7]);
        setLink(str[8]);
    }

    @Override
    protected void convertType() {
        // Replaces every U+0001 control character with a newline, so "a\001b" becomes two lines; a
        // null content throws NullPointerException.
        setContent(getContent().replaceAll("\001", "\n"));
    }

    public String getTitle() {
        return (String) getData(CIDX_TITLE);
    }

    public void setTitle(String title) {
        setData(title, CIDX_TITLE);
    }

    public String getDate() {
        return (String) getData(CIDX_DATE);
    }

    public void setDate(String date) {
        setData(date, CIDX_DATE);
    }

    public String getLink() {
        return (String) getData(CIDX_LINK);
    }

    public void setLink(String link) {
        setData(link, CIDX_LINK);
    }

    public String getSubject() {
        return (String) getData(CIDX_SUBJECT);
    }

    public void setSubject(String subject) {
        setData(subject, CIDX_SUBJECT);
    }

    public String getID() {
        return (String) getData(CIDX_ID);
    }

    /**
     * 
     * @param id
     */
    public void setID(String id) {
        setData(id, CIDX_ID);
    }

    public String getContent() {
        return (String) getData(CIDX_CONTENT);
    }

    /**
     * 
     * @param content
     */
    public void setContent(String content) {
        setData(content, CIDX_CONTENT);
    }

    @Override
    public boolean equals(Object o) {
        // The cast is unchecked, so a non-Article argument throws ClassCastException, and a null
        // id on the other article throws NullPointerException.
        return ((Article) o).getID().equals(this.getID());
    }

    /**
     * @return the realDate
     */
    public Date getRealDate() {
        return realDate;
    }

    /**
     * @param realDate the realDate to set
     */
    public void setRealDate(Date realDate) {
        this.realDate = realDate;
    }
}
