/*
 * Collects component definitions from a SAX 1 XML stream and hands each complete one to a
 * ComponentManager. startElement pushes the tag on a stack and starts a fresh text buffer, and
 * characters fills that buffer. endElement first stores the buffered text into a field when the
 * open element sits at depth three under a "component" parent, then pops the tag. When a depth-two
 * component element closes, it reports each missing required field, passes a Hashtable of the
 * values on if all four are present, and resets the fields. setComponentManager must be called
 * before parsing, or nothing is delivered.
 */
package com.jalterix.sirid.util;

import java.util.Hashtable;
import java.util.Stack;

import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.Locator;

public class ComponentDocumentHandler implements DocumentHandler {

	private String lastTag = "";
	private StringBuffer content;
	private Stack tags = new Stack();	

	private String componentName = null;
	private String displayName = null;	
	private String className = null;
	private String jarName = null;
	private boolean requireAdmin = false;
	
	private ComponentManager componentManager = null;
	
	public void setComponentManager(ComponentManager componentManager) {
		this.componentManager = componentManager;		
	}
	
	/**
	 * Text is appended, not replaced, so an element whose text arrives in several chunks is joined
	 * here and trimmed later.
	 */
	public void characters(char[] ch, int start, int length) {
		content.append(ch, start, length);
	}

	public void endDocument() {}

	/**
	 * lastTag is the most recently started element, not the one now ending, so only leaf elements
	 * match here; a closing component has depth two and falls through. Empty text returns early
	 * and keeps any earlier value, while a repeated element overwrites it.
	 */
	private void processContent() {
		String str = content.toString().trim();
		
		if (lastTag.equalsIgnoreCase("name") && tags.size() == 3) {
			if (str.length() == 0) return;
			// The child is popped so that its parent can be checked, then pushed back so that
			// endElement pops the right entry.
			tags.pop();
			if (((String)tags.peek()).equalsIgnoreCase("component")) componentName = str;
			tags.push(lastTag);
		}		
		else if (lastTag.equalsIgnoreCase("displayname") && tags.size() == 3) {
			if (str.length() == 0) return;
			tags.pop();
			if (((String)tags.peek()).equalsIgnoreCase("component")) displayName = str;
			tags.push(lastTag);
		}
		else if (lastTag.equalsIgnoreCase("classname") && tags.size() == 3) {
			if (str.length() == 0) return;
			tags.pop();
			if (((String)tags.peek()).equalsIgnoreCase("component")) className = str;
			tags.push(lastTag);
		}
		else if (lastTag.equalsIgnoreCase("jarname") && tags.size() == 3) {
			if (str.length() == 0) return;
			tags.pop();
			if (((String)tags.peek()).equalsIgnoreCase("component")) jarName = str;
			tags.push(lastTag);
		}
		else if (lastTag.equalsIgnoreCase("requireadmin") && tags.size() == 3) {
			if (str.length() == 0) return;
			tags.pop();
			if (((String)tags.peek()).equalsIgnoreCase("component")) {
				// Only "true" or "false", in any case, change the flag; any other text leaves the
				// previous value, false by default.
				if (str.equalsIgnoreCase("true")) requireAdmin = true;
				else if (str.equalsIgnoreCase("false")) requireAdmin = false; 
			} 
			tags.push(lastTag);
		}				
	}

	public void endElement(String name) {
		// Content must be processed before the pop, because processContent tests the stack size
		// while the ending element is still on it.
		processContent();
		tags.pop();
		
		if (componentManager == null) return;
		
		// After the pop, size one means the stack holds only the root, so only a component
		// directly under the root is taken; for example root/component/name.
		if (name.equalsIgnoreCase("component") && tags.size() == 1) {
		
			// Invalid component
			if (componentName == null) componentManager.broadcastError("Required attribute 'componentname' was not found");
			if (displayName == null) componentManager.broadcastError("Required attribute 'displayname' was not found");
			if (className == null) componentManager.broadcastError("Required attribute 'classname' was not found");
			if (jarName == null) componentManager.broadcastError("Required attribute 'jarname' was not found");
			
			// Valid component
			if (componentName != null &&  displayName != null && className != null && jarName != null) {
				Hashtable table = new Hashtable();
				table.put("componentname",componentName);
				table.put("displayname",displayName);
				table.put("classname",className);
				table.put("jarname",jarName);
				table.put("requireadmin", new Boolean(requireAdmin));
				componentManager.addComponent(table);		
			}
			
			// The reset makes each component start empty. It is skipped when no manager is set,
			// because of the early return above.
			componentName = null;
			displayName = null;
			className = null;
			jarName = null;
			requireAdmin = false;		
		}			
	}

	public void ignorableWhitespace(char[] ch, int start, int length) {}

	public void processingInstruction(String target, String data) {}

	public void setDocumentLocator(Locator locator) {}

	public void startDocument() {}

	public void startElement(String name, AttributeList attributes) {
		content = new StringBuffer();
		lastTag = name;
		tags.push(name);
	}
}
