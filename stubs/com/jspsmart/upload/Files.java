// Stand-in for jspSmartUpload (com.jspsmart.upload): the files of an upload.
package com.jspsmart.upload;

import java.util.ArrayList;
import java.util.List;

public class Files
{
    private final List<File> files = new ArrayList<File>();

    void add(File file)
    {
        files.add(file);
    }

    /** The index-th uploaded file, in the order of the form's fields. */
    public File getFile(int index)
    {
        if (index < 0 || index >= files.size())
        {
            throw new IllegalArgumentException("no uploaded file at index " + index + " (" + files.size() + " uploaded)");
        }
        return files.get(index);
    }
}
