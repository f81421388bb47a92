package com.cylabex.ovida.ui;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter built up one extension at a time. Extensions are given without the dot, for
 * example "olp", and are matched ignoring case. Directories always pass, so the user can browse.
 */
public class ExtensionFileFilter extends FileFilter
{
    private final Vector extensions_ = new Vector();

    private String description_ = null;

    public void addExtension(String extension)
    {
        extensions_.add(extension.toLowerCase());
    }

    public void setDescription(String description)
    {
        description_ = description;
    }

    public String getDescription()
    {
        return description_;
    }

    /**
     * The extension is the text after the last dot of the name; a name without a dot is refused.
     */
    public boolean accept(File f)
    {
        if (f.isDirectory())
        {
            return true;
        }
        String name = f.getName();
        int i = name.lastIndexOf('.');
        return i >= 0 && extensions_.contains(name.substring(i + 1).toLowerCase());
    }
}
