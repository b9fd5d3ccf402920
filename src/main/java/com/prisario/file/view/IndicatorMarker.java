package com.prisario.file.view;

// Marker type taken by the MirrorInterpolator constructor
class IndicatorMarker {
}
