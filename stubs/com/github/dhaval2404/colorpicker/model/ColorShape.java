// Replacement for the colour picker library, which no registry here serves: the shape of the swatches.
package com.github.dhaval2404.colorpicker.model;

public enum ColorShape {
    /**
     * The library also has CIRCLE; this stub offers only SQAURE.
     */
    SQAURE
}
