package com.jalterix.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

public class Uploader
{

    protected byte[] binArray;
    protected HttpServletRequest request;
    private int totalBytes = 0;
    private int currentIndex = 0;
    private int startData = 0;
    private int endData = 0;
    private String boundary = "";
    private Hashtable parameters = new Hashtable();
    
    public Uploader( PageContext pc )
    {
        request = (HttpServletRequest) pc.getRequest();
    }
    

    // gets the content disposition line of a file upload
    private static String getContentDisp( String buf )
    {
        String bufToLower = new String();
        String disp = new String();
        int bufLen = 0;
        int bufIndex = 0;
        
        bufIndex = buf.indexOf( ":" );
        int endIndex = buf.indexOf( ";", bufIndex+1 );
        if ( endIndex == -1 ) endIndex = buf.length();
        disp = buf.substring( bufIndex+1, endIndex );
        return disp.trim();
     }
    
    
    // gets the content type the clinet specifies for a file upload
    private static String getContentType( String buf )
    {
       String bufToLower = new String();
       String ct = new String();
       int bufLen = 0;
       int bufIndex = 0;
       String ctTag = "Content-Type:";
       
       bufIndex = buf.indexOf( ctTag );
       if ( bufIndex != -1 ) ct = buf.substring( bufIndex + ctTag.length(), buf.length() );
       
       return ct.trim();
    }
    
    
    // returns the value of a form input box for the upload process
    private static String getDataFieldValue( String buf, String fldName )
    {
        String bufToLower = new String();
        String returnString = new String();
        int bufLen = 0;
        int bufIndex = 0;
        int startIndex = 0;
        int endIndex = 0;
        String patternStr = fldName + "=" + (char)34;
        int patternIndex = 0;
           
        patternIndex = buf.indexOf( patternStr );
        if ( patternIndex > 0 )
        {
            startIndex = patternIndex + patternStr.length();
            bufIndex = startIndex;
            endIndex = buf.indexOf( "\"", startIndex );
            if ( ( bufIndex > 0 ) && ( endIndex > 0 ) )
            {
               returnString = buf.substring( bufIndex, endIndex );
            }
        }
        return returnString;
    }
    
    
    // extract the data block header info from the current stream
    private String getDataHeader()
    {
        int startIndex = currentIndex;
        int endIndex = 0;
        int index = 0;
        boolean foundEnd = false;
        while ( ( ! foundEnd ) && ( currentIndex + 2 < totalBytes ) )
        {
            if ( ( binArray[currentIndex] == (byte) 13 ) && ( binArray[currentIndex+2] == (byte) 13 ) )
            {
                foundEnd = true;
                endIndex = currentIndex - 1;
                currentIndex += 2;    // move past the CR/LF
            }
            else
            {
                currentIndex ++;
            }
            
        }
        // no complete header in the remaining stream
        if ( ! foundEnd ) return null;
        String header = new String ( binArray, startIndex, ( endIndex - startIndex ) + 1 );
        return header;

    }
    
    
     // extract the data block section of the datablock from the current stream
    private void getDataSection()
    {
        boolean foundEnd = false;
        String buf = "";
        int index  = currentIndex;
        int bIndex = 0;
        int boundaryLen = boundary.length();
        startData = currentIndex;
        endData = 0;
   
        while ( index < totalBytes )
        {
            if ( binArray[index] != (byte) boundary.charAt( bIndex ) )
            {
                bIndex = 0;
                index++;
            }
            else
            {
                if ( bIndex == boundaryLen - 1 )
                {
                    endData = index - boundaryLen + 1 - 3;
                    foundEnd = true;
                    break;
                }
                else
                {
                    index++;
                    bIndex++;
                }
            }
        }
        if ( ! foundEnd )
        {
            // no closing boundary in the remaining stream
            endData = -1;
            currentIndex = totalBytes;
            return;
        }
        currentIndex = endData + boundaryLen + 3;
    }
    

