// Stand-in for jspSmartUpload (com.jspsmart.upload): reads a multipart upload request; the parsing is done by
// commons-fileupload.
package com.jspsmart.upload;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/** initialize(), then setAllowedFilesList() if wanted, then upload(); getFiles() gives the uploaded files. */
public class SmartUpload
{
    private HttpServletRequest request;
    private List<String> allowedExtensions = new ArrayList<String>();
    private final Files files = new Files();

    public void initialize(ServletConfig config, HttpServletRequest request, HttpServletResponse response)
    {
        this.request = request;
    }

    /** Comma-separated file name extensions (without the dot) that upload() accepts; empty accepts all. */
    public void setAllowedFilesList(String extensions)
    {
        allowedExtensions = new ArrayList<String>();
        for (String extension : extensions.split(","))
        {
            if (extension.trim().length() > 0)
            {
                allowedExtensions.add(extension.trim().toLowerCase());
            }
        }
    }

    /**
     * Reads the request's file fields (those with a file chosen). A file whose extension is not in the
     * allowed list is refused with a SecurityException.
     */
    public void upload() throws ServletException, IOException
    {
        if (request == null)
        {
            throw new ServletException("SmartUpload was not initialized");
        }
        if (!ServletFileUpload.isMultipartContent(request))
        {
            throw new ServletException("the request is not a multipart/form-data upload");
        }
        List<FileItem> items;
        try
        {
            items = new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request);
        }
        catch (FileUploadException ex)
        {
            throw new ServletException("reading the upload failed: " + ex.getMessage(), ex);
        }
        for (FileItem item : items)
        {
            if (item.isFormField() || item.getName() == null || item.getName().length() == 0)
            {
                continue;
            }
            File file = new File(item);
            if (!allowedExtensions.isEmpty() && !allowedExtensions.contains(file.getFileExt().toLowerCase()))
            {
                throw new SecurityException("file type not allowed: " + file.getFileName());
            }
            files.add(file);
        }
    }

    public Files getFiles()
    {
        return files;
    }
}
