/*
 * Pairs a selected spinner index with the data item at that index. toString renders it as
 * "index:2|data:" followed by the data's own string.
 */
package com.brarizo.etop.mobile.core.ui.ext;

public class SpinnerModel {
    private Integer selectedIndex;
    private Object selectedData;

    public Integer getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(Integer selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public Object getSelectedData() {
        return selectedData;
    }

    public void setSelectedData(Object selectedData) {
        this.selectedData = selectedData;
    }

    /**
     * The int is boxed into the Integer field, so only the setter can make the index null.
     */
    public SpinnerModel(int selectedIndex, Object selectedData) {
        this.selectedIndex = selectedIndex;
        this.selectedData = selectedData;
    }

    @Override
    public String toString() {
        return "index:" + selectedIndex + "|data:" + selectedData;
    }
}
