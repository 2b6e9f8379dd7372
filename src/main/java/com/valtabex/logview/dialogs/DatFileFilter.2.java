package com.valtabex.logview.dialogs;

import java.io.File;
import java.io.FilenameFilter;

final class DatFileFilter
  implements FilenameFilter
{
  public final boolean accept(File paramFile, String paramString)
  {
    return paramString.toLowerCase().contains(".dat");
  }
}
