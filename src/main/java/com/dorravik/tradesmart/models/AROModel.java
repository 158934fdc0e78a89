/*
 * Holds a pair of support and resistance values as text, each with its own display name.
 * Everything is set through the constructor and can be changed through setters, and no value is
 * parsed or checked.
 */
package com.dorravik.tradesmart.models;

public class AROModel {
    private String support;
    private String resistance;
    private String supportName, resistanceName;

    /**
     * Arguments come as value, value, name, name. All four are strings, so passing a name where a
     * value belongs still compiles.
     */
    public AROModel(String support,String resistance, String supportName,String resistanceName){
        this.support=support;
        this.resistance=resistance;
        this.supportName=supportName;
        this.resistanceName=resistanceName;
    }
    public String getSupport ()
    {
        return support;
    }

    public void setSupport (String support)
    {
        this.support = support;
    }

    public String getResistance ()
    {
        return resistance;
    }

    public void setResistance (String resistance)
    {
        this.resistance = resistance;
    }

    @Override
    public String toString()
    {
        // Reports only the two values and leaves out both names.
        return "ClassPojo [support = "+support+", resistance = "+resistance+"]";
    }

    public String getSupportName() {
        return supportName;
    }

    public void setSupportName(String supportName) {
        this.supportName = supportName;
    }

    public String getResistanceName() {
        return resistanceName;
    }

    public void setResistanceName(String resistanceName) {
        this.resistanceName = resistanceName;
    }
}
