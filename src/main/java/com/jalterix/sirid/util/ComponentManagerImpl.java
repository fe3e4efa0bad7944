/*
 * Loads add-on component definitions from addon_components.xml on first demand and serves them by
 * component name. loadComponents looks for the file on the system class path first, then in the
 * working directory, and parses it with a ComponentDocumentHandler that calls back into
 * addComponent and broadcastError. The table is created before any lookup, so a missing or
 * unparsable file leaves it empty and is not read again.
 */
package com.jalterix.sirid.util;

import com.sun.xml.parser.Parser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.InputSource;

public class ComponentManagerImpl implements ComponentManager {

    private static String addonFile = "addon_components.xml";
    private Hashtable components = null;

    public void broadcastError(String error) {
        System.out.println("Exception occured while parsing components.xml: "+error);
    }

    public void addComponent(Hashtable component) {
        String name = (String)component.get("componentname");
        // The first entry with a given name wins, and later duplicates are only reported.
        if (components.get(name) != null) System.out.println("Exception occured while parsing "+addonFile+": Duplicate entry for "+name);
        else components.put(name, component);
    }

    public Hashtable getComponentProperties(String name) {
        // A null or empty name returns null without triggering a load.
        if (name == null || name.length() == 0) return null;
        if (components == null) loadComponents();
        return (Hashtable)components.get(name);
    }

    public Hashtable[] getComponents() {
        if (components == null) loadComponents();
        Enumeration enu = components.keys();
        Vector v = new Vector();

        while (enu.hasMoreElements()) {
            v.add(components.get(enu.nextElement()));
        }

        // The order follows Hashtable key enumeration, not the order of the file.
        return (Hashtable[])v.toArray(new Hashtable[]{});
    }

    private void loadComponents() {
        components = new Hashtable();

        try {

            // Find file
            InputStream in = ClassLoader.getSystemClassLoader().getResourceAsStream(addonFile);

            // Try file system
            if (in == null) {
                try {
                    in = new FileInputStream(addonFile);
                }
                catch (Exception e) {}
            }

            // With no file found the component table stays empty and no error is printed.
            if (in == null) return;

            // Parse file
            ComponentDocumentHandler handler = new ComponentDocumentHandler();
            handler.setComponentManager(this);

            Parser parser = new Parser();
            parser.setDocumentHandler(handler);

            InputSource source = new InputSource(in);
            source.setEncoding("Unicode");

            try {
                parser.parse(source);
            }
            finally {
                // The stream is closed whether parsing succeeds or throws; the outer catch then
                // prints the failure.
                in.close();
            }
        }
        catch (Exception e) {
            System.out.println("Exception while parsing "+addonFile+": "+e.getMessage());
        }

    }
}