    // gets an slash-free filename from a file path
    private static String getFileName( String filePath )
    {
        int bufIndex = filePath.lastIndexOf( '/' );
        
        if ( bufIndex != -1 ) return filePath.substring( bufIndex+1, filePath.length() );
        bufIndex = filePath.lastIndexOf( '\\' );
        if ( bufIndex != -1 ) return filePath.substring( bufIndex+1, filePath.length() );
        return filePath;
    }
    
    
    // gets the value of a form input box
    public String getParameter( String name )
    {
        return (String) parameters.get( name );
    }
    
    
    // returns the names of all parameters
    public Enumeration getParameterNames()
    {
        return parameters.keys();
    }
    
    
     // extract the file and all the form info from the stream
    public FormFile upload() throws Exception, IOException, ServletException
    {
        int bufIndex = 0;
        String temp = "";
        InputStream in;
        FormFile tempFile = null;
        String fileName = "";
        String contentType = "";
        String contentDisp = "";
        boolean isFile = false;
        String fieldName = "";
        int offset = 0;
         
        // get the total number of bytes to read in
        totalBytes = request.getContentLength();
        if ( totalBytes <= 0 ) return null;
        
        // create array of bytes
        binArray = new byte[totalBytes];

        // get input stream from the request
        in = request.getInputStream();
        int readIn = 0;
        
        // stream all the bytes
        while ( offset < totalBytes)
        {
            try
            {
                readIn = in.read( binArray, offset, totalBytes - offset );
                if ( readIn <= 0 ) break;
                offset += readIn;
            }
            catch ( IOException e )
            {
                throw new Exception( "Upload failed: " + e.getMessage() );
            }
        }
        
        // only parse the bytes actually received
        totalBytes = offset;
         
        // get the boundary
        boolean foundCR = false;
        while ( ( ! foundCR ) && ( currentIndex < totalBytes ) )
        {
             if ( binArray[currentIndex] == (byte) 13 )
             {
                 foundCR = true;
             }
             else
             {
                 boundary = boundary + (char) binArray[currentIndex];
             }
             currentIndex ++;
        }
        
        // no boundary before the first CR
        if ( currentIndex == 1 ) return null;
        currentIndex ++;    // throw away the line feed
        
        // well let's process the entire file
        while ( currentIndex < totalBytes )
        {
            temp = "";
            fileName = "";
            contentType = "";
            contentDisp = "";
            
            // get and process the file datablock header
            temp = getDataHeader();
            if ( temp == null ) break;
            currentIndex += 2;
            isFile = ( temp.indexOf( "filename" ) > 0 );
            fieldName = getDataFieldValue( temp, "name" );
            
            if ( isFile )
            {
                // gather some file info from data block header
                fileName = getFileName( getDataFieldValue( temp, "filename" ) );
                contentType = getContentType( temp );
                contentDisp = getContentDisp( temp );
            }
     
            // get and process the form data
            getDataSection();
            if ( endData < startData - 1 ) break;
 
            if ( isFile )
            {
                tempFile = new FormFile( this );
                tempFile.setFileName( fileName );
                tempFile.setContentType( contentType );
                tempFile.setContentDisp( contentDisp );
                    
                // check if MacBin file
                if ( contentType.indexOf( "application/x-macbinary" ) >= 0 )
                {
                    // skip the first 128 bytes
                    startData = Math.min( startData + 128, endData + 1 );
                }
                    
                // add data section info to the FormFile object
                tempFile.setSize( endData - startData + 1 );
                tempFile.setStartData( startData );
            }
            else
            {
                String value = new String( binArray, startData, endData - startData + 1 );
                parameters.put( fieldName, value );    
            }

            // a '-' after the boundary marks the end of the stream
            if ( ( currentIndex + 1 >= totalBytes ) || ( ( (char) binArray[ currentIndex + 1] ) == '-' ) )
            {
                break;
            }
            else
            {
                currentIndex += 2;
            }
        }
        
        // return file object
        return tempFile;
    }

    
}
