/*
 * Stand-in for the vendor UHF reader SDK (com.rfid.trans), not served by any registry here: what the
 * reader calls during an inventory started with ReaderHelp.StartRead(). Both methods are called on
 * the reader's inventory thread, not on the main thread.
 */
package com.rfid.trans;

public interface TagCallback {

    /** One tag seen in the field; called again for every round the tag is still there. */
    void tagCallback(ReadTag tag);

    /** The inventory has ended (after ReaderHelp.StopRead() or power-off). */
    void StopReadCallBack();
}
