package com.zenritec.xyrpg.tools;

import androidx.core.content.FileProvider;

/**
 * The app's own FileProvider (authority "<package>.fileProvider"), so it does not clash with other providers.
 */
public class MyFileProvider extends FileProvider {
}
