/*
 * Ways an option is presented; HIDDEN is used for options that are not ready.
 */
package com.calvotix.mobilevrstation.profile.options;

public enum OptionType {

    HIDDEN,
    LIST,
    SLIDER,
    CHECKBOX
}
