/*
 * Links file extensions to the AudioFormatReader subclass that parses them.
 */
package com.prisario.ringtonecutter.mode.soundclip;

/**
 * Names the file extensions one reader handles and makes a new reader for them.
 */
interface FormatFactory {

    String[] getExtensions();

    AudioFormatReader createReader();
}
