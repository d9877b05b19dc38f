/*
 * Checked exception thrown when upload form parts are requested before the parameters were signed.
 */
package com.nornerel.music.helper.upan.upload;

public class ParameterUnConfirmedException extends Exception {

    public ParameterUnConfirmedException() {
        super("parameter has not confirmed!");
    }
}
