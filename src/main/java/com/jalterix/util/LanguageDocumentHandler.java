/*
 * Builds language sets from the SAX events of a language XML document and hands each complete set
 * to LanguageManager. startElement pushes each open element name onto a stack and opens the groups
 * table, a group table or word capture; characters collects text; endElement first runs
 * processContent while the closing element is still on the stack, then pops it and stores a word
 * in its group, a group in groups, or a whole language set. Stack depth plus the names of
 * ancestors decide meaning: language sits below one root element, then group, word, and key or
 * value. All per-language state is cleared when a language closes, so the next language starts
 * empty.
 */
package com.jalterix.util;

import java.util.Hashtable;
import java.util.Stack;

import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.Locator;

/**
* <p>DocumentHandler for parsing a language XML-document</p>
*
*/
public class LanguageDocumentHandler implements DocumentHandler {
	/**
	 * Names of the currently open elements, root at the bottom; every check of nesting reads its
	 * size and the entries just below the top.
	 */
	private Stack tags; //<String>
	/**
	 * Name of the element most recently opened; endElement sets it to "", so text is only read for
	 * elements that closed with no child element closing in between.
	 */
	private String lastTag;
	private Hashtable groups;
	private String languageName;
	private String localeName;
	private Integer languageId;
	private boolean isDefault;
	 // Word keys as keys and word values as values
	private Hashtable group;
	private String groupName;
	private boolean inWordTag;
	private String wordKey;
	private String wordValue;
	/**
	 * Text of the current element; a new buffer is made at each startElement, so a parent's text
	 * before a child element is discarded.
	 */
	private StringBuffer content;

	/**
	* <p>Constructor</p>
	* 
	*/
	public LanguageDocumentHandler(){
		tags = new Stack(); //<String>
		lastTag = "";
		isDefault = false;
	}

	/**
	* <p>Saves all the content between start-tag and end-tag in a StringBuffer</p>
	*
	*/
	public void characters(char[] chars, int start, int length){
		content.append(chars, start, length);
	}

	/**
	* <p>Examer that content for correctness and inserts the trimmed string in variables for later use</p>
	*
	*/
	private void processContent(){
		// Runs from endElement before the pop, so the top of the stack is still lastTag; every
		// branch pushes lastTag back so the stack is left unchanged.
		String work = content.toString().trim();
		String parentTagString;
		String tagString;
		// Size 3 is name directly under language, size 4 is name under group; whitespace-only text
		// is ignored rather than overwriting an earlier name.
		if ( lastTag.equalsIgnoreCase("name")==true && tags.size()>2 ){
			if (work.length()==0){
				return;
			}
			tags.pop();//The name-tag
			if( tags.size()==2 ){
				if ( ((String)tags.peek()).equalsIgnoreCase("language")==true ){
					languageName = work;
				}
			}else if( tags.size()==3 ){
				// Pops group to look at the element below it, then restores it.
				tagString = (String)tags.pop();//The parent-tag
				parentTagString = (String)tags.peek();//The grandparent-tag
				tags.push(tagString);
				if ( tagString.equalsIgnoreCase("group")==true && parentTagString.equalsIgnoreCase("language")==true ){
					groupName = work;
				}
			}
			tags.push(lastTag);
		}else if (lastTag.equalsIgnoreCase("localname")==true && tags.size()==3 ){
			if (work.length()==0){
				return;
			}
			tags.pop();
			if ( ((String)tags.peek()).equalsIgnoreCase("language")==true ){
				localeName = work;
			}
			tags.push(lastTag);
		}else if( lastTag.equalsIgnoreCase("id")==true && tags.size()==3 ){
			if (work.length()==0){
				return;
			}
			tags.pop();
			if ( ((String)tags.peek()).equalsIgnoreCase("language")==true ){
				Integer idNr = null;
				try{
					// Text that is not an integer leaves languageId null, which endElement later
					// reports as a missing languageid.
					idNr = new Integer(work);
				}catch (Exception e){}
				languageId = idNr ;
			}
			tags.push(lastTag);
		}else if( lastTag.equalsIgnoreCase("default")==true && tags.size()==3 ){
			if (work.length()==0){
				return;
			}
			tags.pop();
			if ( ((String)tags.peek()).equalsIgnoreCase("language")==true ){
				int value;
				try{
					value = new Integer(work).intValue();
					// Any nonzero integer marks the language as default; 0 or unparsable text
					// leaves the flag as it was.
					if(value!=0){
						isDefault = true;
					}
				}catch (Exception e){}
			}
			tags.push(lastTag);
		}else if(( lastTag.equalsIgnoreCase("key")==true || lastTag.equalsIgnoreCase("value")==true ) && tags.size()==5 ){
			// An empty key is ignored, but an empty value is kept as an empty string.
			if ( work.length()==0 && lastTag.equalsIgnoreCase("key")==true){
				return;
			}
			tags.pop();//The key|value-tag
			tagString = (String)tags.pop();//The parent-tag
			parentTagString = (String)tags.pop();//The grandparent-tag
			// With the stack root, language, group, word, key this reads language, then pushes
			// group and word back in order.
			String grandgrandParentTagString = (String)tags.peek();
			tags.push(parentTagString);
			tags.push(tagString);
			if ( tagString.equalsIgnoreCase("word")==true && parentTagString.equalsIgnoreCase("group")==true && grandgrandParentTagString.equalsIgnoreCase("language")==true && inWordTag==true ){					
				if ( lastTag.equalsIgnoreCase("key")==true ){
					wordKey = work;
				}else{
					wordValue = work;
				}
			}
			tags.push(lastTag);
		}
	}

