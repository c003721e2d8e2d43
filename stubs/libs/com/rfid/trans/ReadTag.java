/*
 * Stand-in for the vendor UHF reader SDK (com.rfid.trans), not served by any registry here: one tag
 * reported by an inventory round. An open class with a plain public field, because the app
 * subclasses it (UHFTag) and reads and sets epcId directly. Serializable so that the EPC of a
 * serialized UHFTag survives.
 */
package com.rfid.trans;

import java.io.Serializable;

public class ReadTag implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The tag's EPC as upper-case hex, e.g. "E28270012000" + 12 hex digits of UID. */
    public String epcId;
}
