/*
 * Lists the language sets known to LanguageManager, sorted by local name, and exposes the current
 * set's name, local name and id to the tag body.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.util.LanguageManager;
import com.jalterix.util.LanguageSet;

import java.util.Collections;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;

public class ListLanguages extends BasicBodyTagSupport
{
  LanguageSet[] languages;

  protected Object[] getData()
  {
    return languages;
  }

  protected void setLoopAttributes()
  {
    if ((languages == null) || (languages.length == 0))
    {
      // With no language sets the attributes fall back to English with id 1.
      pageContext.setAttribute("languagename", "English");
      pageContext.setAttribute("languagelocalname", "English");
      pageContext.setAttribute("languageid", new Integer(1));
      return;     
    }
   
    pageContext.setAttribute("languagename", languages[index].getName());
    pageContext.setAttribute("languagelocalname", languages[index].getLocalName());
    pageContext.setAttribute("languageid", languages[index].getId());
  }

  public int doStartTag() throws JspTagException
  {
    languages = LanguageManager.getLanguageSets();
    // Sorting happens before the first setLoopAttributes so that index 0 is the first set in
    // sorted order.
    sortLanguages();
    setLoopAttributes();
    
    // Unlike the other list tags here, the body is entered even when no sets exist, and it then
    // sees the English fallback.
    return EVAL_BODY_BUFFERED;
  }
 
  @SuppressWarnings ("unchecked")
  public void sortLanguages()
  {
    Vector<EBHolder> cVector = null;
    
    try
    {
      if ((languages == null) || (languages.length == 0))
      {
         return;
      }

      cVector = new Vector<EBHolder> (languages.length);
      for (int i = 0; i < languages.length; i++)
      {
        // Each set is wrapped with its local name as the holder's first argument; after
        // Collections.sort the sets are copied back in the holders' order.
        EBHolder holder = new EBHolder(languages[i].getLocalName(), languages[i]);
        cVector.add(holder);
      }
      Collections.sort(cVector);
      for (int i = 0; i < languages.length; i++)
      {
        EBHolder holder = cVector.elementAt(i);
        languages[i] = (LanguageSet)holder.getObject();
      }
    }
    catch (Exception ignore)
    {
      
    }
  }
}
