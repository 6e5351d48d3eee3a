/*
 * Subclass of the support-library FileProvider that adds no behaviour.
 */
package com.garvevik.lily;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {

}
