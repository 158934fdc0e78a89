/*
 * Holds a broker as six slots in Model storage, with code, name and status at slots 3 to 5.
 * setActiontype is overridden so that an incoming action-type value is stored as the broker code.
 * convertType leaves every slot as the text that was parsed.
 */
package com.brarizo.etop.mobile.feed.model;

import com.brarizo.etop.mobile.core.model.Model;

import java.util.Vector;

public final class Broker extends Model {

    private static final long serialVersionUID = 5417016306669964378L;

    public static final int CIDN_NUMBEROFFIELDS = 6;
    public static final int CIDX_CODE = 3;
    public static final int CIDX_NAME = 4;
    public static final int CIDX_STATUS = 5;

    public Broker() {
        super(CIDN_NUMBEROFFIELDS);
    }

    /**
     * @param _parsingStr
     */
    public Broker(String _parsingStr) {
        super(CIDN_NUMBEROFFIELDS, _parsingStr);
    }

    /**
     * @param _vParsedStr
     */
    public Broker(Vector _vParsedStr) {
        super(CIDN_NUMBEROFFIELDS, _vParsedStr);
    }

    @Override
    protected void convertType() {

    }

    public String getCode() {
        return (String) getData(CIDX_CODE);
    }

    /**
     * Writes to CIDX_CODE rather than the inherited action-type slot, so after this call getCode
     * returns the value passed in.
     */
    @Override
    public void setActiontype(String actiontype) {
        setData(actiontype, CIDX_CODE);
    }

    public String getName() {
        return (String) getData(CIDX_NAME);
    }

    /**
     * @param name
     */
    public void setName(String name) {
        setData(name, CIDX_NAME);
    }

    public String getStatus() {
        return (String) getData(CIDX_STATUS);
    }

    /**
     * @param status
     */
    public void setStatus(String status) {
        setData(status, CIDX_STATUS);
    }

}
