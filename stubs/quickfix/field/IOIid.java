// Stand-in for the QuickFIX/J field class quickfix.field.IOIid, which no served QuickFIX/J has
// (they name tag 23 IOIID); only the member this app calls.
package quickfix.field;

import quickfix.StringField;

/** FIX tag 23, the indication-of-interest id, as a string field. */
public class IOIid extends StringField {
    public IOIid(String data) {
        super(23, data);
    }
}
