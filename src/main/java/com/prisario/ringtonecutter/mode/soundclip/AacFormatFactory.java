/*
 * Registers the "aac" extension and hands out a new AacFrameParser for each reader request.
 */
package com.prisario.ringtonecutter.mode.soundclip;

final class AacFormatFactory implements FormatFactory {

    @Override
    public String[] getExtensions() {
        return new String[] {"aac"};
    }

    @Override
    public AudioFormatReader createReader() {
        return new AacFrameParser();
    }
}
