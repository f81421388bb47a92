package com.cylabex.ovida.ui;

/**
 * Marker interface for panes that can be shown in multiple displays.
 */
public interface MultiDisplayCapablePane {
}
