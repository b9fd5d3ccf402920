/*
 * Maps the 3gpp, 3gp and amr extensions to a new AmrReader on each createReader call.
 */
package com.prisario.ringtonecutter.mode.soundclip;

final class AmrFormatFactory implements FormatFactory {

    @Override
    public String[] getExtensions() {
        return new String[] { "3gpp", "3gp", "amr" };
    }

    @Override
    public AudioFormatReader createReader() {
        return new AmrReader();
    }
}