	/**
	* <p>Tells the parser to set a locator</p>
	*
	*/
	public void setDocumentLocator(Locator locator){}

	/**
	* <p>Indicates the beginning of an XML document.</p>
	*
	*/
	public void startDocument(){}

	/**
	* <p>Indicates the end of an XML document.</p>
	*
	*/
	public void endDocument(){}

	/**
	* <p>Receive notification of the beginning of an attribute-scoped naming element.</p>
	*
	*/
	public void startElement(String name, AttributeList attributeList){
		// content must be reset here, since characters appends to whatever buffer is current.
		content = new StringBuffer();
		lastTag = name;
		String tagName;
		String parentTagName;

		// Size 1 means only the root is open, so groups is created only for a language directly
		// under the root.
		if ( name.equalsIgnoreCase("language")==true ){
			if ( tags.size()==1 ){
				groups = new Hashtable(); // Group names as keys and group Hashtables as values
			}
		}else if ( name.equalsIgnoreCase("group")==true && tags.size()==2 ){
			parentTagName = (String)tags.peek();
			if ( parentTagName.equalsIgnoreCase("language")==true ){
				if ( groups!=null ){
					group = new Hashtable(); // Word keys as keys and word values as values
				}
			}
		}else if ( name.equalsIgnoreCase("word")==true && tags.size()==3 ){
			// word must be directly inside group inside language, and capture is enabled only when
			// both tables exist.
			tagName = (String)tags.pop();
			parentTagName = (String)tags.peek();
			tags.push(tagName);
			if ( tagName.equalsIgnoreCase("group")==true && parentTagName.equalsIgnoreCase("language")==true ){
				if ( groups!=null && group!=null ){
					inWordTag = true;
				}
			}
		}
		tags.push(name);
	}

	/**
	* <p>Indicates the end of an element.</p>
	*
	*/
	public void endElement(String name){
		// Must come before the pop: processContent expects the closing element on top.
		processContent();
		lastTag = "";
		tags.pop();
		String tagName;
		String parentTagName;

		if ( name.equalsIgnoreCase("language")==true && tags.size()==1 ){
			if( languageName==null){
				LanguageManager.setLastError("Required attribute 'name' was not found");
			}
			if( localeName==null){
				LanguageManager.setLastError("Required attribute 'localename' was not found");
			}
			if( languageId==null ){
				LanguageManager.setLastError("Required attribute 'languageid' was not found");
			}

			// A language missing name, localename or id is reported and dropped, but its state is
			// still cleared below.
			if( languageName!=null && localeName!=null && languageId!=null ){
				LanguageSet languageSet = new LanguageSet(languageName, localeName, languageId);
				languageSet.setGroups(groups);
				languageSet.setDefault(isDefault);
				if ( isDefault==true ){
					LanguageManager.setDefaultLanguageId(languageId); // Set LanguageManager's defaultLanguageId to this defaultLanguageId
				}
				LanguageManager.addLanguageSet(languageSet);
			}

			// Reset so values from this language cannot leak into the next language in the same
			// document.
			languageName = null;
			localeName = null;
			languageId = null;
			groups = null;
			isDefault = false;
			groupName = null;
			group = null;
		}else if ( name.equalsIgnoreCase("group")==true && tags.size()==2 ){
			parentTagName = (String)tags.peek();
			if ( parentTagName.equalsIgnoreCase("language")==true ){
				if ( groups!=null ){
					if( groupName==null){
						LanguageManager.setLastError("Required attribute 'name' was not found");
					}
					if( groupName!=null){
						// Hashtable.put replaces an earlier group with the same name.
						groups.put(groupName, group);
					}
					group = null;
					groupName = null;
				}
			}
		}else if ( name.equalsIgnoreCase("word")==true && tags.size()==3 ){
			tagName = (String)tags.pop();
			parentTagName = (String)tags.peek();
			tags.push(tagName);
			if ( tagName.equalsIgnoreCase("group")==true && parentTagName.equalsIgnoreCase("language")==true && inWordTag==true ){
				if ( group!=null && groups!=null ){
					if( wordKey==null){
						LanguageManager.setLastError("Required attribute 'key' was not found");
					}
					if( wordValue==null){
						LanguageManager.setLastError("Required attribute 'value' was not found");
					}
					// A word lacking key or value is reported and not stored; a repeated key
					// replaces the earlier value.
					if( wordKey!=null && wordValue!=null ){
						group.put(wordKey, wordValue);
					}
					// Cleared so the next word must supply its own key and value.
					inWordTag = false;
					wordKey = null;
					wordValue = null;
				}
			}
		}
	}

	/**
	* <p>Receive notification of ignorable whitespace in element content.</p>
	*
	*/
	public void ignorableWhitespace(char cc[], int start, int length){}

	/**
	* <p>Receive notification of a processing instruction.</p>
	*
	*/
	public void processingInstruction(String pi, String data){}
}
