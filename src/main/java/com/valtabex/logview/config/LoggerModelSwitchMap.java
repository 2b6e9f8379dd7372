package com.valtabex.logview.config;

/**
 * Synthetic class for using enum switches.
 */

final class LoggerModelSwitchMap {
}
