/*
 * Robolectric shadow of android.nfc.tech.NfcV (the phone side of the ISO 15693 link): it routes
 * the app's NfcV calls to the NfcTempTag stand-in with the same UID. connect() and transceive()
 * fail with TagLostException when that tag is not the one held to the phone (NfcTempTag.tap /
 * takeAway); transceive() before connect() throws IllegalStateException as on Android. The
 * connected state itself is Robolectric's ShadowBasicTagTechnology's (NfcV's superclass shadow,
 * which this shadow must extend, like Robolectric's own ShadowIsoDep).
 *
 * Use with @Config(shadows = [ShadowNfcV::class]).
 */
package com.eldatec.stubs.devices

import android.nfc.TagLostException
import android.nfc.tech.NfcV
import java.io.IOException
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowBasicTagTechnology

@Implements(NfcV::class)
class ShadowNfcV : ShadowBasicTagTechnology() {

    @RealObject
    private lateinit var realNfcV: NfcV

    /** The tag stand-in this NfcV talks to, if it is in the phone's field. */
    private fun tagInField(): NfcTempTag {
        val tag = NfcTempTag.find(realNfcV.tag.id)
        if (tag == null || !tag.isInField) throw TagLostException("Tag was lost.")
        return tag
    }

    @Implementation
    @Throws(IOException::class)
    override fun connect() {
        tagInField()
        super.connect()
    }

    @Implementation
    override fun close() {
        super.close()
    }

    @Implementation
    override fun isConnected(): Boolean = super.isConnected()

    @Implementation
    @Throws(IOException::class)
    fun transceive(data: ByteArray): ByteArray {
        check(isConnected()) { "Call connect() first!" }
        return tagInField().transceive(data)
    }

    /**
     * Always 253 here; on a phone the limit comes from the NFC service for the tag and can differ
     * between devices.
     */
    @Implementation
    fun getMaxTransceiveLength(): Int = 253
}
