package com.valtabex.logview.util;

/**
 Unpacks a firmware zip file into a temporary folder; the work is done by Unzipper.
  */
public class TempUnzipper extends Unzipper {
}
