/*
 * Holds the Spanish language code and a matching Locale for reuse.
 */
package com.galvimex.andbocajuniors.helpers;

import java.util.Locale;

public class Language {
    public static final String ESPANIOL = "es";
    public static final Locale ESPANIOL_LOCALE = new Locale(ESPANIOL);
}
