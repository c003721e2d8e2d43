package com.eldatec.provider;

import androidx.core.content.FileProvider;

/**
 * The app's FileProvider for sharing exported PDF, Excel and image files. It is declared in the
 * manifest with the authority "${applicationId}.fileprovider"; callers build URIs with
 * MyShareProvider.getUriForFile(context, packageName + ".fileprovider", file).
 * A Java class so that Kotlin callers can reach FileProvider's static getUriForFile through this
 * name.
 */
public class MyShareProvider extends FileProvider {
}
