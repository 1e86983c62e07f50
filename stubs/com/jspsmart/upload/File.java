// Stand-in for jspSmartUpload (com.jspsmart.upload): one uploaded file, held by commons-fileupload.
package com.jspsmart.upload;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.apache.commons.fileupload.FileItem;

public class File
{
    /** saveAs: a path in the file system. */
    public static final int SAVEAS_PHYSICAL = 2;

    private final FileItem item;

    File(FileItem item)
    {
        this.item = item;
    }

    /** The file's name without the client's directories. */
    String getFileName()
    {
        String name = item.getName();
        return name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
    }

    String getFileExt()
    {
        String name = getFileName();
        return name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1);
    }

    /** Writes the file's content to the path in the file system (replacing a file there); option is SAVEAS_PHYSICAL. */
    public void saveAs(String path, int option) throws IOException
    {
        if (option != SAVEAS_PHYSICAL)
        {
            throw new IllegalArgumentException("unsupported saveAs option " + option);
        }
        try (InputStream in = item.getInputStream())
        {
            java.nio.file.Files.copy(in, Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
