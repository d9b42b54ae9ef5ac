/*
 * A FileProvider subclass that adds no code of its own.
 */
package com.mivorio.dev746057.app875510;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
