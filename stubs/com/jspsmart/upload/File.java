// Stand-in for jspSmartUpload (com.jspsmart.upload): one uploaded file, held by commons-fileupload.
package com.jspsmart.upload;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.servlet.ServletContext;

import org.apache.commons.fileupload.FileItem;

public class File
{
    /** saveAs: the web application's path when the container maps it to a real one, else a physical path. */
    public static final int SAVEAS_AUTO = 0;
    /** saveAs: a path inside the web application (like "/upload/a.xml"). */
    public static final int SAVEAS_VIRTUAL = 1;
    /** saveAs: a path in the file system. */
    public static final int SAVEAS_PHYSICAL = 2;

    private final FileItem item;
    private final ServletContext context;

    File(FileItem item, ServletContext context)
    {
        this.item = item;
        this.context = context;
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

    /** Writes the file's content to the path (replacing a file there); option is one of the SAVEAS_ values. */
    public void saveAs(String path, int option) throws IOException
    {
        Path target;
        String real = context == null ? null : context.getRealPath(path);
        if (option == SAVEAS_PHYSICAL || (option == SAVEAS_AUTO && real == null))
        {
            target = Paths.get(path);
        }
        else if (option == SAVEAS_VIRTUAL || option == SAVEAS_AUTO)
        {
            if (real == null)
            {
                throw new IOException("no such path in the web application: " + path);
            }
            target = Paths.get(real);
        }
        else
        {
            throw new IllegalArgumentException("unknown saveAs option " + option);
        }
        try (InputStream in = item.getInputStream())
        {
            java.nio.file.Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
