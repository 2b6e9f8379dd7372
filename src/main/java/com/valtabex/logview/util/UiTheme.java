/*
 * Shared application colors and fonts as static constants; each font uses the Tahoma family at
 * sizes 10, 12, 14 bold and 18.
 */
package com.valtabex.logview.util;

import java.awt.Color;
import java.awt.Font;

/**
 * Color and font settings that reflect the "theme" of this application
 */
public final class UiTheme
{
    public static final Color panelColor = new Color(236, 233, 216);
    /**
     * A darker tone of panelColor, lower on each RGB channel.
     */
    public static final Color highlightColor = new Color(220, 215, 184);   

    public static final Font smallFont = new Font("Tahoma", Font.PLAIN, 10);
    public static final Font boldFont = new Font("Tahoma", Font.BOLD, 14);
    public static final Font mediumFont = new Font("Tahoma", Font.PLAIN, 12);
    public static final Font largeFont = new Font("Tahoma", Font.PLAIN, 18);
}
