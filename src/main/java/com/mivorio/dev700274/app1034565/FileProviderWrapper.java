/*
 * Subclasses the support FileProvider, adding no behavior.
 */
package com.mivorio.dev700274.app1034565;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
