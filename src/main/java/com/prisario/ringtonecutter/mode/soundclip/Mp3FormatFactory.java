/*
 * Maps the mp3 extension to a fresh Mp3Reader on every createReader call.
 */
package com.prisario.ringtonecutter.mode.soundclip;

final class Mp3FormatFactory implements FormatFactory {

    @Override
    public String[] getExtensions() {
        return new String[] { "mp3" };
    }

    @Override
    public AudioFormatReader createReader() {
        return new Mp3Reader();
    }
}
