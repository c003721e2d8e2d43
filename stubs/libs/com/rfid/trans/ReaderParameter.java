/*
 * Stand-in for the vendor UHF reader SDK (com.rfid.trans), not served by any registry here: the
 * inventory parameters that ReaderHelp.GetInventoryPatameter() hands out and
 * SetInventoryPatameter() takes back. The app only changes Session.
 */
package com.rfid.trans;

public class ReaderParameter {

    /** Gen2 inventory session (the app sets 255). */
    public int Session;
}
